/*
 * Screen where the user types or scans a device IMEI and asks the server to bind it. A click on
 * the add button checks the text, shows a loading dialog and subscribes to MemberApiDAL.addDevice.
 * The success and error consumers both dismiss the dialog and report the result by toast. A scan
 * result arriving in onActivityResult fills the same text field, and AppManager addActivity and
 * finishActivity bracket the screen's lifetime.
 */
package com.SylaLia;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.RalveTra.AppManager;
import com.RalveTra.Constant;
import com.RalveTra.ToolsClass;
import com.evverix.ecar.R;

import io.reactivex.functions.Consumer;

public class AddDeviceActivity extends BaseActivity {

    private Button addBt;
    private EditText imeiEt;
    private ImageView qrIv;

    /**
     * Cancelable loading dialog. Cancelling only hides it: the Disposable from subscribe is not
     * kept, so the request still completes and its consumer dismisses the dialog again.
     */
    private Dialog progressDialog;

    /**
     * Holds the text as typed on the last add click, surrounding spaces included.
     */
    private String mStrImei;

    @Override
    protected void onClickForRightIv() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_imei);
        // 一、添加activity
        AppManager.getAppManager().addActivity(this);

        progressDialog = new ToolsClass().createLoadingDialog(
                this, getResources().getString(R.string.dialog_add_device_loading));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        addBt = findViewById(R.id.add);
        imeiEt = findViewById(R.id.imei_et);

        addBt.setOnClickListener(this);

        qrIv = findViewById(R.id.sq_iv);
        qrIv.setOnClickListener(this);

    }

    @Override
    protected String getActivityTitle() {
        return getResources().getString(R.string.title_activity_add_imei);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles the navbar back and right ids first, and other views fall through
        // its default case to the checks below.
        super.onClick(v);
        if (v == addBt) {
            mStrImei = imeiEt.getText().toString();
            // Whitespace-only input counts as empty: "   " trims to "" and only shows a toast.
            if ((mStrImei == null) || mStrImei.trim().equals("")) {
                Toast.makeText(this, getResources().getString(R.string.imei_empty), Toast.LENGTH_SHORT).show();
            } else {
                // Prevents re-showing the dialog when add is clicked again while a request is
                // still pending.
                if (progressDialog.isShowing() == false)
                    progressDialog.show();

                MemberApiDAL.addDevice(mStrImei)
                        .subscribe(new Consumer<BaseResponse>() {
                            @Override
                            public void accept(BaseResponse baseResponse) throws Exception {

                                progressDialog.dismiss();

                                // Only an errcode equal to Constant.State_0 counts as success, and
                                // any other code shows the failure toast.
                                if (baseResponse.getErrcode() == Constant.State_0.intValue()) {
                                    Toast.makeText(AddDeviceActivity.this,
                                            getResources().getString(R.string.add_device_success), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(AddDeviceActivity.this,
                                            getResources().getString(R.string.add_device_fail), Toast.LENGTH_SHORT).show();
                                }

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Any error from the addDevice stream lands here and is shown as a
                                // network error.
                                progressDialog.dismiss();
                                Toast.makeText(AddDeviceActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent returns early, which also skips super.onActivityResult.
        if (data == null) {
            return;
        }
        // Only the ADD_DEVICE_QR request with the QR_BACK code is used. The scanned text replaces
        // the field, and the cursor moves to its end.
        if (requestCode == Constant.ADD_DEVICE_QR && resultCode == Constant.QR_BACK) {
            String result = data.getStringExtra("result");
            //这里处理扫码之后的回调
            debug("登录扫描结果:" + result);
            imeiEt.setText(result);
            imeiEt.setSelection(result.length());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //二、结束activity
        AppManager.getAppManager().finishActivity(this);
    }

    /*
   * 日志调试
   */
    private String TAG = "AddDeviceActivity";
    /**
     * Always true here, so debug logs every message under TAG.
     */
    private boolean isDebug = true;

    private void debug(String strlog) {
        if (isDebug) {
            Log.i(TAG, strlog);
        }
    }
}
