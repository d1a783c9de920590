/*
 * Drives a single-device home screen. When it becomes visible, it reads the selected device number
 * from SharedPreferencesUtils and requests that device's state, then its alarms. From the results
 * it paints battery voltage, lock and online indicators, a car marker and a reverse-geocoded
 * address on an AMap view. A Handler repeats this load at the stored refresh interval while the
 * fragment is visible, and hiding it or destroying the view cancels the repeat. Every user action
 * first runs the service-expiry check, which may show a pay dialog. Lock and unlock taps repaint
 * the buttons at once and send a CC_2 command, and the next state refresh repaints them from the
 * server value.
 */
package com.QualeRo;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.Bean.AlarmBean;
import com.Bean.AlarmDataBean;
import com.Bean.StateBean;
import com.SylaLia.LoginActivity;
import com.SylaLia.MainPage.HomeMainActivity;
import com.SylaLia.V2AlarmListActivity;
import com.SylaLia.V2PayActivity;
import com.CalriNex.ConfirmDialog;
import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.RalveTra.AppManager;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.RalveTra.SysApplication;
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
import com.evverix.ecar.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Home tab for one selected device. It shows state, battery voltage, the newest alarm and the map
 * position, refreshes at the chosen interval while visible, and sends lock/unlock commands.
 */
public class V2C11HomeFragment extends Fragment implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener, ConfirmDialog.ConfirmDialogOnClick {
    private TextView mHomeTitleTv, stateBatteryValueTv, mDownAddressTv, alarmTextTv,mUnLockTitleTv,mLockTitleTv,mOnlineTitleTv;
    /**
     * Map controller taken from mMapView in onViewCreated; being static, the field is shared by
     * every instance of this fragment and holds whichever map was created last.
     */
    private static AMap mAMap;
    /**
     * Stays null if construction fails in onViewCreated, and showDeviceLocationInfo checks for
     * that before asking for an address.
     */
    private GeocodeSearch geocoderSearch;
    /**
     * The single car marker. It is replaced on each state response and removed in onPause.
     */
    private Marker mWindowMarker;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. sleepDataRun is scheduled here.
     */
    private Handler timeOutHandler = new Handler();
    /**
     * Each holds only the latest subscription, since every load overwrites it, so onDestroyView
     * can dispose the requests still in flight.
     */
    private Disposable stateDisposable, alarmDisposable;
    private ImageView mUnLockIv,mLockIv,mOnlineIconIv;
    private LinearLayout mUnLockLL,mLockLL;
    private TextureMapView mMapView;
    /**
     * Built once per view and reused, so the isShowing check in showPayExpireDialog keeps repeated
     * checks from stacking dialogs.
     */
    private ConfirmDialog payExpireDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_v2_home_c11, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHomeTitleTv = view.findViewById(R.id.tv_home_title);
        stateBatteryValueTv = view.findViewById(R.id.tv_battery_v_title);
        alarmTextTv = view.findViewById(R.id.tv_home_alarm_text);
        mDownAddressTv = view.findViewById(R.id.tv_down_address);
        mUnLockLL = view.findViewById(R.id.ll_unlock);
        mLockLL = view.findViewById(R.id.ll_lock);
        mUnLockLL.setOnClickListener(this);
        mLockLL.setOnClickListener(this);
        mUnLockIv = view.findViewById(R.id.iv_unlock);
        mLockIv = view.findViewById(R.id.iv_lock);
        mUnLockTitleTv = view.findViewById(R.id.tv_unlock_title);
        mLockTitleTv = view.findViewById(R.id.tv_lock_title);
        mOnlineIconIv = view.findViewById(R.id.iv_device_online_icon);
        mOnlineTitleTv = view.findViewById(R.id.tv_device_online_title);
        view.findViewById(R.id.ll_alarm).setOnClickListener(this);
        // The dialog gets one confirm label and an empty second label. Confirming reaches
        // onConfirmClick through setOnClick(this).
        payExpireDialog = new ConfirmDialog(getActivity(),getString(R.string.gps_tips), "您的服务已到期，如需继续使用，请前往充值.", "充值", "");
        payExpireDialog.setOnClick(this);
        mMapView = view.findViewById(R.id.amp_mapView);
        // TextureMapView needs its lifecycle forwarded, starting with onCreate before getMap.
        // onResume, onPause, onDestroy and onSaveInstanceState forward the rest.
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        // Matches the 17.0 zoom used by move(), so centring on the car shows the closest zoom
        // allowed.
        mAMap.setMaxZoomLevel(17f);
        mAMap.getUiSettings().setScaleControlsEnabled(true);
        mAMap.getUiSettings().setZoomControlsEnabled(false);//隐藏默认的缩放按钮
        // This later call wins over the earlier enable, so the scale control ends up hidden.
        mAMap.getUiSettings().setScaleControlsEnabled(false);// 比例尺控件
        mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Shows the expiry dialog when the stored end time has passed.
                payAlertCode();

