/*
 * Tests the service-payment screen, opened the way a user reaches it: sign in, open device detail
 * for one tracker, tap the pay row and build the screen from the captured intent. Once the package
 * prices load, a package and a payment method are chosen through the pay-type dialog. The tests
 * check the result toasts, the end time shown and stored, refusals after the tracker is unbound,
 * and behaviour with no network.
 */
package com.SylaLia;

import static com.evverix.ecar.TestSupport.SHIPPED_END;
import static com.evverix.ecar.TestSupport.backend;
import static com.evverix.ecar.TestSupport.offline;
import static com.evverix.ecar.TestSupport.post;
import static com.evverix.ecar.TestSupport.signIn;
import static com.evverix.ecar.TestSupport.text;
import static com.evverix.ecar.TestSupport.settle;
import static com.evverix.ecar.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.RalveTra.SharedPreferencesUtils;
import com.RalveTra.StringUtil;
import com.evverix.ecar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class V2PayActivityTest {
    private static final String IMEI = "865000000000043";
    /**
     * Kept from the sign-in so that a test can unbind the tracker through the API later.
     */
    private String token;

    /** Signs in as V2DeviceAdapter leaves things, opens device detail, taps its pay row and opens the pay screen. */
    private ActivityController<V2PayActivity> openFromDeviceDetail() {
        token = signIn(IMEI, 43, SHIPPED_END);
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), V2DevcieInfoActivity.class)
                .putExtra("keySelectName", "车").putExtra("keySelectImei", IMEI)
                .putExtra("keySelectServiceEndTime", SHIPPED_END).putExtra("keyIsAdmin", 1);
        V2DevcieInfoActivity info = Robolectric.buildActivity(V2DevcieInfoActivity.class, detail).setup().get();
        View payRow = info.findViewById(R.id.rl_deviceinfo_pay);
        // The pay row appears only later, so the tap waits for it.
        waitFor("the pay row", () -> payRow.getVisibility() == View.VISIBLE);
        payRow.performClick();
        Intent next = Shadows.shadowOf(info).getNextStartedActivity();
        assertEquals(V2PayActivity.class.getName(), next.getComponent().getClassName());
        // Returns the controller rather than the activity so that callers can pause and resume the
        // screen.
        return Robolectric.buildActivity(V2PayActivity.class, next).setup();
    }

    @Test
    public void packagesListedAndAlipayPaymentStaysUnpaid() {
        V2PayActivity pay = openFromDeviceDetail().get();
        // Waits on the 3-year price, then checks the 1- and 2-year prices directly.
        waitFor("the packages", () -> text(pay, R.id.tv_year3_money).equals("80元"));
        assertEquals("30元", text(pay, R.id.tv_year1_money));
        assertEquals("55元", text(pay, R.id.tv_year2_money));
        // The label the screen shows for SHIPPED_END, built with the app's own formatter so the
        // test does not depend on the date format.
        String endLabel = "服务到期时间: " + StringUtil.timeFormatPayWithLongValue(SHIPPED_END);
        waitFor("the end time", () -> text(pay, R.id.tv_pay_endtime).equals(endLabel));

        pay.findViewById(R.id.ll_year2).performClick();
        pay.findViewById(R.id.bt_go_pay).performClick();
        Dialog payType = ShadowDialog.getLatestDialog();
        // With the 2-year package chosen, the dialog shows its price as 55, without the unit.
        assertEquals("55", ((TextView) payType.findViewById(R.id.pay_money_value)).getText().toString());
        payType.findViewById(R.id.iv_pay_alipay).performClick();
        // Picking a method closes the dialog before the order result comes back.
        assertFalse(payType.isShowing());
        waitFor("the pay result", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // Gives any late update time to arrive before checking that the end time shown and stored
        // is still SHIPPED_END.
        settle(300);
        assertEquals(endLabel, text(pay, R.id.tv_pay_endtime));
        assertEquals(SHIPPED_END, SharedPreferencesUtils.getDeviceserviceEndTime(pay));
    }

    @Test
    public void wechatSendsOrderRefusedOrderToastsAndResumeRereadsEndTime() {
        ActivityController<V2PayActivity> controller = openFromDeviceDetail();
        V2PayActivity pay = controller.get();
        waitFor("the packages", () -> text(pay, R.id.tv_year1_money).equals("30元"));

        // WeChat: the order is taken, the real SDK finds no WeChat; nothing is paid, no failure toast.
        pay.findViewById(R.id.bt_go_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_pay_weixin).performClick();
        settle(1000);
        // No toast at all: the WeChat path ends quietly when WeChat is missing.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // A paid service end set by the test is shown when the screen comes back to the front.
        long paidEnd = System.currentTimeMillis() / 1000 + 365 * 86400L;
        backend().setServiceEndTime(IMEI, paidEnd);
        // Pausing and resuming makes the screen read the end time again from the server, then show
        // and store the new value.
        controller.pause().resume();
        waitFor("the new end time", () -> text(pay, R.id.tv_pay_endtime)
                .equals("服务到期时间: " + StringUtil.timeFormatPayWithLongValue(paidEnd)));
        assertEquals(paidEnd, SharedPreferencesUtils.getDeviceserviceEndTime(pay));

        // The tracker is unbound meanwhile: the server refuses the order.
        assertEquals(0, post("/api/device/unbind", token, "imei", IMEI).get("errcode").getAsInt());
        pay.findViewById(R.id.ll_year3).performClick();
        pay.findViewById(R.id.bt_go_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_pay_alipay).performClick();
        waitFor("the refusal", () -> "获取订单失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
        // The chosen package stays selected after the refusal.
        assertTrue(pay.findViewById(R.id.ll_year3).isSelected());
    }

    @Test
    public void offlineTheScreenSaysSoAndPayWaitsForPackages() {
        // Packages shown, then the network goes: the order request says so.
        V2PayActivity pay = openFromDeviceDetail().get();
        waitFor("the packages", () -> text(pay, R.id.tv_year1_money).equals("30元"));
        // The packages are already loaded, so only the order request meets the missing network.
        offline();
        pay.findViewById(R.id.bt_go_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_pay_alipay).performClick();
        String error = pay.getString(R.string.app_NetworkError);
        waitFor("the network error on ordering", () -> error.equals(ShadowToast.getTextOfLatestToast()));

        // Opened with no network: the loading closes, the screen says so, and pay offers nothing.
        ShadowToast.reset();
        // Built with no intent at all, while still offline.
        V2PayActivity offlinePay = Robolectric.buildActivity(V2PayActivity.class).setup().get();
        // The loading dialog shown at start, which the network error must close.
        Dialog offlineLoading = ShadowDialog.getLatestDialog();
        waitFor("the network error", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        settle(300);
        assertFalse(offlineLoading.isShowing());
        offlinePay.findViewById(R.id.bt_go_pay).performClick();
        // Tapping pay with no packages opens no new dialog: the latest dialog is still the closed
        // loading one.
        assertSame(offlineLoading, ShadowDialog.getLatestDialog());

        // Back online, the server refuses the packages (the tracker was unbound): pay offers nothing.
        String token = signIn(IMEI, 43, SHIPPED_END);
        post("/api/device/unbind", token, "imei", IMEI);
        V2PayActivity refused = Robolectric.buildActivity(V2PayActivity.class).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Waits for the loading dialog to close once the answers are in.
        waitFor("the answers", () -> !loading.isShowing());
        settle(300);
        refused.findViewById(R.id.bt_go_pay).performClick();
        assertSame(loading, ShadowDialog.getLatestDialog());
    }
}
