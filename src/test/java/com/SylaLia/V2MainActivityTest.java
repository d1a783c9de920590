package com.SylaLia;

import static com.evverix.ecar.TestMain.*;
import static com.evverix.ecar.TestSupport.*;
import static org.junit.Assert.*;

import com.QualeRo.*;
import com.RalveTra.SharedPreferencesUtils;
import com.evverix.ecar.R;

import org.junit.*;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class V2MainActivityTest {
    @Rule
    public final TestRule session = session();

    private static final Object[][] HOMES = {{43, V2C56Fragment.class}, {41, V2AK803Fragment.class},
            {35, V2BLEHomeFragment.class}, {38, V2GBTFragment.class}, {46, V2GBTFragment.class},
            {22, V2HomeFragment.class}, {30, V2C11HomeFragment.class}};

    @Test
    public void tabsSwitchAndHomeFollowsStoredModel() {
        logIn("30");
        grantBle();
        V2MainActivity main = Robolectric.buildActivity(V2MainActivity.class).setup().get();
        assertEquals(V2C11HomeFragment.class, shown(main));
        assertEquals(1, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        assertNotNull(main.getBleBinder());
        main.findViewById(R.id.cl_tab_device).performClick();
        assertEquals(V2DeviceFragment.class, shown(main));
        main.findViewById(R.id.cl_tab_my).performClick();
        assertEquals(V2MyFragment.class, shown(main));
        for (Object[] home : HOMES) {
            SharedPreferencesUtils.saveUserDeviceType((Integer) home[0]);
            main.findViewById(R.id.cl_tab_home).performClick();
            assertEquals("model " + home[0], home[1], shown(main));
        }
    }

    @Test
    public void startPicksHomeByStoredModelAndBindsNothingWithoutPermission() {
        logIn("30");
        // nothing stored: the C11 home
        RuntimeEnvironment.getApplication().getSharedPreferences("ezhichexing", 0).edit().remove("keyQichengDeviceType").commit();
        V2MainActivity main = Robolectric.buildActivity(V2MainActivity.class).setup().get();
        assertEquals(V2C11HomeFragment.class, shown(main));
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        assertNull(main.getBleBinder());
        for (Object[] home : HOMES) {
            SharedPreferencesUtils.saveUserDeviceType((Integer) home[0]);
            main = Robolectric.buildActivity(V2MainActivity.class).setup().get();
            assertEquals("model " + home[0], home[1], shown(main));
        }
    }
}