                // An empty stored device number means nothing is selected, so the user sees a
                // toast instead of the main map screen.
                if(SharedPreferencesUtils.getDeviceNumber().length() < 1){
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_device_selected), Toast.LENGTH_SHORT).show();
                }else {
                    getActivity().startActivity(new Intent(getActivity(), HomeMainActivity.class));
                }
            }
        });
        //初始化地址逆向解码
        try {
            // The GeocodeSearch constructor can throw; the empty catch leaves geocoderSearch null
            // and the address lookup is then skipped.
            geocoderSearch = new GeocodeSearch(getActivity());
            geocoderSearch.setOnGeocodeSearchListener(this);
        } catch (Exception e) { }
    }

    private boolean payAlertCode(){
        // The end time is in seconds, so it is compared with currentTimeMillis / 1000. Example:
        // end 1,000, now 2,000 gives a dialog and true; end 0 or below gives no dialog and false;
        // an end in the future calls showPayExpireDialog, which does nothing, and returns false.
        long serviceEndTime = SharedPreferencesUtils.getDeviceserviceEndTime(getActivity());
        if(serviceEndTime > 0){
            showPayExpireDialog(serviceEndTime);
            if (serviceEndTime < System.currentTimeMillis() / 1000){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        // A fragment switched with show/hide still gets onResume while hidden, so loading waits
        // for the isHidden check.
        mMapView.onResume();
        super.onResume();
        Log.e("qob","c11 onResume isHidden " +isHidden());
        if (!isHidden()) {
            loadDeviceLocationInfo();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("qob","c11 onHiddenChanged " +hidden);
        if (!isHidden()) {
            loadDeviceLocationInfo();
        }else {
            // Stops only the timer; a request already subscribed still completes and updates the
            // views.
            timeOutHandler.removeCallbacks(sleepDataRun);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("qob","onStart");

    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
        // Clears the map and drops the marker reference; the next state response after resuming
        // draws a fresh marker.
        mAMap.clear();
        if(mWindowMarker != null){
            mWindowMarker.remove();
            mWindowMarker =  null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        timeOutHandler.removeCallbacks(sleepDataRun);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMapView.onDestroy();
        timeOutHandler.removeCallbacks(sleepDataRun);
        // Disposing stops late responses from writing to views that no longer belong to a live
        // layout.
        if (stateDisposable != null) stateDisposable.dispose();
        if (alarmDisposable != null) alarmDisposable.dispose();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    private void loadAlarmInfo(String deviceNumber){
        // Started only after a successful state response. The first entry of the returned list is
        // shown as the newest alarm.
        alarmDisposable = MemberApiDAL.getAlarms(deviceNumber, 1, 5).subscribe(new Consumer<BaseResponse<AlarmDataBean>>() {
            @Override
            public void accept(BaseResponse<AlarmDataBean> alarmDataBeanBaseResponse) throws Exception {
                if (alarmDataBeanBaseResponse.getErrcode() == Constant.State_0) {
                    if(alarmDataBeanBaseResponse.getData() != null) {
                        //显示最新一个报警信息
                        if (alarmDataBeanBaseResponse.getData().data.size() >0){
                            AlarmBean alarmBean = alarmDataBeanBaseResponse.getData().data.get(0);
                            alarmTextTv.setText(alarmBean.getAlarmSubTitle(getActivity()) + " " + alarmBean.getAlarmTimeStrng());
                        }else {
                            // An empty list and a null data body both fall back to the same "no
                            // new alarm" text.
                            alarmTextTv.setText(R.string.gps_home_noNewAlarmData);
                        }
                    }else {
                         alarmTextTv.setText(R.string.gps_home_noNewAlarmData);
                    }
                } else if(alarmDataBeanBaseResponse.getErrcode() == Constant.State_1004) {//其它手机登录
                    // This error code logs the user out: the stored device, name and login flag
                    // are cleared, every activity is finished and the login screen opens.
                    Toast.makeText(getActivity(), R.string.gps_toast_otherlogintip, Toast.LENGTH_SHORT).show();
                    //清除登录状态
                    SharedPreferencesUtils.saveDeviceNumber(getActivity(), "");
                    SharedPreferencesUtils.saveDeviceName(getActivity(), "");
                    SharedPreferencesUtils.saveLoginSuccess(getActivity(), false);
                    //清空栈内所有页面
                    AppManager.getAppManager().finishAllActivity();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Network failures are only logged, so the alarm text keeps its previous value.
                Log.e("qob", "throwable" + throwable);
            }
        });
    }

    private void loadDeviceLocationInfo() {
        // While the service is expired, nothing is loaded and the timer is not re-armed, so
        // refreshing stops until a later resume or show runs the check again.
        if (payAlertCode()) return;
        String tDevSn = SharedPreferencesUtils.getDeviceNumber();
        Log.e("qob","loadDeviceLocationInfo "+tDevSn);
        if (tDevSn != null && tDevSn.length() > 0) {
            String deviceName = SharedPreferencesUtils.getDeviceName(getActivity());
            // A name shorter than two characters is not used. Example: name "A" shows the device
            // number instead; name "AB" is shown.
            if(deviceName != null && deviceName.length() >= 2){
                mHomeTitleTv.setText(deviceName);
            }else {
                mHomeTitleTv.setText(tDevSn);
            }
            //1.获取车辆状态信息
            stateDisposable = MemberApiDAL.deviceStateInfo(tDevSn).subscribe(new Consumer<BaseResponse<StateBean>>() {
                @Override
                public void accept(BaseResponse<StateBean> stateInfoBeanBaseResponse) throws Exception {
                    if (stateInfoBeanBaseResponse.getErrcode() == Constant.State_0) {
                        //显示设备的位置相关信息
                        showDeviceLocationInfo(stateInfoBeanBaseResponse.getData());
                        //2.获取指定设备的最新一条报警信息
                        loadAlarmInfo(tDevSn);
                    } else if(stateInfoBeanBaseResponse.getErrcode() == Constant.State_1203) {//设备已被取消分享
                        Toast.makeText(getActivity(), "设备已被取消分享,请重新登录!", Toast.LENGTH_SHORT).show();
                        // Handled like a forced logout: the device and login state are cleared and
                        // the app returns to the login screen.
                        SharedPreferencesUtils.saveDeviceNumber(getActivity(), "");
                        SharedPreferencesUtils.saveDeviceName(getActivity(), "");
                        SharedPreferencesUtils.saveLoginSuccess(getActivity(),false);
                        SysApplication.getInstance().finishAllActivity();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // Code 1004 logs out like 1203 does, while every other non-zero code only
                        // shows the server message in the toast below.
                        if(stateInfoBeanBaseResponse.getErrcode() == Constant.State_1004) {
                            SharedPreferencesUtils.saveDeviceNumber(getActivity(), "");
                            SharedPreferencesUtils.saveDeviceName(getActivity(), "");
                            SharedPreferencesUtils.saveLoginSuccess(getActivity(),false);
                            SysApplication.getInstance().finishAllActivity();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }

                        Toast.makeText(getActivity(), stateInfoBeanBaseResponse.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });
            // The timer is armed as soon as the request is subscribed, not when it answers.
            // Removing first leaves at most the callback posted here pending from this call.
            if(!isHidden()) {
                timeOutHandler.removeCallbacks(sleepDataRun);
                timeOutHandler.postDelayed(sleepDataRun, SharedPreferencesUtils.getReflushTimeMillis());
            }
        } else {
            // With no device selected, no timer is armed, so refreshing resumes only on the next
            // onResume or show.
            showNoDeviceInfo();
        }
    }
    /**
     * Reloads the selected device's state and alarm, then re-arms itself at the chosen refresh interval. The
     * hidden and destroy callbacks cancel it.
     */
    Runnable sleepDataRun = new Runnable() {
        @Override
        public void run() {
            Log.e("qob","C11 10s刷新数据");
            //加载当前选中的设备的定位信息
            loadDeviceLocationInfo();
            // The interval is read again on every tick, so a changed refresh setting applies from
            // the next run.
            timeOutHandler.postDelayed(sleepDataRun, SharedPreferencesUtils.getReflushTimeMillis());
        }
    };

    private void showPayExpireDialog(long deviceExpireTime){
        // The dialog appears only when the end time is already past and no dialog is visible.
        if(!payExpireDialog.isShowing() && deviceExpireTime < System.currentTimeMillis() / 1000){//未充值或充值过期了显示提示对话框
            payExpireDialog.show();
        }
    }

    private void showDeviceLocationInfo(StateBean stateInfoBean){
        Log.e("qob","showDeviceLocationInfo "+stateInfoBean);
        // One decimal place with a V suffix; for example 12.34 shows as 12.3V.
        stateBatteryValueTv.setText(String.format("%.1fV",stateInfoBean.outsideVoltage));
        String deviceName = SharedPreferencesUtils.getDeviceName(getActivity());
        if(deviceName != null && deviceName.length() >= 2){
            mHomeTitleTv.setText(deviceName);
        }else {
            mHomeTitleTv.setText(SharedPreferencesUtils.getDeviceNumber());
        }

        // A fortify value of 1 highlights the unlock button; any other value highlights the lock
        // button.
        if (stateInfoBean.fortify == 1) {
            mLockLL.setBackground(null);
            mLockIv.setImageResource(R.mipmap.qi_lock_unselect);
            mLockTitleTv.setTextColor(getResources().getColor(R.color.white));

            mUnLockIv.setImageResource(R.mipmap.qi_unlock_select);
            mUnLockLL.setBackgroundResource(R.mipmap.qi_lock_bg_02);
            mUnLockTitleTv.setTextColor(getResources().getColor(R.color.v2_main_blue));
        } else {
            mUnLockLL.setBackground(null);
            mUnLockIv.setImageResource(R.mipmap.qi_unlock_unselect);
            mUnLockTitleTv.setTextColor(getResources().getColor(R.color.white));

            mLockIv.setImageResource(R.mipmap.qi_lock_select);
            mLockLL.setBackgroundResource(R.mipmap.qi_lock_bg_02);
            mLockTitleTv.setTextColor(getResources().getColor(R.color.v2_main_blue));
        }

        if(stateInfoBean.onlineState == 1){
            mOnlineIconIv.setImageResource(R.mipmap.v2_ico_online);
            mOnlineTitleTv.setText("在线");
        }else {
            mOnlineIconIv.setImageResource(R.mipmap.v2_ico_offline);
            mOnlineTitleTv.setText("离线");
        }

        //地址信息填充，经纬度转换
        DPoint gpsLatLng = new DPoint();
        gpsLatLng.setLatitude(stateInfoBean.lat);
        gpsLatLng.setLongitude(stateInfoBean.lon);

        DPoint desLatLng = null;
        CoordinateConverter converter = new CoordinateConverter(getActivity());
        // The state supplies raw GPS coordinates, which are converted to AMap's coordinate system
        // before use on the map and in the geocoder.
        converter.from(CoordinateConverter.CoordType.GPS);
        try {
            converter.coord(gpsLatLng);
            desLatLng = converter.convert();
        }catch (Exception e){
            e.printStackTrace();;
        }
        // If conversion fails, the battery, lock and online views are already updated, but the
        // map, marker and address keep their previous values.
        if (desLatLng == null) return;
        Log.e("qob","desLatLng "+desLatLng.getLatitude()+" lon "+desLatLng.getLongitude());

        final LatLonPoint latLonPoint = new LatLonPoint(desLatLng.getLatitude(), desLatLng.getLongitude());
        final LatLng latLng = new LatLng(desLatLng.getLatitude(), desLatLng.getLongitude());
        move(latLng);
        // The point is already converted, so the query declares AMAP coordinates and a 200 m
        // search radius. The result arrives later in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        if (geocoderSearch != null) geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求

        // Removes the previous marker so each refresh leaves one car on the map. The icon is blue
        // when online and gray otherwise.
        mAMap.clear(true);
        int markIconResId = stateInfoBean.onlineState == 1? R.mipmap.qi_car_blue:R.mipmap.qi_car_gray;
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).title("").infoWindowEnable(false)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), markIconResId)));
        mWindowMarker = mAMap.addMarker(markerOptions);
    }

    private void showNoDeviceInfo() {
        mHomeTitleTv.setText("未选中设备");
        alarmTextTv.setText(R.string.gps_home_noNewAlarmData);
    }

    /**
     * Sends a command for the selected device. Success and failure are only shown as toasts; the
     * button highlight is not reverted on failure.
     */
    private void sendCmd(String commandId, String para){
        String deviceNumber = SharedPreferencesUtils.getDeviceNumber();
        if (deviceNumber != null && deviceNumber.length() > 0) {
            MemberApiDAL.deviceSetCommand(deviceNumber, commandId, para).subscribe(new Consumer<BaseResponse>() {
                @Override
                public void accept(BaseResponse baseResponse) throws Exception {
                    if (baseResponse.getErrcode() == Constant.State_0) {
                        Toast.makeText(getActivity(),"指令发送成功",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getActivity(), baseResponse.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Log.e("qob", "throwable" + throwable);
                }
            });
        } else {
            // With no device selected, nothing is sent and the title switches to the no-device
            // text.
            showNoDeviceInfo();
        }
    }

    private void move(LatLng latLng) {
        mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17.0F, 0.0F, 0.0F)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.amp_mapView:
                // Each branch returns early while the service is expired, after payAlertCode has
                // shown the pay dialog.
                if(payAlertCode()) return;

                if(SharedPreferencesUtils.getDeviceNumber().length() < 1){
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_device_selected), Toast.LENGTH_SHORT).show();
                }else {
                    getActivity().startActivity(new Intent(getActivity(), HomeMainActivity.class));
                }
                break;
            case R.id.ll_alarm:
                if(payAlertCode()) return;

                getActivity().startActivity(new Intent(getActivity(), V2AlarmListActivity.class));
                break;
            case R.id.ll_unlock:
                if(payAlertCode()) return;

                mLockLL.setBackground(null);
                mLockIv.setImageResource(R.mipmap.qi_lock_unselect);
                mLockTitleTv.setTextColor(getResources().getColor(R.color.white));
                mUnLockIv.setImageResource(R.mipmap.qi_unlock_select);
                mUnLockLL.setBackgroundResource(R.mipmap.qi_lock_bg_02);
                mUnLockTitleTv.setTextColor(getResources().getColor(R.color.v2_main_blue));
                // The buttons are repainted before the server answers. The next state refresh
                // repaints them from the reported fortify value.
                sendCmd("CC_2","1");
                break;
            case R.id.ll_lock:
                if(payAlertCode()) return;

                mUnLockLL.setBackground(null);
                mUnLockIv.setImageResource(R.mipmap.qi_unlock_unselect);
                mUnLockTitleTv.setTextColor(getResources().getColor(R.color.white));
                mLockIv.setImageResource(R.mipmap.qi_lock_select);
                mLockLL.setBackgroundResource(R.mipmap.qi_lock_bg_02);
                mLockTitleTv.setTextColor(getResources().getColor(R.color.v2_main_blue));
                // Same command id as unlock; only the parameter differs, "2" here versus "1".
                sendCmd("CC_2","2");
                break;
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        Log.e("qob", "onRegeocodeSearched" + regeocodeResult);
        // Only a result with code 1000 and a non-null address updates the text; any other result
        // leaves the last address shown.
        if (rCode != 1000 || regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) return;
        String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
        mDownAddressTv.setText(address);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // Only logs, since this fragment requests reverse geocoding and never forward geocoding.
        Log.e("qob", "onGeocodeSearched"+ geocodeResult);
    }

    @Override
    public void onConfirmClick(ConfirmDialog confirmDialog) {
        // Called from the expiry dialog's confirm button; opens the pay screen without checking
        // the expiry time again.
        startActivity(new Intent(getActivity(), V2PayActivity.class));
    }
}
