/*
 * Shows the bound vehicle and, on request, the phone's own position on an AMap map. Phone fixes
 * arrive in onLocationChanged from an AMapLocationClient, while car positions come from
 * HomePresenter polling through showDeviceLocationInfo. setTracInfoWindow converts each car
 * position from GPS to map coordinates, places the car marker and starts a reverse geocode that is
 * answered in onRegeocodeSearched. The two positions meet in selectorCarLatLng and
 * myLocationLatLng, which drawLine joins with a polyline. onResume starts polling and onPause
 * stops it and clears every overlay, while the side buttons switch map type, open history, toggle
 * the phone marker or hand the car position to a navigation app.
 */
package com.SylaLia.MainPage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Bean.StateBean;
import com.SylaLia.BaseActivity;
import com.SylaLia.History.HistoryGaoDeActivity;
import com.RalveTra.AppManager;
import com.RalveTra.SharedPreferencesUtils;
import com.RalveTra.SysApplication;
import com.RalveTra.ToolsClass;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.evverix.ecar.R;

import java.io.File;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeMainActivity extends BaseActivity implements AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, HomeContract.View {
    private boolean isDebug = true;
	private String TAG = HomeMainActivity.class.getSimpleName();
	private Context context;

	HomePresenter homePresenter;
	private TextView mCarAddressTv;//当前车辆位置文字描述
	private String LocationAddress = "";//当前车辆逆地理编码得到的地址
	private ImageView mRightMyPositionIv;
	/**
	 * Static, so the map handle is shared by every instance of this activity; it is reassigned in
	 * initView each time one is created.
	 */
	private static AMap mAMap;
	private TextureMapView mMapView;
	private ImageView mRightMapTypeIv;
	private Marker mPersonMarker;
	private Marker mWindowMarker;

	private AMapLocationClient locationClient = null;
	/**
	 * A fresh option object with library defaults; startLocation applies this one, replacing the
	 * options set from getDefaultOption in initLocation.
	 */
	private AMapLocationClientOption locationOption = new AMapLocationClientOption();

	private LatLng myLocationLatLng;//手机当前位置
	/**
	 * Already converted to map coordinates; null until the first car position is shown and again
	 * after onPause, which makes both navigation actions return early.
	 */
	private LatLng selectorCarLatLng;//当前车辆位置

	/**
	 * Cleared by the first successful phone fix and also by the first car update, so the phone fix
	 * recentres the camera only if it arrives before any car position.
	 */
	private boolean isFirstShowCurrentLocal =true;
	/**
	 * Once setMapZoom has run, later line redraws neither re-zoom nor show the distance toast for
	 * the rest of this activity instance.
	 */
	private boolean isFirstPressed = true;
	private boolean isFirstShowDialog=true;
	/**
	 * The first car position sets zoom 17 in move; later positions only pan, keeping whatever zoom
	 * the user chose.
	 */
	private boolean isFirstScale=true;

	private Dialog progressDialog;
	/**
	 * Hold exactly the car and phone latitudes (and, below, longitudes) after drawLine, giving
	 * setMapZoom the bounding box it needs.
	 */
	private List<Double> latList;
	private List<Double> lonList;
	private Polyline positionPolyline;

	private GeocodeSearch geocoderSearch;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_main);
		initBaseView();
		AppManager.getAppManager().addActivity(this);
		SysApplication.getInstance().setMainActive(true);
		this.context = this;
		homePresenter = new HomePresenter(this);
		latList=new ArrayList<>();
		lonList=new ArrayList<>();
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
			}
		});
		// initLocation must run before startLocation, which uses the client it creates.
		initLocation();
		startLocation();
		// initView is where mAMap gets its value, so no map call may come before this step.
		initView(savedInstanceState);
		try {
			// If the search object cannot be built the exception is swallowed and geocoderSearch
			// stays null; setTracInfoWindow's catch then absorbs the failure on each car update.
			geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);
		} catch (Exception e) {
		}
	}

	private void initView(Bundle savedInstanceState) {
		mCarAddressTv = findViewById(R.id.tv_down_lastlocation);
		mRightMapTypeIv=findViewById(R.id.iv_right_maptype);
		mRightMyPositionIv=findViewById(R.id.iv_right_me);
		findViewById(R.id.ll_right_mylocation).setOnClickListener(this);
		findViewById(R.id.ll_right_maptype).setOnClickListener(this);
		findViewById(R.id.ll_right_history).setOnClickListener(this);
		findViewById(R.id.ll_right_nav).setOnClickListener(this);

        mMapView =findViewById(R.id.bmapView);
        // The map view needs the lifecycle bundle here and the matching onResume, onPause,
        // onSaveInstanceState and onDestroy calls further down.
        mMapView.onCreate(savedInstanceState);
		mAMap = mMapView.getMap();
        mAMap.setMaxZoomLevel(20);
        mAMap.getUiSettings().setScaleControlsEnabled(true);
        mAMap.getUiSettings().setZoomControlsEnabled(false);//取消地图缩放按钮
		// This later call overrides the earlier enable, so the scale control ends up hidden.
		mAMap.getUiSettings().setScaleControlsEnabled(false);// 控制比例尺控件是否显示
	}

    /**
     * 绘制直线
     */
    private void drawLine() {
        // Needs both a phone fix and a car position; with either missing nothing is drawn and the
        // lists keep their old contents.
        if(myLocationLatLng!=null&&selectorCarLatLng!=null) {
            List<LatLng> latLngs = new ArrayList<>();
            latLngs.add(selectorCarLatLng);
            latLngs.add(myLocationLatLng);
            PolylineOptions polylineOptions = new PolylineOptions()
                    .addAll(latLngs)
                    .color(getResources().getColor(R.color.trajectory_color))
                    .width(8);
            // One polyline is kept and its options replaced, so repeated fixes move the same line
            // instead of stacking new ones.
            if (positionPolyline == null) {
                positionPolyline = mAMap.addPolyline(polylineOptions);
            } else {
                positionPolyline.setOptions(polylineOptions);
            }
            // The my-location toggle hides the line rather than removing it, so it has to be shown
            // again here.
            if (!positionPolyline.isVisible()) {
                positionPolyline.setVisible(true);
            }
            // The lists are rebuilt so they always hold exactly two points, which keeps
            // Collections.min and max in setMapZoom from seeing an empty list.
            latList.clear();
            lonList.clear();
            latList.add(selectorCarLatLng.latitude);
            lonList.add(selectorCarLatLng.longitude);
            latList.add(myLocationLatLng.latitude);
            lonList.add(myLocationLatLng.longitude);
            if(isFirstPressed){
                setMapZoom();
                // getLineDistance returns kilometres, so 1234.5 m shows as "1.23".
                Toast.makeText(context, getResources().getString(R.string.Tracking_Ranging) + new DecimalFormat("#0.00").format(getLineDistance()) + getResources().getString(R.string.app_KM), Toast.LENGTH_LONG).show();
            }
        }
    }

	//设置地图缩放级别
	private void setMapZoom() {
		//动态计算地图缩放级别
		int[] mapZoomDistance = {1000000, 500000, 200000, 100000, 50000, 30000, 20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 25, 10};

		// Centres the camera on the midpoint of the bounding box of the car and phone positions.
		double mapCenterLat = (getMax(latList) + getMin(latList)) / 2.0;
		double mapCenterLon = (getMax(lonList) + getMin(lonList)) / 2.0;
		LatLng mapCenterLatLng = new LatLng(mapCenterLat, mapCenterLon);
		LatLng Lat1 = new LatLng(getMax(latList), getMax(lonList));
		LatLng Lat2 = new LatLng(getMin(latList), getMin(lonList));
		// With only two points the bounding box diagonal equals the car-to-phone distance, in
		// metres, truncated to int.
		int distance = (int) AMapUtils.calculateLineDistance(Lat1, Lat2);

		// zoom grows by one for each threshold larger than the distance and stops at the first one
		// not larger. For 3000 m, nine thresholds (1000000 down to 5000) exceed it, giving 26, and
		// subtracting 13 gives 13. At 1000000 m or more the result is 4, and under 10 m all
		// seventeen are passed, giving 21.
		int zoom = 17;
		for (int i = 0; i < 17; i++) {
			//如果大于地图缩放最大值则跳出等级选择
			if (mapZoomDistance[i] <= distance) {
				break;
			} else {
				zoom++;
			}
		}
		//设置地图中心点和缩放级别
		zoom = zoom - 13;
		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapCenterLatLng, zoom));
		isFirstPressed = false;
	}

	//获取ArrayList中的最小值
	private double getMin(List<Double> sourceLists) {
		// Collections.min throws on an empty list; drawLine fills both lists before calling
		// setMapZoom.
		return Collections.min(sourceLists);
	}

	//获取ArrayList中的最大值
	private double getMax(List<Double> sourceLists) {
		return Collections.max(sourceLists);
	}

    private void move(LatLng latLng) {
        if (isFirstScale) {
            // Target 17 is the zoom, and bearing and tilt are both 0.
            mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17, 0, 0)));
            isFirstScale = false;
        } else {
            mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        }

    }

    /**
     * Reads selectorCarLatLng without a null check, so a car position must be set first.
     */
    private void setWindowMarker() {
	    if (mWindowMarker == null) {
            //业务中没有窗口 只是为了 让信息提示窗口显示在  自己定位的图标上方  设置为了是透明的（transparent）
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(selectorCarLatLng)
                    .title("")
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.transparent)));
            mWindowMarker = mAMap.addMarker(markerOptions);
        } else {
            mWindowMarker.setPosition(selectorCarLatLng);
        }
    }

    /**
     * Result of the query sent in setTracInfoWindow; on success (1000) the formatted address
     * replaces the text under the map, and a failed search leaves the text as it was.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        Log.e("qob", "onRegeocodeSearched" + regeocodeResult);

        if (i == 1000 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
            LocationAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();

            mCarAddressTv.setText(LocationAddress);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        // Only logs; this class sends reverse-geocode queries alone.
        Log.e("qob", "onGeocodeSearched" + geocodeResult);
    }

    @Override
	protected void onClickForRightIv() {
	}

	@Override
	public void showNoDeviceInfo() {

	}

	@Override
	public void showDeviceLocationInfo(StateBean stateBean) {
        // A car position now drives the camera, so later phone fixes must not jump the view back
        // to the phone.
        isFirstShowCurrentLocal=false;
	    if (stateBean != null) {
	        // A null state bean leaves the map untouched, though the flag above is still cleared.
	        setTracInfoWindow(stateBean.lat,stateBean.lon,stateBean.onlineState);
        }
	}

	/**
	 * 在地图上显示车辆位置标记，并查询车辆所在地址
	 */
	public void setTracInfoWindow(double lat,double lon,int stateType) {

		try {
			//将GPS设备采集的原始GPS坐标转换成高德坐标系坐标  设备传来的是GPS84 ，所以必须转。
			DPoint dpGPS = new DPoint();
			dpGPS.setLatitude(lat);
			dpGPS.setLongitude(lon);
			CoordinateConverter converter = new CoordinateConverter(this);
			// CoordinateConverter.CoordType.GPS 待转换坐标类型  提供GPS、MAPABC、SOSOMAP、ALIYUN、GOOGLE、baidu
			converter.from(CoordinateConverter.CoordType.GPS);
			// sourceLatLng待转换坐标
			converter.coord(dpGPS);
			// 执行转换操作
			DPoint dpGAODE = converter.convert();
			// From here on every coordinate is in the map's system, which is also what the
			// navigation intents send.
			dpGPS = dpGAODE;
			//将高德坐标转换成经纬度
			LatLonPoint llp = new LatLonPoint(dpGPS.getLatitude(), dpGPS.getLongitude());
            // 构造 RegeocodeQuery 对象，坐标类型是高德坐标系。
            selectorCarLatLng =new LatLng(dpGAODE.getLatitude(), dpGAODE.getLongitude());
            move(selectorCarLatLng);
			if (mWindowMarker == null) {
			    // Online state 1 picks the blue icon and anything else the gray one. The icon is
			    // fixed when the marker is created, so later state changes only move it; onPause
			    // removes it and the next update picks the icon again.
			    int resId=stateType==1?R.mipmap.qi_car_blue:R.mipmap.qi_car_gray;
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(selectorCarLatLng)
                        .title("")
                        .infoWindowEnable(false)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), resId)));
                mWindowMarker = mAMap.addMarker(markerOptions);
            } else {
                mWindowMarker.setPosition(selectorCarLatLng);
            }
            // Searches within 200 m of the converted point in AMap coordinates; the answer arrives
            // asynchronously in onRegeocodeSearched.
            RegeocodeQuery query = new RegeocodeQuery(llp, 200, GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(query);
		} catch (Exception e) {
			// Any exception stops the remaining steps, so the marker may have moved without a new
			// address query.
			e.printStackTrace();
		}
	}

    /**
     * 测量距离
     * @return 车辆与手机之间的距离（公里）
     */
    private double getLineDistance() {
        double distance=0;
        try {
            Log.e("qob","selectorCarLatLng "+selectorCarLatLng+" myLocationLatLng "+myLocationLatLng);
            if(selectorCarLatLng!=null&&myLocationLatLng!=null){
                // calculateLineDistance returns metres, divided here to kilometres; 0 is returned
                // when either position is missing or the call throws.
                distance = AMapUtils.calculateLineDistance(selectorCarLatLng, myLocationLatLng) / 1000.0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return distance;
        }

    }


	/**
	 * 恢复地图绘制，并开始加载设备位置
	 */
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		String deviceNumber=SharedPreferencesUtils.getDeviceNumber(this);
		// With no bound device the map zooms out to level 3 and no polling starts; a stored number
		// starts an immediate load followed by periodic reloads.
		if (deviceNumber.length() < 1) {
			mAMap.moveCamera(CameraUpdateFactory.zoomTo(3f));
		}else{
			homePresenter.startLoadDeviceLocationInfo();
		}

	}

	/**
	 * 暂停地图绘制，停止加载设备位置并清除车辆标记
	 */
	@Override
	protected void onPause() {
		// Stops polling and forgets the car position, so the navigation buttons do nothing until a
		// new position is loaded. mAMap.clear then removes every overlay, so the person marker and
		// the line are made again by the next fix.
		mMapView.onPause();
		super.onPause();
		homePresenter.endLoadDeviceLocationInfo();
        if (mWindowMarker != null) {
            mWindowMarker.remove();
            mWindowMarker = null;
        }
        selectorCarLatLng = null;
        // The loading dialog is dismissed so it does not stay on screen while the activity is
        // paused.
        if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		mAMap.clear();
		// The clear above already removed these overlays, so dropping the references makes the
		// next fix and drawLine create new ones.
		mPersonMarker = null;
		positionPolyline = null;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Tells the application object this screen is no longer in the foreground, the counterpart
		// of the true set in onCreate.
		SysApplication.getInstance().setMainActive(false);//程序不在前台
	}

	/**
	 * 保存地图当前的状态
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * 通过读取文件的方式来判断当前是否安装指定app
	 *
	 * @param packagename
	 * @return true 安装 false 未安装
	 */
	private boolean isInstallByread(String packagename) {
		// Treats an existing data directory for the package as proof that it is installed.
		return new File("/data/data/" + packagename).exists();
	}

	/**
	 * 检查apk是否安装
	 */
	private boolean checkAppInstalled(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			// getPackageInfo throws when the package is not installed, and any exception is read
			// as not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.ll_right_history://历史轨迹
				startActivity(new Intent(this, HistoryGaoDeActivity.class));
				break;
			case R.id.ll_right_maptype:
				// The icon's selected state records the current type: selected means satellite,
				// unselected means normal.
				if(mRightMapTypeIv.isSelected()){
					mRightMapTypeIv.setSelected(false);
					mAMap.setMapType(AMap.MAP_TYPE_NORMAL);
				}else{
					mRightMapTypeIv.setSelected(true);
					mAMap.setMapType(AMap.MAP_TYPE_SATELLITE);
				}
				break;
			case R.id.ll_right_mylocation:
				// Turning the toggle off removes the phone marker and hides the line; turning it
				// on does nothing further until a phone fix exists, after which onLocationChanged
				// keeps both updated.
				if (mRightMyPositionIv.isSelected()) {
					mRightMyPositionIv.setSelected(false);
					if (mPersonMarker != null) {
						mPersonMarker.remove();
						mPersonMarker = null;
					}
					if(positionPolyline!=null){
						positionPolyline.setVisible(false);
					}
				} else {
					mRightMyPositionIv.setSelected(true);
					if (myLocationLatLng != null) {
						if (mPersonMarker == null) {
							MarkerOptions options = new MarkerOptions()
									.position(myLocationLatLng)
                                    .infoWindowEnable(false)
									.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.v2_ico_people)));
							mPersonMarker = mAMap.addMarker(options);
							mPersonMarker.setZIndex(2f);
						}
						// drawLine also needs a car position, so with none loaded only the phone
						// marker appears.
						drawLine();
					}
				}
				break;
			case R.id.ll_right_nav:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("请选择地图");
				builder.setItems(new String[]{"百度地图", "高德地图"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is the first entry in the list above and item 1 the second.
						if (which == 0) {
							goBaiduMapNav();
						} else if (which == 1) {
							goGaoDeMapNav();
						}
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				break;
		}
	}

	private void goBaiduMapNav() {
		// 车辆位置尚未加载时无法导航
		if (selectorCarLatLng == null) {
			return;
		}
		// The car position is already in the map's coordinate system, which is what
		// coord_type=gcj02 declares to the receiving app.
		String uri = "baidumap://map/direction?destination=" + selectorCarLatLng.latitude + ","+selectorCarLatLng.longitude+"&coord_type=gcj02&mode=driving&src=com.evverix.qicheng";
		Intent intent = null;
		try {
			intent = new Intent();
			intent.setData(Uri.parse(uri));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Installation is checked by package name before starting, so a missing app produces a
		// toast instead of an unresolved intent.
		boolean installed = checkAppInstalled(this, "com.baidu.BaiduMap");
		if (installed) {
			startActivity(intent);
		} else {
			Toast.makeText(this, "没有安装百度地图客户端", Toast.LENGTH_SHORT).show();
		}
	}

	private void goGaoDeMapNav(){
		// 车辆位置尚未加载时无法导航
		if (selectorCarLatLng == null) {
			return;
		}
		Intent intent = null;
		try {
			// Builds the route intent from a URI string with the car position as destination; a
			// parse failure leaves intent null.
			intent = Intent.getIntent("androidamap://route?sourceApplication="+"qicheng"+"&sname=我的位置&dlat="+selectorCarLatLng.latitude+"&dlon="+selectorCarLatLng.longitude+"&dev=0&m=0&t=0");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		boolean installed = checkAppInstalled(this, "com.autonavi.minimap");
		if (installed) {
			startActivity(intent);
		} else {
			Toast.makeText(this, "没有安装高德地图客户端", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected String getActivityTitle() {
		// The toolbar title is the stored device name.
		return SharedPreferencesUtils.getDeviceName(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the periodic phone fixes that started in onCreate.
		locationClient.stopLocation();
        mMapView.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	private void initLocation(){
		try {
			locationClient = new AMapLocationClient(getApplicationContext());
		    locationClient.setLocationOption(getDefaultOption());
		    locationClient.setLocationListener(this);
		} catch (Exception e) {
		}

	}

	/**
	 * 开始定位。
	 */
	private void startLocation(){
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
	}

	/**
	 * 默认的定位参数
	 */
	private AMapLocationClientOption getDefaultOption(){
		// Continuous high-accuracy fixes every second with GPS preferred and a 30 s network
		// timeout.
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
		mOption.setGpsFirst(true);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
		mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
		mOption.setInterval(1000);//可选，设置定位间隔。默认为2秒
		mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
		mOption.setOnceLocation(false);//可选，设置是否单次定位。默认是false
		mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
		// setLocationProtocol is static, so it applies to every location client in the process,
		// not just this option object.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
		return mOption;
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		Log.e("qob","onLocationChanged "+(aMapLocation != null ? aMapLocation.getLocationDetail() : null));
		if(aMapLocation != null){
			// Error code 0 marks a successful fix; only those update the phone position.
			if(aMapLocation != null && aMapLocation.getErrorCode() == 0){
                myLocationLatLng = new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
                if(isFirstShowCurrentLocal){  //  当前页加载之初  定位 移动到当前位置
					isFirstShowCurrentLocal =false;
					mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocationLatLng, 17f));
                }
				// The marker and line follow the phone only while the my-location toggle is on;
				// otherwise the fix is just stored for later.
				if(mRightMyPositionIv.isSelected()){
					if (mPersonMarker == null) {
						MarkerOptions options = new MarkerOptions()
								.position(myLocationLatLng)
								.infoWindowEnable(false)
								.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.v2_ico_people)));
						mPersonMarker = mAMap.addMarker(options);
						mPersonMarker.setZIndex(2f);
					}
					mPersonMarker.setPosition(myLocationLatLng);
					drawLine();
				}
			}else{
				aMapLocation.getErrorCode();
				aMapLocation.getErrorInfo();
			}
		}
	}
}
