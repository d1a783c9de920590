/*
 * Each test signs a new phone number in with one tracker, sets a push alias, builds the main
 * activity and switches to the My tab. It then clears the started-activity queue so a test sees
 * only the launches its own clicks cause. open clicks a row and returns the launched intent, build
 * checks that intent's target and starts it, and alias and login show what an action left behind
 * on the device and on the backend. The tests cover row targets, the refresh interval, log out,
 * account deletion with and without network, and password change.
 */
package com.SylaLia;

import static com.evverix.ecar.TestSupport.SHIPPED_END;
import static com.evverix.ecar.TestSupport.newPhone;
import static com.evverix.ecar.TestSupport.offline;
import static com.evverix.ecar.TestSupport.post;
import static com.evverix.ecar.TestSupport.signIn;
import static com.evverix.ecar.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import org.robolectric.util.ReflectionHelpers;

/** The "My" tab of V2MainActivity (V2MyFragment) and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class AccountMyTabTest {
    /**
     * The tracker signed in for every test; the offline deletion test expects it still saved
     * afterwards.
     */
    private static final String IMEI = "865000000000030";
    /**
     * The application context; alias() reads its preferences.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private String phone;
    private V2MainActivity main;
    private Fragment my;

    @Before
    public void setUp() {
        phone = newPhone();
        signIn(phone, IMEI, 30, SHIPPED_END);
        // An alias is set before the activity starts, so log out, deletion and password change can
        // each be checked by alias() returning an empty string.
        cn.jpush.android.api.JPushInterface.setAlias(ctx, 1, "7");
        main = Robolectric.buildActivity(V2MainActivity.class).setup().get();
        main.findViewById(R.id.cl_tab_my).performClick();
        // Idling runs the tab switch, so the fragment is attached before it is looked up by tag.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        my = main.getSupportFragmentManager().findFragmentByTag("MainMyFragmentKey");
        // Drops launches made during start-up, so getNextStartedActivity returns only what a
        // test's click started.
        Shadows.shadowOf(main).clearNextStartedActivities();
    }

    /**
     * Returns null when the click started nothing, as with history when no tracker is selected.
     */
    private Intent open(int rowId) {
        my.getView().findViewById(rowId).performClick();
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    /**
     * Fails on a wrong target before building, then creates and starts that activity with the
     * intent.
     */
    private <T extends Activity> T build(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Reads the alias from the preferences file named jpush_standin. It is null when never written
     * and empty once cleared.
     */
    private String alias() {
        return ctx.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).getString("alias", null);
    }

    /**
     * Logs in on the backend with this test's phone and returns errcode. Below, 0 means accepted,
     * and 1001 follows a removed member or a replaced password.
     */
    private int login(String password) {
        return post("/api/member/login", null, "phone", phone, "password", password).get("errcode").getAsInt();
    }

    @Test
    public void rowsOpenTheScreensTheyName() {
        assertTrue(my.isVisible());
        assertEquals(phone, ((TextView) my.getView().findViewById(R.id.tv_my_name)).getText().toString());
        // For these rows only the intent's target is checked; those screens are not built.
        assertEquals(V2AlarmSettingActivity.class.getName(), open(R.id.rl_my_push).getComponent().getClassName());
        assertEquals(HistoryActivity.class.getName(), open(R.id.rl_my_history).getComponent().getClassName());
        assertEquals(QiBleCheckActivity.class.getName(), open(R.id.rl_my_checkble).getComponent().getClassName());
        assertEquals(ChangePasswordActivity.class.getName(), open(R.id.rl_my_changepwd).getComponent().getClassName());
        assertEquals(QiPrivacyActivity.class.getName(), open(R.id.rl_my_userprivacy).getComponent().getClassName());
        // About is built so its title, app name and version text can be checked.
        AboutActivity about = build(AboutActivity.class, open(R.id.rl_my_about));
        assertEquals("关于", ((TextView) about.findViewById(R.id.tv_navbar_title)).getText().toString());
        assertEquals("eCar", ((TextView) about.findViewById(R.id.tv_about_name)).getText().toString());
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
        // nothing in the app starts the profile screen: it shows its title only
        V2MyInfoActivity info = Robolectric.buildActivity(V2MyInfoActivity.class).setup().get();
        assertEquals("个人信息", ((TextView) info.findViewById(R.id.tv_navbar_title)).getText().toString());
        // history needs a selected tracker
        SharedPreferencesUtils.saveDeviceNumber("");
        // With the number cleared, the history row starts nothing and shows the no_device_selected
        // toast.
        assertNull(open(R.id.rl_my_history));
        assertEquals(main.getString(R.string.no_device_selected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshSettingShowsAndSavesTheChoice() {
        // Stored value 2 must show as the 20 checkbox, and picking 60 stores 3, so the preference
        // holds a level number rather than the shown figure.
        SharedPreferencesUtils.saveReflushTime(2);
        V2RefreshSettingActivity refresh = build(V2RefreshSettingActivity.class, open(R.id.rl_my_time));
        assertEquals(refresh.getString(R.string.v2_refreshTime_setting),
                ((TextView) refresh.findViewById(R.id.tv_navbar_title)).getText().toString());
        assertTrue(((CheckBox) refresh.findViewById(R.id.cb_time_20)).isChecked());
        refresh.findViewById(R.id.ll_time_60).performClick();
        assertTrue(((CheckBox) refresh.findViewById(R.id.cb_time_60)).isChecked());
        assertFalse(((CheckBox) refresh.findViewById(R.id.cb_time_20)).isChecked());
        assertEquals(3, SharedPreferencesUtils.getReflushTime());
        // A fresh screen built without an intent reads the saved 3 back as the 60 checkbox.
        refresh = Robolectric.buildActivity(V2RefreshSettingActivity.class).setup().get();
        assertTrue(((CheckBox) refresh.findViewById(R.id.cb_time_60)).isChecked());
    }

    @Test
    public void logOutClearsTheSessionAndReturnsToLogin() {
        my.getView().findViewById(R.id.tv_my_logout).performClick();
        // The sure button of the latest dialog confirms log out.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_sure).performClick();
        // Log out takes effect without waiting: LoginActivity is queued and main finishes. The
        // login flag, tracker number and alias are cleared, yet the member still logs in with
        // errcode 0.
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(SharedPreferencesUtils.getLoginSuccess(ctx));
        assertEquals("", SharedPreferencesUtils.getDeviceNumber());
        assertEquals("", alias());
        assertEquals(0, login("pw1234"));
    }

    @Test
    public void deleteAccountRemovesTheMemberAndReturnsToLogin() {
        my.getView().findViewById(R.id.tv_my_deleteuser).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_sure).performClick();
        final Intent[] next = new Intent[1];
        // Deletion waits on the backend, so the test polls for the launch. next is a one-slot
        // array because the lambda has to store into it.
        waitFor("login screen", () -> (next[0] = Shadows.shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(SharedPreferencesUtils.getLoginSuccess(ctx));
        assertEquals("", SharedPreferencesUtils.getDeviceNumber());
        assertEquals("", alias());
        // After deletion the same password is refused with 1001.
        assertEquals(1001, login("pw1234"));
    }

    @Test
    public void deleteAccountWithoutNetworkSaysSoAndStaysSignedIn() {
        // Offline before confirming: the error toast shows, nothing launches, and the session and
        // tracker number stay.
        offline();
        my.getView().findViewById(R.id.tv_my_deleteuser).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_sure).performClick();
        String error = main.getString(R.string.app_NetworkError);
        waitFor("the network error", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        assertTrue(SharedPreferencesUtils.getLoginSuccess(ctx));
        assertEquals(IMEI, SharedPreferencesUtils.getDeviceNumber());
    }

    @Test
    public void changePasswordChecksFieldsThenSendsBackToLogin() {
        ChangePasswordActivity change = build(ChangePasswordActivity.class, open(R.id.rl_my_changepwd));
        int[] tips = {R.string.ChangePassword_Tips_OldPasswordEmpty, R.string.ChangePassword_Tips_NewPasswordEmpty,
                R.string.ChangePassword_Tips_ConfirmPasswordEmpty, R.string.ChangePassword_Tips_ConfirmPasswordError};
        int[] fields = {R.id.OldPassword_EditText, R.id.NewPassword_EditText, R.id.ConfirmPassword_EditText};
        String[] values = {"wrong1", "new999", "new998"};
        // Each click reports the first problem left: empty old, empty new, empty confirm, then
        // mismatch. After each of the first three tips the matching field is filled, so the fourth
        // click compares new999 with new998.
        for (int i = 0; i < tips.length; i++) {
            change.findViewById(R.id.ChangePassword_Button).performClick();
            assertEquals(change.getString(tips[i]), ShadowToast.getTextOfLatestToast());
            if (i < fields.length) {
                ((EditText) change.findViewById(fields[i])).setText(values[i]);
            }
        }
        ((EditText) change.findViewById(R.id.ConfirmPassword_EditText)).setText("new999");
        String fail = change.getString(R.string.ChangePassword_Tips_ChangePasswordFail);
        // The fields now match, but old password wrong1 is refused: the fail toast shows and
        // nothing starts.
        change.findViewById(R.id.ChangePassword_Button).performClick();
        waitFor("refusal", () -> fail.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Shadows.shadowOf(change).getNextStartedActivity());

        ((EditText) change.findViewById(R.id.OldPassword_EditText)).setText("pw1234");
        // With pw1234 the change goes through. Both activities finish, the session and alias are
        // cleared and new999 is saved locally. Only new999 logs in, and pw1234 gets 1001.
        change.findViewById(R.id.ChangePassword_Button).performClick();
        final Intent[] next = new Intent[1];
        waitFor("login screen", () -> (next[0] = Shadows.shadowOf(change).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(change.getString(R.string.ChangePassword_Tips_ChangePasswordSuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing() && main.isFinishing());
        assertEquals("", alias());
        assertFalse(SharedPreferencesUtils.getLoginSuccess(ctx));
        assertEquals("new999", SharedPreferencesUtils.getLoginPassword(ctx));
        assertEquals(0, login("new999"));
        assertEquals(1001, login("pw1234"));
    }

    @Test
    public void changePasswordReportsLostNetwork() {
        ChangePasswordActivity change = build(ChangePasswordActivity.class, open(R.id.rl_my_changepwd));
        ((EditText) change.findViewById(R.id.OldPassword_EditText)).setText("pw1234");
        ((EditText) change.findViewById(R.id.NewPassword_EditText)).setText("new999");
        ((EditText) change.findViewById(R.id.ConfirmPassword_EditText)).setText("new999");
        offline();
        change.findViewById(R.id.ChangePassword_Button).performClick();
        waitFor("the notice", () -> change.getString(R.string.app_NetworkError).equals(ShadowToast.getTextOfLatestToast()));
        // progressDialog is private, so ReflectionHelpers reads it; it must be dismissed once the
        // network error shows.
        assertFalse(ReflectionHelpers.<Dialog>getField(change, "progressDialog").isShowing());
        assertNull(Shadows.shadowOf(change).getNextStartedActivity());
    }
}
