package com.evverix.ecar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.QualeRo.BleHelper;
import com.SylaLia.QiInsurancePayActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with the result of a payment. It reports the result, closes the
 * insurance pay screen that started the payment (BleHelper.mInsurancePayActivity), and finishes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same app id as QiInsurancePayActivity, which waits for this result.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Not started by WeChat: nothing to report.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // As with Alipay in QiInsurancePayActivity: both outcomes close the pay screen, only
            // the toast differs.
            Toast.makeText(this, resp.errCode == BaseResp.ErrCode.ERR_OK ? "支付成功" : "支付失败",
                    Toast.LENGTH_LONG).show();
            if (BleHelper.getInstance().mInsurancePayActivity != null) {
                ((QiInsurancePayActivity) BleHelper.getInstance().mInsurancePayActivity).finishWenXinPay();
            }
        }
        finish();
    }
}
