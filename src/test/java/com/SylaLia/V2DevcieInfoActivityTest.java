/*
 * Drives the device-detail screen under Robolectric. Each test logs in through shared helpers,
 * opens the screen with a prepared or captured intent, taps its rows and checks which screen each
 * tap starts. The info field holds the screen opened last, and opens, open and unbind all act on
 * it, so open must run before the other two. The tests cover a live service, an expired service,
 * the OTA storage-permission step and unbinding, including which tracker becomes current and what
 * happens when the network goes during or after the unbind.
 */
package com.SylaLia;

import static com.evverix.ecar.TestMain.*;
import static com.evverix.ecar.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.RalveTra.SharedPreferencesUtils;
import com.evverix.ecar.R;

import org.junit.*;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class V2DevcieInfoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open and replaced on each call; every helper below reads it.
     */
    private V2DevcieInfoActivity info;

    @Rule
    public final TestRule session = session();

    /**
     * Taps the row and returns what next reports for the screen that tap started; the tests
     * compare it with a class name, or expect null when the tap starts nothing.
     */
    private String opens(int rowId) {
        info.findViewById(rowId).performClick();
        return next(info);
    }

    private void open(Intent intent) {
        info = Robolectric.buildActivity(V2DevcieInfoActivity.class, intent).setup().get();
    }

    /**
     * Confirms with the sure button of the dialog that the unbind button shows, then waits until
     * the screen is finishing, which marks a completed unbind.
     */
    private void unbind() {
        info.findViewById(R.id.bt_unbind_device).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_sure).performClick();
        waitFor("the unbinding", info::isFinishing);
    }

    @Test
    public void rowsOpenTheirScreensAndUnbindMakesNextCurrent() {
        // End time in seconds a year ahead: milliseconds divided by 1000, plus 365 × 86400 =
        // 31,536,000 seconds, a product that fits in an int before it is added to the long.
        long future = System.currentTimeMillis() / 1000 + 365 * 86400;
        logIn("30", "43");
        backend().setServiceEndTime(IMEI + "30", future);
        grantBle();
        V2MainActivity main = Robolectric.buildActivity(V2MainActivity.class).setup().get();
        // Tapping the right-hand view of tracker 30's row in the main screen's device list starts
        // the detail screen, and its intent is captured rather than built by hand.
        row(deviceList(main, 4), IMEI + "30").findViewById(R.id.view_right_placeloader).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The intent carries the end time set on the backend, so the detail screen starts with a
        // live service.
        assertEquals(future, intent.getLongExtra("keySelectServiceEndTime", 0));
        open(intent);
        // The pay row becomes visible only later, so the row taps wait for it.
        waitFor("the pay row", () -> info.findViewById(R.id.rl_deviceinfo_pay).getVisibility() == View.VISIBLE);
        assertEquals("com.SylaLia.V2PayActivity", opens(R.id.rl_deviceinfo_pay));
        assertEquals("com.SylaLia.V2AlarmListActivity", opens(R.id.rl_deviceinfo_alarm));
        assertEquals("com.SylaLia.V2BatteryTypeActivity", opens(R.id.rl_deviceinfo_battery));
        assertEquals("com.SylaLia.V2CmdActivity", opens(R.id.rl_deviceinfo_arg));
        assertEquals("com.SylaLia.GeoFenceListActivity", opens(R.id.rl_deviceinfo_fence));
        assertEquals("com.SylaLia.QiSubAccountActivity", opens(R.id.rl_deviceinfo_vest));

        unbind();
        // The next current tracker is stored only after the unbind answer arrives, so the test
        // waits for a non-empty number before checking that tracker 43 took over, with its model
        // and name.
        waitFor("the next current tracker", () -> !SharedPreferencesUtils.getDeviceNumber().isEmpty());
        assertEquals(IMEI + "43", SharedPreferencesUtils.getDeviceNumber());
        assertEquals(43, SharedPreferencesUtils.getUserDeviceType());
        assertEquals("智能中控43", SharedPreferencesUtils.getDeviceName(app));
    }

    @Test
    public void expiredServiceBlocksRowsButPayAndLastUnbindClearsCurrent() {
        logIn("43");
        Intent intent = new Intent(app, V2DevcieInfoActivity.class).putExtra("keySelectName", "智能中控43")
                .putExtra("keySelectImei", IMEI + "43").putExtra("keySelectServiceEndTime", SHIPPED_END)
                .putExtra("keyIsAdmin", 1);
        open(intent);
        // With the service ended at SHIPPED_END, the battery and alarm rows are hidden outright.
        assertEquals(View.GONE, info.findViewById(R.id.rl_deviceinfo_battery).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.rl_deviceinfo_alarm).getVisibility());
        // These rows stay visible but only toast the expiry message; the toast is reset for each
        // row so that every row's message is checked on its own.
        for (int id : new int[]{R.id.rl_deviceinfo_fence, R.id.rl_deviceinfo_arg, R.id.rl_deviceinfo_dfu, R.id.rl_deviceinfo_vest}) {
            ShadowToast.reset();
            assertNull(opens(id));
            assertEquals("服务已到期,如需使用请先充值.", ShadowToast.getTextOfLatestToast());
        }
        // Pay is the one row that still works once the service has expired.
        waitFor("the pay row", () -> info.findViewById(R.id.rl_deviceinfo_pay).getVisibility() == View.VISIBLE);
        assertEquals("com.SylaLia.V2PayActivity", opens(R.id.rl_deviceinfo_pay));

        // no end time, not the admin: OTA asks for storage access first
        open(intent.putExtra("keySelectServiceEndTime", 0L).putExtra("keyIsAdmin", 0));
        // putExtra changes the same intent object, so this open and the later one both see end
        // time 0 and keyIsAdmin 0; without the admin flag the vest row is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.rl_deviceinfo_vest).getVisibility());
        // Without storage permission the OTA row starts nothing and shows a dialog; once both
        // storage permissions are granted, the same tap opens the OTA screen.
        assertNull(opens(R.id.rl_deviceinfo_dfu));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals("com.SylaLia.V2BleOtaActivity", opens(R.id.rl_deviceinfo_dfu));

        unbind();   // the last tracker, no Bluetooth device made yet
        // With no other tracker left, the stored current device number is cleared to empty.
        assertEquals("", SharedPreferencesUtils.getDeviceNumber());
    }

    @Test
    public void lostNetworkOnUnbindIsReported() throws InterruptedException {
        logIn("30", "43");
        // Only the IMEI is passed, so every other extra takes the screen's default.
        Intent intent = new Intent(app, V2DevcieInfoActivity.class).putExtra("keySelectImei", IMEI + "30");
        open(intent);
        waitFor("the pay row", () -> info.findViewById(R.id.rl_deviceinfo_pay).getVisibility() == View.VISIBLE);
        info.findViewById(R.id.bt_unbind_device).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_sure).performClick();
        awaitAnswer();   // unbound: the network goes before the next tracker is asked for
        // Going offline after the unbind answer makes the follow-up request for the next tracker
        // fail, which the network-error toast below shows.
        offline();
        String lost = app.getString(R.string.app_NetworkError);
        waitFor("the next tracker", () -> lost.equals(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        open(intent);   // the pay row's combos are lost quietly
        info.findViewById(R.id.bt_unbind_device).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_sure).performClick();
        // This time the unbind request itself fails: the same toast appears and the screen stays
        // open.
        waitFor("the unbinding", () -> lost.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(info.isFinishing());
    }
}
