/*
 * Collects owner and vehicle details for buying an insurance plan for a tracked device, saves them
 * on the server and then takes payment by WeChat or Alipay. onCreate prefills the form from the
 * stored device number and an optional intent extra. It also loads the plan list and the
 * bound-device list in the background, and the two choice dialogs later read those lists.
 * Submitting the form checks the required fields, asks the server whether the device is already
 * insured, and then saves the details. The saved record's payNo is kept for onPayTypeConfirmClick.
 * WeChat payment hands off to the WeChat app with this activity registered on BleHelper; Alipay
 * runs on a worker thread and reports back through mHandler.
 */
package com.SylaLia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Bean.DeviceBean;
import com.Bean.InsuranceComboBean;
import com.Bean.InsuranceInfoBean;
import com.Bean.InsuranceInfoRetBean;
import com.Bean.PayBean;
import com.Bean.PayResult;
import com.Bean.StatusBean;
import com.CalriNex.PayTypeDialog;
import com.QualeRo.BleHelper;
import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.RalveTra.ToolsClass;
import com.alipay.sdk.app.PayTask;
import com.diycoder.citypick.widget.CityPickerPopWindow;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evverix.ecar.R;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 保险缴费
 */
public class QiInsurancePayActivity extends BaseActivity implements PayTypeDialog.PayTypeDialogOnClick, CityPickerPopWindow.CityPickListener {

    /**
     * Anchor view for the region picker popup opened from onClick.
     */
    private RelativeLayout rootView; // 根页面

    /**
     * Filled once by the plan request in onCreate; the plan dialog turns it into its items and
     * indexes it with mYourChoice.
     */
    private ArrayList<InsuranceComboBean> insuranceComboList; // 保险列表
    /**
     * Currently chosen plan, null until the plan request returns at least one entry. Submit
     * refuses to continue while it is null, and its id and price are sent both when saving and
     * when paying.
     */
    private InsuranceComboBean insuranceComboBean; // 购买保险的套餐

    /**
     * Filled by getBindDevices in onCreate; stays empty if that request fails or returns nothing,
     * and the device dialog then shows no items.
     */
    private ArrayList<DeviceBean> insuranceDeviceList; // 设备列表
    /**
     * Starts as the stored device number, is replaced by the intent extra's IMEI when one is
     * passed, and is changed by the device dialog. Submit reads imeiEt's text instead, so both
     * must be updated together.
     */
    private String insuranceSelectImei; // 购买保险的设备号

    /**
     * A TextView rather than an EditText, so the IMEI changes only through code: prefill or the
     * device dialog.
     */
    private TextView imeiEt; //// 设备号
    private EditText carnameEt;
    private EditText carnumberEt;
    private EditText carphoneEt;
    private EditText caridcardEt;
    private EditText caraddressEt;
    private EditText carframeNumEt;
    private EditText carBrandEt;
    private EditText carModelEt;
    private EditText carbuyMoneyEt;
    /**
     * Read-only label showing the chosen plan as "price元/period年"; it is set from
     * insuranceComboBean and never parsed back.
     */
    private TextView carinsuranceComboEt; // 保险套餐
    private EditText carextraInfoEt;
    private EditText carmotorNumEt;
    /**
     * Set only by pickValue from the region picker; submit requires it to be non-empty.
     */
    private TextView caretrunegionEt; // 行驶区域

    /**
     * Shown before the insurance check on submit; every success and error branch of the check and
     * save requests hides it again.
     */
    private Dialog progressDialog;

    private IWXAPI weChatApi;

