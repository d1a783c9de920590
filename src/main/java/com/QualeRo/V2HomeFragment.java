/*
 * Drives a vehicle-tracker home screen. It polls the selected device's state through MemberApiDAL,
 * draws the vehicle on an AMap map, turns its position into an address label, and sends device
 * commands from the buttons. Polling runs through timeOutHandler and sleepDataRun. It is started
 * by loadDeviceLocationInfo from onResume and onHiddenChanged, and stopped when the fragment is
 * hidden or its view is destroyed. A successful state answer feeds showDeviceLocationInfo and then
 * loadAlarmInfo, while certain error codes clear the stored device and login flag and open
 * LoginActivity. Each onClick action and each load first calls payAlertCode, which blocks the work
 * and raises the recharge dialog once the stored service end time has passed.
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
import com.amap.api.maps.UiSettings;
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
 * Acts as its own click listener, geocode listener and confirm-dialog callback, so all three kinds
 * of callback arrive in methods of this class.
 */
public class V2HomeFragment extends Fragment implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener, ConfirmDialog.ConfirmDialogOnClick {
    private TextureMapView mMapView;
    /**
     * Static, so one map handle is shared by every instance, and each onViewCreated replaces it
     * with the map of the newest view.
     */
    private static AMap mAMap;
    private TextView mHomeTitleTv;
    private ImageView mOnPowerIv, mLockIv, mUnLockIv;
    private LinearLayout mUnLockLL, mLockLL;
    private TextView mUnLockTitleTv, mLockTitleTv;

    private TextView stateOnlineTv;
    private TextView statePowerBreakTv;
    private TextView stateBatteryValueTv;
    private TextView stateBatteryLevelTv;
    private TextView stateRunDistanceTv;
    private TextView stateRunTimeTv;
    private TextView stateAveSpeedTv;
    private TextView mDownAddressTv;

    private TextView alarmTextTv;
    private GeocodeSearch geocoderSearch;
    private ConfirmDialog payExpireDialog;

    /**
     * Holds the single vehicle marker added by showDeviceLocationInfo; onPause removes it and sets
     * it back to null.
     */
    private Marker mWindowMarker;

    /**
     * Built with the no-argument constructor, so posted runnables run on the looper of the thread
     * that creates the fragment; it carries only sleepDataRun.
     */
    private Handler timeOutHandler = new Handler();
    /**
     * Hold the latest state and alarm subscriptions; each new request overwrites its field, so
     * onDestroyView disposes only the most recent ones.
     */
    private Disposable stateDisposable, alarmDisposable;

