/*
 * Shows a Bluetooth diagnostic screen. It reads the saved account, device type, selected SN and
 * that SN's stored MAC, checks the location and Bluetooth permissions and the adapter state, and
 * binds BLEService when both allow it. The ServiceConnection fills in the service and connection
 * rows once the binder arrives. A broadcast receiver keeps the Bluetooth row in step with adapter
 * state changes. Clicks ask for permissions through EasyPermissions, turn the adapter on, bind or
 * reconnect through the binder, or run a 10-second LE scan whose matching results are added to an
 * on-screen log string.
 */
package com.SylaLia;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ZalbeLia.BLEService;
import com.RalveTra.SharedPreferencesUtils;
import com.RalveTra.StringUtil;
import com.evverix.ecar.R;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

//需要用户同意 了才能操作一下业务
public class QiBleCheckActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks{

    private TextView mCheckUserInfoPhone;
    private TextView mCheckUserInfoSN;
    private TextView mCheckLocationTv;
    private TextView mCheckBtTv;
    private TextView mCheckBleTitleTv;
    private TextView mCheckBleDesTv;
    private TextView mScanLogTv;
    /**
     * Set in onCreate from BluetoothManager and shared by the state checks, the enable() calls and
     * the LE scan.
     */
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * The no-argument Handler uses the looper of the thread that creates the activity; it is used
     * only to post the scan timeout.
     */
    private Handler mHandler = new  Handler();
    /**
     * Holds the scan log text. It starts null and is set to an empty string when a scan starts, so
     * the scan callback's contains() check depends on the scan button having run first. It also
     * serves as the set of MACs already listed.
     */
    private  String mScanLogString;

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected or onDestroy; the click
     * handlers use null to choose between binding and querying the service.
     */
    private BLEService.BleBinder mHomeBLEServiceBinder;
    private ServiceConnection mConnection = new ServiceConnection() {
        //绑定服务成功回调
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("qob","QiBleCheckActivity onServiceConnected "+ name);
            // The cast assumes BLEService returns a BleBinder from its bind.
            mHomeBLEServiceBinder = (BLEService.BleBinder) service;
            //已经启动
            mCheckBleTitleTv.setText("当前服务开启情况: 已开启");
            // The connection state is read once at connect time; later changes show only after
            // another click on the connect or refresh row.
            if(mHomeBLEServiceBinder.bleConnectState()){
                mCheckBleDesTv.setText("当前设备: 蓝牙已连接");

            }else {
                mCheckBleDesTv.setText("当前设备: 蓝牙未连接");
            }

        }

