/*
 * Shows the live state of the selected device: speed on a dashboard gauge, battery, power, trip
 * and total mileage, a gear level, a map marker and a street address. loadDeviceLocationInfo
 * fetches the state from the server and hands it to showDeviceLocationInfo, which fills the views,
 * converts the GPS position and starts an asynchronous reverse geocode whose result arrives in
 * onRegeocodeSearched. While the fragment is visible, sleepDataRun repeats the fetch at the stored
 * refresh interval, and hiding the fragment cancels it. payAlertCode gates loading and the power
 * command on the stored service end time, and certain server error codes log the user out.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.Bean.StateC56Bean;
import com.SylaLia.LoginActivity;
import com.SylaLia.MainPage.HomeMainActivity;
import com.SylaLia.V2PayActivity;
import com.CalriNex.ConfirmDialog;
import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.NorroRen.DashboardView4;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, geocode listener and dialog confirm handler, so the callbacks
 * below are wired to this instance in onViewCreated.
 */
public class V2C56Fragment extends Fragment implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener,
        ConfirmDialog.ConfirmDialogOnClick {

    /**
     * Static, so every instance of this fragment shares it, and each onViewCreated overwrites it
     * with its own map view's map.
     */
    private static AMap mAMap; //地图
    private DashboardView4 mDashboardView4;
    private TextView mInfoSocTv;
    private TextView mInfoPowerTv;
    private TextView mInfoTripTv;
    private TextView mInfoODOTv;
    private TextView mInfoMaxTv;
    private TextView mInfoTimeTv;
    private ImageView mInfoLevel1;
    private ImageView mInfoLevel2;
    private ImageView mInfoLevel3;
    private ImageView mInfoLevel4;
    private ImageView mInfoLevel5;

    private TextView mHomeTitleTv;
    private TextView mDownAddressTv;
    /**
     * Renewal prompt shown by showPayExpireDialog; its confirm button leads to onConfirmClick.
     */
    private ConfirmDialog payExpireDialog;

    private TextureMapView mMapView;
    /**
     * The one car marker on the map; it is replaced on each state update and removed in onPause.
     */
    private Marker mWindowMarker;
    /**
     * Stays null if the constructor in onViewCreated throws, and showDeviceLocationInfo then skips
     * the address lookup.
     */
    private GeocodeSearch geocoderSearch;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, which
     * is where sleepDataRun runs.
     */
    private Handler timeOutHandler = new Handler();
    /**
     * Holds only the most recent state request, since each load overwrites it; onDestroyView
     * disposes it.
     */
    private Disposable stateDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_v2_c56, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDashboardView4 = view.findViewById(R.id.dashboard_view_4);
        mInfoSocTv = view.findViewById(R.id.tv_info_soc_value);
        mInfoPowerTv = view.findViewById(R.id.tv_info_power_value);
        mInfoTripTv = view.findViewById(R.id.tv_info_trip_value);
        mInfoODOTv = view.findViewById(R.id.tv_info_odo_value);
        mInfoMaxTv = view.findViewById(R.id.tv_info_max_value);
        mInfoTimeTv = view.findViewById(R.id.tv_info_time_value);

        mInfoLevel1 = view.findViewById(R.id.iv_info_level1);
        mInfoLevel2 = view.findViewById(R.id.iv_info_level2);
        mInfoLevel3 = view.findViewById(R.id.iv_info_level3);
        mInfoLevel4 = view.findViewById(R.id.iv_info_level4);
        mInfoLevel5 = view.findViewById(R.id.iv_info_level5);

        mHomeTitleTv = view.findViewById(R.id.tv_home_title);
        mDownAddressTv = view.findViewById(R.id.tv_down_address);

        view.findViewById(R.id.bt_powon).setOnClickListener(this);

        payExpireDialog = new ConfirmDialog(getActivity(), getString(R.string.gps_tips),
                "您的服务已到期，如需继续使用，请前往充值.", "充值", "");
        payExpireDialog.setOnClick(this);

        mMapView = view.findViewById(R.id.amp_mapView);
        // TextureMapView needs the fragment's lifecycle calls forwarded to it, here and in
        // onResume, onPause, onDestroy and onSaveInstanceState.
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        // Matches the zoom of 17 that move uses, so the camera always goes to the closest allowed
        // zoom.
        mAMap.setMaxZoomLevel(17);
        mAMap.getUiSettings().setScaleControlsEnabled(true);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.getUiSettings().setScaleControlsEnabled(false);

        mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Runs the expiry check, which may show the renewal dialog; its return value is
                // not consulted here, so the device check below still runs.
                payAlertCode();
                // An empty stored device number means no device is selected; a non-empty one opens
                // the main screen.
                if (SharedPreferencesUtils.getDeviceNumber().length() < 1) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_device_selected), Toast.LENGTH_SHORT).show();
                } else {
                    getActivity().startActivity(new Intent(getActivity(), HomeMainActivity.class));
                }
            }
        });

        // If the geocoder cannot be built, the exception is swallowed and the address label is
        // simply never filled.
        try {
            geocoderSearch = new GeocodeSearch(getActivity());
            geocoderSearch.setOnGeocodeSearchListener(this);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when a positive end time, in seconds, lies in the past, and the dialog is
     * then shown as well. With an end time of 1000 and a current time of 2000 seconds the dialog
     * appears and true comes back; an end time of 0 or less counts as no limit and returns false
     * without a dialog.
     */
    private boolean payAlertCode() {
        long expireTime = SharedPreferencesUtils.getDeviceserviceEndTime(getActivity());
        if (expireTime > 0) {
            showPayExpireDialog(expireTime);
            if (expireTime < (System.currentTimeMillis() / 1000)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
        Log.e("qob", "c11 onResume isHidden " + isHidden());
        // onResume also fires for a fragment hidden through a fragment transaction, so loading and
        // the refresh loop are left to onHiddenChanged in that case.
        if (isHidden()) {
            return;
        }
        loadDeviceLocationInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("qob", "c11 onHiddenChanged " + hidden);
        // Showing the fragment loads at once and restarts the refresh loop; hiding it cancels the
        // pending refresh.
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
        // Drops all overlays and the marker reference; the next state update draws the marker
        // again.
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
        mMapView.onDestroy();
        timeOutHandler.removeCallbacks(sleepDataRun);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the refresh loop and the last request before the views go away, so no later
        // callback writes into views that are no longer shown.
        mMapView.onDestroy();
        timeOutHandler.removeCallbacks(sleepDataRun);
        if (stateDisposable != null) stateDisposable.dispose();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Refreshes device state at the chosen refresh interval. It runs on the looper that timeOutHandler was
     * created on, so view updates happen there.
     */
    Runnable sleepDataRun = new Runnable() {
        @Override
        public void run() {
            Log.e("qob", "C56 10s刷新数据");
            loadDeviceLocationInfo();
            // Schedules itself again after the stored refresh interval, which keeps the loop going
            // until a remove call cancels it.
            timeOutHandler.postDelayed(sleepDataRun, SharedPreferencesUtils.getReflushTimeMillis());
        }
    };

    /**
     * Fetches the selected device's state and, when the fragment is visible, schedules the next
     * refresh. An expired service returns before any request or scheduling, and an empty device
     * number only sets the no-device title.
     */
    private void loadDeviceLocationInfo() {
        if (payAlertCode()) {
            return;
        }
        final String deviceId = SharedPreferencesUtils.getDeviceNumber();
        Log.e("qob", "loadDeviceLocationInfo " + deviceId);
        if (deviceId == null || deviceId.length() <= 0) {
            showNoDeviceInfo();
            return;
        }
        String name = SharedPreferencesUtils.getDeviceName(getActivity());
        // A stored name shorter than two characters falls back to the device number as the title.
        if (name != null && name.length() >= 2) {
            mHomeTitleTv.setText(name);
        } else {
            mHomeTitleTv.setText(deviceId);
        }
        stateDisposable = MemberApiDAL.deviceStateC56Info(deviceId)
                .subscribe(new Consumer<BaseResponse<StateC56Bean>>() {
                    @Override
                    public void accept(BaseResponse<StateC56Bean> baseResponse) throws Exception {
                        // Only a success code passes data on to showDeviceLocationInfo; every
                        // other code leaves the shown values untouched.
                        if (baseResponse.getErrcode() == Constant.State_0) {
                            showDeviceLocationInfo(baseResponse.getData());
                        } else if (baseResponse.getErrcode() == Constant.State_1203) {
                            Toast.makeText(getActivity(), "设备已被取消分享,请重新登录!", Toast.LENGTH_SHORT).show();
                            SharedPreferencesUtils.saveDeviceNumber(getActivity(), "");
                            SharedPreferencesUtils.saveDeviceName(getActivity(), "");
                            SharedPreferencesUtils.saveLoginSuccess(getActivity(), false);
                            SysApplication.getInstance().finishAllActivity();
                            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(loginIntent);
                        } else {
                            // This code goes through the same logout as the one above, and it then
                            // also toasts the server's message, which every other failure code
                            // gets without logging out.
                            if (baseResponse.getErrcode() == Constant.State_1004) {
                                SharedPreferencesUtils.saveDeviceNumber(getActivity(), "");
                                SharedPreferencesUtils.saveDeviceName(getActivity(), "");
                                SharedPreferencesUtils.saveLoginSuccess(getActivity(), false);
                                SysApplication.getInstance().finishAllActivity();
                                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(loginIntent);
                            }
                            Toast.makeText(getActivity(), baseResponse.getErrmsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });

        // Removing any pending copy before posting makes each call from onResume or
        // onHiddenChanged restart the delay from this moment.
        if (!isHidden()) {
            timeOutHandler.removeCallbacks(sleepDataRun);
            timeOutHandler.postDelayed(sleepDataRun, SharedPreferencesUtils.getReflushTimeMillis());
        }
    }

    /**
     * time is in seconds, like the value payAlertCode reads. The dialog opens only if it is not
     * already open and the time has passed; with a time of 5000 and a current time of 4000 seconds
     * nothing happens.
     */
    private void showPayExpireDialog(long time) {
        if (!payExpireDialog.isShowing()) {
            if (time < (System.currentTimeMillis() / 1000)) {
                payExpireDialog.show();
            }
        }
    }

    private boolean isAnimFinished = true;

    private void showDeviceLocationInfo(StateC56Bean location) {
        Log.e("qob", "showDeviceLocationInfo " + location);
        String name = SharedPreferencesUtils.getDeviceName(getActivity());
        if (name != null && name.length() >= 2) {
            mHomeTitleTv.setText(name);
        } else {
            mHomeTitleTv.setText(SharedPreferencesUtils.getDeviceNumber());
        }
        int fortify = location.fortify;

        mInfoSocTv.setText(location.electricity + "");
        // Power is the product of controller current and voltage, so a current of 10 and a voltage
        // of 48 show 480.
        mInfoPowerTv.setText(location.controlCurrent * location.controlVoltage + "");
        mInfoTripTv.setText(location.currentMileage + "");
        mInfoODOTv.setText(location.totalMileage + "");
        mInfoMaxTv.setText(location.speed + "");
        mInfoTimeTv.setText("--");
        mDashboardView4.setVelocity((int) location.speed);

        List<ImageView> imageViewList = new ArrayList<>();
        imageViewList.add(mInfoLevel1);
        imageViewList.add(mInfoLevel2);
        imageViewList.add(mInfoLevel3);
        imageViewList.add(mInfoLevel4);
        imageViewList.add(mInfoLevel5);
        // Only the image whose position, counting from 1, equals the gear becomes visible. Gear 3
        // shows the third image, while a gear of 0 or above 5 hides all five.
        for (int i = 0; i < imageViewList.size(); i++) {
            ImageView imageView = imageViewList.get(i);
            if ((i + 1) == location.gear) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }

        DPoint sourceLatLng = new DPoint();
        sourceLatLng.setLatitude(location.lat);
        sourceLatLng.setLongitude(location.lon);

        //将GPS设备采集的原始GPS坐标转换成高德坐标
        CoordinateConverter converter = new CoordinateConverter(getActivity());
        converter.from(CoordinateConverter.CoordType.GPS);
        // CoordTypeGPS 待转换坐标类型
        DPoint desLatLng = null;
        try {
            converter.coord(sourceLatLng);
            // 执行转换操作
            desLatLng = converter.convert();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed conversion ends the update here, so the text fields are refreshed but the
        // camera, marker and address keep their old state.
        if (desLatLng == null) return;
        Log.e("qob", "desLatLng " + desLatLng.getLatitude() + " lon " + desLatLng.getLongitude());

        LatLonPoint latLonPoint = new LatLonPoint(desLatLng.getLatitude(), desLatLng.getLongitude());
        final LatLng latLng = new LatLng(desLatLng.getLatitude(), desLatLng.getLongitude());

        move(latLng);
        // Asks for the address within a 200 radius around the converted point; the answer comes
        // back later in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        if (geocoderSearch != null) geocoderSearch.getFromLocationAsyn(query);
        // Clearing first removes the previous car marker, so each update leaves a single marker at
        // the new position.
        mAMap.clear(true);

        // An online state of 1 draws the blue car icon, and any other value draws the gray one.
        int state_icon = location.onlineState == 1 ? R.mipmap.qi_car_blue : R.mipmap.qi_car_gray;
        MarkerOptions markerOption = new MarkerOptions()
                .position(latLng)
                .title("")
                .infoWindowEnable(false)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        state_icon)));
        mWindowMarker = mAMap.addMarker(markerOption);
    }

    private void showNoDeviceInfo() {
        mHomeTitleTv.setText("未选中设备");
    }

    /**
     * Sends one command with one parameter to the selected device and toasts the server's answer.
     * Failures are only logged, and with no device selected it just sets the no-device title.
     */
    private void sendCmd(String cmd, String param) {
        final String deviceId = SharedPreferencesUtils.getDeviceNumber();
        if (deviceId == null || deviceId.length() <= 0) {
            showNoDeviceInfo();
            return;
        }
        MemberApiDAL.deviceSetCommand(deviceId, cmd, param)
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse baseResponse) throws Exception {
                        if (baseResponse.getErrcode() == Constant.State_0) {
                            Toast.makeText(getActivity(), "指令发送成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), baseResponse.getErrmsg(), Toast.LENGTH_SHORT).show();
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
     * Centers the camera on the point at zoom 17 with no tilt and no rotation, as one immediate
     * jump with no animation.
     */
    private void move(LatLng latLng) {
        mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17, 0, 0)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.amp_mapView:
                if (payAlertCode()) {
                    return;
                }
                if (SharedPreferencesUtils.getDeviceNumber().length() < 1) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_device_selected), Toast.LENGTH_SHORT).show();
                } else {
                    getActivity().startActivity(new Intent(getActivity(), HomeMainActivity.class));
                }
                break;
            // The power button sends command CC_2 with parameter 1 unless the service has expired,
            // in which case payAlertCode has already shown the renewal dialog.
            case R.id.bt_powon:
                if (payAlertCode()) {
                    return;
                }
                sendCmd("CC_2", "1");
                break;
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        Log.e("qob", "onRegeocodeSearched" + regeocodeResult);
        // Only result code 1000 with a non-null address updates the label; any other outcome keeps
        // the previous address.
        if (rCode != 1000 || regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) return;
        String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
        mDownAddressTv.setText(address);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        Log.e("qob", "onGeocodeSearched" + geocodeResult);
    }

    // 到期续费
    @Override
    public void onConfirmClick(ConfirmDialog dialog) {
        // Opens the payment screen from the renewal dialog's confirm button.
        Intent payIntent = new Intent(getActivity(), V2PayActivity.class);
        startActivity(payIntent);
    }
}
