/*
 * Checks for newer firmware for the stored device and runs the over-the-air upgrade through the
 * bound BLEService. onCreate fetches upgrade info and enables the button only when the server
 * version is numerically higher than the stored device version. While resumed, the activity is
 * bound to the service and registered as its callback. A button tap, if the BLE device is
 * connected, downloads the firmware and hands the bytes to the service. Progress, result and
 * connection messages come back through handleMessage, and isStartOta lets a disconnect abort only
 * while an upgrade runs.
 */
package com.SylaLia;

import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.Bean.UpgradeInfoBean;
import com.QualeRo.BleHelper;
import com.QualeRo.IHomeBleCallBack;
import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.NorroRen.MyButton;
import com.ZalbeLia.BLEService;
import com.RalveTra.SharedPreferencesUtils;
import com.RalveTra.ToolsClass;
import com.telink.ota.fundation.StatusCode;
import com.evverix.ecar.R;

import io.reactivex.functions.Consumer;

import okhttp3.ResponseBody;

/**
 * 设备固件升级
 */
public class V2BleOtaActivity extends BaseActivity implements IHomeBleCallBack {


    private TextView curVersionTv;
    private TextView newVersionTv;
    private MyButton dfuUpdateBt;
    private TextView dfuProgressTv;

    private Dialog progressDialog;
    /**
     * Set only when the fetch returns data; the button can be enabled only in that case, which is
     * what lets the click handler read its url.
     */
    private UpgradeInfoBean upgradeInfoBean;

    private byte[] mFirmwareData;
    private BLEService.BleBinder mBLEServiceBinder;

    /**
     * handleMessage compares msgWhat against these values, so they have to match the codes the
     * service sends.
     */
    private final static int MSG_PROGRESS = 0x0b;//升级中
    private final static int MSG_INFO = 0x0c;//升级完成
    private final static int MSG_CONNECTION = 0x0d;//连接状态

