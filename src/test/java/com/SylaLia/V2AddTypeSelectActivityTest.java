/*
 * Exercises the device-adding screen and the older AddDeviceActivity: a number is typed or comes
 * from a simulated camera result, the add button is pressed, and the toast or VIN dialog that
 * follows is read. Some numbers need a VIN; for those an InputVinNoDialog opens, and confirming it
 * binds the device, opens the main screen and stores the device number, type and login flag.
 * Results are also checked by posting to the member's bound-device list. Offline cases check the
 * network-error toast and that the progressDialog field, read by reflection, is no longer showing.
 */
package com.SylaLia;

import static com.evverix.ecar.TestMain.*;
import static com.evverix.ecar.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.CalriNex.InputVinNoDialog;
import com.RalveTra.SharedPreferencesUtils;
import com.evverix.ecar.R;
import com.google.gson.JsonObject;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.*;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class V2AddTypeSelectActivityTest {
    /**
     * The application serves both to build the opening intent and to grant the camera permission.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private V2AddTypeSelectActivity add;

    @Rule
    public final TestRule session = session();

    /** As V2DeviceFragment's add row (type 0: no extra) or LoginActivity (AddDeviceType 1) opens it. */
    private void open(int type) {
        Intent intent = new Intent(app, V2AddTypeSelectActivity.class);
        // Type 0 adds no AddDeviceType extra at all rather than an extra of 0.
        add = Robolectric.buildActivity(V2AddTypeSelectActivity.class, type == 0 ? intent : intent.putExtra("AddDeviceType", type))
                .setup().get();
    }

    /**
     * Clicks the scan icon, checks that the capture activity was started for a result, then feeds
     * back RESULT_OK carrying the given result_type and result_string extras.
     */
    private void scan(int type, String text) {
        add.findViewById(R.id.iv_add_scan).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), next(add));
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_type", type).putExtra("result_string", text));
    }

    /**
     * Returns the latest toast, or null when the VIN dialog appears instead; callers that expect
     * the dialog ignore the return and read ShadowDialog directly.
     */
    private String typeAndAdd(Activity screen, int field, int button, String number) {
        ((EditText) screen.findViewById(field)).setText(number);
        // Reset so a toast from an earlier step can't end the wait at once.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        waitFor("an answer", () -> ShadowToast.getLatestToast() != null || ShadowDialog.getLatestDialog() instanceof InputVinNoDialog);
        return ShadowToast.getTextOfLatestToast();
    }

    private String typeAndAdd(String number) {
        return typeAndAdd(add, R.id.imei_et, R.id.tv_addimei, number);
    }

    @Test
    public void typedNumberIsBound() {
        String token = logIn("30");
        open(0);
        // The number ending 43 binds and the screen closes; the member then has 2 devices, the one
        // bound at login and this one.
        assertEquals(add.getString(R.string.add_device_success), typeAndAdd(IMEI + "43"));
        assertTrue(add.isFinishing());
        assertEquals(2, post("/api/member/getBindDevices", token).getAsJsonArray("data").size());
    }

    @Test
    public void scannedNumberNeedingVinIsBoundWithIt() {
        String token = logIn("30");
        post("/api/device/unbind", token, "imei", IMEI + "30");   // a member without trackers, from login
        // With the camera permission granted before opening, the scan icon starts capture
        // directly; badInputAndUnknownNumberAreRefused shows the explanation dialog that appears
        // without it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        open(1);
        scan(1, "https://e.cn/App?SN=" + IMEI + "22");
        // The SN parameter of the scanned URL lands in the number field.
        assertEquals(IMEI + "22", ((EditText) add.findViewById(R.id.imei_et)).getText().toString());
        // Reset so the dialog read after typeAndAdd is the VIN dialog and not an older one.
        ShadowDialog.reset();
        typeAndAdd(IMEI + "22");
        Dialog vin = ShadowDialog.getLatestDialog();
        ((EditText) vin.findViewById(R.id.et_login_username)).setText("LVIN0000000000022");
        vin.findViewById(R.id.bt_dialog_sure).performClick();
        // Opened with AddDeviceType 1, the finished bind starts the main screen, and the stored
        // number, type 22 and login flag are checked next.
        waitFor("the main screen", () -> shadowOf(add).peekNextStartedActivity() != null);
        assertEquals(V2MainActivity.class.getName(), next(add));
        assertEquals(IMEI + "22", SharedPreferencesUtils.getDeviceNumber());
        assertEquals(22, SharedPreferencesUtils.getUserDeviceType());
        assertTrue(SharedPreferencesUtils.getLoginSuccess(app));
        // Only the new device is bound after the earlier unbind, so index 0 is it, and it must
        // carry the VIN typed into the dialog.
        JsonObject device = post("/api/member/getBindDevices", token).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("LVIN0000000000022", device.get("vinNo").getAsString());
    }

    @Test
    public void badInputAndUnknownNumberAreRefused() {
        logIn("30");
        open(0);
        add.findViewById(R.id.iv_add_scan).performClick();   // no camera permission yet: explained first
        assertNull(next(add));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A result of type 2 with empty text is refused with the parse-failure toast.
        scan(2, "");
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.tv_addimei).performClick();
        // The empty-field toast is asserted with no wait, so it comes before any request.
        assertEquals(add.getString(R.string.imei_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("设备不存在", typeAndAdd("865000000000999"));
        ShadowDialog.reset();
        typeAndAdd(IMEI + "22");   // needs a VIN: an empty one is refused
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_sure).performClick();
        assertEquals(add.getString(R.string.gps_toast_notEmpty), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void addDeviceActivityBindsByImei() {
        String token = logIn("30");
        AddDeviceActivity screen = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        // AddDeviceActivity has its own field and button ids, so the general helper drives it. The
        // unknown number gives add_device_fail, and the count stays at 2 because only the first
        // number bound.
        assertEquals(screen.getString(R.string.add_device_success), typeAndAdd(screen, R.id.imei_et, R.id.add, "A4C138000041"));
        assertEquals(screen.getString(R.string.add_device_fail), typeAndAdd(screen, R.id.imei_et, R.id.add, "865000000000999"));
        assertEquals(2, post("/api/member/getBindDevices", token).getAsJsonArray("data").size());
    }

    @Test
    public void addDeviceActivityReportsLostNetwork() {
        logIn("30");
        AddDeviceActivity screen = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        offline();
        assertEquals(screen.getString(R.string.app_NetworkError), typeAndAdd(screen, R.id.imei_et, R.id.add, IMEI + "43"));
        assertFalse(ReflectionHelpers.<Dialog>getField(screen, "progressDialog").isShowing());
    }

    /**
     * Reads the private progressDialog field by name, so renaming that field in the activity
     * breaks this helper at run time.
     */
    private boolean loading() {
        return ReflectionHelpers.<Dialog>getField(add, "progressDialog").isShowing();
    }

    @Test
    public void lostNetworkOnBindingWithVinOrCheckingANumberIsReported() {
        logIn("30");
        open(1);
        ShadowDialog.reset();
        typeAndAdd(IMEI + "22");   // needs a VIN: the dialog asks for it
        Dialog vin = ShadowDialog.getLatestDialog();
        // Going offline only after the VIN dialog is up makes the bind request, not the number
        // check, fail.
        offline();
        ((EditText) vin.findViewById(R.id.et_login_username)).setText("LVIN0000000000022");
        ShadowToast.reset();
        vin.findViewById(R.id.bt_dialog_sure).performClick();
        String lost = add.getString(R.string.app_NetworkError);
        waitFor("the bind", () -> lost.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading());
        // The number ending 43 needs no VIN, so this time typeAndAdd returns a toast: the failed
        // check's network error.
        assertEquals(lost, typeAndAdd(IMEI + "43"));   // the number check
        assertFalse(loading());
        assertFalse(add.isFinishing());
    }

    @Test
    public void lostNetworkOnAddingACheckedNumberIsReported() throws InterruptedException {
        logIn("30");
        open(0);
        ((EditText) add.findViewById(R.id.imei_et)).setText(IMEI + "43");
        add.findViewById(R.id.tv_addimei).performClick();
        awaitAnswer();   // the number check's answer, not yet handled
        // Cutting the network between the check's answer and its handling makes the follow-up add
        // request fail.
        offline();
        waitFor("the add", () -> add.getString(R.string.app_NetworkError).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading());
        assertFalse(add.isFinishing());
    }
}
