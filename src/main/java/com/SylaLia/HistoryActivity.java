/*
 * Shows one device's recorded positions for a chosen time range on an AMap map and replays them
 * point by point. Confirming a range in the date dialog calls onConfirmClick, which clears the map
 * and asks MemberApiDAL.getTrace for the points between the two times, given in seconds. A
 * successful result goes to drawLine, which converts the GPS coordinates into latLngList and draws
 * a line, point markers or both, following a stored setting. Replay is driven by the play check
 * box: each handler message advances mIntPlayCount, updates the info labels from
 * AllDeviceHistoryList, moves a marker along latLngList, then reposts itself after
 * playDelayMillis. Both lists are read with the same index, and the point markers and the replay
 * marker carry that index as their z-index.
 */
package com.SylaLia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Bean.TraceBean;
import com.CalriNex.CustomDialog;
import com.CalriNex.HistoryDialog;
import com.CalriNex.PlaySpeedDialog;
import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.NorroRen.MyTextViw;
import com.RalveTra.AppManager;
import com.RalveTra.Constant;
import com.RalveTra.HandlerStatus;
import com.RalveTra.SharedPreferencesUtils;
import com.RalveTra.StringUtil;
import com.RalveTra.ToolsClass;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceOverlay;
import com.evverix.ecar.R;

import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 轨迹回放界面
 */
public class HistoryActivity extends BaseActivity implements TraceListener, HistoryDialog.AddDateDialogOnClick, PlaySpeedDialog.PlaySpeedDialogOnClick {
    /**
     * Gates the debug helper at the end of the class; while true, its messages are logged at info
     * level under TAG.
     */
    private boolean isDebug = true;
    private String TAG = "HistoryActivity";
    private Context context;
    private TextureMapView mMapView;
    private AMap mAMap;
    // 动画控件
    private Marker marker;
    // 轨迹回放----播放显示
    private CheckBox Play_CheckBox;
    private FrameLayout speedFllyt, dateFllyt;
    private ImageView speedIv, dateIv;
    // 轨迹回放----播放速度
    private TextView speedTv;
    // 轨迹回放----历史时间
    private TextView dateTv;
    // 播放速度
    private int playDelayMillis = 600;
    /**
     * Both dialogs are created once in onCreate and report back through the two onConfirmClick
     * overloads, since this activity registers itself as the listener of each.
     */
    private HistoryDialog mHistoryDialog;
    private PlaySpeedDialog mPlaySpeedDialog;

    /**
     * setView and the marker click handler index this list with the same position used for
     * latLngList, so the two stay aligned only while every point converts.
     */
    private List<TraceBean> AllDeviceHistoryList; // 历史轨迹----所选设备的历史位置数据
    // 轨迹回放----信息显示
    private MyTextViw History_DeviceName, History_Time, History_Soeed, History_Direction;
    /**
     * A new instance replaces this one on each query in onConfirmClick; displayProgress,
     * hideProgress and onPause act on whichever instance is current.
     */
    private Dialog progressDialog; // 进度框
    // 开始时间和结束时间
    private String StartDate = "", EndDate = "";

    // arraylist中构造多个LatLng，画轨迹
    private List<LatLng> latLngList;

