/*
 * Drives a vehicle-device home screen: an AMap map with the device marker and address, online and
 * battery status, ride figures, and buttons for power, lock, unlock, find, ring alarm, helmet lock
 * and PKE. State arrives two ways: a server poll (loadDeviceLocationInfo, then deviceStateInfo,
 * then showDeviceLocationInfo) that sleepDataRun repeats, and BLE messages passed to
 * handleMessage. The isBleConnect flag set by handleMessage chooses whether a button sends a byte
 * over the BLE binder or a coded command through sendCmd, and whether polled state may overwrite
 * the control views. Saved settings supply the device number, name, type, PKE switch and distance,
 * and service end time, and payAlertCode blocks most actions once that time has passed. The host
 * activity must be a V2MainActivity, because the BLE binder and the permission checks are reached
 * by casting getActivity().
 */
package com.QualeRo;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.Bean.AlarmBean;
import com.Bean.AlarmDataBean;
import com.Bean.CmdBean;
import com.Bean.LogoBean;
import com.Bean.StateBean;
import com.SylaLia.LoginActivity;
import com.SylaLia.MainPage.HomeMainActivity;
import com.SylaLia.V2AlarmListActivity;
import com.SylaLia.V2MainActivity;
import com.SylaLia.V2PayActivity;
import com.CalriNex.BleOpenDialog;
import com.CalriNex.ConfirmDialog;
import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.ZalbeLia.BLEService;
import com.RalveTra.AppManager;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.RalveTra.SysApplication;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.Glide;
import com.telink.ota.fundation.StatusCode;
import com.evverix.ecar.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.net.URISyntaxException;
import java.util.List;

/**
 * Implements the four listener roles used below: onClick serves every tappable view registered in
 * onViewCreated, handleMessage takes BLE events, onRegeocodeSearched fills the address row, and
 * onConfirmClick answers the service-expired dialog.
 */
public class V2GBTFragment extends Fragment implements View.OnClickListener, IHomeBleCallBack, GeocodeSearch.OnGeocodeSearchListener, ConfirmDialog.ConfirmDialogOnClick {

    private LinearLayout mUnLockLL, mLockLL;
    private ImageView mLockIv, mUnLockIv;
    private TextView mUnLockTitleTv, mLockTitleTv;

    private ScrollView mBleSv;

    private TextView mDownAddressTv, mHomeTitleTv;

    private ImageView mSaddleIv;
    private TextView mSaddleTitleTv;

    /**
     * These flags say whether the server's command list for the device contains CC_17 (ring alarm)
     * or CC_30 (helmet lock). They start false, so both buttons stay hidden until a command list
     * has been loaded.
     */
    private boolean isIncludeRing_CC17, isIncludeLock_CC30;

    private ImageView mOnlineIconIv;
    private TextView mOnlineTitleTv;

    //C46
    private LinearLayout c46MapNavLL;
    /**
     * The ride-data row and the navigation row are swapped by device type: type 46 shows
     * navigation and hides ride data, and every other type does the reverse (see onHiddenChanged).
     */
    private LinearLayout c18RideDataLL;

    private TextView c18RideDataKmTv;
    private TextView c18RideDataTimeTv;
    private TextView c18RideDataSpeedTv;

    /**
     * This address row holds the reverse-geocoded street address. It is hidden for device type 46,
     * which never runs a reverse-geocode query.
     */
    private LinearLayout ll_down_address;


    // 声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;


    /**
     * Receives phone location fixes for device type 46. The client is set up for one fix and is
     * started only from the lock and unlock buttons while BLE is connected.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {

            Log.e("qob", "onLocationChanged lat " + amapLocation.getLatitude() + " lon " + amapLocation.getLongitude());


            // Only a fix with a latitude and a longitude both above zero is uploaded. A fix at
            // zero, or one in the southern or western hemisphere, is skipped.
            if (amapLocation.getLatitude() > 0 && amapLocation.getLongitude() > 0) {

                // Sends the phone's position to the server as the selected device's position. Both
                // the success and the error results are ignored.
                MemberApiDAL.updateLocation(SharedPreferencesUtils.getDeviceNumber(), amapLocation.getLatitude() + "", amapLocation.getLongitude() + "").

                        subscribe(new Consumer<BaseResponse>() {
                            @Override
                            public void accept(BaseResponse response) throws Exception {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        });
            }

        }
    };


    // 声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;


    /**
     * This flag becomes true on a connection message with state 2, on any RSSI message, and on a
     * status message carrying a full state. It becomes false on any other connection state.
     * onClick and showDeviceLocationInfo branch on it.
     */
    private boolean isBleConnect = false;

    /**
     * These codes are the only message kinds that handleMessage acts on. Any other value of what
     * is ignored.
     */
    private static final int MSG_CONNECTION = 13; //连接状态
    private static final int MSG_WRTINFO = 19; //交互信息
    private static final int MSG_RSSI = 102; //信号强度

    private TextView stateBatteryValueTv, stateBtTv, mPkeDistanceTv, alarmTextTv;

    private BluetoothAdapter mBluetoothAdapter;

    private ImageView mLogoIv, mRingAlarmIv, mOnPowerIv, mPkeIv;

    private SeekBar mPkeSb;


    private TextureMapView mMapView;

    /**
     * The field is static, so it is shared by every instance of this fragment. Each onViewCreated
     * replaces it with the map of the newest view.
     */
    private static AMap mAMap;
    /**
     * Holds the last device position after conversion to map coordinates. It stays null until the
     * first successful state poll, and the navigation actions do nothing while it is null.
     */
    private LatLng mDeviceLatLngMA;
    private GeocodeSearch geocoderSearch;
    /**
     * Holds the single device marker. onPause removes it and sets the field back to null.
     */
    private Marker mWindowMarker;

    private TextView mRingAlarmTitleTv;

    /**
     * This dialog is built once per view and shown only by showPayExpireDialog. Its confirm button
     * leads to onConfirmClick.
     */
    private ConfirmDialog payExpireDialog;
    /**
     * Holds the logo and command-list subscriptions made in onResume and onHiddenChanged.
     * onDestroyView clears them.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * A no-argument Handler posts to the looper of the thread that creates the fragment. The
     * polling runnable is scheduled on it.
     */
    private Handler timeOutHandler = new Handler();


    /**
     * Polling loop that refreshes device state at the refresh interval chosen in settings. It reposts itself unconditionally. The
     * only removals that are not immediately followed by a repost are in onHiddenChanged(true) and onDestroyView.
     */
    Runnable sleepDataRun = new Runnable() {
        @Override
        public void run() {

            Log.e("qob", "2GBT 10s刷新数据");

            loadDeviceLocationInfo();


            timeOutHandler.postDelayed(this, SharedPreferencesUtils.getReflushTimeMillis());

        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_v2gbt, container, false);
    }

