/*
 * Drives the login screen under Robolectric against the backend prepared in setUp, and checks
 * where each login attempt leads. A member with a tracker reaches the main screen, a member
 * without one reaches the add-device flow, and refusals or a lost network keep the user on this
 * screen. Every attempt follows the same steps: confirm the privacy dialog the screen shows on
 * start, tick the privacy box, fill the fields and press the button. The logIn helper performs
 * these steps for the two successful-login tests, and the other two tests repeat them inline so
 * they can stop at an earlier point.
 */
package com.SylaLia;

import static com.evverix.ecar.TestSupport.backend;
import static com.evverix.ecar.TestSupport.newPhone;
import static com.evverix.ecar.TestSupport.awaitAnswer;
import static com.evverix.ecar.TestSupport.offline;
import static com.evverix.ecar.TestSupport.registerAndLogin;
import static com.evverix.ecar.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.RalveTra.SharedPreferencesUtils;
import com.evverix.ecar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * A fresh activity is built for each test, so dialogs, toasts and started intents do not carry
     * over between tests.
     */
    private LoginActivity activity;

    @Before
    public void setUp() {
        // The backend is prepared before the activity is built because setup() runs the activity's
        // create, start and resume steps immediately.
        backend();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private Intent logIn(String phone, String password) {
        // The privacy dialog is the latest dialog that setup() showed, and it must be confirmed
        // before the form can be used.
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.bt_dialog_sure).performClick();
        ((CheckBox) activity.findViewById(R.id.cb_login_privacy)).setChecked(true);
        ((EditText) activity.findViewById(R.id.Login_EMail)).setText(phone);
        ((EditText) activity.findViewById(R.id.Login_Password)).setText(password);
        activity.findViewById(R.id.Login_LoginBtn).performClick();
        // The one-element array lets the lambda hand back the intent. The array is needed because
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // would return null.
        final Intent[] next = new Intent[1];
        waitFor("the next screen", () -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void memberWithTrackerOpensMainScreen() {
        String phone = newPhone();
        // The third argument binds a tracker to the member. The test expects the login to store
        // that tracker's number and a device type of 30.
        registerAndLogin(phone, "pw1234", "865000000000030");
        Intent next = logIn(phone, "pw1234");
        assertEquals(V2MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("865000000000030", SharedPreferencesUtils.getDeviceNumber());
        assertEquals(30, SharedPreferencesUtils.getUserDeviceType());
        assertTrue(activity.isFinishing());
        // the push alias is the member id
        String alias = RuntimeEnvironment.getApplication().getSharedPreferences("jpush_standin", Context.MODE_PRIVATE)
                .getString("alias", null);
        // The alias is read from the private preferences file named in the call above and compared
        // with the stored org id.
        assertEquals(SharedPreferencesUtils.getCurSelectOrgId(activity), alias);
    }

    @Test
    public void memberWithoutTrackerOpensAddDevice() {
        String phone = newPhone();
        registerAndLogin(phone, "pw1234");
        Intent next = logIn(phone, "pw1234");
        assertEquals(V2AddTypeSelectActivity.class.getName(), next.getComponent().getClassName());
        // The add-device screen must be opened with the AddDeviceType extra set to 1. The default
        // of 0 passed to getIntExtra makes a missing extra fail this assertion.
        assertEquals(1, next.getIntExtra("AddDeviceType", 0));
    }

    @Test
    public void emptyAccountAndWrongPasswordAreRefused() {
        // The order of checks matters here: with the privacy box unticked the button only shows
        // the privacy tip, and only after ticking it does the empty-account check run.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_sure).performClick();
        activity.findViewById(R.id.Login_LoginBtn).performClick();
        assertEquals(activity.getString(R.string.lm_login_privacy_tip), ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.cb_login_privacy)).setChecked(true);
        activity.findViewById(R.id.Login_LoginBtn).performClick();
        assertEquals(activity.getString(R.string.Login_Account_Empty), ShadowToast.getTextOfLatestToast());

        String phone = newPhone();
        registerAndLogin(phone, "right1");
        ((EditText) activity.findViewById(R.id.Login_EMail)).setText(phone);
        ((EditText) activity.findViewById(R.id.Login_Password)).setText("wrong1");
        activity.findViewById(R.id.Login_LoginBtn).performClick();
        // The wait skips the earlier empty-account toast, so it ends only when a new toast arrives
        // for the wrong password.
        waitFor("the refusal", () -> ShadowToast.getLatestToast() != null
                && !activity.getString(R.string.Login_Account_Empty).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // Null means no activity was started, so the refused login left the user on this screen.
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deviceListLostAfterLoginIsReported() throws InterruptedException {
        String phone = newPhone();
        registerAndLogin(phone, "pw1234", "865000000000030");
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_sure).performClick();
        ((CheckBox) activity.findViewById(R.id.cb_login_privacy)).setChecked(true);
        ((EditText) activity.findViewById(R.id.Login_EMail)).setText(phone);
        ((EditText) activity.findViewById(R.id.Login_Password)).setText("pw1234");
        activity.findViewById(R.id.Login_LoginBtn).performClick();
        awaitAnswer();   // the network goes before the login answer is handled
        offline();
        // The login itself succeeded, because the success flag is set, but the request made after
        // the answer fails offline. The screen shows the network error and does not navigate.
        waitFor("the toast", () -> activity.getString(R.string.app_NetworkError).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(SharedPreferencesUtils.getLoginSuccess(activity));
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
