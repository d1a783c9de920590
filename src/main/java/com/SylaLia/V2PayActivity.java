/*
 * Shows the recharge packages for the stored device number and takes payment for the selected one
 * through WeChat or Alipay. onCreate loads the packages from getSimCombo into mPayItems, and
 * showPayItem maps the first three to the three option rows. onResume fetches the device state,
 * then shows and saves the service end time. Tapping a row sets mPaySelectItem, and the pay button
 * opens PayTypeDialog, whose confirm callback orders a payment for that package. WeChat orders go
 * to the WeChat API, while Alipay runs on a worker thread and reports back through mHandler, which
 * refreshes the end time on success.
 */
package com.SylaLia;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Bean.ComboBean;
import com.Bean.PayBean;
import com.Bean.PayResult;
import com.Bean.StateBean;
import com.CalriNex.PayTypeDialog;
import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.RalveTra.SharedPreferencesUtils;
import com.RalveTra.StringUtil;
import com.RalveTra.ToolsClass;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evverix.ecar.R;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class V2PayActivity extends BaseActivity implements PayTypeDialog.PayTypeDialogOnClick{

    private TextView payImeiLb;
    private TextView payExpireTimeLb;
    /**
     * Three option rows; row n shows package n-1 of mPayItems once showPayItem has run, and is
     * hidden when the list is shorter than n.
     */
    private LinearLayout payButton1;
    private LinearLayout payButton2;
    private LinearLayout payButton3;
    private TextView payMoney1;
    private TextView payMoney2;
    private TextView payMoney3;
    /**
     * Registered in onCreate and later used only to send the PayReq built for a WeChat order.
     */
    private IWXAPI weChatApi;

    /**
     * The what code of the Message the Alipay worker thread posts to mHandler; handleMessage acts
     * only on this code.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * One loading dialog shared by the package request in onCreate and the state request in
     * onResume, so the first reply to arrive dismisses it.
     */
    private Dialog progressDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v2_pay);
        initBaseView();
        payImeiLb = findViewById(R.id.tv_pay_imei);
        payExpireTimeLb = findViewById(R.id.tv_pay_endtime);
        payButton1 = findViewById(R.id.ll_year1);
        payButton2 = findViewById(R.id.ll_year2);
        payButton3 = findViewById(R.id.ll_year3);
        payMoney1 = findViewById(R.id.tv_year1_money);
        payMoney2 = findViewById(R.id.tv_year2_money);
        payMoney3 = findViewById(R.id.tv_year3_money);
        findViewById(R.id.bt_go_pay).setOnClickListener(this);
        payButton1.setOnClickListener(this);
        payButton2.setOnClickListener(this);
        payButton3.setOnClickListener(this);
        payImeiLb.setText(SharedPreferencesUtils.getDeviceNumber());
        // Row 1 starts selected to match mPaySelectItem = 0, but the pay button still does nothing
        // until the package list holds at least one entry.
        payButton1.setSelected(true);
        mPaySelectItem = 0;
        weChatApi =  WXAPIFactory.createWXAPI(this,"WECHAT_APP_ID");
        // Registers the app with the WeChat API before any PayReq is sent through weChatApi.
        weChatApi.registerApp("WECHAT_APP_ID");
        // Created before the request starts, because showPayItem and onClick both read this list.
        mPayItems = new ArrayList<>();
        // loadding 框
        progressDialog = new ToolsClass().createLoadingDialog(V2PayActivity.this,"加载中");
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        String sn = SharedPreferencesUtils.getDeviceNumber(this);
        progressDialog.show();
        MemberApiDAL.getSimCombo(sn).subscribe(new Consumer<BaseResponse<List<ComboBean>>>() {
            @Override
            public void accept(BaseResponse<List<ComboBean>> listBaseResponse) throws Exception {
                progressDialog.dismiss();
                // A non-zero errcode leaves mPayItems unchanged and showPayItem uncalled, with no
                // message to the user.
                if (listBaseResponse.getErrcode() == 0){
                    // Clearing before addAll makes a repeated load replace the list rather than
                    // append to it.
                    mPayItems.clear();
                    mPayItems.addAll(listBaseResponse.getData());
                    showPayItem();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                progressDialog.dismiss();
                Toast.makeText(V2PayActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("qob", "PayActivity onResume");
        // onResume runs right after onCreate, while the dialog is already showing for the package
        // request, so it is not shown a second time. It also runs on return from the WeChat or
        // Alipay screen, which refreshes the end time after a payment.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        MemberApiDAL.deviceStateInfo(SharedPreferencesUtils.getDeviceNumber(this)).subscribe(new Consumer<BaseResponse<StateBean>>() {
            @Override
            public void accept(BaseResponse<StateBean> stateBeanBaseResponse) throws Exception {
                progressDialog.dismiss();
                if (stateBeanBaseResponse.getErrcode() == 0){
                    // Stores the raw end time in preferences before formatting it for the label.
                    SharedPreferencesUtils.saveDeviceServiceEndTime(V2PayActivity.this, stateBeanBaseResponse.getData().serviceEndTime);
                    payExpireTimeLb.setText("服务到期时间: " + StringUtil.timeFormatPayWithLongValue(stateBeanBaseResponse.getData().serviceEndTime));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                progressDialog.dismiss();
                Toast.makeText(V2PayActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("qob", "PayActivity onStart");
    }



    /**
     * Packages from getSimCombo in server order; index i backs option row i+1.
     */
    private ArrayList<ComboBean> mPayItems;

    /**
     * Index of the highlighted row, 0 to 2. It can point past the end of mPayItems when fewer
     * packages are loaded, and the pay button checks for that.
     */
    private int mPaySelectItem;

    /**
     * Hides all three rows, then shows one row per package, up to three, with its amount followed
     * by the yuan sign. For example, two packages make rows 1 and 2 visible and leave row 3
     * hidden, and a fourth package never gets a row.
     */
    private void showPayItem(){
        payButton1.setVisibility(View.GONE);
        payButton2.setVisibility(View.GONE);
        payButton3.setVisibility(View.GONE);
        if (mPayItems.size() > 0){
            ComboBean bean = mPayItems.get(0);
            payButton1.setVisibility(View.VISIBLE);
            payMoney1.setText(bean.amount + "元");
        }
        if (mPayItems.size() > 1){
            ComboBean bean = mPayItems.get(1);
            payButton2.setVisibility(View.VISIBLE);
            payMoney2.setText(bean.amount + "元");
        }
        if (mPayItems.size() > 2){
            ComboBean bean = mPayItems.get(2);
            payButton3.setVisibility(View.VISIBLE);
            payMoney3.setText(bean.amount + "元");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String sn = SharedPreferencesUtils.getDeviceNumber(this);
        switch (v.getId()) {
            case R.id.bt_go_pay:

                // No package loaded (yet): nothing to pay for.
                if (mPaySelectItem >= mPayItems.size()) {
                    break;
                }
                // Passes the amount as text and this activity as the callback, so the chosen pay
                // type arrives in onPayTypeConfirmClick.
                ComboBean bean = mPayItems.get(mPaySelectItem);
                new PayTypeDialog(this,  bean.amount+"", this).show();
                break;
            // Each row case selects only its own row and records that row's index for the pay
            // button.
            case R.id.ll_year1:
                mPaySelectItem = 0;
                payButton1.setSelected(true);
                payButton2.setSelected(false);
                payButton3.setSelected(false);
                break;
            case R.id.ll_year2:
                mPaySelectItem = 1;
                payButton1.setSelected(false);
                payButton2.setSelected(true);
                payButton3.setSelected(false);
                break;
            case R.id.ll_year3:
                mPaySelectItem = 2;
                payButton1.setSelected(false);
                payButton2.setSelected(false);
                payButton3.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPayTypeConfirmClick(int payType) {
        String sn = SharedPreferencesUtils.getDeviceNumber(this);
        // Reads the package from the current selection. This method is reached only through the
        // dialog opened after the size check in onClick. A payType of 0 orders with channel 0 for
        // WeChat, and any other value orders with channel 1 for Alipay.
        ComboBean bean = mPayItems.get(mPaySelectItem);
        if (payType == 0) {
            //wx pay
            MemberApiDAL.requestPay(sn , bean.id, bean.amount+"", 0).subscribe(new Consumer<BaseResponse<PayBean>>() {
                @Override
                public void accept(BaseResponse<PayBean> payBeanBaseResponse) throws Exception {
                    // A non-zero errcode or a missing order body shows a retry message and stops
                    // before any payment SDK is called.
                    if (payBeanBaseResponse.getErrcode() != 0 || payBeanBaseResponse.getData() == null){
                        Toast.makeText(V2PayActivity.this, "获取订单失败,请重试", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Copies the signed order fields from the server into a PayReq; only
                    // packageValue and extData are fixed here. The WeChat result is not handled in
                    // this class, so the end time refreshes in onResume when the activity comes
                    // back.
                    PayReq payReq = new PayReq();
                    payReq.appId = payBeanBaseResponse.getData().appid;
                    payReq.partnerId = payBeanBaseResponse.getData().partnerid;
                    payReq.prepayId = payBeanBaseResponse.getData().prepayid;
                    payReq.nonceStr = payBeanBaseResponse.getData().noncestr;
                    payReq.timeStamp = payBeanBaseResponse.getData().timestamp;
                    payReq.packageValue = "Sign=WXPay";
                    payReq.sign = payBeanBaseResponse.getData().sign;
                    payReq.extData = "example pay";
                    weChatApi.sendReq(payReq);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Toast.makeText(V2PayActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            //ali pay
            MemberApiDAL.requestPay(sn , bean.id, bean.amount+"",1).subscribe(new Consumer<BaseResponse<PayBean>>() {
                @Override
                public void accept(final BaseResponse<PayBean> payBeanBaseResponse) throws Exception {
                    if (payBeanBaseResponse.getErrcode() != 0 || payBeanBaseResponse.getData() == null){
                        Toast.makeText(V2PayActivity.this, "获取订单失败,请重试", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread
                    // and posts its result map to mHandler as an SDK_PAY_FLAG message.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(V2PayActivity.this);
                            Map<String, String> result = alipay.payV2(payBeanBaseResponse.getData().url, true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Toast.makeText(V2PayActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Built by the field initializer with the no-argument Handler constructor, so it is bound to
     * the looper of the thread that creates the activity. The Alipay result is therefore handled
     * there, not on the worker thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Wraps the map returned by payV2 so its status string can be read.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Re-reads the device state to show the extended end time. The success
                        // toast below appears at once and does not wait for this request, whose
                        // errors are only logged.
                        MemberApiDAL.deviceStateInfo(SharedPreferencesUtils.getDeviceNumber(V2PayActivity.this)).subscribe(new Consumer<BaseResponse<StateBean>>() {
                            @Override
                            public void accept(BaseResponse<StateBean> stateBeanBaseResponse) throws Exception {
                                if (stateBeanBaseResponse.getErrcode() == 0){
                                    SharedPreferencesUtils.saveDeviceServiceEndTime(V2PayActivity.this, stateBeanBaseResponse.getData().serviceEndTime);
                                    payExpireTimeLb.setText("服务到期时间: " + StringUtil.timeFormatPayWithLongValue(stateBeanBaseResponse.getData().serviceEndTime));
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.e("qob", "throwable " + throwable);
                            }
                        });
                        Toast.makeText(V2PayActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                    } else {
                        // Every status other than the success code ends up here with the same
                        // failure message.
                        Toast.makeText(V2PayActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    @Override
    protected void onClickForRightIv() {

    }

    @Override
    protected String getActivityTitle() {
        return "充值";
    }
}
