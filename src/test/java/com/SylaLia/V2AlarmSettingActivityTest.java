/*
 * Tests the push-alarm settings screen for the tracker ending 030: it loads the stored alarm kinds
 * into four switches plus an all switch, and each user touch saves the new set, which the test
 * reads back from the server as a comma-separated value. Turning one kind off clears the all
 * switch, and touching all turns every kind on or off. A refused or failed save shows its message
 * and leaves the switches as they were, and opening without network closes the loading dialog with
 * the network error.
 */
package com.SylaLia;

import static com.evverix.ecar.TestSupport.backend;
import static com.evverix.ecar.TestSupport.offline;
import static com.evverix.ecar.TestSupport.post;
import static com.evverix.ecar.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.evverix.ecar.R;
import com.evverix.ecar.TestTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class V2AlarmSettingActivityTest {
    private static final String IMEI = "865000000000030";

    /**
     * Reads the saved value from the server as the logged-in member, independent of what the
     * screen shows.
     */
    private static String saved() {
        return post("/api/device/getAlarmPushSetting", TestTracker.member()[0], "imei", IMEI)
                .getAsJsonObject("data").get("value").getAsString();
    }

    /** A finger on the switch: the screen saves only what the user presses. */
    private static void touch(Switch sw) {
        sw.setPressed(true);
        sw.performClick();
        sw.setPressed(false);
    }

    @Test
    public void switchesLoadAndEachTouchIsSaved() {
        backend();
        TestTracker.logIn(IMEI, 30, true);
        // Opens the screen the user's way, from the My tab's push row, and builds it from the
        // intent the main screen started.
        V2MainActivity main = Robolectric.buildActivity(V2MainActivity.class).setup().get();
        main.findViewById(R.id.cl_tab_my).performClick();
        main.getSupportFragmentManager().findFragmentByTag("MainMyFragmentKey").getView().findViewById(R.id.rl_my_push).performClick();
        V2AlarmSettingActivity setting = Robolectric.buildActivity(V2AlarmSettingActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        Switch all = setting.findViewById(R.id.sw_alarm_all);
        Switch[] each = {setting.findViewById(R.id.sw_overspeed), setting.findViewById(R.id.sw_shake),
                setting.findViewById(R.id.sw_move), setting.findViewById(R.id.sw_maxspeed)};
        // The all switch turning on marks the stored setting as loaded, and with it on every kind
        // must be on.
        waitFor("the stored setting", all::isChecked);
        for (Switch sw : each) {
            assertTrue(sw.isChecked());
        }
        touch(each[1]);
        // Turning the second switch off turns 29,39,40,23 into 29,40,23, so 39 is the code saved
        // for that switch.
        waitFor("vibration off", () -> "29,40,23".equals(saved()));
        assertFalse(all.isChecked());
        touch(all);
        waitFor("all on", () -> "29,39,40,23".equals(saved()));
        assertTrue(each[1].isChecked());
        touch(all);
        // All off saves an empty value and clears every switch.
        waitFor("all off", () -> "".equals(saved()));
        for (Switch sw : each) {
            assertFalse(sw.isChecked());
        }
        touch(all);
        // One more touch on all restores the full set seen at the start.
        waitFor("the shipped setting again", () -> "29,39,40,23".equals(saved()));
    }

    @Test
    public void aRefusedOrFailedSaveSaysSoAndTheSwitchGoesBack() {
        backend();
        TestTracker.logIn(IMEI, 30, true);
        V2AlarmSettingActivity setting = Robolectric.buildActivity(V2AlarmSettingActivity.class).setup().get();
        Switch all = setting.findViewById(R.id.sw_alarm_all);
        Switch shake = setting.findViewById(R.id.sw_shake);
        waitFor("the stored setting", all::isChecked);

        // The tracker is unbound meanwhile: the server refuses the save.
        assertEquals(0, post("/api/device/unbind", TestTracker.member()[0], "imei", IMEI).get("errcode").getAsInt());
        touch(shake);
        waitFor("the refusal", () -> "设备未绑定".equals(ShadowToast.getTextOfLatestToast()));
        // Both switches still show their state from before the touch.
        assertTrue(shake.isChecked());
        assertTrue(all.isChecked());

        offline();
        touch(all);
        String error = setting.getString(R.string.app_NetworkError);
        waitFor("the network error", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shake.isChecked());
        assertTrue(all.isChecked());

        // Opened with no network: the loading closes and the screen says so.
        ShadowToast.reset();
        // A new screen built offline; the earlier one is left as it is.
        Robolectric.buildActivity(V2AlarmSettingActivity.class).setup();
        waitFor("the network error on opening", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