    // 轨迹纠偏线路id与对应的轨迹覆盖物
    private ConcurrentMap<Integer, TraceOverlay> mOverlayList = new ConcurrentHashMap<Integer, TraceOverlay>();
    /**
     * The index survives pausing, so unchecking and then checking the box resumes at the next
     * point. It returns to 0 only when replay runs past the end.
     */
    private int mIntPlayCount = 0;//当前播放到哪个点
    // 轨迹回放逻辑
    Handler mHandler = new Handler() {
        // One replay step, run on the UI thread that created the handler. The index is advanced
        // before use, so the first step after a fresh start shows point 1, not point 0. Example
        // with three points: the steps show index 1 and then 2, and the third step reaches 3,
        // which is not below the size, so replay ends.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HandlerStatus.PLAYER_HISTROY_TRAJECTORY:
                    // An empty list ends the chain here: no message is reposted, so a step left
                    // over after the points were cleared simply stops.
                    if (latLngList.size() > 0) {
                        mIntPlayCount++;
                        // At the end the moving marker is removed and the box is unchecked, and
                        // its listener drops any pending step. The index then resets, so the next
                        // play starts over, and a finished notice is shown.
                        if (mIntPlayCount >= latLngList.size()) {
                            if (marker != null) {
                                marker.destroy();
                            }
                            Play_CheckBox.setChecked(false);
                            mIntPlayCount = 0;
                            new CustomDialog(HistoryActivity.this,
                                    R.drawable.dialog_ok, R.string.DevicesHistory_PlayEnd,
                                    R.style.no_bg_dialog).show();
                        } else {
                            setView(mIntPlayCount);
                            playHistoryTrace(mIntPlayCount);
                            // Reposting is what keeps replay going. The delay is read on every
                            // step, so a speed change takes effect at the next step.
                            mHandler.sendEmptyMessageDelayed(HandlerStatus.PLAYER_HISTROY_TRAJECTORY, playDelayMillis);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_view);
        //  将此Activity加入到管理类中
        AppManager.getAppManager().addActivity(this);
        // 加载基础布局
        initBaseView();
        // 初始化
        mPlaySpeedDialog = new PlaySpeedDialog(HistoryActivity.this,
                R.style.dialog);
        mHistoryDialog = new HistoryDialog(HistoryActivity.this,
                R.style.dialog);
        // 给两个dialog设置同一个监听器
        mPlaySpeedDialog.setOnClick(this);
        mHistoryDialog.setOnClick(this);

        context = HistoryActivity.this;
        // These lists exist before getView installs the listeners that read them, so a tap on play
        // before any data arrives finds an empty list rather than null.
        latLngList = new ArrayList<LatLng>();
        AllDeviceHistoryList = new ArrayList<TraceBean>();

        // 初始化默认查询当天的轨迹
        try {
            // Today's range runs from 00:00 to 23:59 of the local date, and
            // ToolsClass.getStringToUTC turns each bound into the stored string. A failure is only
            // printed, and any string not yet assigned stays empty.
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date dt = new Date(System.currentTimeMillis());
            StartDate = new ToolsClass().getStringToUTC(sDateFormat.format(dt)
                    + " " + "00:00");
            EndDate = new ToolsClass().getStringToUTC(sDateFormat.format(dt)
                    + " " + "23:59");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getView must run before the dialog opens and before any later lifecycle call, because it
        // creates progressDialog and Play_CheckBox, which onPause uses.
        getView(savedInstanceState);
        // 弹出日期选择窗口
        if (!mHistoryDialog.isShowing()) {
            mHistoryDialog.show();
        }
    }

    /**
     * Creates the loading dialog, wires the speed, date and play controls, starts the map view and
     * sets up the info labels and the marker click handler. It must get the same bundle as
     * onCreate, because TextureMapView.onCreate restores the map state from it.
     */
    private void getView(Bundle savedInstanceState) {
        progressDialog = new ToolsClass().createLoadingDialog(context,
                context.getResources().getString(R.string.app_Loding));
        // The dialog is cancelable, so back dismisses it. The cancel listener does nothing else,
        // so cancelling only hides the dialog.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // 播放速度菜单
        speedIv = findViewById(R.id.speed_iv);
        speedTv = findViewById(R.id.speed_tv);
        speedFllyt = findViewById(R.id.speed_fllyt);
        // 因为图片变化了，所以需要监听文字颜色也变化由白色到浅灰
        speedFllyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The pressed look is set on down and reset on up. Returning true claims the
                // gesture so the up event is delivered here too. The dialog opens on the down
                // event.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 按下
                        speedTv.setTextColor(getResources().getColor(
                                R.color.text_pressed_color));
                        speedIv.setImageResource(R.drawable.icon_speed_pressed);
                        // Opening the speed dialog also unchecks play, which pauses replay;
                        // picking a speed checks the box again in onConfirmClick(int).
                        if (!mPlaySpeedDialog.isShowing()) {
                            mPlaySpeedDialog.show();
                            Play_CheckBox.setChecked(false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:// 松开
                        speedTv.setTextColor(getResources().getColor(
                                R.color.white));
                        speedIv.setImageResource(R.drawable.icon_speed);
                        break;
                }
                return true;
            }
        });

        dateIv = findViewById(R.id.date_iv);
        dateTv = findViewById(R.id.date_tv);
        dateFllyt = findViewById(R.id.date_fllyt);
        dateFllyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dateTv.setTextColor(getResources().getColor(
                                R.color.text_pressed_color));
                        dateIv.setImageResource(R.drawable.icon_date_pressed);
                        // Replay is paused before a new range can be chosen.
                        Play_CheckBox.setChecked(false);
                        String Devicenumber = SharedPreferencesUtils
                                .getDeviceNumber(context);
                        // The range dialog opens only when the stored device number is longer than
                        // one character; otherwise a toast reports that no device is selected.
                        if (Devicenumber.length() > 1) {
                            if (!mHistoryDialog.isShowing()) {
                                mHistoryDialog.show();
                            }
                        } else {
                            Toast.makeText(HistoryActivity.this, getString(R.string.no_device_selected), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case MotionEvent.ACTION_UP:// 松开
                        dateTv.setTextColor(getResources().getColor(R.color.white));
                        dateIv.setImageResource(R.drawable.icon_date);
                        break;
                }
                return true;
            }
        });

        // 播放开关
        Play_CheckBox = findViewById(R.id.Play_CheckBox);
        // Checking the box starts or resumes replay, and unchecking stops it. Any pending step is
        // removed first, so two step chains never run at once. With no points the box is forced
        // back off and a failure toast is shown, and that re-enters this listener with false.
        Play_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    if (latLngList.size() > 0) {
                        if (mHandler.hasMessages(HandlerStatus.PLAYER_HISTROY_TRAJECTORY)) {
                            mHandler.removeMessages(HandlerStatus.PLAYER_HISTROY_TRAJECTORY);
                        }
                        mHandler.sendEmptyMessage(HandlerStatus.PLAYER_HISTROY_TRAJECTORY);
                    } else {
                        Play_CheckBox.setChecked(false);
                        Toast.makeText(
                                context,
                                getResources()
                                        .getString(
                                                R.string.DevicesHistory_Tips_GetDataFailure),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // 如果有消息，立即移除
                    if (mHandler.hasMessages(HandlerStatus.PLAYER_HISTROY_TRAJECTORY)) {
                        mHandler.removeMessages(HandlerStatus.PLAYER_HISTROY_TRAJECTORY);
                    }
                }
            }
        });
        // 初始化地图
        mMapView = findViewById(R.id.bmapView);
        // The map view needs its lifecycle calls; this one pairs with the onResume, onPause,
        // onSaveInstanceState and onDestroy forwarding below.
        mMapView.onCreate(savedInstanceState);

        mAMap = mMapView.getMap();
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        // Zoom is capped at 17 and set to that level, and the zoom buttons are hidden.
        mAMap.setMaxZoomLevel(17f);
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        // 设置小黑点显示的数据
        History_DeviceName = findViewById(R.id.History_DeviceName);
        History_Time = findViewById(R.id.History_Time);
        History_Soeed = findViewById(R.id.History_Soeed);
        History_Direction = findViewById(R.id.History_Direction);
        // 点击地图上的marker显示信息
        mAMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            // The z-index set in drawLine and playHistoryTrace is cast back to a list index, which
            // fills the labels and picks the point to centre on. Returning false lets the map also
            // apply its default marker click behaviour.
            @Override
            public boolean onMarkerClick(Marker marker) {
                try {
                    setView((int) marker.getZIndex());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Unlike setView, this lookup is not guarded, so the z-index must be a valid index
                // into AllDeviceHistoryList. The camera centres on the raw stored coordinates, not
                // on the converted point in latLngList.
                LatLng mLatLng = new LatLng(
                        AllDeviceHistoryList.get((int) marker.getZIndex()).lat,
                        AllDeviceHistoryList.get((int) marker.getZIndex()).lon);
                moveToPoint(mLatLng);
                marker.showInfoWindow();
                return false;
            }
        });
    }

    /**
     * Called by the date dialog with the chosen range. Clearing the map removes every line and
     * marker of the previous query before the new request. Both strings must match yyyy-MM-dd
     * HH:mm:ss, or the parse fails, the exception is printed and no request is sent.
     */
    @Override
    public void onConfirmClick(String StartDate, String EndDate) {
        this.StartDate = StartDate;
        this.EndDate = EndDate;

        mAMap.clear();
        AllDeviceHistoryList.clear();

        debug("StartDate:" + this.StartDate);
        debug("EndDate:" + this.EndDate);

        progressDialog = new ToolsClass().createLoadingDialog(context,
                context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long startTimeL = sdf.parse(StartDate).getTime();
            long endTimeL = sdf.parse(EndDate).getTime();

            // getTime gives milliseconds since the epoch, read in the default time zone. Dividing
            // by 1000 sends whole seconds as strings, e.g. 1500000 ms becomes "1500". The device
            // number comes from the no-argument getDeviceNumber, unlike the context version the
            // date button checks.
            MemberApiDAL.getTrace(SharedPreferencesUtils.getDeviceNumber(), startTimeL / 1000 + "", endTimeL / 1000 + "")
                    .subscribe(new Consumer<BaseResponse<List<TraceBean>>>() {
                        @Override
                        public void accept(BaseResponse<List<TraceBean>> tListBaseResponse) throws Exception {
                            Log.e("qob", "getTrace " + tListBaseResponse.getErrcode());
                            // The loading dialog is closed in both callbacks. Success requires
                            // errcode to equal Constant.State_0; any other code toasts the server
                            // message and leaves the map cleared.
                            progressDialog.hide();
                            progressDialog.cancel();
                            if (tListBaseResponse.getErrcode() == Constant.State_0.intValue()) {
                                drawLine(tListBaseResponse.getData());
                            } else {
                                Toast.makeText(getApplicationContext(), tListBaseResponse.getErrmsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            progressDialog.hide();
                            progressDialog.cancel();
                            Toast.makeText(getApplicationContext(), R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the info labels for point n: the device number, the formatted locTime, the speed with
     * its unit, and a fixed placeholder for direction. Any error, such as n out of range, is
     * printed and can leave the labels partly updated.
     */
    private void setView(int n) {
        try {
            History_DeviceName.setText(SharedPreferencesUtils.getDeviceNumber());
            History_Time.setText(StringUtil.timeFormatWithLongValue(AllDeviceHistoryList.get(n).locTime));
            History_Soeed.setText(getResources().getString(R.string.DevicesHistory_PopuView_Speed) + "" + AllDeviceHistoryList.get(n).speed + "" + getResources().getString(R.string.DevicesHistory_PopuView_SpeedUnit));
            History_Direction.setText(getResources().getString(R.string.DevicesHistory_PopuView_Direction) + " -- ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pans with animation to the point and keeps the current zoom.
     */
    private void moveToPoint(LatLng latlng) {
        mAMap.animateCamera(CameraUpdateFactory.changeLatLng(latlng));
    }

    /**
     * Maps speed choices 0 to 4 onto step delays of 1000, 800, 600, 400 and 200 ms, so higher
     * choices replay faster. Any other value keeps the current delay, and the default of 600
     * matches choice 2. Checking the box then resumes replay at once.
     */
    @Override
    public void onConfirmClick(int Speed) {
        if (Speed == 0) {
            playDelayMillis = 1000;
        } else if (Speed == 1) {
            playDelayMillis = 800;
        } else if (Speed == 2) {
            playDelayMillis = 600;
        } else if (Speed == 3) {
            playDelayMillis = 400;
        } else if (Speed == 4) {
            playDelayMillis = 200;
        }

        Play_CheckBox.setChecked(true);
    }

    /**
     * Forwarded so the map view saves its state together with the activity.
     */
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
        // 如果Dialog正在显示，立即关闭
        Play_CheckBox.setChecked(false);
        // Unchecking stops replay when the screen is left, and each open dialog is dismissed.
        // progressDialog was created in getView, so it is non-null here.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (mHistoryDialog.isShowing()) {
            mHistoryDialog.dismiss();
        }
        if (mPlaySpeedDialog.isShowing()) {
            mPlaySpeedDialog.dismiss();
        }
    }

    @Override
    protected void onClickForRightIv() {
    }

    @Override
    protected String getActivityTitle() {
        return getResources().getString(R.string.DevicesHistory_Title);
    }

    /**
     * The map view is destroyed after super.onDestroy. Pending replay steps were already removed
     * when onPause unchecked the box.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // 将此Activity移除到管理类中
        AppManager.getAppManager().finishActivity(this);

    }

    /**
     * 轨迹纠偏失败回调。
     *
     * @param lineID   线路id
     * @param errorInfo 失败信息
     */
    @Override
    public void onRequestFailed(final int lineID, final String errorInfo) {
        // The error is always toasted, but only an overlay registered under lineID is marked
        // failed.
        Toast.makeText(getApplicationContext(), errorInfo, Toast.LENGTH_SHORT).show();
        if (mOverlayList.containsKey(lineID)) {
            mOverlayList.get(lineID).setTraceStatus(TraceOverlay.TRACESTATUS_FAIL);
        }
    }

    /**
     * 轨迹纠偏过程回调。
     *
     * @param lineID      线路id
     * @param index       当前处理的段索引
     * @param mLatLngList 结果点集合
     */
    @Override
    public void onTraceProcessing(int lineID, int index, List<LatLng> mLatLngList) {
        // A partial result is appended to the registered overlay, which is marked as processing. A
        // null batch or an unknown id is ignored.
        if (mLatLngList == null) {
            return;
        }
        if (mOverlayList.containsKey(lineID)) {
            TraceOverlay mOverlay = mOverlayList.get(lineID);
            mOverlay.setTraceStatus(TraceOverlay.TRACESTATUS_PROCESSING);
            mOverlay.add(mLatLngList);
        }
    }

    /**
     * 轨迹纠偏完成回调
     *
     * @param lineID      线路id
     * @param mLatLngList 结果点集合
     * @param distance    距离
     * @param waitTime    等待时间
     */
    @Override
    public void onFinished(int lineID, List<LatLng> mLatLngList, int distance,
                           int waitTime) {
        // Marks the registered overlay finished and stores the reported distance and wait time on
        // it.
        Toast.makeText(getApplicationContext(), "onFinished", Toast.LENGTH_SHORT).show();
        if (mOverlayList.containsKey(lineID)) {
            TraceOverlay mOverlay = mOverlayList.get(lineID);
            mOverlay.setTraceStatus(TraceOverlay.TRACESTATUS_FINISH);
            mOverlay.setDistance(distance);
            mOverlay.setWaitTime(waitTime);
        }
    }

    /**
     * Replaces the current points with datas and draws them. Draw type 0 draws a line of width 20,
     * type 1 draws a marker for each inner point, and type 2 draws both; any other value draws
     * neither. In every case the start and end markers follow. Example with five points and type
     * 1: markers at indices 1, 2 and 3 with z-index equal to the index, a start marker at 0 and an
     * end marker at 4 with z-index 4.
     */
    public void drawLine(List<TraceBean> datas) {
        if (latLngList != null) {
            latLngList.clear();
        }
        if (AllDeviceHistoryList != null) {
            AllDeviceHistoryList.clear();
        }
        AllDeviceHistoryList.addAll(datas); // 所查询到的历史位置数据
        // getLatLngList returns null only for null input. Otherwise points whose conversion fails
        // are dropped, so this list can be shorter than AllDeviceHistoryList.
        latLngList = getLatLngList(datas);
        Log.e("qob", "datas count " + datas.size() + " latLngList " + latLngList.size());
        // An empty result shows the failure dialog and leaves the map cleared.
        if (latLngList == null || (latLngList != null && latLngList.size() <= 0)) {
            // 没有轨迹可查
            Log.e("qob", "no Data datas count " + datas.size() + " latLngList " + latLngList.size());
            new CustomDialog(this, R.drawable.dialog_error, R.string.DevicesHistory_Tips_GetDataFailure, R.style.no_bg_dialog).show();
        } else {
            if (latLngList != null && latLngList.size() > 0) {
                // 0：只画线，1：只画点，2：画线和点
                if (SharedPreferencesUtils.getDrawHistroyTrackType(HistoryActivity.this) == 0) {
                    PolylineOptions polyoptions = new PolylineOptions()
                            .addAll(latLngList)
                            .color(getResources().getColor(R.color.trajectory_color))
                            .width(20);
                    mAMap.addPolyline(polyoptions);
                } else if (SharedPreferencesUtils.getDrawHistroyTrackType(HistoryActivity.this) == 1) {
                    for (int i = 0; i < latLngList.size(); i++) {
                        // The first and last points are skipped because they get the start and end
                        // markers below.
                        if (i != 0 && i != latLngList.size() - 1) {
                            mAMap.addMarker(new MarkerOptions().position(latLngList.get(i)).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_draw_histroy_point)))).setZIndex(i);
                        }
                    }
                } else if (SharedPreferencesUtils.getDrawHistroyTrackType(HistoryActivity.this) == 2) {
                    for (int i = 0; i < latLngList.size(); i++) {
                        if (i != 0 && i != latLngList.size() - 1) {
                            mAMap.addMarker(new MarkerOptions().position(latLngList.get(i)).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_draw_histroy_point)))).setZIndex(i);
                        }
                    }
                    PolylineOptions polyoptions = new PolylineOptions()
                            .addAll(latLngList)
                            .color(getResources().getColor(R.color.trajectory_color))
                            .width(20);
                    mAMap.addPolyline(polyoptions);
                }

                // 加入起点和终点marker
                // 画起点终点信息
                mAMap.addMarker(
                        new MarkerOptions()
                                .position(latLngList.get(0))
                                .title("起点")
                                .icon(BitmapDescriptorFactory
                                        .fromBitmap(BitmapFactory
                                                .decodeResource(
                                                        getResources(),
                                                        R.drawable.start_point))));
                // A single point gets only the start marker.
                if (latLngList.size() > 1) {
                    mAMap.addMarker(new MarkerOptions()
                            .position(
                                    latLngList.get(latLngList.size() - 1))
                            .title("终点")
                            .icon(BitmapDescriptorFactory
                                    .fromBitmap(BitmapFactory
                                            .decodeResource(
                                                    getResources(),
                                                    R.drawable.end_point)))).setZIndex(latLngList.size() - 1);
                }
                // The camera jumps to the start point at zoom 18 without animation.
                mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngList.get(0),
                        18));
            }
        }
    }

    /**
     * Shows or hides the current loading dialog for callers outside this class; onConfirmClick
     * replaces the instance on each query.
     */
    public void displayProgress() {
        progressDialog.show();
    }

    public void hideProgress() {
        progressDialog.dismiss();
    }

    // ----------------轨迹回放移动到指定位置逻辑-------------------
    private void playHistoryTrace(int i) {
        // Precondition: i is below latLngList.size(), which the handler checks before calling. The
        // previous moving marker is destroyed first, so only one exists at a time.
        LatLng mLatLng = latLngList.get(i);
        if (marker != null) {
            marker.destroy();
        }

        MarkerOptions mMarkerOptions = new MarkerOptions().position(mLatLng)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                        .decodeResource(getResources(), R.drawable.amap_through)));

        mAMap.animateCamera(CameraUpdateFactory.changeLatLng(mLatLng));

        marker = mAMap.addMarker(mMarkerOptions);
        // The z-index carries the point index, so a tap on this marker shows the matching info.
        marker.setZIndex(i);
    }

    /**
     * Converts each raw point from GPS coordinates with a fresh CoordinateConverter. A point whose
     * conversion throws is printed and skipped, so order is kept but later indices shift down.
     * Null input gives null, and empty input gives an empty list.
     */
    private List<LatLng> getLatLngList(List<TraceBean> datas) {
        if (datas == null) {
            return null;
        }

        List<LatLng> latLngList = new ArrayList<LatLng>();

        for (int i = 0; i < datas.size(); i++) { // GPS坐标转高德坐标
            double lat = datas.get(i).lat;
            double lon = datas.get(i).lon;

            DPoint point = new DPoint();
            point.setLatitude(lat);
            point.setLongitude(lon);
            CoordinateConverter converter = new CoordinateConverter(this);
            converter.from(CoordinateConverter.CoordType.GPS);

            try {
                converter.coord(point);

                DPoint convertedPoint = converter.convert();

                latLngList.add(new LatLng(convertedPoint.getLatitude(),
                        convertedPoint.getLongitude()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return latLngList;
    }

    /**
     * Uses Log.i only while isDebug is set; onConfirmClick logs the chosen range through it.
     */
    private void debug(String str) {
        if (isDebug)
            Log.i(TAG, str);
    }
}