        //服务断开回调
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("qob","QiBleCheckActivity onServiceDisconnected "+ name);
            mCheckBleTitleTv.setText("当前服务开启情况: 未开启");
            mCheckBleDesTv.setText("无");
            // Cleared so that the next connect or refresh click binds again instead of calling a
            // disconnected binder.
            mHomeBLEServiceBinder = null;
        }

        @Override
        public void onBindingDied(ComponentName name) {
            Log.e("qob","QiBleCheckActivity onBindingDied "+ name);
        }

        //绑定失败
        @Override
        public void onNullBinding(ComponentName name) {
            Log.e("qob","QiBleCheckActivity onNullBinding "+ name);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("qob","QiBleCheckActivity onDestroy");
        unregisterReceiver(mReceiver);
        // Unbinds only while a binder is held, and clears it so the state matches the released
        // connection.
        if (mHomeBLEServiceBinder != null) {
            unbindService(mConnection);
            mHomeBLEServiceBinder = null;
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Switching on the action's hashCode and then checking with equals lets only the exact
            // adapter STATE_CHANGED action through; the index fixed at 0 always takes the single
            // inner case.
            switch(action.hashCode()) {
                case -1530327060:
                    if(action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                        byte actionIndex = 0;
                        switch(actionIndex) {
                            case 0:
                                // The default of 0 matches none of the four adapter state
                                // constants, so an intent without the extra changes nothing.
                                int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0);
                                switch(state) {
                                    case BluetoothAdapter.STATE_OFF:
                                        mCheckBtTv.setText("蓝牙权限是否开启: 未开启(可点击开启)");
                                        break;
                                    // Transitional states are only logged, so the label keeps its
                                    // previous text until OFF or ON arrives.
                                    case BluetoothAdapter.STATE_TURNING_ON:
                                        Log.e("qob","蓝牙正在开启");
                                        break;
                                    case BluetoothAdapter.STATE_ON:
                                        mCheckBtTv.setText("蓝牙权限是否开启: 已开启");
                                        break;
                                    case BluetoothAdapter.STATE_TURNING_OFF:
                                        Log.e("qob","蓝牙正在关闭");
                                }
                        }
                    }
            }
        }
    };

    /**
     * Builds the filter for the single action the receiver handles.
     */
    private static IntentFilter makeFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        return filter;
    }


    @Override
    protected String getActivityTitle() {
        return "设备蓝牙检测";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qi_blecheck);
        initBaseView();

        // No Handler is given, so broadcasts arrive on the main thread. They can't run before
        // onCreate returns, so the TextViews looked up below are already set.
        registerReceiver(mReceiver,makeFilter());
        mCheckUserInfoPhone = findViewById(R.id.tv_userinfo_phone);
        mCheckUserInfoSN = findViewById(R.id.tv_userinfo_sn);
        mCheckLocationTv = findViewById(R.id.tv_userinfo_location);
        mCheckBtTv = findViewById(R.id.tv_userinfo_ble);
        mCheckBleTitleTv = findViewById(R.id.tv_userinfo_bleconnect);
        mCheckBleDesTv = findViewById(R.id.tv_userinfo_bleconnectdes);
        mScanLogTv = findViewById(R.id.tv_check_scan_log);

        // The activity itself is the click listener for every row; onClick dispatches by view id.
        findViewById(R.id.rl_check_location).setOnClickListener(QiBleCheckActivity.this);
        findViewById(R.id.rl_check_ble).setOnClickListener(QiBleCheckActivity.this);
        findViewById(R.id.rl_check_bleconnect).setOnClickListener(QiBleCheckActivity.this);
        findViewById(R.id.tv_check_reflush).setOnClickListener(QiBleCheckActivity.this);
        findViewById(R.id.tv_check_scan_bt).setOnClickListener(QiBleCheckActivity.this);
        findViewById(R.id.iv_network_tip).setOnClickListener(QiBleCheckActivity.this);

        // The MAC shown is the one stored under this selected SN.
        String saveSN = SharedPreferencesUtils.getDeviceNumber();
        mCheckUserInfoPhone.setText("账号: "+ SharedPreferencesUtils.getLoginAccount(this)+" Model "+SharedPreferencesUtils.getUserDeviceType());
        mCheckUserInfoSN.setText("选中SN: "+ saveSN + " 对应保存的Mac: "+ SharedPreferencesUtils.getBleMacWithImei(saveSN));
        mCheckLocationTv.setText("定位权限是否开启: 未开启(可点击开启)");
        mCheckBtTv.setText("蓝牙权限是否开启: 未开启(可点击开启)");
        //权限是否通过
        if(isCheckPermission()){
            mCheckLocationTv.setText("定位权限是否开启: 已开启");
        }else{
            mCheckLocationTv.setText("定位权限是否开启: 未开启(可点击开启)");
        }


        //检测系统蓝牙情况
        BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Despite the label text, this row shows whether the adapter is enabled.
        if(mBluetoothAdapter.isEnabled()){
            mCheckBtTv.setText("蓝牙权限是否开启: 已开启");
        }else{
            mCheckBtTv.setText("蓝牙权限是否开启: 未开启(可点击开启)");
        }

        // Binds only when the permissions are held and the adapter is on. BIND_AUTO_CREATE creates
        // the service if needed, and the labels are filled in later by onServiceConnected.
        if(isCheckPermission() && mBluetoothAdapter.isEnabled()){
            //4.开启服务
            boolean bound = bindService(new Intent(QiBleCheckActivity.this, BLEService.class),
                    mConnection, BIND_AUTO_CREATE);
            if (bound) {
                Log.e("qob","QiBleCheckActivity doBind: bind ok");
            } else {
                Log.e("qob","QiBleCheckActivity doBind: bind failed");
            }
        }else{
            //无权限服务无法开启
            mCheckBleTitleTv.setText("当前服务开启情况: 未开启(先开启权限)");
            mCheckBleDesTv.setText("无");
        }

    }

    /**
     * True only when every listed permission is granted: on Android 12 (S) and later, fine
     * location plus scan, connect and advertise; before that, fine location alone.
     */
    private boolean isCheckPermission() {
        if(EasyPermissions.hasPermissions(QiBleCheckActivity.this, // android 12 新增蓝牙权限
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT,Manifest.permission.BLUETOOTH_ADVERTISE} :
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION})){

        }else{
            return false;
        }
        return true;
    }

    /**
     * The same code is passed to requestPermissions and to AfterPermissionGranted, so
     * EasyPermissions calls methodRequiresTwoPermission again once every permission asked for
     * under it is granted.
     */
    private static final int RC_LOCATION_CONTACTS_PERM_TEST = 182;
    // android 12 新增蓝牙权限
    @AfterPermissionGranted(RC_LOCATION_CONTACTS_PERM_TEST)
    private void methodRequiresTwoPermission() {
        // This set adds external storage write to the permissions isCheckPermission checks.
        String[] perms =     (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?   new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT,Manifest.permission.BLUETOOTH_ADVERTISE} :
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION};

        // 判断当前使用到的权限是否被用户允许，如果已经被同意执行下面的回到，如果没有同意弹出dialog再次进行权限请求
        if(EasyPermissions.hasPermissions(this, perms)){
            // 已获得授权

        }else{
            // 尚未授权，请求权限
            EasyPermissions.requestPermissions(this,"为了更好的使用GPS硬件设备,需请求您的定位权限", RC_LOCATION_CONTACTS_PERM_TEST, perms);
        }
    }


    @Override
    protected void onClickForRightIv() {
        Log.e("qob","onClickForRightIv");

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_check_location:
                methodRequiresTwoPermission();
                break;

            case R.id.rl_check_ble:
                if(mBluetoothAdapter != null){
                    // There are three cases. If the adapter is off on Android 12+ without the
                    // connect permission, permissions are requested. If it is off otherwise,
                    // enable() is called. If it is on, the label is refreshed.
                    if(!mBluetoothAdapter.isEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            && !EasyPermissions.hasPermissions(this, Manifest.permission.BLUETOOTH_CONNECT)) {
                        // From Android 12 enable() needs the connect permission: ask for it first.
                        methodRequiresTwoPermission();
                    }else if(!mBluetoothAdapter.isEnabled()) {
                        // enable() only starts the change; the label updates when the STATE_ON
                        // broadcast reaches mReceiver.
                        mBluetoothAdapter.enable();
                    }else{
                        mCheckBtTv.setText("蓝牙权限是否开启: 已开启");
                    }
                }else{
                    mCheckBtTv.setText("蓝牙权限是否开启: 未开启(mBluetoothAdapter=null)");
                }
                break;
            case R.id.rl_check_bleconnect:
                // Same gate as onCreate: without the permissions or an enabled adapter, only a
                // toast is shown.
                if(isCheckPermission() && mBluetoothAdapter.isEnabled()){
                    // With no binder, a bind starts and onServiceConnected fills the labels. With
                    // one, the state is read now and, if not connected, the service is asked to
                    // scan and connect.
                    if(mHomeBLEServiceBinder == null){
                        //4.开启服务
                        boolean bound = bindService(new Intent(QiBleCheckActivity.this, BLEService.class),
                                mConnection, BIND_AUTO_CREATE);
                        if (bound) {
                            Log.e("qob","QiBleCheckActivity doBind: bind ok");
                        } else {
                            Log.e("qob","QiBleCheckActivity doBind: bind failed");
                        }
                    }else{
                        mCheckBleTitleTv.setText("当前服务开启情况: 已开启");
                        if(mHomeBLEServiceBinder.bleConnectState()){
                            mCheckBleDesTv.setText("当前设备: 蓝牙已连接");

                        }else {
                            mCheckBleDesTv.setText("当前设备: 蓝牙未连接");
                            mHomeBLEServiceBinder.prepareScanToConnectDevice();
                        }
                    }

                }else{
                    Toast.makeText(QiBleCheckActivity.this,"先开启定位与蓝牙权限",Toast.LENGTH_LONG).show();
                }

                break;
            // Refresh runs the Bluetooth-row logic and the connect-row logic, then rereads the
            // location permission and redraws the account and SN labels.
            case R.id.tv_check_reflush:
                if(mBluetoothAdapter != null){
                    if(!mBluetoothAdapter.isEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            && !EasyPermissions.hasPermissions(this, Manifest.permission.BLUETOOTH_CONNECT)) {
                        methodRequiresTwoPermission();
                    }else if(!mBluetoothAdapter.isEnabled()) {
                        mBluetoothAdapter.enable();
                    }else{
                        mCheckBtTv.setText("蓝牙权限是否开启: 已开启");
                    }
                }else{
                    mCheckBtTv.setText("蓝牙权限是否开启: 未开启(mBluetoothAdapter=null)");
                }

                // Read once so that the same SN is used when its MAC is cleared and when the SN
                // label is redrawn.
                String saveSN = SharedPreferencesUtils.getDeviceNumber();
                if(isCheckPermission() && mBluetoothAdapter.isEnabled()){
                    if(mHomeBLEServiceBinder == null){
                        //4.开启服务
                        boolean bound = bindService(new Intent(QiBleCheckActivity.this, BLEService.class),
                                mConnection, BIND_AUTO_CREATE);
                        if (bound) {
                            Log.e("qob","QiBleCheckActivity doBind: bind ok");
                        } else {
                            Log.e("qob","QiBleCheckActivity doBind: bind failed");
                        }
                    }else{
                        mCheckBleTitleTv.setText("当前服务开启情况: 已开启");
                        if(mHomeBLEServiceBinder.bleConnectState()){
                            mCheckBleDesTv.setText("当前设备: 蓝牙已连接");

                        }else {
                            mCheckBleDesTv.setText("当前设备: 蓝牙未连接");
                            // An empty MAC is stored for this SN before the new scan, and the SN
                            // label redrawn below rereads it.
                            SharedPreferencesUtils.saveBleMacWithImei(saveSN,"");//清空连接mac
                            //重新开始搜索连接
                            mHomeBLEServiceBinder.prepareScanToConnectDevice();
                        }
                    }

                    //note: 是否点击开启了--读取一下状态
                    //权限是否通过
                    if(isCheckPermission()){
                        mCheckLocationTv.setText("定位权限是否开启: 已开启");
                    }else{
                        mCheckLocationTv.setText("定位权限是否开启: 未开启(可点击开启)");
                    }
                }else{
                    Toast.makeText(QiBleCheckActivity.this,"先开启定位与蓝牙权限",Toast.LENGTH_LONG).show();
                }

                //更新账号与SN文案
                mCheckUserInfoPhone.setText("账号: "+ SharedPreferencesUtils.getLoginAccount(this)+" Model "+SharedPreferencesUtils.getUserDeviceType());
                // Both info labels are redrawn whichever branch ran, so they pick up any stored
                // value changed above.
                mCheckUserInfoSN.setText("选中SN: "+ saveSN + " 对应保存的Mac: "+ SharedPreferencesUtils.getBleMacWithImei(saveSN));
                break;

            case R.id.tv_check_scan_bt:
                // From Android 12 scanning needs the scan permission: ask for it first.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        && !EasyPermissions.hasPermissions(this, Manifest.permission.BLUETOOTH_SCAN)){
                    methodRequiresTwoPermission();
                    // Leaves the switch so that no scan starts until the permission is granted;
                    // the user taps again afterwards.
                    break;
                }
                // Resetting the string clears both the shown log and the MACs already seen,
                // because duplicates are found by searching this text.
                mScanLogString = "";
                mScanLogTv.setText("搜索日志: ");
                if(mBluetoothAdapter !=null ){
                    // Stopping before starting lets a repeat tap restart the scan with the same
                    // callback.
                    mBluetoothAdapter.stopLeScan(scanCallback);
                    mBluetoothAdapter.startLeScan(scanCallback);
                    mScanLogString += " -- startLeScan ";
                    // After 10000 ms the scan is stopped and the accumulated log, with the timeout
                    // marker, is shown.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScanLogString += " --timeout stopLeScan ";
                            mScanLogTv.setText(mScanLogString);
                            mBluetoothAdapter.stopLeScan(scanCallback);
                        }
                    }, 10000);
                }else{
                    mScanLogString += " mBluetoothAdapter == null ";
                    mScanLogTv.setText(mScanLogString);
                }

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied and the AfterPermissionGranted rerun.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //将结果转发给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        Log.e("qob","onRequestPermissionsResult " + permissions);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.e("qob","onPermissionsGranted " + perms);

        // Checks the full set again rather than the granted list, so a partial grant gets the
        // not-enabled text with the hint to use the app settings page.
        if(isCheckPermission()){
            mCheckLocationTv.setText("定位权限是否开启: 已开启");
        }else{
            mCheckLocationTv.setText("定位权限是否开启: 未开启(可点击开启,点击无反应的需到应用设置页面开启)");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

      // A denial is only logged; the labels keep their text.
      Log.e("qob","onPermissionsDenied " + perms);


    }


    /**
     * Called for each advertisement received while the scan started in onClick is running.
     */
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.e("qob","device Name "+device.getName()+" mac "+device.getAddress());

            // Only devices whose name equals the name checked here, ignoring case, are listed;
            // null names are skipped first so equalsIgnoreCase is never called on null.
            if(device.getName() != null && device.getName().equalsIgnoreCase("WOECAR")){
                // A MAC already in the log is skipped, so each device shows once per scan even
                // though it keeps advertising. The entry holds the MAC, the name and the record
                // bytes as formatted by StringUtil.bToString.
                if(!mScanLogString.contains(device.getAddress())){
                    mScanLogString += "- mac:"+ device.getAddress()+
                            " -name " +  device.getName() +" data "+
                            StringUtil.bToString(scanRecord,true);
                    mScanLogTv.setText(mScanLogString);
                }
            }
        }

    };
}
