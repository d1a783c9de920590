/*
 * Tests the registration screen, opened through the register button on the login screen. Each test
 * fills the phone, password and code fields and taps the get-code or register button through
 * toastAfter, which checks for the expected toast. The backend gives the last code sent, and a
 * direct login post proves that a new member exists.
 */
package com.SylaLia;

import static com.evverix.ecar.TestSupport.backend;
import static com.evverix.ecar.TestSupport.fill;
import static com.evverix.ecar.TestSupport.newPhone;
import static com.evverix.ecar.TestSupport.offline;
import static com.evverix.ecar.TestSupport.post;
import static com.evverix.ecar.TestSupport.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.evverix.ecar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class V2RegisterActivityTest {
    private V2RegisterActivity activity;

    @Before
    public void setUp() {
        // The backend is set up before the login screen is built.
        backend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The intent the register button starts is captured and checked before the screen is built
        // from it.
        login.findViewById(R.id.register_Bt).performClick();
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(V2RegisterActivity.class.getName(), next.getComponent().getClassName());
        activity = Robolectric.buildActivity(V2RegisterActivity.class, next).setup().get();
    }

    @Test
    public void codeThenRegisterMakesAMemberWhoCanLogIn() {
        String phone = newPhone();
        fill(activity, R.id.register_EMail, phone);
        toastAfter(activity, R.id.tv_register_getcode, "验证码发送成功");
        // Once a code is sent, the button becomes a countdown that starts at 60s.
        assertEquals("60s", ((TextView) activity.findViewById(R.id.tv_register_getcode)).getText().toString());
        fill(activity, R.id.register_Password, "pw5678");
        fill(activity, R.id.register_code, backend().lastVerifyCode(phone));
        toastAfter(activity, R.id.register_sureBtn, "注册成功");
        assertTrue(activity.isFinishing());
        // Logging in through the API with the new phone and password succeeds with errcode 0.
        assertEquals(0, post("/api/member/login", null, "phone", phone, "password", "pw5678").get("errcode").getAsInt());
    }

    @Test
    public void emptyFieldsWrongCodeAndTakenPhoneAreRefused() {
        // With no phone, both the get-code and register buttons refuse with the empty-account
        // message.
        toastAfter(activity, R.id.tv_register_getcode, activity.getString(R.string.Login_Account_Empty));
        toastAfter(activity, R.id.register_sureBtn, activity.getString(R.string.Login_Account_Empty));
        String phone = newPhone();
        fill(activity, R.id.register_EMail, phone);
        // Phone filled but no password, then password filled but no code: each tap reaches the
        // next check.
        toastAfter(activity, R.id.register_sureBtn, activity.getString(R.string.Login_Password_Empty));
        fill(activity, R.id.register_Password, "pw5678");
        toastAfter(activity, R.id.register_sureBtn, "验证码为空");
        toastAfter(activity, R.id.tv_register_getcode, "验证码发送成功");
        String code = backend().lastVerifyCode(phone);
        // Picks a code that cannot match: 111111 if the real code is 000000, otherwise 000000.
        fill(activity, R.id.register_code, code.equals("000000") ? "111111" : "000000");
        toastAfter(activity, R.id.register_sureBtn, "验证码错误");
        assertFalse(activity.isFinishing());
        // a phone already registered is refused with the server's message
        com.evverix.ecar.TestSupport.registerAndLogin(phone, "other1");
        post("/api/member/sendVerifyCode", null, "phone", phone);
        fill(activity, R.id.register_code, backend().lastVerifyCode(phone));
        toastAfter(activity, R.id.register_sureBtn, "该手机号已注册");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noNetworkShowsTheNetworkErrorAndClosesTheLoading() {
        String error = activity.getString(R.string.app_NetworkError);
        fill(activity, R.id.register_EMail, newPhone());
        fill(activity, R.id.register_Password, "pw5678");
        fill(activity, R.id.register_code, "123456");
        // Every field is filled, so only the missing network causes the failures.
        offline();
        toastAfter(activity, R.id.tv_register_getcode, error);
        ShadowToast.reset();
        toastAfter(activity, R.id.register_sureBtn, error);
        // The loading dialog is closed again after the failed request.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
