/*
 * Drives the insurance purchase flow for tests. openPayForm goes from the insurance list to the
 * pay form and waits until its combos have loaded. fillAndSubmit, called on that form, picks the
 * second combo and a region, fills the text fields, submits, and returns the pay type dialog. Each
 * step asserts what the screen shows, so a changed price, combo count or button label fails at
 * that step.
 */
package com.evverix.ecar;

import static com.evverix.ecar.TestSupport.settle;
import static com.evverix.ecar.TestSupport.text;
import static com.evverix.ecar.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.SylaLia.QiInsuranceActivity;
import com.SylaLia.QiInsurancePayActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The insurance pay form, as the insurance and WeChat pay tests fill it. */
public final class TestInsurance {
    public static final String IMEI = "A4C138000046";

    /**
     * Sets the text directly, with no key events.
     */
    public static void type(QiInsurancePayActivity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /** From the list's "buy" button to the pay form, with its combos loaded. */
    public static QiInsurancePayActivity openPayForm(QiInsuranceActivity list) {
        list.findViewById(R.id.tv_insurance_service).performClick();
        // Robolectric only records a started activity, so the intent is taken from the shadow and
        // the next screen is built from it.
        Intent next = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(QiInsurancePayActivity.class.getName(), next.getComponent().getClassName());
        QiInsurancePayActivity pay = Robolectric.buildActivity(QiInsurancePayActivity.class, next).setup().get();
        // Combos come over the network, so the main looper runs until the first combo shows.
        waitFor("the combos", () -> text(pay, R.id.et_car_insuranceCombo).equals("99元/1年"));
        return pay;
    }

    /** Picks the second combo and a region, fills the form and submits it; returns the pay type dialog. */
    public static Dialog fillAndSubmit(QiInsurancePayActivity pay) {
        pay.findViewById(R.id.ll_car_insuranceCombo).performClick();
        AlertDialog combos = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, Shadows.shadowOf(combos).getItems().length);
        Shadows.shadowOf(combos).clickOnItem(1);
        combos.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With 0 ms the loop in settle never runs and the main looper is idled once, which is
        // enough for the choice to reach the form.
        settle(0);
        assertEquals("179元/2年", text(pay, R.id.et_car_insuranceCombo));

        pay.findViewById(R.id.ll_car_runegion).performClick();
        // The region picker is a popup: the first child of its content is the button bar, and the
        // bar's third child is the confirm button.
        ViewGroup bar = (ViewGroup) ((ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).getChildAt(0);
        Button ok = (Button) bar.getChildAt(2);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
        assertEquals("北京市 北京市 东城区", text(pay, R.id.et_car_runegion));

        type(pay, R.id.et_carname, "张三");
        type(pay, R.id.et_car_phone, "13900000000");
        type(pay, R.id.et_car_idcard, "110101199001011234");
        type(pay, R.id.et_car_address, "北京市东城区一号");
        type(pay, R.id.et_car_frameNum, "FR123");
        type(pay, R.id.et_car_carBrand, "熊猫");
        type(pay, R.id.et_car_motorNum, "M9");
        pay.findViewById(R.id.tv_insurance_service).performClick();
        // The latest dialog may still be the combo dialog, so the wait also requires the pay
        // amount view to exist.
        waitFor("the pay type dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.pay_money_value) != null);
        Dialog payType = ShadowDialog.getLatestDialog();
        assertEquals("179", text(payType.getWindow().getDecorView(), R.id.pay_money_value));
        return payType;
    }

    private TestInsurance() {
    }
}