    /**
     * True from startOTA or the first progress message until either success or a disconnect that
     * aborts the upgrade.
     */
    boolean isStartOta = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v2_ble_ota);

        initBaseView();

        isStartOta = false;

        curVersionTv = findViewById(R.id.tv_version_current);
        newVersionTv = findViewById(R.id.tv_version_newest);
        dfuUpdateBt = findViewById(R.id.bt_go_dfu);
        dfuProgressTv = findViewById(R.id.tv_dfu_progress);
        dfuUpdateBt.setOnClickListener(this);

        progressDialog = new ToolsClass().createLoadingDialog(this, "加载中");

        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });

        // The button stays disabled and the progress text hidden until the version check finds a
        // newer firmware.
        dfuUpdateBt.setEnabled(false);
        dfuProgressTv.setVisibility(View.GONE);

        curVersionTv.setText("当前版本号: V" + SharedPreferencesUtils.getBleDeviceVersion());
        String deviceNumber = SharedPreferencesUtils.getDeviceNumber();
        if (deviceNumber != null && deviceNumber.length() > 0) {
            progressDialog.show();
            MemberApiDAL.getUpgradeInfo(deviceNumber, "V1.0.0").subscribe(new Consumer<BaseResponse<UpgradeInfoBean>>() {
                @Override
                public void accept(BaseResponse<UpgradeInfoBean> response) throws Exception {
                    progressDialog.dismiss();
                    Log.e("qob", "getUpgradeInfo " + response.getData());
                    if (response.getData() != null) {

                        upgradeInfoBean = response.getData();
                        newVersionTv.setText("最新版本号: " + upgradeInfoBean.version);

                        // The server version is expected to begin with "V", so "V1.10.0" becomes
                        // "1.10.0"; the stored device version is compared without a prefix.
                        String newestVersion = upgradeInfoBean.version.split("V")[1];

                        // Part by part as numbers, so 1.10.0 is above 1.9.0; a missing or empty part counts as 0.
                        String[] newParts = newestVersion.split("\\."), oldParts = SharedPreferencesUtils.getBleDeviceVersion().split("\\.");
                        int diff = 0;
                        // Example: new "1.10.0" against stored "1.9". At i=0 both are 1, so diff
                        // is 0. At i=1, 10 against 9 gives diff 1 and the loop stops, enabling the
                        // button. "1.0" against "1.0.0" ends at 0, so the button stays disabled.
                        for (int i = 0; diff == 0 && i < Math.max(newParts.length, oldParts.length); i++) {
                            diff = Integer.compare(i < newParts.length && newParts[i].length() > 0 ? Integer.parseInt(newParts[i]) : 0,
                                    i < oldParts.length && oldParts[i].length() > 0 ? Integer.parseInt(oldParts[i]) : 0);
                        }
                        if (diff > 0) {
                            dfuUpdateBt.setText("固件有新版本,立即升级!");
                            dfuUpdateBt.setEnabled(true);
                        } else {
                            dfuUpdateBt.setText("未检测到新版本!");
                            dfuUpdateBt.setEnabled(false);
                        }
                    } else {
                        dfuUpdateBt.setText("未检测到新版本!");
                        dfuUpdateBt.setEnabled(false);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    progressDialog.dismiss();
                    Toast.makeText(V2BleOtaActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding here and unbinding in onPause keeps the callback registered only while the
        // screen is in front. The binder arrives later in onServiceConnected, so mBLEServiceBinder
        // is null until then.
        boolean bound = bindService(new Intent(this, BLEService.class), mConnection, Context.BIND_AUTO_CREATE);
        if (bound) {
            Log.e("qob", "doBind: bind ok");
        } else {
            Log.e("qob", "doBind: bind failed");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        unbindService(mConnection);
        if (mBLEServiceBinder != null) {
            // Clears the callback so the service stops calling into this paused activity.
            mBLEServiceBinder.setHomeUICallBack(null);
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.e("qob", "onServiceConnected " + name);
            mBLEServiceBinder = (BLEService.BleBinder) binder;
            mBLEServiceBinder.setHomeUICallBack(V2BleOtaActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("qob", "onServiceDisconnected " + name);
            mBLEServiceBinder.setHomeUICallBack(null);
        }

        @Override
        public void onBindingDied(ComponentName name) {
            Log.e("qob", "onBindingDied " + name);
        }

        @Override
        public void onNullBinding(ComponentName name) {
            Log.e("qob", "onNullBinding " + name);
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.bt_go_dfu) {
            // The dialog shown here stays up until the download succeeds or fails.
            if (BleHelper.getInstance().getBleDevice().isConnected()) {
                progressDialog.show();
                downLoadDfuFile(upgradeInfoBean.url);
            } else {
                Toast.makeText(this, "设备未连接,请先连接!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void downLoadDfuFile(String url) {

        MemberApiDAL.getDfeFile(url).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody response) throws Exception {
                progressDialog.dismiss();
                mFirmwareData = response.bytes();
                Log.e("qob", "response " + mFirmwareData.length);
                // A payload of 100 bytes or fewer is dropped with no message; the dialog has
                // already been dismissed.
                if (mFirmwareData.length > 100) {
                    startOTA(mFirmwareData);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e("qob", "throwable " + throwable);
                progressDialog.dismiss();

            }
        });
    }

    private void startOTA(byte[] data) {
        dfuProgressTv.setVisibility(View.VISIBLE);
        // Disabling the button stops a second start while an upgrade runs.
        dfuUpdateBt.setEnabled(false);
        isStartOta = true;
        mBLEServiceBinder.startOTA(data);
    }

    @Override
    public void handleMessage(int msgWhat, int progress, int maxProgress, int status, int error, StatusCode statusCode) {
        if (msgWhat == MSG_PROGRESS) {
            isStartOta = true;
            dfuProgressTv.setText("升级进度: " + progress + "%");
        } else if (msgWhat == MSG_INFO) {
            if (statusCode == StatusCode.SUCCESS) {
                isStartOta = false;
                progressDialog.dismiss();
                Toast.makeText(this, "升级成功!", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (msgWhat == MSG_CONNECTION) {
            // for connection messages the second argument carries the connection state
            if (progress != BluetoothGatt.STATE_CONNECTED) {
                // A disconnect while no upgrade runs is ignored. During an upgrade, the upgrade is
                // stopped through the binder and the screen closes.
                if (isStartOta) {
                    Toast.makeText(this, "设备断开连接!", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    mBLEServiceBinder.stopOta(false);
                    isStartOta = false;
                    finish();
                }
            }
        }
    }

    @Override
    protected String getActivityTitle() {
        return "设备固件升级";
    }

    @Override
    protected void onClickForRightIv() {

    }
}
