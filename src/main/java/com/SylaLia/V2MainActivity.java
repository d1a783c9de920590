/*
 * Hosts the main screen: three bottom tabs over one container in which eight fragments are
 * stacked, and every transaction shows one of them and hides the rest. The home tab shows one of
 * six home fragments, picked from the device type read from shared preferences; the type is cached
 * in devModel and read again on each home-tab tap. Bluetooth setup runs when location and
 * Bluetooth permissions are already held at creation, or are granted later through
 * EasyPermissions. It fetches the adapter, hands it to two of the home fragments, may prompt to
 * switch Bluetooth on, and binds BLEService. The service connection and the home tab then point
 * the service's home UI callback at the Bluetooth home fragment that matches the type and ask the
 * service to scan and connect.
 */
package com.SylaLia;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CalriNex.BleOpenDialog;
import com.QualeRo.V2AK803Fragment;
import com.QualeRo.V2BLEHomeFragment;
import com.QualeRo.V2C11HomeFragment;
import com.QualeRo.V2C56Fragment;
import com.QualeRo.V2DeviceFragment;
import com.QualeRo.V2GBTFragment;
import com.QualeRo.V2HomeFragment;
import com.QualeRo.V2MyFragment;
import com.ZalbeLia.BLEService;
import com.RalveTra.AppManager;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.amap.api.maps.MapsInitializer;
import com.evverix.ecar.R;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Tab clicks reach onClick because initView registers this activity as each tab's listener.
 * Permission results reach onPermissionsGranted and onPermissionsDenied because
 * onRequestPermissionsResult forwards them to EasyPermissions with this activity as the callback.
 */