    /**
     * Polls device state at the chosen refresh interval by posting itself again. Polling stops only through
     * removeCallbacks in onHiddenChanged, onDestroy or onDestroyView.
     */
    Runnable sleepDataRun = new Runnable() { // 刷新数据
        @Override
        public void run() {
            Log.e("qob", "c19 10s刷新数据");
            loadDeviceLocationInfo();

            // The delay is read from the stored refresh interval on every run, so a changed
            // setting applies from the next poll.
            timeOutHandler.postDelayed(this, SharedPreferencesUtils.getReflushTimeMillis());
        }
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_v2_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHomeTitleTv = view.findViewById(R.id.tv_home_title);
        stateOnlineTv = view.findViewById(R.id.tv_online_status);
        statePowerBreakTv = view.findViewById(R.id.tv_outage_status);
        stateBatteryValueTv = view.findViewById(R.id.tv_battery_value);
        stateBatteryLevelTv = view.findViewById(R.id.tv_battery_unit);
        stateRunDistanceTv = view.findViewById(R.id.tv_distance_value);
        stateRunTimeTv = view.findViewById(R.id.tv_time_value);
        stateAveSpeedTv = view.findViewById(R.id.tv_speed_value);
        mDownAddressTv = view.findViewById(R.id.tv_down_address);
        alarmTextTv = view.findViewById(R.id.tv_home_alarm_text);
        mOnPowerIv = view.findViewById(R.id.iv_start);
        mOnPowerIv.setOnClickListener(this);
        view.findViewById(R.id.ll_alarm).setOnClickListener(this);

        view.findViewById(R.id.iv_lookfor).setOnClickListener(this);
        view.findViewById(R.id.iv_top_lock).setOnClickListener(this);
        mUnLockLL = view.findViewById(R.id.ll_unlock);
        mLockLL = view.findViewById(R.id.ll_lock);
        mUnLockLL.setOnClickListener(this);
        mLockLL.setOnClickListener(this);

        mUnLockIv = view.findViewById(R.id.iv_unlock);
        mLockIv = view.findViewById(R.id.iv_lock);
        mUnLockTitleTv = view.findViewById(R.id.tv_unlock_title);
        mLockTitleTv = view.findViewById(R.id.tv_lock_title);

        // Built once per view with fixed texts; setOnClick routes its confirm button to
        // onConfirmClick.
        payExpireDialog = new ConfirmDialog(getActivity(), getString(R.string.gps_tips), "您的服务已到期，如需继续使用，请前往充值.", "充值", "");
        payExpireDialog.setOnClick(this);


        // 地图
        mMapView = view.findViewById(R.id.amp_mapView);
        // The map view needs the saved state passed in here before getMap, and its other lifecycle
        // calls are mirrored in onResume, onPause, onSaveInstanceState and onDestroy.
        mMapView.onCreate(savedInstanceState);
        //形成地图显示
        mAMap = mMapView.getMap();
        // Caps zoom at 20; move() later uses level 17, which is inside this cap.
        mAMap.setMaxZoomLevel(20);
        UiSettings mUiSetting = mAMap.getUiSettings();
        mUiSetting.setScaleControlsEnabled(true);
        mUiSetting.setZoomControlsEnabled(false);
        // The later call wins, so scale and zoom controls both end up hidden.
        mUiSetting.setScaleControlsEnabled(false);

        mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // This call only raises the expiry dialog when it is due. Whether HomeMainActivity
                // opens depends on the stored device number alone; for example, an empty string
                // shows the no-device toast.
                payAlertCode();
                if (SharedPreferencesUtils.getDeviceNumber().length() < 1) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_device_selected), Toast.LENGTH_SHORT).show();
                } else {
                    getActivity().startActivity(new Intent(getActivity(), HomeMainActivity.class));
                }
            }
        });

        // If the geocoder cannot be built, the exception is dropped and geocoderSearch stays null,
        // which showDeviceLocationInfo checks before each address lookup.
        try {
            geocoderSearch = new GeocodeSearch(getActivity());
            geocoderSearch.setOnGeocodeSearchListener(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        // The map view resumes even while hidden; only the data load is skipped.
        mMapView.onResume();
        super.onResume();
        Log.e("qob", "c19 onResume " + "isHidden " + isHidden());
        // A fragment hidden through a hide transaction still receives onResume, so loading waits
        // for onHiddenChanged to report it visible.
        if (isHidden()) {
            return;
        }

        loadDeviceLocationInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("qob", "c19 onHiddenChanged " + hidden);
        // Showing reloads at once and restarts polling; hiding cancels the pending poll so no
        // further polls are scheduled while hidden.
        if (!isHidden()) {
            loadDeviceLocationInfo();
        } else {
            timeOutHandler.removeCallbacks(sleepDataRun);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("qob", "onStart");
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
        // Clearing drops the vehicle marker; the next load after resume draws it again.
        mAMap.clear();
        if (mWindowMarker != null) {
            mWindowMarker.remove();
            mWindowMarker = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timeOutHandler.removeCallbacks(sleepDataRun);
        mMapView.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Polling is also stopped here, and pending answers are dropped, so no refresh runs against
        // a destroyed view.
        timeOutHandler.removeCallbacks(sleepDataRun);
        if (stateDisposable != null) stateDisposable.dispose();
        if (alarmDisposable != null) alarmDisposable.dispose();
        mMapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Passes the bundle on so the map can restore itself in mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    private void loadAlarmInfo(String deviceNumber) {
        // Requests alarms with the arguments 1 and 5 and shows only the first entry returned; the
        // subscription is stored so onDestroyView can dispose it.
        alarmDisposable = MemberApiDAL.getAlarms(deviceNumber, 1, 5).subscribe(new Consumer<BaseResponse<AlarmDataBean>>() {
            @Override
            public void accept(BaseResponse<AlarmDataBean> response) throws Exception {
                // A success code with a null body and one with an empty list both fall back to the
                // no-new-alarm text.
                if (response.getErrcode() == Constant.State_0.intValue()) {
                    if (response.getData() != null) {
                        if (response.getData().data.size() > 0) {
                            AlarmBean alarmBean = response.getData().data.get(0);
                            // The label is the alarm subtitle, a space, then its time string.
                            alarmTextTv.setText(alarmBean.getAlarmSubTitle(getActivity()) + " " + alarmBean.getAlarmTimeStrng());
                        } else {
                            alarmTextTv.setText(R.string.gps_home_noNewAlarmData);
                        }
                    } else {
                        alarmTextTv.setText(R.string.gps_home_noNewAlarmData);
                    }
                } else if (response.getErrcode() == Constant.State_1004.intValue()) {
                    Toast.makeText(getActivity(), R.string.gps_toast_otherlogintip, Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtils.saveDeviceNumber(getActivity(), "");
                    SharedPreferencesUtils.saveDeviceName(getActivity(), "");
                    SharedPreferencesUtils.saveLoginSuccess(getActivity(), false);
                    AppManager.getAppManager().finishAllActivity();
                    Intent tIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(tIntent);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Failures are only logged, and the label keeps its previous text.
                Log.e("qob", "throwable" + throwable);
            }
        });
    }

    private void loadDeviceLocationInfo() {
        // When the service has expired this returns before rescheduling, so the polling stops
        // until a later resume or show calls in again.
        if (payAlertCode()) return;//显示付费提醒码
        String tDevSn = SharedPreferencesUtils.getDeviceNumber();
        Log.e("qob", "loadDeviceLocationInfo " + tDevSn);
        if (tDevSn != null && tDevSn.length() > 0) {
            String deviceName = SharedPreferencesUtils.getDeviceName(getActivity());
            // A null name or one shorter than two characters, such as "A", falls back to the
            // device number as the title.
            if (deviceName != null && deviceName.length() >= 2) {
                mHomeTitleTv.setText(deviceName);
            } else {
                mHomeTitleTv.setText(tDevSn);
            }
            // On success the state is drawn first and only then is the alarm list requested, so
            // alarms refresh only after a good state answer.
            stateDisposable = MemberApiDAL.deviceStateInfo(tDevSn).subscribe(new Consumer<BaseResponse<StateBean>>() {
                @Override
                public void accept(BaseResponse<StateBean> response) throws Exception {
                    if (response.getErrcode() == Constant.State_0.intValue()) {
                        showDeviceLocationInfo(response.getData());
                        loadAlarmInfo(tDevSn);
                    } else if (response.getErrcode() == Constant.State_1203.intValue()) {
                        Toast.makeText(getActivity(), "设备已被取消分享,请重新登录!", Toast.LENGTH_SHORT).show();
                        SharedPreferencesUtils.saveDeviceNumber(getActivity(), "");
                        SharedPreferencesUtils.saveDeviceName(getActivity(), "");
                        SharedPreferencesUtils.saveLoginSuccess(getActivity(), false);
                        SysApplication.getInstance().finishAllActivity();
                        Intent tIntent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(tIntent);
                    } else {
                        // 1004 logs out, and then every non-success code, 1004 included, toasts
                        // the server's message.
                        if (response.getErrcode() == Constant.State_1004.intValue()) {
                            SharedPreferencesUtils.saveDeviceNumber(getActivity(), "");
                            SharedPreferencesUtils.saveDeviceName(getActivity(), "");
                            SharedPreferencesUtils.saveLoginSuccess(getActivity(), false);
                            SysApplication.getInstance().finishAllActivity();
                            Intent tIntent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(tIntent);
                        }
                        Toast.makeText(getActivity(), response.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                }
            });

            // The next poll is scheduled right after the request is sent, not when it answers, so
            // the interval counts from the send. removeCallbacks comes first so calls from
            // onResume and onHiddenChanged do not stack a second pending poll.
            if (!isHidden()) {
                timeOutHandler.removeCallbacks(sleepDataRun);
                timeOutHandler.postDelayed(sleepDataRun, SharedPreferencesUtils.getReflushTimeMillis());
            }
        } else {
            // With no device stored nothing is scheduled, so polling stays off until another
            // resume or show.
            showNoDeviceInfo();
        }
    }

    private void showPayExpireDialog(long deviceExpire) {
        // Expiry is stored in seconds, so the current millis are divided by 1000. For example, an
        // expiry of 1000 against a clock of 2,000,000 ms (2000 s) shows the dialog. The isShowing
        // check keeps repeated polls from opening it twice.
        if (!payExpireDialog.isShowing() && deviceExpire < System.currentTimeMillis() / 1000) {
            payExpireDialog.show();
        }
    }

    private void showDeviceLocationInfo(StateBean stateBean) {
        // Any onlineState other than 1 counts as offline.
        if (stateBean.onlineState == 1) {
            stateOnlineTv.setText("在线");
        } else {
            stateOnlineTv.setText("离线");
        }

        // This styling matches the ll_lock and ll_unlock branches in onClick, so each poll redraws
        // whatever the server reports over any earlier tap.
        if (stateBean.fortify == 1) { //设防
            mUnLockLL.setBackground(null);
            mUnLockIv.setImageResource(R.mipmap.qi_lock_unselect);
            mLockIv.setImageResource(R.mipmap.qi_unlock_select);
            mLockLL.setBackgroundResource(R.mipmap.qi_lock_bg_02);
            mLockTitleTv.setTextColor(getResources().getColor(R.color.v2_main_blue));
            mUnLockTitleTv.setTextColor(getResources().getColor(R.color.white));
        } else {//撤防
            mLockLL.setBackground(null);
            mLockIv.setImageResource(R.mipmap.qi_unlock_unselect);
            mUnLockIv.setImageResource(R.mipmap.qi_lock_select);
            mUnLockLL.setBackgroundResource(R.mipmap.qi_lock_bg_02);

            mUnLockTitleTv.setTextColor(getResources().getColor(R.color.v2_main_blue));
            mLockTitleTv.setTextColor(getResources().getColor(R.color.white));
        }

        // An ACC of 0 shows the normal power icon; any other value shows the selected one.
        if (stateBean.ACC == 0) {
            mOnPowerIv.setImageResource(R.mipmap.btn_power_normal);
        } else {
            mOnPowerIv.setImageResource(R.mipmap.btn_power_select);
        }

        if (stateBean.outsidePower == 0) {
            statePowerBreakTv.setText("断电");
        } else {
            statePowerBreakTv.setText("已连接");
        }

        float voltage = stateBean.outsideVoltage;
        if (SharedPreferencesUtils.getBatteryType() == 1) {
            if (voltage < 29) {//0
            } else if (voltage >= 29 && voltage < 30) {

            } else if (voltage >= 30 && voltage < 32) {
            } else if (voltage >= 32 && voltage < 33) {
            } else if (voltage >= 33 && voltage < 35) {
            } else if (voltage >= 35 && voltage < 36) {
            } else if (voltage >= 36 && voltage < 38) {
            } else if (voltage >= 38 && voltage < 39) {
            } else if (voltage >= 39 && voltage < 40) {
            } else if (voltage >= 40 && voltage < 41) {
            } else if (voltage >= 41) {
            }
        } else if (SharedPreferencesUtils.getBatteryType() == 2) {
            if (voltage < 43) {//0
            } else if (voltage >= 43 && voltage < 44) {
            } else if (voltage >= 44 && voltage < 46) {
            } else if (voltage >= 46 && voltage < 47) {
            } else if (voltage >= 47 && voltage < 48) {
            } else if (voltage >= 48 && voltage < 49) {
            } else if (voltage >= 49 && voltage < 50) {
            } else if (voltage >= 50 && voltage < 51) {
            } else if (voltage >= 51 && voltage < 52) {
            } else if (voltage >= 52 && voltage < 53) {
            } else if (voltage >= 53) {
            }
        } else if (SharedPreferencesUtils.getBatteryType() == 3) {
            if (voltage < 54) {//0
            } else if (voltage >= 54 && voltage < 56) {
            } else if (voltage >= 56 && voltage < 57) {
            } else if (voltage >= 57 && voltage < 59) {
            } else if (voltage >= 59 && voltage < 60) {
            } else if (voltage >= 60 && voltage < 62) {
            } else if (voltage >= 62 && voltage < 64) {
            } else if (voltage >= 64 && voltage < 65) {
            } else if (voltage >= 65) {
            } else if (voltage >= 67) {
            }
        } else if (SharedPreferencesUtils.getBatteryType() == 4) {
            if (voltage < 65) {//0
            } else if (voltage >= 65 && voltage < 67) {
            } else if (voltage >= 67 && voltage < 69) {
            } else if (voltage >= 69 && voltage < 71) {
            } else if (voltage >= 71 && voltage < 72) {
            } else if (voltage >= 72 && voltage < 74) {
            } else if (voltage >= 74 && voltage < 77) {
            } else if (voltage >= 77 && voltage < 79) {
            } else if (voltage >= 79 && voltage < 80) {
            } else if (voltage >= 80) {
            }
        }

        // Shown with one decimal and a V suffix, so 48.26 becomes "48.3V"; the decimal separator
        // follows the default locale.
        stateBatteryValueTv.setText(String.format("%.1fV", voltage));

        stateAveSpeedTv.setText("" + stateBean.rideSpeed);
        // rideMileage is shown only when lastRideMileage is 0 or more; a negative lastRideMileage
        // shows 0.
        if (stateBean.lastRideMileage > -1) {
            stateRunDistanceTv.setText("" + stateBean.rideMileage);
        } else {
            stateRunDistanceTv.setText("0");
        }
        int time = stateBean.rideTime;
        // Integer division truncates, so a rideTime of 150 shows "2".
        stateRunTimeTv.setText("" + time / 60);

        double latitude = stateBean.lat;
        double longitude = stateBean.lon;

        DPoint gpsLatLng = new DPoint();
        DPoint desLatLng = null;
        gpsLatLng.setLatitude(latitude);
        gpsLatLng.setLongitude(longitude);
        CoordinateConverter converter = new CoordinateConverter(getActivity());
        // Device coordinates are read as GPS and converted into the map's own coordinate system
        // before they are drawn or geocoded.
        converter.from(CoordinateConverter.CoordType.GPS);
        try {
            converter.coord(gpsLatLng);
            desLatLng = converter.convert();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If conversion fails the method stops here. The camera, address and marker keep their
        // values from the previous refresh, while the text fields above are already updated.
        if (desLatLng == null) return;

        LatLonPoint lp = new LatLonPoint(desLatLng.getLatitude(), desLatLng.getLongitude());
        LatLng glatng = new LatLng(desLatLng.getLatitude(), desLatLng.getLongitude());
        move(glatng);

        // Reverse geocoding with a radius argument of 200 runs asynchronously, and the address
        // arrives later in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(lp, 200, "autonavi");
        if (geocoderSearch != null) geocoderSearch.getFromLocationAsyn(query);
        // Clearing before adding keeps one vehicle marker on the map per refresh.
        mAMap.clear(true);
        // Blue icon for online and gray for anything else, matching the onlineState test above.
        int markIconResId = stateBean.onlineState == 1 ? R.mipmap.qi_car_blue : R.mipmap.qi_car_gray;
        MarkerOptions windowMarker = new MarkerOptions().position(glatng).title("").infoWindowEnable(false)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), markIconResId)));
        mWindowMarker = mAMap.addMarker(windowMarker);
    }

    /**
     * Only the title and a toast change; the state fields keep their previous values.
     */
    private void showNoDeviceInfo() {
        mHomeTitleTv.setText("未选中设备");
        Toast.makeText(getActivity(), "当前未选中设备", Toast.LENGTH_SHORT).show();
    }

    private void sendCmd(String cmdType, String cmd) {
        // The device number is read at send time, so a change of device applies to the next tap.
        final String tDevSn = SharedPreferencesUtils.getDeviceNumber();
        if (tDevSn != null && tDevSn.length() > 0) {
            MemberApiDAL.deviceSetCommand(tDevSn, cmdType, cmd).subscribe(new Consumer<BaseResponse>() {
                @Override
                public void accept(BaseResponse response) throws Exception {
                    // The displayed state is not touched here; it changes only when a later poll
                    // reports it.
                    if (response.getErrcode() == Constant.State_0.intValue()) {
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
        } else {
            showNoDeviceInfo();
        }
    }


    private void move(LatLng glatng) {
        // Zoom 17 with tilt and bearing 0, applied at once without animation.
        mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(glatng, 17, 0f, 0f)));
    }

    @Override
    public void onClick(View v) {
        // Every case below except default returns early when payAlertCode reports an expired
        // service.
        switch (v.getId()) {
            case R.id.amp_mapView:
                if (payAlertCode()) return;
                if (SharedPreferencesUtils.getDeviceNumber().length() < 1) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_device_selected), Toast.LENGTH_SHORT).show();
                } else {
                    getActivity().startActivity(new Intent(getActivity(), HomeMainActivity.class));
                }
                break;
            case R.id.iv_start:
                if (payAlertCode()) return;
                sendCmd("CC_28", "1");
                break;
            case R.id.ll_alarm:
                if (payAlertCode()) return;
                getActivity().startActivity(new Intent(getActivity(), V2AlarmListActivity.class));
                break;
            case R.id.iv_lookfor:
                if (payAlertCode()) return;
                sendCmd("CC_29", "1");
                break;
            case R.id.iv_top_lock:
                if (payAlertCode()) return;
                sendCmd("CC_30", "1");
                break;
            case R.id.ll_unlock:
                if (payAlertCode()) return;
                // The styling is applied before the command is sent, so it shows whatever the
                // command's outcome, until the next poll redraws from fortify.
                mLockLL.setBackground(null);
                mLockIv.setImageResource(R.mipmap.qi_unlock_unselect);
                mUnLockIv.setImageResource(R.mipmap.qi_lock_select);
                mUnLockLL.setBackgroundResource(R.mipmap.qi_lock_bg_02);
                mUnLockTitleTv.setTextColor(getResources().getColor(R.color.v2_main_blue));
                mLockTitleTv.setTextColor(getResources().getColor(R.color.white));
                // Unlock sends CC_2 with "2"; the lock branch below sends CC_2 with "1".
                sendCmd("CC_2", "2");
                break;
            case R.id.ll_lock:
                if (payAlertCode()) return;
                mUnLockLL.setBackground(null);
                mUnLockIv.setImageResource(R.mipmap.qi_lock_unselect);
                mLockIv.setImageResource(R.mipmap.qi_unlock_select);
                mLockLL.setBackgroundResource(R.mipmap.qi_lock_bg_02);
                mLockTitleTv.setTextColor(getResources().getColor(R.color.v2_main_blue));
                mUnLockTitleTv.setTextColor(getResources().getColor(R.color.white));
                sendCmd("CC_2", "1");
                break;
            default:
                break;
        }
    }

    private boolean payAlertCode() {
        // Expiry is read in seconds; 0 or less means no expiry is stored, and nothing is blocked.
        long deviceExpire = SharedPreferencesUtils.getDeviceserviceEndTime(getActivity());
        if (deviceExpire > 0) {
            // Called for any stored expiry, but the dialog itself appears only once that time has
            // passed.
            showPayExpireDialog(deviceExpire);
            // Returns true only when the expiry lies in the past; an expiry equal to the current
            // second still returns false.
            if (deviceExpire < System.currentTimeMillis() / 1000) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        Log.e("qob", "onRegeocodeSearched" + regeocodeResult);
        // Only result code 1000 with a non-null address updates the label; any other result keeps
        // the previous address.
        if (rCode != 1000 || regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) return;
        String formatAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
        mDownAddressTv.setText(formatAddress);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // This fragment issues only reverse queries, so this callback just logs.
        Log.e("qob", "onGeocodeSearched" + geocodeResult);
    }

    @Override
    public void onConfirmClick(ConfirmDialog dialog) {
        // Opens the payment screen when the expiry dialog's confirm button is pressed.
        startActivity(new Intent(getActivity(), V2PayActivity.class));
    }
}
