/*
 * Lets the user add a device by typing its number or by scanning a QR code that fills the same
 * text field, and then registers it with the server. Tapping add first asks MemberApiDAL for the
 * number's state. State 1 opens InputVinNoDialog and binds with the value entered there; any other
 * state adds by number alone. Both paths share one loading dialog and end the same way: with extra
 * AddDeviceType 1 they save the login, load the bound devices and open V2MainActivity on the first
 * one; otherwise they just finish. Camera permission is checked before the scanner opens, with an
 * explanation dialog and an EasyPermissions request when it is missing.
 */
package com.SylaLia;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Bean.DeviceBean;
import com.Bean.StatusBean;
import com.CalriNex.InputVinNoDialog;
import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.RalveTra.AppManager;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.RalveTra.ToolsClass;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.evverix.ecar.R;

import io.reactivex.functions.Consumer;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class V2AddTypeSelectActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText imeiEt;
    /**
     * Loading dialog shared by every request on this screen; each request shows it only if it is
     * not already showing, and the handler that ends each request chain dismisses it.
     */
    private Dialog progressDialog;
    /**
     * Request code for the scanner activity; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_CODE = 110;
    private static final int RC_CAMERA_PERM = 123;
    /**
     * Number read from the text field when add is tapped; the state, add and bind requests all
     * send this value, so later edits to the field don't reach a request already under way.
     */
    private String mStrImei;
    /**
     * Read from the launching intent in onCreate; any other value, including the default 0, just
     * finishes the screen after a successful add.
     */
    private int mAddDeviceType = 0;  // 1：添加成功后保存登录状态并进入主页


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On Lollipop and later the content is laid out under a transparent status bar, and
        // LAYOUT_STABLE keeps the insets fixed while the bar is see-through.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }
        // Registered with AppManager here and removed again in onDestroy, so the app-wide manager
        // tracks this screen only while it is alive.
        AppManager.getAppManager().addActivity(V2AddTypeSelectActivity.this);

        mAddDeviceType = getIntent().getIntExtra("AddDeviceType", 0);

        setContentView(R.layout.activity_v2_add_type_select);
        findViewById(R.id.iv_navbar_back).setOnClickListener(this);
        findViewById(R.id.iv_add_scan).setOnClickListener(this);
        findViewById(R.id.tv_addimei).setOnClickListener(this);

        // Cancelable, but the cancel listener is empty: backing out only hides the dialog, and the
        // pending request still runs and its handlers still fire.
        progressDialog = new ToolsClass().createLoadingDialog(V2AddTypeSelectActivity.this, getResources().getString(R.string.dialog_add_device_loading));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        imeiEt = findViewById(R.id.imei_et);


    }


    /**
     * EasyPermissions calls this again once the camera is granted; by then the permission is
     * present and nothing happens, so the scanner opens only on the next tap of the scan button.
     */
    @AfterPermissionGranted(RC_CAMERA_PERM)
    private void methodRequiresTwoPermission() {
        String[] perms = {Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "为了扫描设备上二维码方便添加设备,需开启您的相机权限.",
                    RC_CAMERA_PERM, perms);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_navbar_back:  // 返回
                finish();
                break;
            case R.id.iv_add_scan:  // 打开扫描
                // Without camera permission the explanation dialog comes first instead of an
                // immediate system request.
                if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                    locationAlert();  //相机权限
                } else {
                    startActivityForResult(new Intent(V2AddTypeSelectActivity.this, CaptureActivity.class), REQUEST_CODE);
                }
                break;
            case R.id.tv_addimei:  // 根据imei添加设备

                // A blank or spaces-only entry shows the empty-number toast and sends nothing; any
                // other text is sent exactly as typed, spaces included.
                mStrImei = imeiEt.getText().toString();
                if (mStrImei == null || mStrImei.trim().equals("")) {
                    Toast.makeText(V2AddTypeSelectActivity.this, getResources().getString(R.string.imei_empty), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }

                // This first request only asks for the number's state, and that state picks which
                // add request follows; the dialog is dismissed when it answers and shown again by
                // the add method.
                MemberApiDAL.getVinState(mStrImei).subscribe(new Consumer<BaseResponse<StatusBean>>() {
                    @Override
                    public void accept(BaseResponse<StatusBean> response) throws Exception {

                        progressDialog.dismiss();
                        if (response.getErrcode() == Constant.State_0.intValue()) {

                            // State 1 leads to InputVinNoDialog, whose confirm callback binds with
                            // the entered value; any other state, for example 0, adds by number
                            // alone.
                            if (response.getData().state == 1) {

                                InputVinNoDialog inputVinNoDialog = new InputVinNoDialog(V2AddTypeSelectActivity.this);
                                inputVinNoDialog.show();
                                inputVinNoDialog.setInputVinNoSureOnClick(new InputVinNoDialog.InputVinNoSureOnClick() {
                                    @Override
                                    public void inputVinNoSureOnClick(String inputVinNo) {

                                        addDeviceWithImeiVinNo(mStrImei, inputVinNo);

                                    }
                                });

                            } else {

                                addDeviceWithImei(mStrImei);

                            }

                        } else {
                            // A nonzero errcode shows the server's message and leaves the screen
                            // open for another try.
                            Toast.makeText(V2AddTypeSelectActivity.this, response.getErrmsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        progressDialog.dismiss();
                        Toast.makeText(V2AddTypeSelectActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            default:
                break;
        }

    }


    /**
     * Binds mStrImei together with the value confirmed in InputVinNoDialog through bindWithVinNo,
     * then follows the same success path as addDeviceWithImei.
     */
    private void addDeviceWithImeiVinNo(String imeiString, String vinNo) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        MemberApiDAL.bindWithVinNo(mStrImei, vinNo).subscribe(new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse response) throws Exception {
                if (response.getErrcode() == Constant.State_0.intValue()) {
                    Toast.makeText(V2AddTypeSelectActivity.this, getResources().getString(R.string.add_device_success), Toast.LENGTH_SHORT).show();

                    // 保存登录状态，并以第一个设备进入主页
                    if (mAddDeviceType == 1) {
                        // The login flag is saved before the device list arrives, so it stays set
                        // even if getBindDevices then fails.
                        SharedPreferencesUtils.saveLoginSuccess(V2AddTypeSelectActivity.this, true);
                        MemberApiDAL.getBindDevices().subscribe(new Consumer<BaseResponse<List<DeviceBean>>>() {
                            @Override
                            public void accept(BaseResponse<List<DeviceBean>> response) throws Exception {
                                progressDialog.dismiss();
                                if (response.getErrcode() == Constant.State_0.intValue()) {
                                    // Only the first device returned becomes the current one; a
                                    // null or empty list finishes without opening the main screen.
                                    if (response.getData() != null && response.getData().size() > 0) {
                                        DeviceBean device = response.getData().get(0);


                                        // Later screens read these stored values;
                                        // V2AlarmListActivity, for example, uses the device number
                                        // for its title and alarm queries.
                                        SharedPreferencesUtils.saveDeviceNumber(device.imei);
                                        SharedPreferencesUtils.saveDeviceName(V2AddTypeSelectActivity.this, device.deviceName);
                                        SharedPreferencesUtils.saveUserDeviceType(device.deviceModel);
                                        SharedPreferencesUtils.saveDeviceServiceEndTime(V2AddTypeSelectActivity.this, device.serviceEndTime);

                                        startActivity(new Intent(V2AddTypeSelectActivity.this, V2MainActivity.class));
                                        finish();
                                    } else {
                                        finish();
                                    }

                                } else {
                                    // The add itself already succeeded, so an error code for the
                                    // device list shows the message and still finishes.
                                    Toast.makeText(V2AddTypeSelectActivity.this, response.getErrmsg(), Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A network failure while listing devices leaves this screen open,
                                // with the login flag already saved.
                                progressDialog.dismiss();
                                Toast.makeText(V2AddTypeSelectActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        progressDialog.dismiss();
                        finish();
                    }
                } else {
                    // The server rejected the bind: the dialog closes, its message is shown, and
                    // the user stays here to retry.
                    progressDialog.dismiss();
                    Toast.makeText(V2AddTypeSelectActivity.this, response.getErrmsg(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                progressDialog.dismiss();
                Toast.makeText(V2AddTypeSelectActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Adds the device by number alone through addDevice; its handlers repeat
     * addDeviceWithImeiVinNo step for step, so any change to the post-add flow has to be made in
     * both.
     */
    private void addDeviceWithImei(String imeiString) {

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        MemberApiDAL.addDevice(mStrImei).subscribe(new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse response) throws Exception {
                if (response.getErrcode() == Constant.State_0.intValue()) {
                    Toast.makeText(V2AddTypeSelectActivity.this, getResources().getString(R.string.add_device_success), Toast.LENGTH_SHORT).show();

                    // 保存登录状态，并以第一个设备进入主页
                    if (mAddDeviceType == 1) {
                        // Same login-and-first-device path as the bind method: the flag is set
                        // first, then the first bound device is stored and V2MainActivity opens.
                        SharedPreferencesUtils.saveLoginSuccess(V2AddTypeSelectActivity.this, true);
                        MemberApiDAL.getBindDevices().subscribe(new Consumer<BaseResponse<List<DeviceBean>>>() {
                            @Override
                            public void accept(BaseResponse<List<DeviceBean>> response) throws Exception {
                                progressDialog.dismiss();
                                if (response.getErrcode() == Constant.State_0.intValue()) {
                                    if (response.getData() != null && response.getData().size() > 0) {
                                        DeviceBean device = response.getData().get(0);


                                        SharedPreferencesUtils.saveDeviceNumber(device.imei);
                                        SharedPreferencesUtils.saveDeviceName(V2AddTypeSelectActivity.this, device.deviceName);
                                        SharedPreferencesUtils.saveUserDeviceType(device.deviceModel);
                                        SharedPreferencesUtils.saveDeviceServiceEndTime(V2AddTypeSelectActivity.this, device.serviceEndTime);

                                        startActivity(new Intent(V2AddTypeSelectActivity.this, V2MainActivity.class));
                                        finish();
                                    } else {
                                        finish();
                                    }

                                } else {
                                    Toast.makeText(V2AddTypeSelectActivity.this, response.getErrmsg(), Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                progressDialog.dismiss();
                                Toast.makeText(V2AddTypeSelectActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        progressDialog.dismiss();
                        finish();
                    }
                } else {
                    // The server rejected the add: the dialog closes, its message is shown, and
                    // the screen stays open.
                    progressDialog.dismiss();
                    Toast.makeText(V2AddTypeSelectActivity.this, response.getErrmsg(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                progressDialog.dismiss();
                Toast.makeText(V2AddTypeSelectActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only scanner results are handled; a null intent or missing extras leave the field
        // unchanged.
        if (requestCode == REQUEST_CODE) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // result_type：1 解析成功，2 解析失败
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");

                    // A scan such as "abc?SN=8642" splits on "SN=" into ["abc?", "8642"], and
                    // "8642" goes into the field with the cursor at its end; one character or less
                    // after the marker leaves the field unchanged.
                    if (result.contains("?SN=")) {
                        String[] resultSplit = result.split("SN=");
                        if (resultSplit.length > 1) {
                            String number = resultSplit[1];
                            if (number.length() > 1) {  // 成功获取到编号
                                imeiEt.setText(number);
                                imeiEt.setSelection(number.length());
                            }
                        }
                    } else if (result.contains("App?SN")) {
                        // Reached when the text has "App?SN" without "=" straight after, e.g.
                        // "App?SNX42" splits on "SN" into ["App?", "X42"]; split cuts at every
                        // "SN", so only the text up to a second "SN" is kept.
                        String[] resultSplit = result.split("SN");
                        if (resultSplit.length > 1) {
                            String number = resultSplit[1];
                            if (number.length() > 1) {  // 成功获取到编号
                                imeiEt.setText(number);
                                imeiEt.setSelection(number.length());
                            }
                        }

                    } else {
                        // Any other scanned text is taken as the number itself and copied whole.
                        imeiEt.setText(result);
                        imeiEt.setSelection(result.length());
                    }

                } else if (bundle.getInt("result_type") == 2) {
                    // result_type 2 is the scanner's parse-failure code; any other value is
                    // ignored without a message.
                    Toast.makeText(V2AddTypeSelectActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();

                }
            }
        }

    }

    //相机权限的提示
    private void locationAlert() {
        // Explanation shown before asking for the camera: the positive button starts the
        // EasyPermissions request, and the negative button just closes the dialog without opening
        // the scanner.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("权限说明");
        alertDialog.setMessage(
                "1.手机相机与相册权限:" + "\n\n为了扫描设备上二维码方便添加设备,需开启您的相机权限.");
        alertDialog.setPositiveButton("开启权限",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        methodRequiresTwoPermission();
                    }
                });
        alertDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        // 显示
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from AppManager, matching the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(V2AddTypeSelectActivity.this);
    }

}