public class V2MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Home fragment shown for device type 30; like every fragment field, a new instance is created
     * on each onCreate.
     */
    V2C11HomeFragment mHomeF;
    /**
     * Home fragment for type 41; it can become the service's UI callback through
     * onServiceConnected or a home-tab tap, but it never receives the adapter.
     */
    V2AK803Fragment mAk803HomeF;
    /**
     * Home fragment for type 43; no code here gives it the adapter or makes it the service
     * callback.
     */
    V2C56Fragment mC56HomeF;
    /**
     * Home fragment used for any device type that no other branch matches.
     */
    V2HomeFragment mHome22F;
    //主页Fragment 蓝牙
    V2BLEHomeFragment mBleHomeF;
    //主页Fragment 国标
    V2GBTFragment m2GBTHomeF;

    /**
     * Tab icons; onClick gives the tapped tab its _1 mipmap and the other two their _2 mipmap.
     */
    ImageView mHomeIconIv;
    ImageView mDeviceIconIv;
    ImageView mMyIconIv;

    /**
     * Tab titles; onClick colors the tapped tab's title with color_tab_item_select and the others
     * with color_tab_item_normal.
     */
    TextView mHomeTitleTv;
    TextView mDeviceTitleTv;
    TextView mMyTitleTv;

    /**
     * Fragment of the device tab, shown only when that tab is tapped.
     */
    V2DeviceFragment mDeviceF;
    /**
     * Fragment of the my tab, shown only when that tab is tapped.
     */
    V2MyFragment mMyF;
    /**
     * Filled lazily by getAdapter, which isSupport calls, and null until then; the fragments and
     * checkBleState only get a real adapter after isSupport has run.
     */
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Set only in onServiceConnected and cleared in onDestroy, so it is null before the service
     * connects; every use outside the connection checks it for null.
     */
    private BLEService.BleBinder mHomeBLEServiceBinder;
    /**
     * Chooses the home fragment and the service callback. It holds type 30 until initFragment
     * loads the stored type, and each home-tab tap loads it again.
     */
    private int devModel = Constant.TYPE_deviceModel_30;
    @Override
    protected String getActivityTitle() {
        return "";
    }

    @Override
    protected void onClickForRightIv() {

    }

    /**
     * Lets callers reach the service; returns null before the service connects and after
     * onDestroy.
     */
    public BLEService.BleBinder getBleBinder() {
        return mHomeBLEServiceBinder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v2_main);

        Log.e("qob","V2MainActivity onCreate");
        AppManager.getAppManager().addActivity(V2MainActivity.this);
        //隐私授权
        MapsInitializer.updatePrivacyShow(this,true,true);
        // Sets the map SDK's privacy show and agree flags before any fragment is created.
        MapsInitializer.updatePrivacyAgree(this,true);
        // initFragment has to run before the permission branch below, because it loads devModel,
        // and devModel decides whether checkBleState runs and which callback onServiceConnected
        // installs.
        initFragment();
        initView();
        // When permissions are missing, nothing is set up here; the same steps run in
        // onPermissionsGranted after a request made through methodRequiresTwoPermission.
        if (isCheckPermission()) {
            //获取蓝牙权限-》获取到了，可以使用蓝牙；没有获取到，不可以使用蓝牙
            //如果判断蓝牙不支持
            if (!isSupport(getApplicationContext())) {
                // isSupport caches the adapter as a side effect, so after this early return the
                // adapter stays null and the service stays unbound.
                Toast.makeText(V2MainActivity.this, "BLE蓝牙不支持", Toast.LENGTH_SHORT).show();
                return;
            }
            // The adapter cannot be null here because isSupport has just stored it; only the BLE
            // and GBT fragments receive it.
            mBleHomeF.setBluetoothAdapter(mBluetoothAdapter);
            m2GBTHomeF.setBluetoothAdapter(mBluetoothAdapter);

            // Only types 35, 38, 46 and 41 are asked to switch Bluetooth on. The same list appears
            // in onPermissionsGranted, and the two must match.
            if (devModel == Constant.TYPE_deviceModel_35 || devModel == Constant.TYPE_deviceModel_38 || devModel == Constant.TYPE_deviceModel_46 || devModel == Constant.TYPE_deviceModel_41 ) {
                checkBleState();
            }

            // Binds for every device type once permissions are held; for types outside 35, 38, 46
            // and 41, onServiceConnected only clears the callback.
            Intent serviceIntent = new Intent(V2MainActivity.this, BLEService.class);
            // 注意Context.BIND_AUTO_CREATE参数，会在服务不存在时候自动创建一个服务
            if (bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE)) {
                Log.e("qob", "V2MainActivity doBind: bind ok");
            } else {
                Log.e("qob", "V2MainActivity doBind: bind failed");
            }
        }
    }
    /**
     * Must run before any tab can be tapped. The today, history and more view ids belong to the
     * home, device and my tabs, in that order.
     */
    private void initView() {
        findViewById(R.id.cl_tab_home).setOnClickListener(this);
        findViewById(R.id.cl_tab_device).setOnClickListener(this);
        findViewById(R.id.cl_tab_my).setOnClickListener(this);

        mHomeIconIv = findViewById(R.id.iv_tab_today_icon);
        mDeviceIconIv = findViewById(R.id.iv_tab_history_icon);
        mMyIconIv = findViewById(R.id.iv_tab_more_icon);

        mHomeTitleTv = findViewById(R.id.tv_tab_todaytitle);
        mDeviceTitleTv = findViewById(R.id.tv_tab_historytitle);
        mMyTitleTv = findViewById(R.id.tv_tab_moretitle);
    }

    @SuppressLint("CommitTransaction")
    private void initFragment() {
        // A fragment that the manager restored under one of the eight tags, for example after the
        // activity is recreated, is removed and replaced by a new instance, so that the fields
        // refer to the instances added below and restored copies do not pile up in
        // fl_main_content.
        mHomeF = (V2C11HomeFragment) getSupportFragmentManager().findFragmentByTag("MainHomeFragmentKey");
        mDeviceF = (V2DeviceFragment) getSupportFragmentManager().findFragmentByTag("MainDeviceFragmentKey");
        mMyF = (V2MyFragment) getSupportFragmentManager().findFragmentByTag("MainMyFragmentKey");
        if (mHomeF != null) {
            getSupportFragmentManager().beginTransaction().remove(mHomeF).commit();
        }
        mHomeF = new V2C11HomeFragment();
        if (mDeviceF != null) {
            getSupportFragmentManager().beginTransaction().remove(mDeviceF).commit();
        }
        mDeviceF = new V2DeviceFragment();
        if (mMyF != null) {
            getSupportFragmentManager().beginTransaction().remove(mMyF).commit();
        }
        mMyF = new V2MyFragment();

        //设备Fragment
        mHome22F = (V2HomeFragment) getSupportFragmentManager().findFragmentByTag("MainHomeFragmentKeyModel22");
        if (mHome22F != null) {
            getSupportFragmentManager().beginTransaction().remove(mHome22F).commit();
        }
        mHome22F = new V2HomeFragment();

        //蓝牙设备Fragment
        mBleHomeF = (V2BLEHomeFragment) getSupportFragmentManager().findFragmentByTag("MainHomeFragmentKeyModel35");
        if (mBleHomeF != null) {
            getSupportFragmentManager().beginTransaction().remove(mBleHomeF).commit();
        }
        mBleHomeF = new V2BLEHomeFragment();

        //国标设备Fragment
        m2GBTHomeF = (V2GBTFragment) getSupportFragmentManager().findFragmentByTag("MainHomeFragmentKeyModel38");
        if (m2GBTHomeF != null) {
            getSupportFragmentManager().beginTransaction().remove(m2GBTHomeF).commit();
        }
        m2GBTHomeF = new V2GBTFragment();

        //AK803
        mAk803HomeF = (V2AK803Fragment) getSupportFragmentManager().findFragmentByTag("MainHomeFragmentKeyModel41");
        if (mAk803HomeF != null) {
            getSupportFragmentManager().beginTransaction().remove(mAk803HomeF).commit();
        }
        mAk803HomeF = new V2AK803Fragment();

        //c56
        mC56HomeF = (V2C56Fragment) getSupportFragmentManager().findFragmentByTag("MainHomeFragmentKeyModel43");
        if (mC56HomeF != null) {
            getSupportFragmentManager().beginTransaction().remove(mC56HomeF).commit();
        }
        mC56HomeF = new V2C56Fragment();


        // All eight fragments go into one container in one transaction; later transactions only
        // show and hide them, so switching tabs never destroys a fragment.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_main_content, mHomeF, "MainHomeFragmentKey")
                .add(R.id.fl_main_content, mDeviceF, "MainDeviceFragmentKey")
                .add(R.id.fl_main_content, mMyF, "MainMyFragmentKey")
                .add(R.id.fl_main_content, mHome22F, "MainHomeFragmentKeyModel22")
                .add(R.id.fl_main_content, mBleHomeF, "MainHomeFragmentKeyModel35")
                .add(R.id.fl_main_content, m2GBTHomeF, "MainHomeFragmentKeyModel38")
                .add(R.id.fl_main_content,mAk803HomeF,"MainHomeFragmentKeyModel41")
                .add(R.id.fl_main_content,mC56HomeF,"MainHomeFragmentKeyModel43")
                .commit();

        // The add transaction above is committed first and commits run in order, so the show/hide
        // transaction below finds all eight fragments attached.
        devModel = SharedPreferencesUtils.getUserDeviceType();
        Log.e("qob", "devModel " + devModel);
        // Types 38 and 46 share the GBT fragment; any value not listed falls through to the
        // Model22 fragment in the final else.
        if (devModel == Constant.TYPE_deviceModel_30) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .show(mHomeF)
                    .hide(mDeviceF)
                    .hide(mMyF)
                    .hide(mHome22F)
                    .hide(mBleHomeF)
                    .hide(m2GBTHomeF)
                    .hide(mAk803HomeF)
                    .hide(mC56HomeF)
                    .commit();
        } else if (devModel == Constant.TYPE_deviceModel_35) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .show(mBleHomeF)
                    .hide(mDeviceF)
                    .hide(mMyF)
                    .hide(mHomeF)
                    .hide(mHome22F)
                    .hide(m2GBTHomeF)
                    .hide(mAk803HomeF)
                    .hide(mC56HomeF)
                    .commit();
        } else if (devModel == Constant.TYPE_deviceModel_38 || devModel == Constant.TYPE_deviceModel_46) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .show(m2GBTHomeF)
                    .hide(mDeviceF)
                    .hide(mMyF)
                    .hide(mHomeF)
                    .hide(mHome22F)
                    .hide(mBleHomeF)
                    .hide(mAk803HomeF)
                    .hide(mC56HomeF)
                    .commit();
        } else if (devModel == Constant.TYPE_deviceModel_41){
            getSupportFragmentManager()
                    .beginTransaction()
                    .show(mAk803HomeF)
                    .hide(mDeviceF)
                    .hide(mMyF)
                    .hide(mHomeF)
                    .hide(mHome22F)
                    .hide(m2GBTHomeF)
                    .hide(mBleHomeF)
                    .hide(mC56HomeF)
                    .commit();
        }else if (devModel == Constant.TYPE_deviceModel_43){
            getSupportFragmentManager()
                    .beginTransaction()
                    .show(mC56HomeF)
                    .hide(mDeviceF)
                    .hide(mMyF)
                    .hide(mHomeF)
                    .hide(mHome22F)
                    .hide(m2GBTHomeF)
                    .hide(mBleHomeF)
                    .hide(mAk803HomeF)
                    .commit();
        }else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .show(mHome22F)
                    .hide(mDeviceF)
                    .hide(mMyF)
                    .hide(mHomeF)
                    .hide(mBleHomeF)
                    .hide(m2GBTHomeF)
                    .hide(mAk803HomeF)
                    .hide(mC56HomeF)
                    .commit();
        }
    }

    // 切换Fragment
    @Override
    public void onClick(View v) {
        // Each case recolors all three icons and titles, then commits a transaction that shows one
        // fragment and hides the other seven.
        switch (v.getId()) {
            case R.id.cl_tab_home:
                mHomeIconIv.setBackground(getResources().getDrawable(R.mipmap.tab_home_1));
                mDeviceIconIv.setBackground(getResources().getDrawable(R.mipmap.tab_device_2));
                mMyIconIv.setBackground(getResources().getDrawable(R.mipmap.tab_my_2));
                mHomeTitleTv.setTextColor(getResources().getColor(R.color.color_tab_item_select));
                mDeviceTitleTv.setTextColor(getResources().getColor(R.color.color_tab_item_normal));
                mMyTitleTv.setTextColor(getResources().getColor(R.color.color_tab_item_normal));
                // The type is read again on each home tap, so a stored type that changed since
                // onCreate takes effect here, and it also changes what bleFragmentToConnect and
                // any later onServiceConnected use.
                int userDeviceType = SharedPreferencesUtils.getUserDeviceType();
                devModel = userDeviceType;
                if (userDeviceType == Constant.TYPE_deviceModel_30) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .show(mHomeF)
                            .hide(mDeviceF)
                            .hide(mMyF)
                            .hide(mHome22F)
                            .hide(mBleHomeF)
                            .hide(m2GBTHomeF)
                            .hide(mAk803HomeF)
                            .hide(mC56HomeF)
                            .commit();
                } else if (userDeviceType == Constant.TYPE_deviceModel_35) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .show(mBleHomeF)
                            .hide(mDeviceF)
                            .hide(mMyF)
                            .hide(mHomeF)
                            .hide(mHome22F)
                            .hide(m2GBTHomeF)
                            .hide(mAk803HomeF)
                            .hide(mC56HomeF)
                            .commit();
                    // Points the service's callback at the fragment just shown and starts a scan.
                    // Before the binder arrives this is skipped, and onServiceConnected does the
                    // same wiring from devModel.
                    if (mHomeBLEServiceBinder != null) {
                        mHomeBLEServiceBinder.setHomeUICallBack(mBleHomeF);
                        mHomeBLEServiceBinder.prepareScanToConnectDevice();
                    }
                } else if (userDeviceType == Constant.TYPE_deviceModel_38 || userDeviceType == Constant.TYPE_deviceModel_46) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .show(m2GBTHomeF)
                            .hide(mDeviceF)
                            .hide(mMyF)
                            .hide(mHomeF)
                            .hide(mHome22F)
                            .hide(mBleHomeF)
                            .hide(mAk803HomeF)
                            .hide(mC56HomeF)
                            .commit();
                    if (mHomeBLEServiceBinder != null) {
                        mHomeBLEServiceBinder.setHomeUICallBack(m2GBTHomeF);
                        mHomeBLEServiceBinder.prepareScanToConnectDevice();
                    }
                }else if (userDeviceType == Constant.TYPE_deviceModel_41){
                    getSupportFragmentManager()
                            .beginTransaction()
                            .show(mAk803HomeF)
                            .hide(mDeviceF)
                            .hide(mMyF)
                            .hide(mHomeF)
                            .hide(mHome22F)
                            .hide(mBleHomeF)
                            .hide(m2GBTHomeF)
                            .hide(mC56HomeF)
                            .commit();
                    if (mHomeBLEServiceBinder != null) {
                        mHomeBLEServiceBinder.setHomeUICallBack(mAk803HomeF);
                        mHomeBLEServiceBinder.prepareScanToConnectDevice();
                    }
                }else if(userDeviceType == Constant.TYPE_deviceModel_43){
                    // No binder call in this branch or in the else below, so the service keeps
                    // whatever callback it already holds.
                    getSupportFragmentManager()
                            .beginTransaction()
                            .show(mC56HomeF)
                            .hide(mDeviceF)
                            .hide(mMyF)
                            .hide(mHomeF)
                            .hide(mHome22F)
                            .hide(mBleHomeF)
                            .hide(m2GBTHomeF)
                            .hide(mAk803HomeF)
                            .commit();
                } else {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .show(mHome22F)
                            .hide(mDeviceF)
                            .hide(mMyF)
                            .hide(mHomeF)
                            .hide(mBleHomeF)
                            .hide(m2GBTHomeF)
                            .hide(mAk803HomeF)
                            .hide(mC56HomeF)
                            .commit();
                }
                break;
            // The device and my tabs leave devModel and the binder untouched; the service keeps
            // its current callback while these tabs are shown.
            case R.id.cl_tab_device:
                mHomeIconIv.setBackground(getResources().getDrawable(R.mipmap.tab_home_2));
                mDeviceIconIv.setBackground(getResources().getDrawable(R.mipmap.tab_device_1));
                mMyIconIv.setBackground(getResources().getDrawable(R.mipmap.tab_my_2));
                mHomeTitleTv.setTextColor(getResources().getColor(R.color.color_tab_item_normal));
                mDeviceTitleTv.setTextColor(getResources().getColor(R.color.color_tab_item_select));
                mMyTitleTv.setTextColor(getResources().getColor(R.color.color_tab_item_normal));
                getSupportFragmentManager()
                        .beginTransaction()
                        .show(mDeviceF)
                        .hide(mHomeF)
                        .hide(mMyF)
                        .hide(mHome22F)
                        .hide(mBleHomeF)
                        .hide(m2GBTHomeF)
                        .hide(mAk803HomeF)
                        .hide(mC56HomeF)
                        .commit();
                break;
            case R.id.cl_tab_my:
                mHomeIconIv.setBackground(getResources().getDrawable(R.mipmap.tab_home_2));
                mDeviceIconIv.setBackground(getResources().getDrawable(R.mipmap.tab_device_2));
                mMyIconIv.setBackground(getResources().getDrawable(R.mipmap.tab_my_1));
                mHomeTitleTv.setTextColor(getResources().getColor(R.color.color_tab_item_normal));
                mDeviceTitleTv.setTextColor(getResources().getColor(R.color.color_tab_item_normal));
                mMyTitleTv.setTextColor(getResources().getColor(R.color.color_tab_item_select));
                getSupportFragmentManager()
                        .beginTransaction()
                        .show(mMyF)
                        .hide(mHomeF)
                        .hide(mDeviceF)
                        .hide(mHome22F)
                        .hide(mBleHomeF)
                        .hide(m2GBTHomeF)
                        .hide(mAk803HomeF)
                        .hide(mC56HomeF)
                        .commit();
                break;
        }
    }

    //判断权限
    public boolean isCheckPermission() {
        String[] perms;
        // On Android 12 (API 31) and later, the runtime Bluetooth scan, connect and advertise
        // permissions are required along with fine location; earlier versions check only location.
        // The method returns true only when every listed permission is held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            perms = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE};
        } else {
            perms = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION};
        }
        if (EasyPermissions.hasPermissions(this, perms)) {
            //有权限
            return true;
        } else {
            return false;
        }
    }

    private static final int RC_LOCATION_CONTACTS_PERM = 122;

    /**
     * When EasyPermissions calls this again after a full grant, hasPermissions is true and nothing
     * happens; the Bluetooth setup itself runs in onPermissionsGranted. The permission list
     * repeats isCheckPermission's, and the two must stay in step.
     */
    @AfterPermissionGranted(RC_LOCATION_CONTACTS_PERM)
    public void methodRequiresTwoPermission() {
        String[] perms;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            perms = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE};
        } else {
            perms = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION};
        }
        if (EasyPermissions.hasPermissions(this, perms)) {
            //有权限
        } else {
            //没有权限 请求权限
            EasyPermissions.requestPermissions(this, "为了更好的使用GPS硬件设备," +
                    "需请求您的定位权限", RC_LOCATION_CONTACTS_PERM, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //EasyPermissions.onRequestPermissionsResult 的结果 ，若接受 onPermissionsGranted()若拒绝 onPermissionsDenied()
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, V2MainActivity.this);
        Log.e("qob", "onRequestPermissionsResult " + permissions);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) { //用户授予权限
        // perms lists only the permissions granted in this result. On Android 12 and later, setup
        // goes ahead as soon as BLUETOOTH_SCAN is among them, even if another permission was
        // refused.
        Log.e("qob", "onPermissionsGranted " + perms);
        // Below Android 12 only location is asked for (see methodRequiresTwoPermission).
        if (perms.contains(Manifest.permission.BLUETOOTH_SCAN) || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            //如果判断蓝牙不支持
            if (!isSupport(getApplicationContext())) {
                Toast.makeText(V2MainActivity.this, "BLE蓝牙不支持", Toast.LENGTH_SHORT).show();
                return;
            }
            // The adapter is non-null here for the same reason as in onCreate; this block mirrors
            // onCreate's setup, and a change to one needs the same change in the other.
            mBleHomeF.setBluetoothAdapter(mBluetoothAdapter);
            m2GBTHomeF.setBluetoothAdapter(mBluetoothAdapter);

            if (devModel == Constant.TYPE_deviceModel_35 || devModel == Constant.TYPE_deviceModel_38 || devModel == Constant.TYPE_deviceModel_46 || devModel == Constant.TYPE_deviceModel_41) {
                checkBleState();
            }

            Intent serviceIntent = new Intent(V2MainActivity.this, BLEService.class);
            // 注意Context.BIND_AUTO_CREATE参数，会在服务不存在时候自动创建一个服务
            if (bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE)) {
                Log.e("qob", "V2MainActivity doBind: bind ok");
            } else {
                Log.e("qob", "V2MainActivity doBind: bind failed");
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {//用户拒绝权限

    }

    /**
     * Picks the UI callback from devModel as it stands when the binding completes. Types 35,
     * 38/46 and 41 are wired and start a scan, as a home-tab tap does. Every other type clears the
     * callback.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("qob", "V2MainActivity onServiceConnected " + name);
            // Stored first so that onClick, bleFragmentToConnect and getBleBinder can reach the
            // service from now on.
            mHomeBLEServiceBinder = (BLEService.BleBinder) service;
            if (devModel == Constant.TYPE_deviceModel_35) {
                mHomeBLEServiceBinder.setHomeUICallBack(mBleHomeF);
                mHomeBLEServiceBinder.prepareScanToConnectDevice();
            } else if (devModel == Constant.TYPE_deviceModel_38 || devModel == Constant.TYPE_deviceModel_46) {
                mHomeBLEServiceBinder.setHomeUICallBack(m2GBTHomeF);
                mHomeBLEServiceBinder.prepareScanToConnectDevice();
            } else if (devModel == Constant.TYPE_deviceModel_41) {
                mHomeBLEServiceBinder.setHomeUICallBack(mAk803HomeF);
                mHomeBLEServiceBinder.prepareScanToConnectDevice();
            } else {
                mHomeBLEServiceBinder.setHomeUICallBack(null);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("qob", "V2MainActivity onServiceDisconnected " + name);
            // Clears the UI callback when the connection drops; the binder field keeps its value
            // until onServiceConnected runs again or onDestroy clears it.
            mHomeBLEServiceBinder.setHomeUICallBack(null);
        }

        @Override
        public void onBindingDied(ComponentName name) {
            // Only logged; nothing here binds again.
            Log.e("qob", "V2MainActivity onBindingDied " + name);
        }

        @Override
        public void onNullBinding(ComponentName name) {
            // Only logged; the binder field stays null, so every null-checked binder call in this
            // class does nothing.
            Log.e("qob", "V2MainActivity onNullBinding " + name);
        }
    };

    //定位与蓝牙权限提示
    public void locationAlert() {
        // Explains why location and Bluetooth are needed; the positive button starts the request
        // through methodRequiresTwoPermission, and the negative button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(V2MainActivity.this);
        builder.setTitle("获取定位与蓝牙权限提示");
        builder.setMessage("1.定位权限: 为了方便添加设备," +
                "查看并找回GPS设备需开启定位权限." + "\n\n" + "2.蓝牙权限:需使用蓝牙添加设备,控制设备,方便设置设备相关功能.");
        builder.setPositiveButton("开启权限", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //请求权限
                methodRequiresTwoPermission();

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
        // Saved as soon as the dialog is shown rather than on a button press, so it is recorded
        // whichever button is chosen or if the dialog is dismissed.
        SharedPreferencesUtils.saveExclude(V2MainActivity.this, "1");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("qob", "Main onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("qob", "Main onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("qob", "V2MainActivity onDestroy");
        if (mHomeBLEServiceBinder != null) {
            // Unbinds only if a binder was received, since mHomeBLEServiceBinder is set only in
            // onServiceConnected; clearing it afterwards turns later null-checked calls into
            // no-ops.
            unbindService(mConnection);
            mHomeBLEServiceBinder = null;
        }
        // Matches the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(V2MainActivity.this);
    }

    /**
     * @return 判断蓝牙是否开启
     */
    public boolean checkBleState() {
        // Returns true when Bluetooth is on, and also when no adapter has been cached yet; only a
        // cached adapter that is switched off brings up the dialog. Both callers in this class
        // ignore the return value.
        Log.e("qob", "checkBleState " + mBluetoothAdapter + " isEnabled ");
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            BleOpenDialog dialog = new BleOpenDialog(V2MainActivity.this);
            dialog.setOnClick(new BleOpenDialog.ConfirmDialogOnClick() {
                @Override
                public void onConfirmClick(BleOpenDialog dialog) {
                    // The confirm button calls enable(), which requests that Bluetooth be switched
                    // on; the value logged is enable()'s result.
                    Log.e("qob", "onConfirmClick " + enable());
                }
            });
            dialog.show();
            return false;    // 蓝牙未开启
        }
        return true;
    }

    public void bleFragmentDisconnect() {
        // Detaches the service's UI callback without unbinding; does nothing before the binder
        // arrives.
        if (mHomeBLEServiceBinder != null) {
            mHomeBLEServiceBinder.setHomeUICallBack(null);
        }
    }

    /**
     * Same type-to-callback mapping as onServiceConnected, except that type 41 clears the callback
     * here. Does nothing before the binder arrives.
     */
    public void bleFragmentToConnect() {
        if (mHomeBLEServiceBinder != null) {
            if (devModel == Constant.TYPE_deviceModel_35) {
                mHomeBLEServiceBinder.setHomeUICallBack(mBleHomeF);
                mHomeBLEServiceBinder.prepareScanToConnectDevice();
            } else if (devModel == Constant.TYPE_deviceModel_38 || devModel == Constant.TYPE_deviceModel_46) {
                mHomeBLEServiceBinder.setHomeUICallBack(m2GBTHomeF);
                mHomeBLEServiceBinder.prepareScanToConnectDevice();
            } else {
                mHomeBLEServiceBinder.setHomeUICallBack(null);
            }

        }
    }

    /**
     * 判断设备是否支持蓝牙功能
     */
    public boolean isSupport(Context context) {
        // Caches the adapter through getAdapter as a side effect; the fragments and checkBleState
        // rely on that cached value.
        return getAdapter(context) != null;
    }


    public boolean enable() {
        // Returns true only when Bluetooth was already on. Otherwise it calls
        // BluetoothAdapter.enable(), which switches the radio on asynchronously, so the isEnabled
        // read right after it and the false return do not show the final state.
        BluetoothAdapter bluetoothAdapter = getAdapter(getApplicationContext());
        if (bluetoothAdapter == null) {
            return false;
        }
        Log.e("qob", "enable false");
        if (bluetoothAdapter.isEnabled()) {
            return true;
        }
        bluetoothAdapter.enable();
        Log.e("qob", "enable " + bluetoothAdapter.isEnabled());
        return false;
    }

    /**
     * 取到BluetoothManager拿到BluetoothAdapter适配器
     */
    public BluetoothAdapter getAdapter(Context context) {
        // Fetches the adapter under this activity's lock and caches it. A null result is not
        // remembered as an answer, so each later call asks BluetoothManager again.
        synchronized (this) {
            if (mBluetoothAdapter == null) {
                BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                mBluetoothAdapter = manager.getAdapter();
            }
        }
        return mBluetoothAdapter;
    }

    /**
     * True during the two seconds after a first back press; a second press in that window is
     * passed to the default handling.
     */
    private boolean exit = false;

    /**
     * Created on the thread that builds the activity. Message 1, posted 2000 ms after the first
     * back press, ends the window by clearing exit.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                exit = false;
            }
        }
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Example: a back press at 0 s shows the toast and consumes the event. One at 1.5 s finds
        // exit true and goes to super.onKeyUp. One at 3 s comes after message 1 has cleared exit,
        // so it opens a new window.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !exit) {
            exit = true;
            Toast.makeText(V2MainActivity.this, "再按一次就退出应用", Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessageDelayed(1, 2000);
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

}
