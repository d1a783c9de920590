/*
 * Checks how the WeChat pay-result screen ends an insurance payment. The test goes through the
 * insurance list and pay form, submits with WeChat and waits until the shared BleHelper holds the
 * waiting pay screen. It then hands the entry screen a result built in the test, first a success
 * and then a cancellation.
 */
package com.SylaLia;

import static com.evverix.ecar.TestInsurance.*;
import static com.evverix.ecar.TestSupport.SHIPPED_END;
import static com.evverix.ecar.TestSupport.signIn;
import static com.evverix.ecar.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.QualeRo.BleHelper;
import com.evverix.ecar.R;
import com.evverix.ecar.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    /**
     * A pay result with only its error code set.
     */
    private static PayResp payResp(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void wechatResultClosesTheWaitingInsurancePayScreen() {
        signIn(IMEI, 46, SHIPPED_END);
        QiInsuranceActivity list = Robolectric.buildActivity(QiInsuranceActivity.class).setup().get();
        QiInsurancePayActivity pay = openPayForm(list);
        fillAndSubmit(pay).findViewById(R.id.iv_pay_weixin).performClick();
        // The order request registers the pay screen on the BleHelper singleton, and the result
        // below needs it there.
        waitFor("the WeChat order", () -> BleHelper.getInstance().mInsurancePayActivity == pay);

        // WeChat's answer (here delivered by the test, as WeChat is not installed) reaches the entry screen.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // On success the entry screen shows a toast, finishes the waiting pay screen, clears the
        // reference and finishes itself.
        entry.onResp(payResp(BaseResp.ErrCode.ERR_OK));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        assertNull(BleHelper.getInstance().mInsurancePayActivity);
        assertTrue(entry.isFinishing());

        // A cancelled payment with no pay screen waiting only reports the failure.
        WXPayEntryActivity late = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // Cancelled with no pay screen registered: the failure toast appears and the entry screen
        // still finishes.
        late.onResp(payResp(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(late.isFinishing());
    }
}
