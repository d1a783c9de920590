/*
 * Checks the battery-type screen: four check boxes stand for types 1 to 4, with type 1 checked
 * when nothing was chosen. Tapping a row checks only that box and stores the type at once, the
 * confirm icon closes the screen, and a later screen shows the stored choice.
 */
package com.SylaLia;

import static org.junit.Assert.*;

import android.widget.CheckBox;

import com.RalveTra.SharedPreferencesUtils;
import com.evverix.ecar.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class V2BatteryTypeActivityTest {
    /**
     * The box at index i stands for type i + 1, the numbering assertChecked relies on.
     */
    private static final int[] BOXES = {R.id.cb_type_1, R.id.cb_type_2, R.id.cb_type_3, R.id.cb_type_4};

    private static void assertChecked(V2BatteryTypeActivity screen, int type) {
        for (int i = 0; i < BOXES.length; i++) {
            // Each box is compared with the expected type, so exactly one may be checked.
            assertEquals("type " + (i + 1), i + 1 == type, ((CheckBox) screen.findViewById(BOXES[i])).isChecked());
        }
    }

    @Test
    public void choiceIsStoredAndScreenCloses() {
        com.evverix.ecar.TestSupport.backend();
        // opened by V2DevcieInfoActivity's battery row, without extras
        V2BatteryTypeActivity screen = Robolectric.buildActivity(V2BatteryTypeActivity.class).setup().get();
        assertChecked(screen, 1);
        // The 60V row selects type 3, which is stored before the confirm icon is pressed.
        screen.findViewById(R.id.ll_time_60V).performClick();
        assertChecked(screen, 3);
        assertEquals(3, SharedPreferencesUtils.getBatteryType());
        screen.findViewById(R.id.iv_navbar_right).performClick();
        assertTrue(screen.isFinishing());
        assertChecked(Robolectric.buildActivity(V2BatteryTypeActivity.class).setup().get(), 3);
    }
}
