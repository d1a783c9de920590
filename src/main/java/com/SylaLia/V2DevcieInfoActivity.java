/*
 * Shows the details of one selected device and routes each settings row to its own screen. The
 * device name, IMEI, service end time and admin flag come from the launching intent. onCreate
 * hides rows based on the admin flag and the stored device type, then asks the server for SIM
 * combos to decide whether the pay row appears. onClick blocks most rows once the service end time
 * has passed, checks storage permissions before the firmware update screen, and opens a confirm
 * dialog for unbinding. Confirming calls onConfirmClick, which unbinds on the server, clears the
 * stored device, disconnects Bluetooth and stores the first remaining bound device as current.
 */
package com.SylaLia;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Bean.ComboBean;
import com.Bean.DeviceBean;
import com.CalriNex.ConfirmDialog;
import com.QualeRo.BleHelper;
import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.RalveTra.ToolsClass;
import com.evverix.ecar.R;

import io.reactivex.functions.Consumer;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class V2DevcieInfoActivity extends BaseActivity implements ConfirmDialog.ConfirmDialogOnClick {

    private TextView mDeviceInfoTitleTv;
    private TextView mDeviceInfoImeiTv;
    private ImageView mDeviceInfoBatteryIv;

    private RelativeLayout mPayInfoRl;

    /**
     * IMEI from the intent, used as the key for the SIM combo lookup, the unbind request and
     * clearing the stored BLE MAC.
     */
    private String mSelectImei;

    /**
     * Loading dialog built in onCreate; each callback of the unbind flow dismisses it, whether the
     * request succeeds, fails or throws.
     */
    private Dialog progressDialog;

    /**
     * Service end time in seconds, compared with currentTimeMillis()/1000; 0, the default when the
     * extra is missing, turns the expiry check off.
     */
    private long serviceEndTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v2_devcie_info);
        initBaseView();
        mDeviceInfoTitleTv = findViewById(R.id.tv_add_device_title);
        mDeviceInfoImeiTv = findViewById(R.id.tv_item_detail);
        mDeviceInfoBatteryIv = findViewById(R.id.iv_item_battery);
        mPayInfoRl = findViewById(R.id.rl_deviceinfo_pay);
        String deviceName = getIntent().getStringExtra("keySelectName");
        String deviceImei = getIntent().getStringExtra("keySelectImei");
        serviceEndTime = getIntent().getLongExtra("keySelectServiceEndTime", 0);
        int isAdmin = getIntent().getIntExtra("keyIsAdmin", 0);
        mSelectImei = deviceImei;
        mDeviceInfoTitleTv.setText(deviceName);
        mDeviceInfoImeiTv.setText(deviceImei);
        View fenceView = findViewById(R.id.rl_deviceinfo_fence);
        View batteryView = findViewById(R.id.rl_deviceinfo_battery);
        View deviceAlarmView = findViewById(R.id.rl_deviceinfo_alarm);
        View deviceArgView = findViewById(R.id.rl_deviceinfo_arg);
        View deviceUpdateView = findViewById(R.id.rl_deviceinfo_dfu);
        View vestAccountView = findViewById(R.id.rl_deviceinfo_vest);
        fenceView.setOnClickListener(this);
        batteryView.setOnClickListener(this);
        deviceAlarmView.setOnClickListener(this);
        deviceArgView.setOnClickListener(this);
        mPayInfoRl.setOnClickListener(this);
        deviceUpdateView.setOnClickListener(this);
        vestAccountView.setOnClickListener(this);
        findViewById(R.id.bt_unbind_device).setOnClickListener(this);
        findViewById(R.id.rl_item_device_view).setOnClickListener(this);

        // The pay row starts hidden and only the SIM combo response can make it visible, so a
        // thrown error or an empty combo list leaves it hidden.
        mPayInfoRl.setVisibility(View.GONE);
        // A missing keyIsAdmin extra defaults to 0, so the sub-account row is hidden unless the
        // caller passes a non-zero value.
        if (isAdmin == 0) {
            vestAccountView.setVisibility(View.GONE);
        }
        // Hide entries that the current device type does not support
        int deviceType = SharedPreferencesUtils.getUserDeviceType();
        // Models at or above 35 lose the battery and alarm rows; exactly model 35 also loses the
        // fence row, and model 41 loses both the update and fence rows. Any model below 35 keeps
        // everything except the firmware update row.
        if (deviceType >= Constant.TYPE_deviceModel_35) {
            batteryView.setVisibility(View.GONE);
            deviceAlarmView.setVisibility(View.GONE);
            if (deviceType == Constant.TYPE_deviceModel_35) {
                fenceView.setVisibility(View.GONE);
            }
            if (deviceType == Constant.TYPE_deviceModel_41) {
                deviceUpdateView.setVisibility(View.GONE);
                fenceView.setVisibility(View.GONE);
            }
        } else {
            deviceUpdateView.setVisibility(View.GONE);
        }

        // The result arrives through an RxJava subscription. A success code with at least one
        // combo shows the pay row, any other error code hides it, and a thrown error is only
        // logged.
        MemberApiDAL.getSimCombo(mSelectImei).subscribe(new Consumer<BaseResponse<List<ComboBean>>>() {
            @Override
            public void accept(BaseResponse<List<ComboBean>> listBaseResponse) throws Exception {
                Log.e("qob", "getInsuranceCombo " + String.valueOf(listBaseResponse.getData()));
                if (listBaseResponse.getErrcode() == Constant.State_0) {
                    if (listBaseResponse.getData().size() > 0) {
                        mPayInfoRl.setVisibility(View.VISIBLE);
                    }
                } else {
                    mPayInfoRl.setVisibility(View.GONE);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e("qob", "throwable" + throwable);
            }
        });
        // The dialog is cancellable and its cancel listener is empty, so backing out only closes
        // the dialog and does not stop a request already sent.
        progressDialog = new ToolsClass().createLoadingDialog(V2DevcieInfoActivity.this,
                "解绑设备中");
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    /**
     * Request code shared by the permission request and the AfterPermissionGranted annotation, so
     * EasyPermissions can match a grant back to methodRequiresTwoPermission.
     */
    private static final int RC_LOCATION_CONTACTS_PERM = 0x80;

    /**
     * Requests storage read and write only when either is missing. Because of the annotation,
     * EasyPermissions calls this method again once both are granted; the check then passes and
     * nothing more happens.
     */
    @AfterPermissionGranted(RC_LOCATION_CONTACTS_PERM)
    private void methodRequiresTwoPermission() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "为了更好的使用GPS硬件设备,需请求您的文件读写权限", RC_LOCATION_CONTACTS_PERM, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions is what lets it run the AfterPermissionGranted
        // method; without this call a grant would not trigger it.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 提示用户开启文件读写权限
     */
    private void locationAlert() {
        // Explains why storage access is needed before the update screen. Only the positive button
        // leads to the system request, and cancelling leaves permissions unchanged.
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
        alert.setTitle("文件读写权限开启提示");
        alert.setMessage("1.文件读写权限:因此产品主要为蓝牙GPS设备,对设备进行OTA升级时需要读写文件权限,推荐进行开启.");
        alert.setPositiveButton("开启权限", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                methodRequiresTwoPermission();
            }
        });
        alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        alert.show();
        // The "1" value is stored as soon as the alert is shown, whichever button the user later
        // picks.
        SharedPreferencesUtils.saveFrom(this, "1");

    }

    @Override
    protected String getActivityTitle() {
        // The title comes from the stored device name, not the name in the intent, so it shows
        // whichever device is saved as current.
        return SharedPreferencesUtils.getDeviceName(this);
    }

    @Override
    protected void onClickForRightIv() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each expiry check compares seconds. With serviceEndTime 1000 and a current time of 2000
        // seconds, the row shows the recharge toast and returns. With serviceEndTime 0 the first
        // condition fails and the row proceeds.
        switch (v.getId()) {
            // The device header row only runs the expiry check and opens nothing.
            case R.id.rl_item_device_view:
                if (serviceEndTime > 0 && serviceEndTime < System.currentTimeMillis() / 1000) {
                    Toast.makeText(this, "服务已到期,如需使用请先充值.", Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            case R.id.rl_deviceinfo_fence:
                if (serviceEndTime > 0 && serviceEndTime < System.currentTimeMillis() / 1000) {
                    Toast.makeText(this, "服务已到期,如需使用请先充值.", Toast.LENGTH_LONG).show();
                    return;
                }
                startActivity(new Intent(this, GeoFenceListActivity.class));
                break;
            case R.id.rl_deviceinfo_battery:
                if (serviceEndTime > 0 && serviceEndTime < System.currentTimeMillis() / 1000) {
                    Toast.makeText(this, "服务已到期,如需使用请先充值.", Toast.LENGTH_LONG).show();
                    return;
                }
                startActivity(new Intent(this, V2BatteryTypeActivity.class));
                break;
            case R.id.rl_deviceinfo_alarm:
                if (serviceEndTime > 0 && serviceEndTime < System.currentTimeMillis() / 1000) {
                    Toast.makeText(this, "服务已到期,如需使用请先充值.", Toast.LENGTH_LONG).show();
                    return;
                }
                startActivity(new Intent(this, V2AlarmListActivity.class));
                break;
            case R.id.rl_deviceinfo_arg:
                if (serviceEndTime > 0 && serviceEndTime < System.currentTimeMillis() / 1000) {
                    Toast.makeText(this, "服务已到期,如需使用请先充值.", Toast.LENGTH_LONG).show();
                    return;
                }
                startActivity(new Intent(this, V2CmdActivity.class));
                break;
            case R.id.rl_deviceinfo_dfu:
                if (serviceEndTime > 0 && serviceEndTime < System.currentTimeMillis() / 1000) {
                    Toast.makeText(this, "服务已到期,如需使用请先充值.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Firmware update needs both storage permissions; without them the explanation
                // alert is shown instead, and the update screen is not opened automatically after
                // a grant.
                if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // Already have permission, do the thing
                    startActivity(new Intent(this, V2BleOtaActivity.class));
                } else {
                    // Do not have permissions, explain and request them
                    locationAlert();
                }
                break;
            // The pay row is the only entry without an expiry check, so recharging stays reachable
            // after the service has ended.
            case R.id.rl_deviceinfo_pay:
                startActivity(new Intent(this, V2PayActivity.class));
                break;
            case R.id.rl_deviceinfo_vest:
                if (serviceEndTime > 0 && serviceEndTime < System.currentTimeMillis() / 1000) {
                    Toast.makeText(this, "服务已到期,如需使用请先充值.", Toast.LENGTH_LONG).show();
                    return;
                }
                startActivity(new Intent(this, QiSubAccountActivity.class));
                break;
            case R.id.bt_unbind_device:
                // ConfirmDialog gets this activity as its click handler, so pressing its confirm
                // button lands in onConfirmClick.
                ConfirmDialog dialog = new ConfirmDialog(this, "提示", "确定解绑当前设备?", "确定", "");
                dialog.setOnClick(this);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                break;
        }
    }

    @Override
    public void onConfirmClick(ConfirmDialog dialog) {
        MemberApiDAL.unbind(mSelectImei).subscribe(new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse baseResponse) throws Exception {
                // Success is errcode 0. The stored BLE MAC for this IMEI, the device number and
                // the device name are blanked before any other device is chosen.
                if (baseResponse.getErrcode() == 0) {
                    SharedPreferencesUtils.saveBleMacWithImei(mSelectImei, "");
                    SharedPreferencesUtils.saveDeviceNumber(V2DevcieInfoActivity.this, "");
                    SharedPreferencesUtils.saveDeviceName(V2DevcieInfoActivity.this, "");
                    //断开蓝牙
                    if (BleHelper.getInstance().getBleDevice() != null) {
                        BleHelper.getInstance().getBleDevice().disconnect();
                    }
                    //获取设备列表相关信息
                    MemberApiDAL.getBindDevices().subscribe(new Consumer<BaseResponse<List<DeviceBean>>>() {
                        @Override
                        public void accept(BaseResponse<List<DeviceBean>> tBaseResponse) throws Exception {
                            progressDialog.dismiss();
                            if (tBaseResponse.getErrcode() == Constant.State_0) {
                                // A null or empty list leaves the cleared values in place.
                                // Otherwise the first bound device becomes current, including its
                                // model and service end time, which drive row hiding and expiry
                                // checks the next time this screen opens.
                                if(tBaseResponse.getData() != null && tBaseResponse.getData().size() > 0) {
                                    DeviceBean deviceBean = tBaseResponse.getData().get(0);
                                    SharedPreferencesUtils.saveDeviceNumber(deviceBean.imei);
                                    SharedPreferencesUtils.saveDeviceName(V2DevcieInfoActivity.this, deviceBean.deviceName);
                                    SharedPreferencesUtils.saveUserDeviceType(deviceBean.deviceModel);
                                    SharedPreferencesUtils.saveDeviceServiceEndTime(V2DevcieInfoActivity.this, deviceBean.serviceEndTime);
                                    finish();
                                }else{
                                    finish();
                                }
                            } else {
                                Toast.makeText(V2DevcieInfoActivity.this, "网络获取失败!", Toast.LENGTH_SHORT).show();
                                finish();
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            progressDialog.dismiss();
                            Toast.makeText(V2DevcieInfoActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                        }
                    });
                    finish();
                } else {
                    // A non-zero errcode keeps the screen open so the user can try unbinding
                    // again.
                    progressDialog.dismiss();
                    Toast.makeText(V2DevcieInfoActivity.this, "操作失败!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                progressDialog.dismiss();
                Toast.makeText(V2DevcieInfoActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