    /**
     * Assigned only after a successful save, before the pay-type dialog opens, because
     * onPayTypeConfirmClick reads its payNo.
     */
    private InsuranceInfoRetBean insuranceInfoRetBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qi_insurance_pay);
        initBaseView();

        this.insuranceComboList = new ArrayList<>();
        this.insuranceDeviceList = new ArrayList<>();

        findViewById(R.id.tv_insurance_service).setOnClickListener(this);
        findViewById(R.id.ll_imei).setOnClickListener(this);
        findViewById(R.id.ll_car_insuranceCombo).setOnClickListener(this);
        findViewById(R.id.ll_car_runegion).setOnClickListener(this);

        rootView = findViewById(R.id.rl_root_view);
        imeiEt = findViewById(R.id.et_imei);
        carnameEt = findViewById(R.id.et_carname);
        carnumberEt = findViewById(R.id.et_car_number);
        carphoneEt = findViewById(R.id.et_car_phone);
        caridcardEt = findViewById(R.id.et_car_idcard);
        caraddressEt = findViewById(R.id.et_car_address);
        carframeNumEt = findViewById(R.id.et_car_frameNum);
        carBrandEt = findViewById(R.id.et_car_carBrand);
        carModelEt = findViewById(R.id.et_car_carModel);
        carbuyMoneyEt  = findViewById(R.id.et_car_buyMoney);
        carinsuranceComboEt = findViewById(R.id.et_car_insuranceCombo);
        carextraInfoEt = findViewById(R.id.et_car_extraInfo);
        carmotorNumEt = findViewById(R.id.et_car_motorNum);
        caretrunegionEt = findViewById(R.id.et_car_runegion);

        // The stored device number is the default insured device and also the key used to load
        // plans below, even when the intent extra names another IMEI.
        String deviceNum = SharedPreferencesUtils.getDeviceNumber();
        imeiEt.setText(deviceNum);
        insuranceSelectImei = deviceNum;

        // When the caller passes a saved InsuranceInfoBean, its values overwrite the defaults,
        // including the IMEI; the plan is not prefilled and still comes from the plan request.
        InsuranceInfoBean insuranceInfoBean = (InsuranceInfoBean) getIntent().getSerializableExtra("keyInsuranceInfo");
        if (insuranceInfoBean != null) {
            this.insuranceSelectImei = insuranceInfoBean.imei;
            imeiEt.setText(insuranceInfoBean.imei);
            carnameEt.setText(insuranceInfoBean.name);
            carphoneEt.setText(insuranceInfoBean.phone);
            caridcardEt.setText(insuranceInfoBean.idcard);
            caraddressEt.setText(insuranceInfoBean.address);
            carframeNumEt.setText(insuranceInfoBean.frameNo);
            carBrandEt.setText(insuranceInfoBean.brands);
            carnumberEt.setText(insuranceInfoBean.plateNo);
            carModelEt.setText(insuranceInfoBean.carType);
            carmotorNumEt.setText(insuranceInfoBean.motorNo);
            carbuyMoneyEt.setText(insuranceInfoBean.purchaseAmount);
            caretrunegionEt.setText(insuranceInfoBean.driveArea);
        }

        // Registering with the WeChat SDK here lets the later sendReq hand the payment to the
        // WeChat app.
        weChatApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        weChatApi.registerApp("YOUR_WECHAT_APP_ID");

        // On success with a non-empty list, the first plan becomes the default and is shown as
        // price元/period年; for example, price 99 and period 1 gives "99元/1年". Errors are only
        // logged, which leaves insuranceComboBean null so submit stops with the empty-plan toast.
        MemberApiDAL.getInsuranceCombo(deviceNum)
                .subscribe(new Consumer<BaseResponse<List<InsuranceComboBean>>>() {
                    @Override
                    public void accept(BaseResponse<List<InsuranceComboBean>> listBaseResponse) throws Exception {
                        Log.e("qob", "getInsuranceCombo " + listBaseResponse.getData());
                        if (listBaseResponse.getErrcode() == Constant.State_0 && listBaseResponse.getData().size() > 0) {
                            InsuranceComboBean tInsuranceComboBean = listBaseResponse.getData().get(0);
                            insuranceComboBean = tInsuranceComboBean;

                            carinsuranceComboEt.setText(tInsuranceComboBean.price + "元/" + tInsuranceComboBean.period + "年");

                            // The whole list, including the default first entry, is kept for the
                            // plan dialog.
                            insuranceComboList.addAll(listBaseResponse.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("qob", "throwable" + throwable);
                    }
                });

        MemberApiDAL.getBindDevices()
                .subscribe(new Consumer<BaseResponse<List<DeviceBean>>>() {
                    @Override
                    public void accept(BaseResponse<List<DeviceBean>> listBaseResponse) throws Exception {
                        // Only a successful, non-empty response adds devices; on any other outcome
                        // the device dialog stays empty.
                        if (listBaseResponse.getErrcode() == Constant.State_0 && listBaseResponse.getData() != null && listBaseResponse.getData().size() > 0) {
                            insuranceDeviceList.addAll(listBaseResponse.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("qob", "throwable" + throwable);
                    }
                });

        // The dialog can be cancelled with back. The cancel listener does nothing, so in-flight
        // requests keep running and their callbacks still hide the dialog and show toasts.
        progressDialog = new ToolsClass().createLoadingDialog(this, "加载中");
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    /**
     * Shared by both choice dialogs. Each dialog resets it to its preselected index before
     * showing, radio clicks overwrite it, and the OK button reads it as the index into its own
     * list.
     */
    private int mYourChoice;
    private void showSingleChoiceDialog() {

        // Preselects the plan whose price and period both equal the current plan's, falling back
        // to index 0. For example, with plans 99/1 and 180/2 and the current plan 180/2, the
        // preselected index is 1.
        String[] items = new String[insuranceComboList.size()];
        int select = 0;

        for (int i = 0; i<insuranceComboList.size(); i++) {
            InsuranceComboBean b = insuranceComboList.get(i);
            items[i] = b.price + "元/" + b.period + "年";
            if (b.price == insuranceComboBean.price && b.period == insuranceComboBean.period) {
                select = i;
            }
        }
        mYourChoice = select;

        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(this);
        singleChoiceDialog.setTitle("选择套餐");
        // 第二个参数是默认选项
        singleChoiceDialog.setSingleChoiceItems(items,  select,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mYourChoice = which;
                    }
                });
        singleChoiceDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Guards an empty plan list, where the index 0 in mYourChoice would be out
                        // of range.
                        if (insuranceComboList.isEmpty()) return;
                        insuranceComboBean = insuranceComboList.get(mYourChoice);
                        carinsuranceComboEt.setText(insuranceComboBean.price + "元/" + insuranceComboBean.period + "年");
                    }
                });
        singleChoiceDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        singleChoiceDialog.show();
    }

    private void showSingleChoiceDeviceDialog() {

        // Preselects the device whose imei equals insuranceSelectImei; if none matches, the first
        // entry is preselected.
        String[] items = new String[insuranceDeviceList.size()];
        int select = 0;

        for (int i = 0; i<insuranceDeviceList.size(); i++) {
            DeviceBean b = insuranceDeviceList.get(i);
            items[i] = b.imei;
            if (items[i].equals(insuranceSelectImei)) {
                select = i;
            }
        }
        mYourChoice = select;

        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(this);
        singleChoiceDialog.setTitle("选择套餐");
        // 第二个参数是默认选项
        singleChoiceDialog.setSingleChoiceItems(items, select, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mYourChoice = which;
            }
        });
        singleChoiceDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // With no bound devices, OK changes nothing, since index 0 would be out of
                        // range for the empty array.
                        if (items.length == 0) return;
                        // Updates both the field and the label, so the IMEI submit reads from the
                        // label matches the one chosen here.
                        insuranceSelectImei = items[mYourChoice];
                        imeiEt.setText(insuranceSelectImei);
                        dialog.dismiss();
                    }
                });
        singleChoiceDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        singleChoiceDialog.show();
    }

    @Override
    protected String getActivityTitle() {
        return "保险信息";
    }

    @Override
    protected void onClickForRightIv() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_insurance_service:

                // The IMEI is taken from the label, not from insuranceSelectImei; that label is
                // the device sent to the check and save requests.
                final String tDevSn = imeiEt.getText().toString();
                String tName = carnameEt.getText().toString();
                String tPhone = carphoneEt.getText().toString();
                String tCarIdnum = caridcardEt.getText().toString();
                String tAddress = caraddressEt.getText().toString();
                String tFrameNo = carframeNumEt.getText().toString();
                String tPlateBrand = carBrandEt.getText().toString();
                String tDriveArea = caretrunegionEt.getText().toString();
                String tCarNumber = carnumberEt.getText().toString();

                // Fields are checked in this order, and the first empty one shows its toast and
                // stops submission. Plate number, model, motor number, purchase amount and extra
                // info are not required.
                if (tName.length() < 1) {
                    Toast.makeText(this, "车主姓名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tPhone.length() < 1) {
                    Toast.makeText(this, "车主手机不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tCarIdnum.length() < 1) {
                    Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tAddress.length() < 1) {
                    Toast.makeText(this, "联系地址不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tFrameNo.length() < 1) {
                    Toast.makeText(this, "车架编号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tPlateBrand.length() < 1) {
                    Toast.makeText(this, "车辆品牌不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tDriveArea.length() < 1) {
                    Toast.makeText(this, "行驶区域不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (insuranceComboBean == null) {
                    Toast.makeText(this, "服务套餐不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (tCarNumber.length() < 1) {
                    tCarNumber = "";
                }

                // A final copy is needed so the anonymous callbacks below can capture the plate
                // number.
                final String finalTCarNumber = tCarNumber;

                // Every branch of the two nested requests below hides this dialog again, whether
                // it succeeds, fails or the device is already insured.
                progressDialog.show();

                // The check must succeed before saving. A status of 1 stops with the
                // already-purchased toast, any other status goes on to save, and a non-zero
                // errcode shows the server's message.
                MemberApiDAL.hasInsuranceInfo(tDevSn).subscribe(new Consumer<BaseResponse<StatusBean>>() {
                    @Override
                    public void accept(BaseResponse<StatusBean> statusBeanBaseResponse) throws Exception {
                        if (statusBeanBaseResponse.getErrcode() == Constant.State_0) {
                            if (statusBeanBaseResponse.getData().status == 1) {
                                progressDialog.hide();
                                Toast.makeText(QiInsurancePayActivity.this, "此设备已购买过保险!", Toast.LENGTH_LONG).show();
                            } else {

                                // Most fields are read again from the views at this point rather
                                // than from the checked locals, so edits made while the check is
                                // in flight are what gets saved. The plan id and price are sent as
                                // strings.
                                MemberApiDAL.saveInsuranceInfo(
                                        carnameEt.getText().toString(),
                                        caridcardEt.getText().toString(),
                                        carphoneEt.getText().toString(),
                                        caraddressEt.getText().toString(),
                                        finalTCarNumber,
                                        carframeNumEt.getText().toString(),
                                        carBrandEt.getText().toString(),
                                        insuranceComboBean.id + "",
                                        tDevSn,
                                        carModelEt.getText().toString(),
                                        carmotorNumEt.getText().toString(),
                                        insuranceComboBean.price + "",
                                        caretrunegionEt.getText().toString()
                                ).subscribe(new Consumer<BaseResponse<InsuranceInfoRetBean>>() {
                                    @Override
                                    public void accept(BaseResponse<InsuranceInfoRetBean> bean) throws Exception {
                                        progressDialog.hide();
                                        if (bean.getErrcode() == Constant.State_0) {
                                            // The returned record must be stored before the pay
                                            // dialog opens, because the dialog's confirm callback
                                            // reads its payNo.
                                            insuranceInfoRetBean = bean.getData();
                                            new PayTypeDialog(QiInsurancePayActivity.this, insuranceComboBean.price, QiInsurancePayActivity.this).show();
                                        } else {
                                            Toast.makeText(QiInsurancePayActivity.this, bean.getErrmsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        progressDialog.hide();
                                        Toast.makeText(QiInsurancePayActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } else {
                            progressDialog.hide();
                            Toast.makeText(QiInsurancePayActivity.this, statusBeanBaseResponse.getErrmsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        progressDialog.hide();
                        Toast.makeText(QiInsurancePayActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                    }
                });

                break;

            case R.id.ll_imei:
                showSingleChoiceDeviceDialog();
                break;

            case R.id.ll_car_insuranceCombo:
                showSingleChoiceDialog();
                break;
            case R.id.ll_car_runegion:

                // The picker reports the chosen region through pickValue, which is registered on
                // the line after the popup is shown.
                CityPickerPopWindow mCityPopWindow = new CityPickerPopWindow(QiInsurancePayActivity.this);
                mCityPopWindow.showPopupWindow(rootView);
                mCityPopWindow.setCityPickListener(QiInsurancePayActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * Clears the reference that the WeChat branch stores on BleHelper before closing this
     * activity, so the closed activity is no longer held there.
     */
    public void finishWenXinPay() {
        BleHelper.getInstance().mInsurancePayActivity = null;
        finish();
    }

    /**
     * The message code that tags Alipay results sent to mHandler; handleMessage acts only on this
     * code.
     */
    private static final int SDK_PAY_FLAG_2 = 1;
    private static final int SDK_AUTH_FLAG_2 = 2;

    /**
     * PayTypeDialog 点击回调
     * @param type 类型见 PayTypeDialog
     */
    @Override
    public void onPayTypeConfirmClick(int type) {

        // Both payment branches send the stored device number, the chosen plan's id and price, and
        // the payNo from the save step. They differ only in the fourth argument: 0 for the WeChat
        // path (type 0) and 1 for Alipay.
        String deviceNum = SharedPreferencesUtils.getDeviceNumber(this);
        String payNo = this.insuranceInfoRetBean.payNo;

        if (type == 0) {

            MemberApiDAL.requestPayTwo(deviceNum, this.insuranceComboBean.id, this.insuranceComboBean.price, 0, 1, payNo)
                    .subscribe(new Consumer<BaseResponse<PayBean>>() {
                        @Override
                        public void accept(BaseResponse<PayBean> bean) throws Exception {
                            if (bean.getErrcode() == 0 && bean.getData() != null) {

                                // Registered before sendReq, so finishWenXinPay can reach this
                                // activity while the WeChat app handles the payment.
                                BleHelper.getInstance().mInsurancePayActivity = QiInsurancePayActivity.this;

                                PayReq request = new PayReq();
                                request.appId = bean.getData().appid;
                                request.partnerId = bean.getData().partnerid;
                                request.prepayId = bean.getData().prepayid;
                                request.nonceStr = bean.getData().noncestr;
                                request.timeStamp = bean.getData().timestamp;
                                // The WeChat SDK expects this fixed package value for app payment;
                                // the other fields come from the server's order response.
                                request.packageValue = "Sign=WXPay";
                                request.sign = bean.getData().sign;
                                request.extData = "qicheng pay";
                                weChatApi.sendReq(request);

                            } else {
                                Toast.makeText(QiInsurancePayActivity.this, "获取订单失败,请重试", Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Toast.makeText(QiInsurancePayActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                        }
                    });

        } else {

            MemberApiDAL.requestPayTwo(deviceNum, this.insuranceComboBean.id, this.insuranceComboBean.price, 1, 1, payNo)
                    .subscribe(new Consumer<BaseResponse<PayBean>>() {
                        @Override
                        public void accept(final BaseResponse<PayBean> payBeanBaseResponse) throws Exception {
                            if (payBeanBaseResponse.getErrcode() == 0 && payBeanBaseResponse.getData() != null) {
                                // payV2 blocks until the Alipay flow ends, so it runs on a new
                                // thread, and its result map is posted to mHandler for the UI
                                // work.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(QiInsurancePayActivity.this);
                                        Map<String,String> result = alipay.payV2(payBeanBaseResponse.getData().url, true);
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG_2;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                Toast.makeText(QiInsurancePayActivity.this, "获取订单失败,请重试", Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Toast.makeText(QiInsurancePayActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and can show
     * toasts and finish the activity.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SDK_PAY_FLAG_2: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(QiInsurancePayActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                        // On both success and failure the activity finishes; only the toast text
                        // differs.
                        QiInsurancePayActivity.this.finish();
                    } else {
                        Toast.makeText(QiInsurancePayActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                        QiInsurancePayActivity.this.finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void pickValue(String region) {
        Log.e("qob", "pickValue " + region);
        this.caretrunegionEt.setText(region);
    }
}
