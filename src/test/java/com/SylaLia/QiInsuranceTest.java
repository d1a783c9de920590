/*
 * Tests the insurance flow across the list screen, the pay form and the policy screen, against the
 * backend, with TestMain's session rule wrapped around each test. A policy is filled and
 * submitted, the Alipay payment fails, and the record stays unpaid. An unpaid row reopens the form
 * filled from the record, and a row marked paid opens the read-only policy. Other tests cover
 * picking a second tracker, the order of the form's checks, a server refusal, a stale token that
 * leads back to login, lost network, and pickers with nothing to offer. openPayForm, fillAndSubmit
 * and type come from the static imports.
 */
package com.SylaLia;

import static com.evverix.ecar.TestInsurance.*;
import static com.evverix.ecar.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.RalveTra.SharedPreferencesUtils;
import com.evverix.ecar.R;
import com.evverix.ecar.TestMain;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QiInsuranceTest {
    /**
     * The session rule is applied around every test in this class.
     */
    @Rule
    public final TestRule session = TestMain.session();
    /**
     * Set by signIn in each test and used for the direct backend calls.
     */
    private String token;

    @Test
    public void policySavedPaidByAlipayUnpaidAndShownOncePaid() {
        token = signIn(IMEI, 46, SHIPPED_END);
        ActivityController<QiInsuranceActivity> controller = Robolectric.buildActivity(QiInsuranceActivity.class).setup();
        QiInsuranceActivity list = controller.get();
        QiInsurancePayActivity pay = openPayForm(list);
        assertEquals(IMEI, text(pay, R.id.et_imei));
        // The Alipay button is found on the view fillAndSubmit returns. Paying fails with the
        // "支付失败" toast and closes the form.
        fillAndSubmit(pay).findViewById(R.id.iv_pay_alipay).performClick();
        waitFor("the pay result", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.isFinishing());

        // The first saved record holds what fillAndSubmit entered, with payState 0 because the
        // payment failed.
        JsonObject saved = post("/api/member/getInsuranceInfo", token).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(0, saved.get("payState").getAsInt());
        assertEquals("北京市 北京市 东城区", saved.get("driveArea").getAsString());
        assertEquals(2, saved.get("period").getAsInt());

        // Pausing and resuming the list makes it reload, which the wait below relies on to see the
        // new record.
        controller.pause().resume();
        RecyclerView rows = list.findViewById(R.id.rv_insurance_list);
        waitFor("the saved record", () -> rows.getChildCount() == 1);
        assertEquals("未支付", text(rows.getChildAt(0), R.id.tv_device_serviceTime));
        assertEquals("联系人： 张三", text(rows.getChildAt(0), R.id.tv_device_contact));
        // Unpaid: the row opens the pay form again, filled from the record.
        rows.getChildAt(0).findViewById(R.id.ll_item_device_view).performClick();
        // The intent the row started is used to build the form again, so the form is filled from
        // the same extras.
        Intent again = Shadows.shadowOf(list).getNextStartedActivity();
        QiInsurancePayActivity refill = Robolectric.buildActivity(QiInsurancePayActivity.class, again).setup().get();
        assertEquals("FR123", text(refill, R.id.et_car_frameNum));

        // Paid (set by the test alone): the row opens the policy.
        list.mInsuranceList.get(0).payState = 1;
        // Paid and approved, with no service time yet: the redrawn row keeps no earlier label.
        list.mInsuranceAdapter.notifyDataSetChanged();
        // The short idle lets the adapter redraw the row before its label is read.
        idleFor(100);
        assertEquals("", text(rows.getChildAt(0), R.id.tv_device_serviceTime));
        rows.getChildAt(0).findViewById(R.id.ll_item_device_view).performClick();
        Intent policy = Shadows.shadowOf(list).getNextStartedActivity();
        // Once payState is 1, the row starts the policy screen instead of the pay form.
        assertEquals(QiInsuranceInfoActivity.class.getName(), policy.getComponent().getClassName());
        QiInsuranceInfoActivity info = Robolectric.buildActivity(QiInsuranceInfoActivity.class, policy).setup().get();
        assertEquals(IMEI, text(info, R.id.et_imei));
        assertEquals("张三", text(info, R.id.et_carname));
        assertEquals("110101199001011234", text(info, R.id.et_car_idcard));
        assertEquals("M9", text(info, R.id.et_car_motorNum));
        assertEquals("179元/2年", text(info, R.id.et_car_insuranceCombo));
        assertEquals("北京市 北京市 东城区", text(info, R.id.et_car_runRegion));
        // The order status view is hidden on this policy.
        assertEquals(View.GONE, info.findViewById(R.id.tv_orderStatus).getVisibility());
    }

    @Test
    public void aTrackerPickedInTheFormIsInsuredUnderItsNumber() {
        token = signIn(IMEI, 46, SHIPPED_END);
        // Binding a second tracker gives the device picker two entries.
        post("/api/device/bind", token, "imei", "A4C138000038");
        QiInsurancePayActivity pay = openPayForm(Robolectric.buildActivity(QiInsuranceActivity.class).setup().get());
        // The row is clicked again on each poll because each click shows a new dialog, and the
        // dialog lists both trackers only once the device list has arrived.
        waitFor("both trackers in the device row", () -> {
            pay.findViewById(R.id.ll_imei).performClick();
            return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length == 2;
        });
        AlertDialog devices = ShadowAlertDialog.getLatestAlertDialog();
        // The tracker is picked by its label rather than a fixed position, so the order of the
        // list does not matter.
        Shadows.shadowOf(devices).clickOnItem(Arrays.asList(Shadows.shadowOf(devices).getItems()).indexOf("A4C138000038"));
        devices.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pending work is run so the confirmed choice reaches the IMEI field before it is read.
        settle(0);
        assertEquals("A4C138000038", text(pay, R.id.et_imei));
        fillAndSubmit(pay).findViewById(R.id.iv_pay_alipay).performClick();
        waitFor("the pay result", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject saved = post("/api/member/getInsuranceInfo", token).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("A4C138000038", saved.get("imei").getAsString());
    }

    @Test
    public void formChecksServerRefusalLostLoginAndLostNetwork() {
        token = signIn(IMEI, 46, SHIPPED_END);
        QiInsuranceActivity list = Robolectric.buildActivity(QiInsuranceActivity.class).setup().get();
        QiInsurancePayActivity pay = openPayForm(list);
        View submit = pay.findViewById(R.id.tv_insurance_service);
        // The checks run in a fixed order: owner name, then frame number once name, phone, ID card
        // and address are filled, then drive area once frame number and brand are filled. A
        // four-character ID card passes these checks.
        submit.performClick();
        assertEquals("车主姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(pay, R.id.et_carname, "张三");
        type(pay, R.id.et_car_phone, "13900000000");
        type(pay, R.id.et_car_idcard, "1101");
        type(pay, R.id.et_car_address, "某地");
        submit.performClick();
        assertEquals("车架编号不能为空", ShadowToast.getTextOfLatestToast());
        type(pay, R.id.et_car_frameNum, "FR1");
        type(pay, R.id.et_car_carBrand, "熊猫");
        submit.performClick();
        assertEquals("行驶区域不能为空", ShadowToast.getTextOfLatestToast());

        // The tracker is unbound meanwhile: the server's refusal is shown.
        type(pay, R.id.et_car_runegion, "上海市");
        // An errcode of 0 means the server accepted the unbind.
        assertEquals(0, post("/api/device/unbind", token, "imei", IMEI).get("errcode").getAsInt());
        submit.performClick();
        waitFor("the refusal", () -> "设备未绑定".equals(ShadowToast.getTextOfLatestToast()));

        // Logged in elsewhere (token no longer valid): back to the login screen.
        SharedPreferencesUtils.saveAccessToken(RuntimeEnvironment.getApplication(), "stale");
        // A new list screen is opened with the stale token. Its load is rejected, it starts the
        // login screen, and the stored device number becomes empty.
        QiInsuranceActivity again = Robolectric.buildActivity(QiInsuranceActivity.class).setup().get();
        waitFor("the login screen", () -> {
            Intent next = Shadows.shadowOf(again).getNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals("", SharedPreferencesUtils.getDeviceNumber());

        // No network on submitting: the loading closes with the network error.
        offline();
        // The earlier pay form is still open, so its submit is reused offline.
        submit.performClick();
        waitFor("the network error", () -> pay.getString(R.string.app_NetworkError).equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog, the loading shown on submit, must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void listWithoutNetworkShowsTheNetworkErrorAndStopsTheSpinner() {
        signIn(IMEI, 46, SHIPPED_END);
        offline();
        QiInsuranceActivity list = Robolectric.buildActivity(QiInsuranceActivity.class).setup().get();
        String error = list.getString(R.string.app_NetworkError);
        waitFor("the network error", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        list.swipeRefreshLayout.setRefreshing(true);   // as a pull does
        list.mRefreshListener.onRefresh();
        waitFor("the refresh's network error", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        // After the network error the spinner must be stopped, even though it was turned on before
        // the refresh.
        assertFalse(list.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void emptyPickersAndAFormWithoutComboAreRefused() {
        token = signIn(IMEI, 46, SHIPPED_END);
        post("/api/device/bind", token, "imei", "A4C138000038");
        // After this unbind the device row lists only the second tracker, hence the wait for one
        // item.
        post("/api/device/unbind", token, "imei", IMEI);   // the stored tracker: its combos are refused
        Intent form = new Intent(RuntimeEnvironment.getApplication(), QiInsurancePayActivity.class);
        QiInsurancePayActivity pay = Robolectric.buildActivity(QiInsurancePayActivity.class, form).setup().get();
        waitFor("the tracker in the device row", () -> {
            pay.findViewById(R.id.ll_imei).performClick();
            return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length == 1;
        });
        // Confirming with the only tracker in the list fills the IMEI field with it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
        assertEquals("A4C138000038", text(pay, R.id.et_imei));
        pay.findViewById(R.id.ll_car_insuranceCombo).performClick();   // no combos: OK changes nothing
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
        // Every text field is filled, so the missing combo is the only check left to fail.
        for (int field : new int[]{R.id.et_carname, R.id.et_car_phone, R.id.et_car_idcard, R.id.et_car_address,
                R.id.et_car_frameNum, R.id.et_car_carBrand, R.id.et_car_runegion}) {
            type(pay, field, "x1");
        }
        pay.findViewById(R.id.tv_insurance_service).performClick();
        assertEquals("服务套餐不能为空", ShadowToast.getTextOfLatestToast());

        offline();   // neither list arrives: OK in either picker changes nothing
        QiInsurancePayActivity lost = Robolectric.buildActivity(QiInsurancePayActivity.class, form).setup().get();
        settle(300);
        for (int row : new int[]{R.id.ll_car_insuranceCombo, R.id.ll_imei}) {
            lost.findViewById(row).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle(0);
        }
        assertEquals("", text(lost, R.id.et_car_insuranceCombo));
        // The IMEI field keeps the signed-in tracker because confirming the empty device picker
        // changed nothing.
        assertEquals(IMEI, text(lost, R.id.et_imei));
    }
}