    /**
     * Binds every view and click target, sets up the map and the geocoder, and restores the PKE
     * settings. The views are then set for the saved device type. Device type 46 also gets a
     * location client here.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {


        super.onViewCreated(view, savedInstanceState);

        mHomeTitleTv = view.findViewById(R.id.tv_home_title);
        stateBatteryValueTv = view.findViewById(R.id.tv_battery_v_title);
        stateBtTv = view.findViewById(R.id.tv_bt_status);

        mLogoIv = view.findViewById(R.id.iv_logo_icon);

        mOnPowerIv = view.findViewById(R.id.iv_start);
        mOnPowerIv.setOnClickListener(this);

        mPkeIv = view.findViewById(R.id.iv_top_lock);
        mPkeIv.setOnClickListener(this);

        mRingAlarmIv = view.findViewById(R.id.iv_ring_icon);
        mRingAlarmIv.setOnClickListener(this);

        mSaddleIv = view.findViewById(R.id.iv_saddle);
        mSaddleIv.setOnClickListener(this);

        mSaddleTitleTv = view.findViewById(R.id.tv_saddle_title);

        mRingAlarmTitleTv = view.findViewById(R.id.tv_ring_title);

        view.findViewById(R.id.ll_alarm).setOnClickListener(this);

        view.findViewById(R.id.iv_lookfor).setOnClickListener(this);

        mUnLockLL = view.findViewById(R.id.ll_unlock);
        mLockLL = view.findViewById(R.id.ll_lock);

        mUnLockLL.setOnClickListener(this);
        mLockLL.setOnClickListener(this);

        mUnLockIv = view.findViewById(R.id.iv_unlock);
        mLockIv = view.findViewById(R.id.iv_lock);

        mUnLockTitleTv = view.findViewById(R.id.tv_unlock_title);

        mLockTitleTv = view.findViewById(R.id.tv_lock_title);

        mBleSv = view.findViewById(R.id.sv_ble);

        alarmTextTv = view.findViewById(R.id.tv_home_alarm_text);

        ll_down_address = view.findViewById(R.id.ll_down_address);
        mDownAddressTv = view.findViewById(R.id.tv_down_address);

        mOnlineIconIv = view.findViewById(R.id.iv_device_online_icon);
        mOnlineTitleTv = view.findViewById(R.id.tv_device_online_title);

        c46MapNavLL = view.findViewById(R.id.ll_right_nav);
        c46MapNavLL.setOnClickListener(this);
        // The navigation row starts hidden and is made visible below only for device type 46.
        c46MapNavLL.setVisibility(View.GONE);


        //C18
        c18RideDataLL = view.findViewById(R.id.ll_ride_data);

        c18RideDataKmTv = view.findViewById(R.id.tv_ridedata_km_value);
        c18RideDataTimeTv = view.findViewById(R.id.tv_ridedata_time_value);
        c18RideDataSpeedTv = view.findViewById(R.id.tv_ridedata_speed_value);


        // The dialog warns that the service has expired and offers a recharge button, which opens
        // the pay screen through onConfirmClick.
        payExpireDialog = new ConfirmDialog(getActivity(), getString(R.string.gps_tips), "您的服务已到期，如需继续使用，请前往充值.", "充值", "");
        payExpireDialog.setOnClick(this);

        //初始化地图
        mMapView = view.findViewById(R.id.amp_mapView);
        // A TextureMapView needs each lifecycle call forwarded to it. This onCreate is matched by
        // the onResume, onPause, onDestroy and onSaveInstanceState calls further down.
        mMapView.onCreate(savedInstanceState);

        mAMap = mMapView.getMap();
        // A cap of 17 matches the zoom that move() always uses, so the camera is centred at the
        // closest zoom the map allows.
        mAMap.setMaxZoomLevel(17);
        mAMap.getUiSettings().setScaleControlsEnabled(true);

        //设置为false, 隐藏缩放控制
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        // This later call overrides the call that enabled the scale bar, so the map ends with no
        // scale bar and no zoom buttons.
        mAMap.getUiSettings().setScaleControlsEnabled(false);

        mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                // The service end time is stored in seconds, so it is compared with
                // currentTimeMillis()/1000. A stored value of 0 or less means no end time, so no
                // check is made.
                long payExpreTime = SharedPreferencesUtils.getDeviceserviceEndTime(getActivity());

                // For any positive end time, showPayExpireDialog is called. The click is dropped
                // only when that time is earlier than the current second.
                if (payExpreTime > 0) {

                    showPayExpireDialog(payExpreTime);

                    if (payExpreTime < System.currentTimeMillis() / 1000) {

                        return;
                    }
                }


                // An empty saved device number means no device is selected. A toast is shown and
                // the map click does nothing else.
                if (SharedPreferencesUtils.getDeviceNumber().length() < 1) {

                    Toast.makeText(getActivity(), getResources().getString(R.string.no_device_selected), Toast.LENGTH_SHORT).show();
                } else {

                    // For device type 46, a map tap starts route navigation to the device in an
                    // external navigation app. Every other type opens the full map screen instead.
                    if (SharedPreferencesUtils.getUserDeviceType() == Constant.TYPE_deviceModel_46) {

                        if (mDeviceLatLngMA == null) {
                            return;
                        }

                        Intent intent = null;
                        try {

                            // The route URI carries the device's converted latitude and longitude
                            // as the destination, so navigation starts from the phone's current
                            // position.
                            intent = Intent.getIntent("androidamap://route?sourceApplication=qicheng&sname=我的位置&dlat=" + mDeviceLatLngMA.latitude + "&dlon=" + mDeviceLatLngMA.longitude + "&dev=0&m=0&t=0");
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }

                        // The intent is started only when the given navigation package is
                        // installed. Otherwise a toast says the client is not installed.
                        if (checkAppInstalled(getActivity(), "com.autonavi.minimap")) {
                            startActivity(intent); //启动高德地图
                        } else {
                            Toast.makeText(getActivity(), "没有安装高德地图客户端", Toast.LENGTH_SHORT).show();

                        }

                    } else { //地图放大


                        getActivity().startActivity(new Intent(getActivity(), HomeMainActivity.class));
                    }
                }

            }
        });

        // If building the geocoder throws, the exception is swallowed and geocoderSearch stays
        // null.
        try {
            geocoderSearch = new GeocodeSearch(getActivity());

            geocoderSearch.setOnGeocodeSearchListener(this);
        } catch (Exception e) {

        }
        //地址逆解析查询监听器


        mPkeSb = view.findViewById(R.id.sb_pke_range);
        mPkeDistanceTv = view.findViewById(R.id.tv_distance_value);
        // A stored PKE distance below 10 is taken as unset and replaced by 60, which is also
        // saved. For example, a stored 0 becomes 60 on both the seek bar and the label, while a
        // stored 35 is shown as it is.
        int pkeType = SharedPreferencesUtils.getPkeeDistanceType();

        if (pkeType < 10) {
            mPkeSb.setProgress(60);
            mPkeDistanceTv.setText("60");
            SharedPreferencesUtils.savePkeDistanceType(60);
        } else {
            mPkeSb.setProgress(pkeType);
            mPkeDistanceTv.setText("" + pkeType);
        }


        mPkeSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                // The label follows the thumb on every change, but the preference is saved only
                // when the touch ends in onStopTrackingTouch.
                mPkeDistanceTv.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


                SharedPreferencesUtils.savePkeDistanceType(seekBar.getProgress());
            }
        });


        // PKE switch type 0 means off, and any other value shows the on icon. The same rule is
        // repeated in onHiddenChanged, showDeviceLocationInfo and handleMessage.
        if (SharedPreferencesUtils.getPkeSwitchType() == 0) {

            mPkeIv.setImageResource(R.mipmap.m35_btn_pke_off);
        } else {

            mPkeIv.setImageResource(R.mipmap.m_btn_pke_on);
        }

        // The ring and helmet buttons are hidden until the command list from onResume or
        // onHiddenChanged names them.
        isIncludeRing_CC17 = false;
        isIncludeLock_CC30 = false;
        mRingAlarmIv.setImageResource(R.mipmap.m35_btn_ring_off);

        mRingAlarmIv.setSelected(false);


        viewRingAndSaddleButton();

        // Only device type 46 changes the layout here. Other types keep the layout defaults, and
        // onHiddenChanged sets both cases explicitly.
        if (SharedPreferencesUtils.getUserDeviceType() == Constant.TYPE_deviceModel_46) {

            ll_down_address.setVisibility(View.GONE);

            mOnlineIconIv.setVisibility(View.GONE);
            mOnlineTitleTv.setVisibility(View.GONE);


            c46MapNavLL.setVisibility(View.VISIBLE);
            c18RideDataLL.setVisibility(View.GONE);

            // Any failure to create the location client is rethrown as a RuntimeException, so a
            // failure here ends view creation.
            try {
                mLocationClient = new AMapLocationClient(getActivity());

            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            //设置定位回调监听
            mLocationClient.setLocationListener(mLocationListener);


            // The options ask for high accuracy with the sign-in purpose. The client is stopped
            // right after the options are applied, and it does nothing until a lock or unlock over
            // BLE calls startLocation.
            mLocationOption = new AMapLocationClientOption();

            /**
             * 设置定位场景
             */
            mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            if (mLocationClient != null) {
                mLocationClient.setLocationOption(mLocationOption);
                mLocationClient.stopLocation();

                mLocationOption.setOnceLocation(true);
            }

        }

    }


    /**
     * Refreshes the title, logo, supported commands and device state each time the fragment
     * resumes while visible. A hidden fragment returns right after the map view is resumed.
     */
    @Override
    public void onResume() {

        // The map view is resumed before the hidden check, so even a hidden fragment keeps its map
        // lifecycle in step.
        mMapView.onResume();
        super.onResume();

        String tDevSN = SharedPreferencesUtils.getDeviceNumber();

        String deviceName = "";

        Log.e("qob", "V2GBTFragment onResume " + tDevSN + " isHidden " + this.isHidden());

        // A fragment hidden inside its host does its refresh in onHiddenChanged(false) instead, so
        // nothing more is loaded here.
        if (this.isHidden()) {

            return;
        }


        if (tDevSN != null && tDevSN.length() > 0) {

            deviceName = SharedPreferencesUtils.getDeviceName(getActivity());

            // A saved name shorter than two characters is not used. For example, a name "A" for a
            // device numbered 12345 gives the title 12345.
            if (deviceName != null && deviceName.length() >= 2) {

                mHomeTitleTv.setText(deviceName);

            } else {
                mHomeTitleTv.setText(tDevSN);
            }

            // The logo is fetched for the current device and loaded with Glide into the logo view,
            // with a default image shown while it loads. Non-zero error codes leave the current
            // image in place.
            mDisposables.add(MemberApiDAL.getLogo(tDevSN).

                    subscribe(new Consumer<BaseResponse<LogoBean>>() {
                        @Override
                        public void accept(BaseResponse<LogoBean> response) throws Exception {
                            if (response.getErrcode() == Constant.State_0) {

                                String logoUrl = response.getData().url;

                                Log.e("qob", "Logo Url " + logoUrl);


                                Glide.with(getActivity()).load(logoUrl).placeholder(R.mipmap.m35_logo_default).into(mLogoIv);


                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                            Log.e("qob", "throwable" + throwable);
                        }
                    }));


            // The command list sets which optional buttons appear. The flags are cleared before
            // the loop, so a command dropped on the server hides its button again.
            mDisposables.add(MemberApiDAL.deviceWithCommands(tDevSN).

                    subscribe(new Consumer<BaseResponse<List<CmdBean>>>() {
                        @Override
                        public void accept(BaseResponse<List<CmdBean>> response) throws Exception {
                            if (response.getErrcode() == Constant.State_0) {


                                isIncludeRing_CC17 = false;
                                isIncludeLock_CC30 = false;

                                for (CmdBean bean : response.getData()) {

                                    if (bean.code.equals("CC_17")) {

                                        isIncludeRing_CC17 = true;

                                    } else if (bean.code.equals("CC_30")) {

                                        isIncludeLock_CC30 = true;
                                    }
                                }

                                viewRingAndSaddleButton();

                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                            Log.e("qob", "throwable" + throwable);
                        }
                    }));
        }

        // This runs even when no device is selected. In that case loadDeviceLocationInfo shows the
        // no-device texts and schedules no poll.
        loadDeviceLocationInfo();
    }

    /**
     * Besides the required map pause, every overlay is cleared and the marker reference is
     * dropped. The next successful poll draws a fresh marker.
     */
    @Override
    public void onPause() {

        mMapView.onPause();
        super.onPause();

        Log.e("qob", "onPause");

        mAMap.clear();
        //remove Marker
        if (mWindowMarker != null) {
            mWindowMarker.remove();
            mWindowMarker = null;
        }
    }


    /**
     * Shows or hides the ring button and its title together, and the helmet-lock button and its
     * title together, from the two command flags. With both flags false, both pairs are GONE.
     */
    private void viewRingAndSaddleButton() {

        if (isIncludeRing_CC17) {
            mRingAlarmIv.setVisibility(View.VISIBLE);
            mRingAlarmTitleTv.setVisibility(View.VISIBLE);
        } else {
            mRingAlarmIv.setVisibility(View.GONE);
            mRingAlarmTitleTv.setVisibility(View.GONE);
        }

        if (isIncludeLock_CC30) {
            mSaddleIv.setVisibility(View.VISIBLE);
            mSaddleTitleTv.setVisibility(View.VISIBLE);
        } else {
            mSaddleIv.setVisibility(View.GONE);
            mSaddleTitleTv.setVisibility(View.GONE);
        }


    }

    /**
     * Acts as the refresh when the fragment is shown again within its host. Showing redoes the
     * layout for the device type, the title, logo, command list, BLE label, PKE icon and a state
     * poll. Hiding only cancels the pending poll.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);


        Log.e("qob", "2GB BT onHiddenChanged " + hidden);

        if (!hidden) {

            String tDevSN = SharedPreferencesUtils.getDeviceNumber();

            String deviceName = "";

            if (tDevSN != null && tDevSN.length() > 0) {

                // Each time the fragment is shown for device type 46, a new location client is
                // created and set up as in onViewCreated, replacing the one held in
                // mLocationClient.
                if (SharedPreferencesUtils.getUserDeviceType() == Constant.TYPE_deviceModel_46) {

                    //申请定位

                    ll_down_address.setVisibility(View.GONE);

                    mOnlineIconIv.setVisibility(View.GONE);
                    mOnlineTitleTv.setVisibility(View.GONE);


                    c46MapNavLL.setVisibility(View.VISIBLE);
                    c18RideDataLL.setVisibility(View.GONE);

                    try {
                        mLocationClient = new AMapLocationClient(getActivity());

                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }

                    //设置定位回调监听
                    mLocationClient.setLocationListener(mLocationListener);


                    mLocationOption = new AMapLocationClientOption();

                    /**
                     * 设置定位场景
                     */
                    mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
                    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

                    if (mLocationClient != null) {
                        mLocationClient.setLocationOption(mLocationOption);
                        mLocationClient.stopLocation();

                        mLocationOption.setOnceLocation(true);
                    }

                } else {

                    // For other device types, the address row and online indicator are shown,
                    // navigation is hidden, and the ride-data row is shown.
                    ll_down_address.setVisibility(View.VISIBLE);

                    mOnlineIconIv.setVisibility(View.VISIBLE);
                    mOnlineTitleTv.setVisibility(View.VISIBLE);

                    c46MapNavLL.setVisibility(View.GONE);
                    c18RideDataLL.setVisibility(View.VISIBLE);

                }

                deviceName = SharedPreferencesUtils.getDeviceName(getActivity());

                if (deviceName != null && deviceName.length() >= 2) {

                    mHomeTitleTv.setText(deviceName);

                } else {
                    mHomeTitleTv.setText(tDevSN);
                }


                //Logo
                mDisposables.add(MemberApiDAL.getLogo(tDevSN).

                        subscribe(new Consumer<BaseResponse<LogoBean>>() {
                            @Override
                            public void accept(BaseResponse<LogoBean> response) throws Exception {
                                if (response.getErrcode() == Constant.State_0) {

                                    String logoUrl = response.getData().url;

                                    Log.e("qob", "Logo Url " + logoUrl);


                                    Glide.with(getActivity()).load(logoUrl).placeholder(R.mipmap.m35_logo_default).into(mLogoIv);


                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                                Log.e("qob", "throwable" + throwable);
                            }
                        }));


                mDisposables.add(MemberApiDAL.deviceWithCommands(tDevSN).

                        subscribe(new Consumer<BaseResponse<List<CmdBean>>>() {
                            @Override
                            public void accept(BaseResponse<List<CmdBean>> response) throws Exception {
                                if (response.getErrcode() == Constant.State_0) {

                                    isIncludeRing_CC17 = false;
                                    isIncludeLock_CC30 = false;

                                    for (CmdBean bean : response.getData()) {

                                        if (bean.code.equals("CC_17")) {

                                            isIncludeRing_CC17 = true;

                                        } else if (bean.code.equals("CC_30")) {

                                            isIncludeLock_CC30 = true;
                                        }
                                    }

                                    viewRingAndSaddleButton();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                                Log.e("qob", "throwable" + throwable);
                            }
                        }));


            }

            // The BLE connection label is refreshed from the binder directly, because connection
            // messages may have arrived while the fragment was hidden. A null binder leaves the
            // label as it was.
            BLEService.BleBinder tBLEServiceBinder = ((V2MainActivity) this.getActivity()).getBleBinder();

            if (tBLEServiceBinder != null) {
                stateBtTv.setText(tBLEServiceBinder.bleConnectState() ? "已连接" : "未连接");
            }


            if (SharedPreferencesUtils.getPkeSwitchType() == 0) {

                mPkeIv.setImageResource(R.mipmap.m35_btn_pke_off);
            } else {

                mPkeIv.setImageResource(R.mipmap.m_btn_pke_on);
            }


            // Polls at once and also reschedules sleepDataRun, since the fragment is now visible.
            loadDeviceLocationInfo();


        } else {

            // Hiding cancels the pending poll. Polling resumes only from onHiddenChanged(false),
            // onResume or a running poll.
            timeOutHandler.removeCallbacks(sleepDataRun);
        }

    }


    /**
     * Stops polling, disposes the tracked subscriptions and destroys the map view, so no timer or
     * map work outlives the view.
     */
    @Override
    public void onDestroyView() {

        super.onDestroyView();
        timeOutHandler.removeCallbacks(sleepDataRun);
        mDisposables.clear();
        mMapView.onDestroy();

        Log.e("qob", "V2BLEHomeFragment onDestroyView");
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }


    /**
     * Requests page 1 of alarms with 5 per page, but only the first entry is shown as its subtitle
     * and time. A null payload or an empty list shows the no-new-alarms text.
     */
    private void loadAlarmInfo(String tDevSN) {

        MemberApiDAL.getAlarms(tDevSN, 1, 5).

                subscribe(new Consumer<BaseResponse<AlarmDataBean>>() {
                    @Override
                    public void accept(BaseResponse<AlarmDataBean> response) throws Exception {

                        if (response.getErrcode() == Constant.State_0) {

                            if (response.getData() != null) {

                                if (response.getData().data.size() > 0) {

                                    AlarmBean alarmBean = response.getData().data.get(0);

                                    alarmTextTv.setText(alarmBean.getAlarmSubTitle(getActivity()) + " " + alarmBean.getAlarmTimeStrng());

                                } else {

                                    alarmTextTv.setText(R.string.gps_home_noNewAlarmData);
                                }

                            } else {

                                alarmTextTv.setText(R.string.gps_home_noNewAlarmData);
                            }

                        } else if (response.getErrcode() == Constant.State_1004) {


                            // Error 1004 is treated as a login on another phone. A toast is shown,
                            // the saved device and login are cleared, any BLE device is
                            // disconnected, every activity is finished, and the login screen
                            // opens.
                            Toast.makeText(getActivity(), R.string.gps_toast_otherlogintip, Toast.LENGTH_SHORT).show();

                            SharedPreferencesUtils.saveDeviceNumber(getActivity(), "");

                            SharedPreferencesUtils.saveDeviceName(getActivity(), "");

                            SharedPreferencesUtils.saveLoginSuccess(getActivity(), false);


                            if (BleHelper.getInstance().getBleDevice() != null) {
                                BleHelper.getInstance().getBleDevice().disconnect();
                            }

                            AppManager.getAppManager().finishAllActivity();

                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        Log.e("qob", "throwable" + throwable);
                    }
                });
    }


    /**
     * Loads the selected device's state, which fills the map, status and control views through
     * showDeviceLocationInfo. Each call also replaces any pending poll with one delayed by the
     * saved refresh interval when visible. With an expired service it returns at once, and with no
     * device it shows the no-device texts without scheduling.
     */
    private void loadDeviceLocationInfo() {

        // An expired service returns before the poll is rescheduled. A poll that is already
        // running still reposts itself, so checks continue each interval.
        if (payAlertCode())
            return;


        String tDevSN = SharedPreferencesUtils.getDeviceNumber();

        String deviceName = "";

        Log.e("qob", "loadDeviceLocationInfo " + tDevSN);

        if (tDevSN != null && tDevSN.length() > 0) {

            deviceName = SharedPreferencesUtils.getDeviceName(getActivity());

            if (deviceName != null && deviceName.length() >= 2) {

                mHomeTitleTv.setText(deviceName);

            } else {
                mHomeTitleTv.setText(tDevSN);
            }


            // The state request runs on each call and is not added to mDisposables. The error
            // consumer ignores failures, so a failed poll leaves the screen unchanged.
            MemberApiDAL.deviceStateInfo(tDevSN).

                    subscribe(new Consumer<BaseResponse<StateBean>>() {
                        @Override
                        public void accept(BaseResponse<StateBean> response) throws Exception {

                            if (response.getErrcode() == Constant.State_0) {


                                showDeviceLocationInfo(response.getData());


                                // Device type 46 shows a fixed parking tip in the alarm line
                                // instead of loading alarms. Every other type fetches the newest
                                // alarm after each successful poll.
                                if (SharedPreferencesUtils.getUserDeviceType() == Constant.TYPE_deviceModel_46) {

                                    //C46 显示停车提示
                                    alarmTextTv.setText(R.string.c46_stop_tip);

                                } else {

                                    loadAlarmInfo(tDevSN);
                                }


                            } else if (response.getErrcode() == Constant.State_1203) {

                                // Error 1203 means the device share was withdrawn. The saved
                                // device and login are cleared, all activities are finished and
                                // the login screen opens, without disconnecting BLE.
                                Toast.makeText(getActivity(), "设备已被取消分享,请重新登录!", Toast.LENGTH_SHORT).show();

                                SharedPreferencesUtils.saveDeviceNumber(getActivity(), "");

                                SharedPreferencesUtils.saveDeviceName(getActivity(), "");

                                SharedPreferencesUtils.saveLoginSuccess(getActivity(), false);

                                SysApplication.getInstance().finishAllActivity();

                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);

                            } else {


                                // Error 1004 gets the same logout as in loadAlarmInfo, except that
                                // activities are finished through SysApplication. The server
                                // message toast below is shown for every error code other than 0
                                // and 1203.
                                if (response.getErrcode() == Constant.State_1004) {

                                    SharedPreferencesUtils.saveDeviceNumber(getActivity(), "");

                                    SharedPreferencesUtils.saveDeviceName(getActivity(), "");

                                    SharedPreferencesUtils.saveLoginSuccess(getActivity(), false);

                                    if (BleHelper.getInstance().getBleDevice() != null) {
                                        BleHelper.getInstance().getBleDevice().disconnect();
                                    }

                                    SysApplication.getInstance().finishAllActivity();

                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                }

                                Toast.makeText(getActivity(), response.getErrmsg(), Toast.LENGTH_SHORT).show();

                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });


            // Any pending poll is removed before posting, so each call leaves at most one poll
            // scheduled from here.
            if (!isHidden()) {

                timeOutHandler.removeCallbacks(sleepDataRun);
                timeOutHandler.postDelayed(sleepDataRun, SharedPreferencesUtils.getReflushTimeMillis());
            }

        } else {

            showNoDeviceInfo();
        }
    }

    /**
     * Shows the recharge dialog only if it is not already showing and the end time, in seconds, is
     * before now. An end time in the future does nothing.
     */
    private void showPayExpireDialog(long payExpreTime) {

        if (!payExpireDialog.isShowing()) {
            if (payExpreTime < System.currentTimeMillis() / 1000) {

                payExpireDialog.show();
            }
        }
    }


    /**
     * Applies one polled state: it converts the position, moves the camera, redraws the marker,
     * asks for the address when the type is not 46, and sets the online indicator and ride
     * figures. Power, ring, PKE, lock and voltage views are updated only while BLE is
     * disconnected.
     */
    private void showDeviceLocationInfo(StateBean bean) {


        DPoint sourceDPoint = new DPoint();
        sourceDPoint.setLatitude(bean.lat);
        sourceDPoint.setLongitude(bean.lon);

        CoordinateConverter converter = new CoordinateConverter(getActivity());
        // CoordType.GPS 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.GPS);
        // sourceLatLng待转换坐标点 DPoint类型
        // 执行转换操作
        DPoint desLatLng = null;
        try {
            // The server position is given as raw GPS coordinates and converted to AMap's
            // coordinate system, so the marker sits correctly on the map tiles.
            converter.coord(sourceDPoint);

            desLatLng = converter.convert();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("qob", "desLatLng " + desLatLng.getLatitude() + " lon " + desLatLng.getLongitude());


        LatLonPoint latLonPoint = new LatLonPoint(desLatLng.getLatitude(), desLatLng.getLongitude());

        LatLng desMarkLatLng = new LatLng(desLatLng.getLatitude(), desLatLng.getLongitude());

        // This saved position is the destination for the navigation actions of device type 46.
        mDeviceLatLngMA = desMarkLatLng;


        move(mDeviceLatLngMA);

        int markIconResId = R.mipmap.qi_car_blue;

        // Only types other than 46 run a reverse-geocode query, with a 200-metre radius, and
        // switch the car icon by online state. Type 46 always keeps the blue icon.
        if (SharedPreferencesUtils.getUserDeviceType() != Constant.TYPE_deviceModel_46) {

            // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");

            geocoderSearch.getFromLocationAsyn(query);

            if (bean.onlineState == 1) { //在线

                markIconResId = R.mipmap.qi_car_blue;
            } else {

                markIconResId = R.mipmap.qi_car_gray;
            }
        }

        // All overlays are cleared before the marker is added, so the map shows exactly one device
        // marker after each poll.
        mAMap.clear(true);

        MarkerOptions markerOption = new MarkerOptions()
                .position(desMarkLatLng)
                .title("")
                .infoWindowEnable(false)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), markIconResId)));

        mWindowMarker = mAMap.addMarker(markerOption);


        // An onlineState of 1 is online, and any other value shows offline.
        if (bean.onlineState == 1) {

            mOnlineIconIv.setImageResource(R.mipmap.v2_ico_online);
            mOnlineTitleTv.setText("在线");
        } else {

            mOnlineIconIv.setImageResource(R.mipmap.v2_ico_offline);
            mOnlineTitleTv.setText("离线");

        }


        // Server state is applied only while there is no BLE link. Otherwise each poll would
        // overwrite the state just reported over BLE.
        if (!isBleConnect) {

            if (bean.isStart == 0) {

                mOnPowerIv.setImageResource(R.mipmap.m35_btn_power);
            } else {

                mOnPowerIv.setImageResource(R.mipmap.m_btn_power_select);
            }

            if (bean.isAlarmRing == 0) {

                mRingAlarmIv.setImageResource(R.mipmap.m35_btn_ring_off);

                mRingAlarmIv.setSelected(false);


            } else {

                mRingAlarmIv.setImageResource(R.mipmap.m35_btn_ring_on);

                mRingAlarmIv.setSelected(true);


            }


            if (SharedPreferencesUtils.getPkeSwitchType() == 0) {

                mPkeIv.setImageResource(R.mipmap.m35_btn_pke_off);
            } else {

                mPkeIv.setImageResource(R.mipmap.m_btn_pke_on);
            }


            // A fortify value of 1 highlights the lock side, and any other value highlights the
            // unlock side. handleMessage and the lock and unlock clicks use the same two view
            // setups.
            if (bean.fortify == 1) {

                mUnLockLL.setBackground(null);
                mUnLockIv.setImageResource(R.mipmap.qi_lock_unselect);
                mLockIv.setImageResource(R.mipmap.qi_unlock_select);
                mLockLL.setBackgroundResource(R.mipmap.qi_lock_bg_02);


                // Colour lookups need a context, so they are skipped once the fragment is
                // detached. The icons above are still set.
                if (getActivity() != null) {

                    mLockTitleTv.setTextColor(getResources().getColor(R.color.v2_main_blue));
                    mUnLockTitleTv.setTextColor(getResources().getColor(R.color.white));
                }


            } else {

                mLockLL.setBackground(null);
                mLockIv.setImageResource(R.mipmap.qi_unlock_unselect);
                mUnLockIv.setImageResource(R.mipmap.qi_lock_select);
                mUnLockLL.setBackgroundResource(R.mipmap.qi_lock_bg_02);


                if (getActivity() != null) {
                    mUnLockTitleTv.setTextColor(getResources().getColor(R.color.v2_main_blue));
                    mLockTitleTv.setTextColor(getResources().getColor(R.color.white));
                }
            }


            // The voltage is printed with one decimal place, so 12.46 shows as 12.5V. Zero or a
            // negative value shows the fixed power-off text instead.
            if (bean.outsideVoltage > 0) {

                stateBatteryValueTv.setText(String.format("%.1fV", bean.outsideVoltage));

            } else {
                stateBatteryValueTv.setText("断电");
            }
        }


        //C18
        c18RideDataKmTv.setText(bean.rideMileage + " km");
        // The ride figures are written on every poll whatever the BLE state. rideTime is divided
        // by 60 for the min label, and the speed is printed with two decimal places.
        c18RideDataTimeTv.setText((bean.rideTime / 60) + " min");

        c18RideDataSpeedTv.setText(String.format("%.2f km/h", bean.rideSpeed));


    }

    /**
     * Used when no device number is saved. It resets only the title and the alarm line, and leaves
     * the map and controls as they were.
     */
    private void showNoDeviceInfo() {

        mHomeTitleTv.setText("未选中设备");

        alarmTextTv.setText(R.string.gps_home_noNewAlarmData);

    }


    /**
     * Sets the camera at zoom 17, with tilt and bearing both 0, centred on the given point.
     */
    private void move(LatLng latLng) {
        mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17, 0, 0)));
    }


    /**
     * Sends one server command code and value for the selected device. It shows a success toast on
     * error code 0, the server's message otherwise, and the no-device texts when no device is
     * selected.
     */
    private void sendCmd(String code, String value) {

        String tDevSN = SharedPreferencesUtils.getDeviceNumber();

        if (tDevSN != null && tDevSN.length() > 0) {

            MemberApiDAL.deviceSetCommand(tDevSN, code, value).

                    subscribe(new Consumer<BaseResponse>() {
                        @Override
                        public void accept(BaseResponse response) throws Exception {
                            if (response.getErrcode() == Constant.State_0) {

                                Toast.makeText(getActivity(), "指令发送成功", Toast.LENGTH_SHORT).show();

                            } else {

                                Toast.makeText(getActivity(), response.getErrmsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                            Log.e("qob", "throwable" + throwable);
                        }
                    });

        } else

        {
            showNoDeviceInfo();

        }
    }


    /**
     * Each action except the navigation and alarm-list row is first gated by payAlertCode. Device
     * actions go over BLE as a one-byte command when isBleConnect is true and the binder exists.
     * Otherwise they go to the server through sendCmd.
     */
    @Override
    public void onClick(View view) {

        // The binder may be null, so every BLE send below checks it first.
        BLEService.BleBinder tBLEServiceBinder = ((V2MainActivity) getActivity()).getBleBinder();

        switch (view.getId()) {
            case R.id.iv_top_lock: //PKE

                if (payAlertCode())
                    return;


                // Turning PKE off is immediate: the setting is saved as 0 and, if a binder exists,
                // byte 0x10 is sent.
                if (SharedPreferencesUtils.getPkeSwitchType() > 0) {

                    SharedPreferencesUtils.savePkeSwitchType(0);
                    mPkeIv.setImageResource(R.mipmap.m35_btn_pke_off);

                    if (tBLEServiceBinder != null) {

                        tBLEServiceBinder.sendWrtCommand((byte) 0x10);
                    }

                } else {
                    // Turning PKE on needs checkBleState to pass and the user to confirm the
                    // dialog. Only then is the setting saved as 1, the binder marked as a first
                    // connect, and byte 0x0f sent.
                    V2MainActivity activity = (V2MainActivity) getActivity();

                    if (activity != null && activity.checkBleState()) {

                        BleOpenDialog tipDialog = new BleOpenDialog(getActivity(), "该功能需要开启手机自启动及后台运行功能，如不开启会影响该功能正常使用，请知悉。");

                        tipDialog.setOnClick(new BleOpenDialog.ConfirmDialogOnClick() {
                            @Override
                            public void onConfirmClick(BleOpenDialog confirmedDialog) {

                                SharedPreferencesUtils.savePkeSwitchType(1);
                                mPkeIv.setImageResource(R.mipmap.m_btn_pke_on);


                                // Scrolls the page to the bottom, where the PKE distance seek bar
                                // is laid out.
                                mBleSv.fullScroll(ScrollView.FOCUS_DOWN);


                                if (tBLEServiceBinder != null) {

                                    tBLEServiceBinder.setIsFirstConnect(true);
                                    tBLEServiceBinder.sendWrtCommand((byte) 0x0f);
                                }
                            }
                        });

                        tipDialog.show();
                    }
                }

                break;

            case R.id.iv_saddle: //头盔锁

                if (payAlertCode())
                    return;

                // The helmet lock sends byte 0x04 over BLE, or server command CC_30 with value 1.
                if (isBleConnect && tBLEServiceBinder != null) {

                    tBLEServiceBinder.sendWrtCommand((byte) 0x04);

                } else {

                    sendCmd("CC_30", "1");
                }

                break;
            case R.id.iv_lookfor: //寻车

                if (payAlertCode())
                    return;

                // Find-car sends byte 0x03 over BLE, or server command CC_29 with value 1.
                if (isBleConnect && tBLEServiceBinder != null) {

                    tBLEServiceBinder.sendWrtCommand((byte) 0x03);

                } else {

                    sendCmd("CC_29", "1");
                }

                break;
            // The lock side is highlighted before anything is sent, so the view shows locked even
            // if the command fails. The next poll or status message corrects it.
            case R.id.ll_lock: //锁车
                if (payAlertCode())
                    return;


                mUnLockLL.setBackground(null);
                mUnLockIv.setImageResource(R.mipmap.qi_lock_unselect);
                mLockIv.setImageResource(R.mipmap.qi_unlock_select);
                mLockLL.setBackgroundResource(R.mipmap.qi_lock_bg_02);

                mLockTitleTv.setTextColor(getResources().getColor(R.color.v2_main_blue));
                mUnLockTitleTv.setTextColor(getResources().getColor(R.color.white));

                if (isBleConnect && tBLEServiceBinder != null) {

                    tBLEServiceBinder.sendWrtCommand((byte) 0x01);

                    // For device type 46, a lock over BLE also takes one phone location fix, which
                    // the listener uploads. Without permission, the activity's permission request
                    // is started instead.
                    if (SharedPreferencesUtils.getUserDeviceType() == Constant.TYPE_deviceModel_46) {

                        //申请定位
                        V2MainActivity activity = (V2MainActivity) getActivity();
                        if (activity != null && activity.isCheckPermission()) {
                            mLocationClient.startLocation();
                        } else {
                            activity.methodRequiresTwoPermission();
                        }


                    }

                } else {

                    // Without BLE, device type 46 sends nothing, while other types send CC_2 with
                    // value 1 to lock.
                    if (SharedPreferencesUtils.getUserDeviceType() != Constant.TYPE_deviceModel_46) {

                        sendCmd("CC_2", "1");
                    }

                }

                break;
            // Unlock mirrors lock: it highlights optimistically, sends byte 0x02 over BLE, or
            // sends CC_2 with value 2 to the server for types other than 46.
            case R.id.ll_unlock:  //开锁


                if (payAlertCode())
                    return;


                mLockLL.setBackground(null);
                mLockIv.setImageResource(R.mipmap.qi_unlock_unselect);
                mUnLockIv.setImageResource(R.mipmap.qi_lock_select);
                mUnLockLL.setBackgroundResource(R.mipmap.qi_lock_bg_02);

                mUnLockTitleTv.setTextColor(getResources().getColor(R.color.v2_main_blue));
                mLockTitleTv.setTextColor(getResources().getColor(R.color.white));

                if (isBleConnect && tBLEServiceBinder != null) {

                    tBLEServiceBinder.sendWrtCommand((byte) 0x02);

                    if (SharedPreferencesUtils.getUserDeviceType() == Constant.TYPE_deviceModel_46) {

                        //申请定位
                        V2MainActivity activity = (V2MainActivity) getActivity();
                        if (activity != null && activity.isCheckPermission()) {
                            mLocationClient.startLocation();
                        } else {
                            activity.methodRequiresTwoPermission();
                        }


                    }

                } else {

                    if (SharedPreferencesUtils.getUserDeviceType() != Constant.TYPE_deviceModel_46) {

                        sendCmd("CC_2", "2");
                    }

                }

                break;

            // The alarm row and the navigation row share one handler. For type 46 both start
            // navigation without a service check. For other types both open the alarm list after
            // the service check.
            case R.id.ll_alarm:
            case R.id.ll_right_nav:

                if (SharedPreferencesUtils.getUserDeviceType() == Constant.TYPE_deviceModel_46) {

                    if (mDeviceLatLngMA == null) {
                        return;
                    }

                    Intent intent = null;
                    try {

                        intent = Intent.getIntent("androidamap://route?sourceApplication=qicheng&sname=我的位置&dlat=" + mDeviceLatLngMA.latitude + "&dlon=" + mDeviceLatLngMA.longitude + "&dev=0&m=0&t=0");
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                    if (checkAppInstalled(getActivity(), "com.autonavi.minimap")) {
                        startActivity(intent); //启动高德地图
                    } else {
                        Toast.makeText(getActivity(), "没有安装高德地图客户端", Toast.LENGTH_SHORT).show();

                    }


                } else {

                    if (payAlertCode())
                        return;

                    getActivity().startActivity(new Intent(getActivity(), V2AlarmListActivity.class));
                }


                break;
            case R.id.iv_ring_icon:

                if (payAlertCode())
                    return;

                // The view's selected flag stands for the current ring state. It is flipped first,
                // then byte 0x08 or 0x07 is sent, or CC_17 with value 2 or 1.
                if (mRingAlarmIv.isSelected()) {

                    mRingAlarmIv.setSelected(false);

                    mRingAlarmIv.setImageResource(R.mipmap.m35_btn_ring_off);

                    if (isBleConnect && tBLEServiceBinder != null) {

                        tBLEServiceBinder.sendWrtCommand((byte) 0x08);

                    } else {

                        sendCmd("CC_17", "2");
                    }

                } else {

                    mRingAlarmIv.setSelected(true);

                    mRingAlarmIv.setImageResource(R.mipmap.m35_btn_ring_on);

                    if (isBleConnect && tBLEServiceBinder != null) {

                        tBLEServiceBinder.sendWrtCommand((byte) 0x07);

                    } else {

                        sendCmd("CC_17", "1");
                    }

                }

                break;

            case R.id.iv_start:  //点火

                if (payAlertCode())
                    return;

                // Power does not fall back to the server when isBleConnect is true but the binder
                // is null, so in that case nothing is sent. Without BLE it sends CC_28 with value
                // 1.
                if (isBleConnect) {

                    if (tBLEServiceBinder != null) {

                        tBLEServiceBinder.sendWrtCommand((byte) 0x00);
                    }

                } else {

                    sendCmd("CC_28", "1");
                }

                break;
        }
    }

    //判断是否安装了某个第三方应用
    private boolean checkAppInstalled(Context context, String packageName) {
        // An empty name is reported as not installed. getPackageInfo throws for an absent package,
        // and any exception maps to false.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true, meaning the action is blocked, only when a positive end time in seconds is
     * already past. It also shows the recharge dialog in that case. Zero or a future time returns
     * false.
     */
    private boolean payAlertCode() {

        long payExpreTime = SharedPreferencesUtils.getDeviceserviceEndTime(getActivity());

        if (payExpreTime > 0) {

            showPayExpireDialog(payExpreTime);

            if (payExpreTime < System.currentTimeMillis() / 1000) {

                return true;
            }
        }

        return false;
    }


    /**
     * Keeps the adapter handed in by the host.
     */
    public void setBluetoothAdapter(BluetoothAdapter mBluetoothAdapter) {

        this.mBluetoothAdapter = mBluetoothAdapter;
    }


    /**
     * Handles the BLE events passed in by the host. A status message, other than state 1 or 4,
     * redraws power, ring, PKE, lock and battery from the status bits and marks BLE connected.
     * Connection messages set the label and the flag from state, and RSSI messages imply a live
     * link.
     */
    @Override
    public void handleMessage(int what, int state, int cmd, int deviceStatus, int battery, StatusCode statusCode) {


        if (what == MSG_WRTINFO) {

            // For a state of 1 or 4 the message is only a write acknowledgement. A toast is shown
            // only when deviceStatus is -1, and the state views are left untouched.
            if (state == 1 || state == 4) {

                if (deviceStatus == -1) {

                    Toast.makeText(getActivity(), R.string.gps_toast_sendOk, Toast.LENGTH_SHORT).show();
                }

            } else {

                // deviceStatus is a status bit field: bit 0x01 is power, 0x02 is lock and 0x10 is the ring
                // alarm. For example, deviceStatus = 0x13 shows power on, locked and ring on.
                boolean blOnOff = (deviceStatus & 0x01) > 0;
                boolean blLock = (deviceStatus & 0x02) > 0;

                boolean blGOOD = (deviceStatus & 0x04) > 0;
                boolean blOFF = (deviceStatus & 0x08) > 0;

                boolean blOnLineRing = (deviceStatus & 0x10) > 0;
                boolean blBaffle = (deviceStatus & 0x20) > 0;
                boolean blVhic = (deviceStatus & 0x40) > 0;


                if (blOnOff) {

                    mOnPowerIv.setImageResource(R.mipmap.m_btn_power_select);
                } else {

                    mOnPowerIv.setImageResource(R.mipmap.m35_btn_power);
                }


                if (blOnLineRing) {

                    mRingAlarmIv.setImageResource(R.mipmap.m35_btn_ring_on);

                    mRingAlarmIv.setSelected(true);
                } else {

                    mRingAlarmIv.setImageResource(R.mipmap.m35_btn_ring_off);

                    mRingAlarmIv.setSelected(false);
                }


                if (SharedPreferencesUtils.getPkeSwitchType() == 0) {

                    mPkeIv.setImageResource(R.mipmap.m35_btn_pke_off);
                } else {

                    mPkeIv.setImageResource(R.mipmap.m_btn_pke_on);
                }


                if (blLock) {

                    mUnLockLL.setBackground(null);
                    mUnLockIv.setImageResource(R.mipmap.qi_lock_unselect);
                    mLockIv.setImageResource(R.mipmap.qi_unlock_select);
                    mLockLL.setBackgroundResource(R.mipmap.qi_lock_bg_02);

                    if (getActivity() != null) {

                        mLockTitleTv.setTextColor(getResources().getColor(R.color.v2_main_blue));
                        mUnLockTitleTv.setTextColor(getResources().getColor(R.color.white));
                    }

                } else {

                    mLockLL.setBackground(null);
                    mLockIv.setImageResource(R.mipmap.qi_unlock_unselect);
                    mUnLockIv.setImageResource(R.mipmap.qi_lock_select);
                    mUnLockLL.setBackgroundResource(R.mipmap.qi_lock_bg_02);

                    if (getActivity() != null) {

                        mUnLockTitleTv.setTextColor(getResources().getColor(R.color.v2_main_blue));

                        mLockTitleTv.setTextColor(getResources().getColor(R.color.white));
                    }

                }

                // battery 为电压的 10 倍
                stateBatteryValueTv.setText(String.format("%.1fV", battery / 10.0));

                // A full status report proves the link is up, so the connected flag and label are
                // set even without a connection message.
                isBleConnect = true;
                stateBtTv.setText("已连接");

            }
        }
        if (what == MSG_CONNECTION) {

            Log.e("qob", "2GBT MSG_CONNECTION state " + state);

            // State 2 is the only value treated as connected, so every other state clears
            // isBleConnect and lets the server poll drive the views again.
            stateBtTv.setText(state == 2 ? "已连接" : "未连接");

            isBleConnect = false;

            if (state == 2) {

                isBleConnect = true;

            }


        } else if (what == MSG_RSSI) {

            // Any RSSI reading implies a live link, so the flag and the label are set without
            // checking the value.
            isBleConnect = true;
            stateBtTv.setText("已连接");

        }


    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

        Log.e("qob", "onRegeocodeSearched" + result);

        // A failed search (rCode other than AMap's success 1000) leaves the address row as it is.
        if (rCode != 1000 || result == null || result.getRegeocodeAddress() == null) {
            return;
        }

        // The formatted address fills the address row, which only types other than 46 show.
        mDownAddressTv.setText(result.getRegeocodeAddress().getFormatAddress());
    }

    /**
     * Forward geocoding is never requested here, so this callback only logs.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

        Log.e("qob", "onGeocodeSearched" + result);
    }

    /**
     * The expired-service dialog's confirm button opens the pay screen so the service can be
     * renewed.
     */
    @Override
    public void onConfirmClick(ConfirmDialog confirmedDialog) {

        startActivity(new Intent(getActivity(), V2PayActivity.class));

    }

}
