/*
 * Lets the user place a circular geofence on an AMap map and save it for the current device. On
 * start it loads the device's last reported position, converts it from GPS to AMap coordinates and
 * centres the map there. From then on the map centre is the fence centre: every camera move copies
 * the target into mCarLatLng and resizes a grey circle image to match the SeekBar radius. Camera
 * stops, map taps and the initial positioning trigger asynchronous reverse geocoding, whose result
 * fills the address label. The title-bar icon opens a name/type dialog, and confirming it posts
 * the centre and radius to the server and closes the screen on success.
 */
package com.SylaLia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.Bean.StateBean;
import com.CalriNex.AddFenceAlarmDialog;
import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.NorroRen.MyTextViw;
import com.RalveTra.AppManager;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.RalveTra.ToolsClass;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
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

import io.reactivex.functions.Consumer;

/**
 * Acts as its own listener for the fence dialog, the geocoder, camera changes and map clicks, so
 * all of these callbacks read and write the same fields below.
 */
public class GeoFenceEditGaoDeActivity extends BaseActivity
        implements AddFenceAlarmDialog.AddFenceDialogOnClick, GeocodeSearch.OnGeocodeSearchListener, AMap.OnCameraChangeListener, AMap.OnMapClickListener {

    private MyTextViw Address_TextView;
    private AMap mAMap;

    /**
     * The map view needs the activity lifecycle calls forwarded to it (onCreate, onResume,
     * onPause, onSaveInstanceState, onDestroy), and the overrides below do this.
     */
    private static TextureMapView mMapView;

    /**
     * drawCircle resizes this image view to show the fence radius instead of adding a circle
     * overlay to the map.
     */
    private ImageView CircleGrey_ImageView;
    private MyTextViw CurrentRadiusText;

    private SeekBar Radius_SeekBar;
    /**
     * Gates the output of debug().
     */
    private boolean isDebug = true;
    private String TAG = "GeoFenceEditActivity";
    private AddFenceAlarmDialog mAddFenceAlarmDialog;

    /**
     * Current fence centre in AMap coordinates. It starts at the fixed default, then is
     * overwritten by the device position, by map taps and by every camera move, and it is the
     * point onConfirmClick saves.
     */
    private LatLng mCarLatLng;
    private Marker carMarker;
    private MarkerOptions mMarkerOptions;

    /**
     * Stays null if its construction in getView throws.
     */
    private GeocodeSearch mSearch = null;

    private Dialog progressDialog;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.geofence_edit_view_gaode);
        AppManager.getAppManager().addActivity(this);
        initBaseView();
        setIcon(R.mipmap.qi_ico_ok);
        context = this;

        mAddFenceAlarmDialog = new AddFenceAlarmDialog(this, R.style.dialog);
        mAddFenceAlarmDialog.setOnClick(this);

        // Fallback fence centre until the device position arrives.
        mCarLatLng = new LatLng(39.90628353612717, 116.39129554889048);//北京
        // getView must run before the request below because it creates progressDialog and the map
        // that the callbacks use.
        getView(savedInstanceState);
        Log.e("qob", "Lat: " + SharedPreferencesUtils.getLatitude(this) + " Lon: " + SharedPreferencesUtils.getLongitude(this));
        progressDialog.show();
        // Fetches the device's last state; both callbacks hide and cancel the loading dialog
        // before doing anything else.
        MemberApiDAL.deviceStateInfo(SharedPreferencesUtils.getDeviceNumber())
                .subscribe(new Consumer<BaseResponse<StateBean>>() {

                    @Override
                    public void accept(BaseResponse<StateBean> response) throws Exception {
                        progressDialog.hide();
                        progressDialog.cancel();
                        // An errcode equal to Constant.State_0 means success; any other code only
                        // shows the server's message and leaves the map where it is.
                        if (response.getErrcode() == Constant.State_0.intValue()) {
                            DPoint sourcePoint = new DPoint();
                            sourcePoint.setLatitude(response.getData().lat);
                            sourcePoint.setLongitude(response.getData().lon);
                            // The device reports raw GPS coordinates, so they are converted to
                            // AMap's coordinate system before being placed on the map.
                            CoordinateConverter converter = new CoordinateConverter(context);
                            // CoordType.GPS 待转换坐标类型
                            converter.from(CoordinateConverter.CoordType.GPS);
                            // sourcePoint 待转换坐标点 DPoint类型
                            try {
                                converter.coord(sourcePoint);
                                // 执行转换操作
                                DPoint desPoint = converter.convert();
                                mCarLatLng = new LatLng(desPoint.getLatitude(),desPoint.getLongitude());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs even when the conversion threw, and then centres on whatever
                            // mCarLatLng held before.
                            moveToPoint(mCarLatLng);

                        } else
                            Toast.makeText(context, response.getErrmsg(), Toast.LENGTH_SHORT).show();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        progressDialog.hide();
                        progressDialog.cancel();
                        Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    public void getView(Bundle savedInstanceState) {
        // Created here rather than in onCreate, so getView must come before any
        // progressDialog.show().
        progressDialog = new ToolsClass().createLoadingDialog(this, getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
        CurrentRadiusText = findViewById(R.id.CurrentRadiusText);
        Address_TextView = findViewById(R.id.Address_TextView);
        CircleGrey_ImageView = findViewById(R.id.CircleGrey_ImageView);

        mMapView = findViewById(R.id.bmapView);

        // Forwards the saved state so the map view can restore itself; this pairs with
        // onSaveInstanceState below.
        mMapView.onCreate(savedInstanceState);

        mAMap = mMapView.getMap();

        // Caps the zoom at 17 and starts there, which bounds the metres-per-pixel scale that
        // metersToRadius divides by.
        mAMap.setMaxZoomLevel(17f);
        mAMap.getUiSettings().setScaleControlsEnabled(true);
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(17f));

        // Every camera move updates the fence centre and the circle, and a finished move triggers
        // reverse geocoding.
        mAMap.setOnCameraChangeListener(this);
        mAMap.setOnMapClickListener(this);

        //初始化用来逆编码的对象
        try {
            mSearch = new GeocodeSearch(this);
            mSearch.setOnGeocodeSearchListener(this);
        } catch (Exception e) {
        }
        Radius_SeekBar = findViewById(R.id.Radius_SeekBar);
        Radius_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i("metersToRadius", "onProgressChanged " + progress);
                // Each SeekBar step is 100 m: progress 5 shows 500 plus the metre unit string, and
                // the same progress*100 value is the radius onConfirmClick saves.
                CurrentRadiusText.setText((progress * 100) + getResources().getString(R.string.Geofence_Meter));
                drawCircle();
            }
        });
    }

    @Override
    public void onConfirmClick(String name, int type) {

        progressDialog.show();
        MemberApiDAL.saveFence(SharedPreferencesUtils.getDeviceNumber()
                , name
                , type
                , mCarLatLng.longitude
                , mCarLatLng.latitude
                , 2
                , (Radius_SeekBar.getProgress() * 100))
                .subscribe(new Consumer<BaseResponse>() {

                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        progressDialog.hide();
                        progressDialog.cancel();
                        if (response.getErrcode() == Constant.State_0.intValue()) {
                            Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else
                            Toast.makeText(context, response.getErrmsg(), Toast.LENGTH_SHORT).show();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        progressDialog.hide();
                        progressDialog.cancel();
                        Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sizes the grey image to the fence diameter in screen pixels. The radius of progress*100
     * metres is doubled (progress 5 gives 1000 m), converted by metersToRadius, and set as both
     * width and height so the image stays round.
     */
    private void drawCircle() {
        LatLng center = new LatLng(mCarLatLng.latitude, mCarLatLng.longitude);
        int currentradius = metersToRadius(Float.valueOf(String.valueOf((Radius_SeekBar.getProgress() * 100 * 2))), mMapView, center.latitude);
        ViewGroup.LayoutParams mLayoutParams = CircleGrey_ImageView.getLayoutParams();
        //固定图片的高度
        mLayoutParams.height = currentradius;

        //固定图片的宽度
        mLayoutParams.width = currentradius;

        //重新设置imageview
        CircleGrey_ImageView.setLayoutParams(mLayoutParams);
    }

    /**
     * 根据地图相关参数计算指定范围的半径
     */
    private int metersToRadius(float meters, TextureMapView mapView, double latitude) {
        // Divides metres by the map's metres-per-pixel and then by cos(latitude), so the pixel
        // size grows away from the equator: 1000 m at 2 m/px is 500 px at latitude 0 and 1000 px
        // at latitude 60. Returns 0 if the calculation throws.
        int currentRadius = 0;

        try {
            currentRadius = (int) ((meters / mAMap.getScalePerPixel()) / Math.cos(Math.toRadians(latitude)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentRadius;
    }

    /**
     * Animates the camera to latLng, but places the marker and runs the geocode query at
     * mCarLatLng, so callers set that field first, as both callers do. The car marker is created
     * once, with a jump to zoom 17, and is only repositioned after that.
     */
    private void moveToPoint(LatLng latLng) {
        mAMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
        if (carMarker == null) {
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.v2_ico_car_small));
            mMarkerOptions = new MarkerOptions()
                    .icon(bitmapDescriptor)
                    .position(mCarLatLng);
            carMarker = mAMap.addMarker(mMarkerOptions);
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCarLatLng, 17));
        } else {
            carMarker.setPosition(mCarLatLng);
        }
        // 200 is the search radius passed to the geocoder; the answer arrives in
        // onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(mCarLatLng.latitude,
                mCarLatLng.longitude), 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng
        mSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected String getActivityTitle() {
        return getResources().getString(R.string.add_fence_title);
    }

    @Override
    protected void onClickForRightIv() {
        if (!mAddFenceAlarmDialog.isShowing()) {
            mAddFenceAlarmDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    private void debug(String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        debug("onRegeocodeSearched  :" + regeocodeResult);
        // Shows the address only when both the result and its address object are present. The
        // label joins province, city, district, township, street and number with no separators.
        if (regeocodeResult != null && (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() != null)) {
            String Address = regeocodeResult.getRegeocodeAddress().getProvince() +
                    regeocodeResult.getRegeocodeAddress().getCity() +
                    regeocodeResult.getRegeocodeAddress().getDistrict() +
                    regeocodeResult.getRegeocodeAddress().getTownship() +
                    regeocodeResult.getRegeocodeAddress().getStreetNumber().getStreet() +
                    regeocodeResult.getRegeocodeAddress().getStreetNumber().getNumber();
            Address_TextView.setText(Address);
        } else {
            Toast.makeText(context, context.getString(R.string.Geofence_AddressNull), Toast.LENGTH_LONG).show();
            return;
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        debug("onGeocodeSearched  :" + geocodeResult);
        // Forward-geocoding results are not used here; only a missing or empty result is reported.
        if (geocodeResult != null && (geocodeResult == null || geocodeResult.getGeocodeAddressList().size() > 0)) {

        } else {
            Toast.makeText(context, context.getString(R.string.Geofence_AddressNull), Toast.LENGTH_LONG).show();
            return;
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Fires repeatedly during a drag or animation, so the saved centre and the circle follow
        // the map centre continuously, replacing the device or tapped position once the map moves.
        mCarLatLng = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
        drawCircle();
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Reverse geocodes only when the camera settles, so the address label follows where the
        // user stopped without sending a request for every intermediate move.
        debug("setOnCameraChangeListener onCameraChangeFinish :" + cameraPosition);
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(cameraPosition.target.latitude,
                cameraPosition.target.longitude), 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng
        mSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap makes the tapped point the fence centre and moves the map and marker there.
        debug("setOnMapClickListener onMapClick :" + latLng);
        this.mCarLatLng = latLng;
        moveToPoint(latLng);
    }
}
