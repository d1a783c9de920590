/*
 * Shows one device's past positions on an AMap map and can replay them point by point. The query
 * dialog opens at start; its confirm callback stores the location filter, stop threshold, speed
 * and draw style, clears the map and asks the presenter to load records for a time range and the
 * saved device number. The presenter answers through showHistoryLine, which filters the records,
 * converts their GPS coordinates and draws the track, or through showError. AllDeviceHistoryList
 * and latLngList are shared by drawing, the info panel and replay. Replay is a Handler message
 * that reposts itself and advances mIntPlayCount one point per tick.
 */
package com.SylaLia.History;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Bean.TraceBean;
import com.SylaLia.BaseActivity;
import com.CalriNex.CustomDialog;
import com.CalriNex.History360Dialog;
import com.RalveTra.AppManager;
import com.RalveTra.HandlerStatus;
import com.RalveTra.SharedPreferencesUtils;
import com.RalveTra.StringUtil;
import com.RalveTra.ToolsClass;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.evverix.ecar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view, receiving loaded records or an error, and as the query dialog's
 * listener, receiving the chosen filters.
 */
public class HistoryGaoDeActivity extends BaseActivity implements HistoryContract.View,
		com.CalriNex.History360Dialog.HistoryGpsDialogOnClick {


	private Dialog progressDialog;

	private Context context;

	TextView History_DeviceName, History_Soeed, History_Time, History_Direction;


	private TextureMapView mMapView;
	private AMap mAMap;
	private History360Dialog mHistoryGpsDialog;


	private HistoryPresenter mTrajectoryPresenter;


	/**
	 * Milliseconds between replay ticks. Speed choices 3, 2 and 1 set 1000, 600 and 200; any other
	 * speed keeps the value already set.
	 */
	private int playDelayMillis = 600;
	/**
	 * Location filter: 2 keeps records with locType 1, 3 keeps locType 3, 4 keeps locType 2, and
	 * any other value keeps every record.
	 */
	private int mLocType = 1;
	/**
	 * Stop threshold choice: 1 or less draws no stop markers; 2 means 10 minutes, 3 means 30, and
	 * any other value above 1 means 60, compared against each record's stopPeriod.
	 */
	private int mStopType = 1;
	/**
	 * Converted map points. setView and the stop-marker loops read AllDeviceHistoryList with the
	 * same index used for this list.
	 */
	private List<LatLng> latLngList;
	private List<TraceBean> AllDeviceHistoryList;
	/**
	 * Moving replay marker; each tick replaces it, and it is removed when replay reaches the end.
	 */
	private Marker marker;
	/**
	 * Index of the next point to replay. Pausing keeps it, so play resumes where it stopped; only
	 * the end of the track or a new query sets it back to 0.
	 */
	private int mIntPlayCount = 0;
	ProgressBar playRatioPb;
	ImageView playCheckBoxIv;

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the creating
	 * thread (the UI thread here), and each tick may touch views and the map directly.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Each playback tick shows the point at mIntPlayCount and posts itself again after
				// playDelayMillis ms. Once the counter passes the last point, the moving marker is
				// removed, the play button is unselected and the counter is set back to 0.
				case HandlerStatus.PLAYER_HISTROY_TRAJECTORY:
					if (latLngList.size() > 0) {
						// True on the tick after the last point has been shown, since the counter
						// is incremented after each shown point.
						if (mIntPlayCount >= latLngList.size()) {
							if (marker != null) {
								marker.remove();
							}
							playCheckBoxIv.setSelected(false);
							mIntPlayCount = 0;
							playRatioPb.setProgress(0);
							Toast.makeText(HistoryGaoDeActivity.this, R.string.DevicesHistory_PlayEnd, Toast.LENGTH_SHORT).show();
						} else {
							setView(mIntPlayCount);
							playHistoryTrace(mIntPlayCount);
							mHandler.sendEmptyMessageDelayed(HandlerStatus.PLAYER_HISTROY_TRAJECTORY, playDelayMillis);
							// Integer percent of points shown so far. With 50 points, index 25
							// gives 25 * 100 / 50 = 50 and the last index, 49, gives 98; the bar
							// never shows 100 because the end case sets it back to 0.
							playRatioPb.setProgress(mIntPlayCount * 100 / latLngList.size());
							mIntPlayCount++;
						}
					}
					break;

			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_view_gaode);
		AppManager.getAppManager().addActivity(this);
		initBaseView();
		setIcon(R.mipmap.gps_track_menu);
		this.context = this;
		mHistoryGpsDialog = new History360Dialog(this);
		mHistoryGpsDialog.setOnClick(this);
		latLngList = new ArrayList<LatLng>();
		AllDeviceHistoryList = new ArrayList<TraceBean>();

		getView(savedInstanceState);
		// Receives this activity as its view, so results come back through showHistoryLine or
		// showError.
		mTrajectoryPresenter = new HistoryPresenter(this);
		// Loading dialog shown during each query; its cancel listener does nothing, so cancelling
		// only hides it and the request keeps running.
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		if (!mHistoryGpsDialog.isShowing()) {
			mHistoryGpsDialog.show();
		}
	}


	private void getView(Bundle savedInstanceState) {
		mMapView = findViewById(R.id.bmapView);
		History_DeviceName = findViewById(R.id.History_DeviceName);
		History_Time = findViewById(R.id.History_Time);
		History_Soeed = findViewById(R.id.History_Soeed);
		History_Direction = findViewById(R.id.History_Direction);
		playRatioPb = findViewById(R.id.pb_play_ratio);
		playRatioPb.setProgress(0);
		playCheckBoxIv = findViewById(R.id.iv_play_start);
		playCheckBoxIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected state of the play button means replay is running; tapping it while
				// selected pauses by dropping the pending tick.
				if (playCheckBoxIv.isSelected()) {
					playCheckBoxIv.setSelected(false);
					if (mHandler.hasMessages(HandlerStatus.PLAYER_HISTROY_TRAJECTORY)) {
						mHandler.removeMessages(HandlerStatus.PLAYER_HISTROY_TRAJECTORY);
					}
				} else {
					playCheckBoxIv.setSelected(true);
					if (latLngList.size() > 0) {
						// Any pending tick is dropped first so that two self-reposting chains
						// never run together and advance at double speed.
						if (mHandler.hasMessages(HandlerStatus.PLAYER_HISTROY_TRAJECTORY)) {
							mHandler.removeMessages(HandlerStatus.PLAYER_HISTROY_TRAJECTORY);
						}
						mHandler.sendEmptyMessage(HandlerStatus.PLAYER_HISTROY_TRAJECTORY);
					} else {
						playCheckBoxIv.setSelected(false);
						Toast.makeText(context, getResources().getString(R.string.DevicesHistory_Tips_GetDataFailure), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});


		// Deselects play and drops the pending tick but keeps mIntPlayCount and the moving marker,
		// so it pauses in the same way as tapping play again.
		findViewById(R.id.iv_play_stop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playCheckBoxIv.setSelected(false);
				if (mHandler.hasMessages(HandlerStatus.PLAYER_HISTROY_TRAJECTORY)) {
					mHandler.removeMessages(HandlerStatus.PLAYER_HISTROY_TRAJECTORY);
				}
			}
		});


		mMapView = findViewById(R.id.bmapView);
		// The map view must receive onCreate with the saved state before getMap is used; later
		// lifecycle calls are forwarded from the matching activity methods.
		mMapView.onCreate(savedInstanceState);
		mAMap = mMapView.getMap();
		mAMap.getUiSettings().setZoomControlsEnabled(false);
		// Zoom is capped at 17 and the camera starts at that level.
		mAMap.setMaxZoomLevel(17f);
		mAMap.moveCamera(CameraUpdateFactory.zoomTo(17));
	}


	/**
	 * Fills the info panel from record i. Any exception, such as an index past the end of the
	 * records, is printed and ignored so the replay tick still goes on.
	 */
	private void setView(int i) {
		try {
			History_DeviceName.setText(SharedPreferencesUtils.getDeviceName(getApplicationContext()));

			History_Time.setText(StringUtil.timeFormatWithLongValue(AllDeviceHistoryList.get(i).locTime));

			History_Soeed.setText(getResources().getString(R.string.DevicesHistory_PopuView_Speed) + AllDeviceHistoryList.get(i).speed
					+ getResources().getString(R.string.DevicesHistory_PopuView_SpeedUnit));
			History_Direction.setText(getResources().getString(R.string.DevicesHistory_PopuView_Direction)
					+ new ToolsClass().returnDirection(context, 0.0));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Pans the camera to a point without changing zoom.
	 */
	private void moveToPoint(final LatLng latLng) {
		mAMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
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
		playCheckBoxIv.setSelected(false);
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (mHistoryGpsDialog.isShowing()) {
			mHistoryGpsDialog.dismiss();
		}
	}

	@Override
	protected String getActivityTitle() {
		return getResources().getString(R.string.DevicesHistory_Title);
	}

	@Override
	protected void onClickForRightIv() {
		if (!mHistoryGpsDialog.isShowing()) {
			mHistoryGpsDialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending ticks are removed so none runs after the activity and its map view are
		// destroyed.
		mHandler.removeMessages(HandlerStatus.PLAYER_HISTROY_TRAJECTORY);
		mMapView.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}


	/**
	 * Replaces the moving marker with a new one at point index and pans the camera to it; the
	 * marker bitmap is decoded again on every call.
	 */
	private void playHistoryTrace(final int index) {
		LatLng p = latLngList.get(index);
		if (marker != null) {
			marker.destroy();
		}
		MarkerOptions markerOptions =
				new MarkerOptions().position(p).icon(
						BitmapDescriptorFactory.fromBitmap(
								BitmapFactory.decodeResource(getResources(), R.drawable.amap_through)));
		mAMap.animateCamera(CameraUpdateFactory.changeLatLng(p));
		marker = mAMap.addMarker(markerOptions);
	}

	/**
	 * Returns null for null input. Each record's lat and lon are read as GPS and converted into
	 * AMap's coordinate system with a new converter per point; a point whose conversion throws is
	 * skipped, so the result can be shorter than the input.
	 */
	private List<LatLng> getLatLngList(List<TraceBean> array) {
		if (array == null)
			return null;
		List<LatLng> latLngList = new ArrayList<LatLng>();
		for (int i = 0; i < array.size(); i++) {
			double lat = array.get(i).lat;
			double lon = array.get(i).lon;
			DPoint sourceLatLng = new DPoint();
			sourceLatLng.setLatitude(lat);
			sourceLatLng.setLongitude(lon);
			CoordinateConverter converter = new CoordinateConverter(this);
			converter.from(CoordinateConverter.CoordType.GPS);
			try {
				converter.coord(sourceLatLng);
				DPoint desLatLng = converter.convert();
				latLngList.add(new LatLng(desLatLng.getLatitude(), desLatLng.getLongitude()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return latLngList;

	}

	@Override
	public void showHistoryLine(ArrayList<TraceBean> datas) {
		// The loading dialog is closed before anything else, whether or not usable points come
		// back.
		progressDialog.dismiss();
		if (latLngList != null) {
			latLngList.clear();
		}
		if (AllDeviceHistoryList != null) {
			AllDeviceHistoryList.clear();
		}
		// Keeps only records matching the location filter chosen in the query dialog.
		if (mLocType == 2) {
			for (TraceBean traceBean : datas) {
				if (traceBean.locType == 1) {
					AllDeviceHistoryList.add(traceBean);
				}
			}
		} else if (mLocType == 3) {
			for (TraceBean traceBean : datas) {
				if (traceBean.locType == 3) {
					AllDeviceHistoryList.add(traceBean);
				}
			}
		} else if (mLocType == 4) {
			for (TraceBean traceBean : datas) {
				if (traceBean.locType == 2) {
					AllDeviceHistoryList.add(traceBean);
				}
			}
		} else {//显示所有
			AllDeviceHistoryList.addAll(datas);
		}
		latLngList = getLatLngList(AllDeviceHistoryList);
		Log.e("qob", "datas count " + datas.size() + " latLngList " + latLngList.size());
		// No usable points after filtering and conversion leads to an error dialog, and the map
		// stays empty because the confirm step already cleared it.
		if (latLngList == null || (latLngList != null && latLngList.size() <= 0)) {
			Log.e("qob", "no Data datas count " + datas.size() + " latLngList " + latLngList.size());
			CustomDialog dialog = new CustomDialog(this, R.drawable.dialog_error, R.string.DevicesHistory_Tips_GetDataFailure,
					R.style.no_bg_dialog);
			dialog.show();
		} else if (latLngList != null && latLngList.size() > 0) {
			BitmapDescriptor stopPointMarker = BitmapDescriptorFactory.fromResource(R.mipmap.gps_history_stop);
			// Draw style 0 is a line through all points plus stop markers; style 1 is per-point
			// markers only; style 2 is per-point markers with the line added after them.
			if (SharedPreferencesUtils.getDrawHistroyTrackType(this) == 0) {
				PolylineOptions trajectoryLineOptions =
						new PolylineOptions().addAll(latLngList).color(getResources().getColor(R.color.trajectory_color)).width(20);
				mAMap.addPolyline(trajectoryLineOptions);
				if (mStopType > 1) {
					int minutes = 60;
					switch (mStopType) {
						case 2:
							minutes = 10;
							break;
						case 3:
							minutes = 30;
							break;
						default:
							minutes = 60;
							break;
					}
					ArrayList<MarkerOptions> options = new ArrayList<MarkerOptions>();
					for (int i = 0; i < AllDeviceHistoryList.size(); i++) {
						if (AllDeviceHistoryList.get(i).stopPeriod >= minutes) {
							options.add(new MarkerOptions().position(latLngList.get(i)).icon(stopPointMarker));
						}
					}
					if (options.size() > 0) {
						// The true argument asks the map to move to the added markers; the camera
						// move at the end of this method runs afterwards.
						mAMap.addMarkers(options, true);
					}
				}

			} else if (SharedPreferencesUtils.getDrawHistroyTrackType(this) == 1) {
				BitmapDescriptor carPointMarker = BitmapDescriptorFactory.fromResource(R.mipmap.gps_track_car_point);
				ArrayList<MarkerOptions> options = new ArrayList<MarkerOptions>();
				for (int i = 0; i < latLngList.size(); i++) {
					// The first and last points are skipped here because they get their own start
					// and end markers below.
					if (i == 0 || i == latLngList.size() - 1) {
						continue;
					}
					Boolean isStop = false;
					if (mStopType > 1) {
						int minutes = 60;
						switch (mStopType) {
							case 2:
								minutes = 10;
								break;
							case 3:
								minutes = 30;
								break;
							default:
								minutes = 60;
								break;
						}
						// A long enough stop gets the stop icon in place of the car icon, never
						// both at the same point.
						if (AllDeviceHistoryList.get(i).stopPeriod >= minutes) {
							options.add(new MarkerOptions().position(latLngList.get(i)).icon(stopPointMarker));
							isStop = true;
						}

					}
					if (!isStop) {
						options.add(new MarkerOptions().position(latLngList.get(i)).icon(carPointMarker));
					}
				}
				if (options.size() > 0) {
					mAMap.addMarkers(options, true);
				}
			} else if (SharedPreferencesUtils.getDrawHistroyTrackType(this) == 2) {
				BitmapDescriptor carPointMarker = BitmapDescriptorFactory.fromResource(R.mipmap.gps_track_car_point);
				ArrayList<MarkerOptions> options = new ArrayList<MarkerOptions>();
				for (int i = 0; i < latLngList.size(); i++) {
					if (i == 0 || i == latLngList.size() - 1) {
						continue;
					}
					Boolean isStop = false;
					if (mStopType > 1) {
						int minutes = 60;
						switch (mStopType) {
							case 2:
								minutes = 10;
								break;
							case 3:
								minutes = 30;
								break;
							default:
								minutes = 60;
								break;
						}
						if (AllDeviceHistoryList.get(i).stopPeriod >= minutes) {
							options.add(new MarkerOptions().position(latLngList.get(i)).icon(stopPointMarker));
							isStop = true;
						}

					}
					if (!isStop) {
						options.add(new MarkerOptions().position(latLngList.get(i)).icon(carPointMarker));
					}
				}
				if (options.size() > 0) {
					mAMap.addMarkers(options, true);
				}
				PolylineOptions trajectoryLineOptions =
						new PolylineOptions().addAll(latLngList).color(getResources().getColor(R.color.trajectory_color)).width(20);
				mAMap.addPolyline(trajectoryLineOptions);
			}

			BitmapDescriptor startPointMarker = BitmapDescriptorFactory.fromResource(R.mipmap.gps_start_point);
			MarkerOptions startMarker = new MarkerOptions().position(latLngList.get(0)).icon(startPointMarker);
			mAMap.addMarker(startMarker);
			// With a single point only the start marker is drawn.
			if (latLngList.size() > 1) {
				BitmapDescriptor endPointMarker = BitmapDescriptorFactory.fromResource(R.mipmap.gps_end_point);
				MarkerOptions endMarker =
						new MarkerOptions().position(latLngList.get(latLngList.size() - 1)).icon(endPointMarker);
				mAMap.addMarker(endMarker);
			}
			// Centres on the starting point at zoom 18, above the 17 cap set on the map in
			// getView.
			mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngList.get(0),18f));
		}
	}

	@Override
	public void showError() {
		// Only hides the loading dialog; the map was already cleared when the query was confirmed.
		progressDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onHistoryConfirmClick(int beginTime, int endTime, int locType, int playSpeed, int stopType, int drawTrackType) {
		mLocType = locType;
		mStopType = stopType;
		// Dialog choice 1 is saved as draw style 0, 2 as 1, and any other choice as 2;
		// showHistoryLine reads the saved style back when drawing.
		if (drawTrackType == 1) {
			SharedPreferencesUtils.saveDrawHistroyTrackType(this, 0);
		} else if (drawTrackType == 2) {
			SharedPreferencesUtils.saveDrawHistroyTrackType(this, 1);
		} else {
			SharedPreferencesUtils.saveDrawHistroyTrackType(this, 2);
		}
		if (playSpeed == 3) {
			playDelayMillis = 1000;
		} else if (playSpeed == 2) {
			playDelayMillis = 600;
		} else if (playSpeed == 1) {
			playDelayMillis = 200;
		}
		// The old track and markers are cleared, and a running replay stopped and set back to the
		// first point, before the new query. The loading dialog stays up until showHistoryLine or
		// showError dismisses it.
		mAMap.clear();
		AllDeviceHistoryList.clear();
		playCheckBoxIv.setSelected(false);
		if (mHandler.hasMessages(HandlerStatus.PLAYER_HISTROY_TRAJECTORY)) {
			mHandler.removeMessages(HandlerStatus.PLAYER_HISTROY_TRAJECTORY);
		}
		mIntPlayCount = 0;
		playRatioPb.setProgress(0);
		progressDialog.show();
		// Queries by the device number saved in preferences, not one passed to this activity.
		String deviceNumber = SharedPreferencesUtils.getDeviceNumber();
		mTrajectoryPresenter.loadHistoryData(beginTime, endTime, deviceNumber);
	}
}
