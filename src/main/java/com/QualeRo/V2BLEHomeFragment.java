/*
 * Drives the home screen for a single Bluetooth-linked device. It shows the device's title, logo,
 * battery voltage, connection text and lock, power, ring and proximity-key controls. Server calls
 * through MemberApiDAL load the logo and the list of supported command codes, and that list
 * decides whether the ring and saddle buttons appear. BLE status arrives through handleMessage and
 * updates the icons. Button taps go through payAlertCode first and then send a single command byte
 * through the host activity's BLEService binder. Refreshes run from both onResume and
 * onHiddenChanged, because the host can show and hide this fragment without resuming it.
 */
package com.QualeRo;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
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

import androidx.fragment.app.Fragment;

import com.Bean.CmdBean;
import com.Bean.LogoBean;
import com.SylaLia.V2MainActivity;
import com.SylaLia.V2PayActivity;
import com.CalriNex.BleOpenDialog;
import com.CalriNex.ConfirmDialog;
import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.ZalbeLia.BLEService;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.RalveTra.YCBTLog;
import com.bumptech.glide.Glide;
import com.telink.ota.fundation.StatusCode;
import com.evverix.ecar.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class V2BLEHomeFragment extends Fragment implements View.OnClickListener, IHomeBleCallBack, ConfirmDialog.ConfirmDialogOnClick {
    /**
     * These codes are matched against the what argument in handleMessage; any other value is
     * ignored there.
     */
    private static final int MSG_WRTINFO = 19;
    private static final int MSG_CONNECTION = 13;
    private static final int MSG_RSSI = 102;

    private TextView mHomeTitleTv, stateBatteryValueTv, stateBtTv, mPkeDistanceTv;
    private ImageView mLogoIv, mOnPowerIv, mPkeIv, mRingAlarmIv, mLockIv, mUnLockIv, mSaddleIv;
    private TextView mLockTitleTv, mUnLockTitleTv, mSaddleTitleTv, mRingAlarmTitleTv;
    private LinearLayout mUnLockLL, mLockLL;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Built once in onViewCreated and reused, so showPayExpireDialog can check isShowing and avoid
     * stacking copies on repeated taps.
     */
    private ConfirmDialog payExpireDialog;
    /**
     * Collects every server subscription from onResume and onHiddenChanged. onDestroyView calls
     * clear(), which disposes them but leaves the container usable, so a recreated view can keep
     * adding to it.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private ScrollView mBleSv;
    private SeekBar mPkeSb;
    /**
     * These boxed flags start out null. onViewCreated sets them to false before calling
     * viewRingAndSaddleButton, which unboxes them.
     */
    private Boolean isIncludeRing_CC17, isIncludeLock_CC30;

    public V2BLEHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ble_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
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
        view.findViewById(R.id.iv_lookfor).setOnClickListener(this);

        mUnLockLL = view.findViewById(R.id.ll_unlock);
        mLockLL = view.findViewById(R.id.ll_lock);
        mUnLockLL.setOnClickListener(this);
        mLockLL.setOnClickListener(this);

        mUnLockIv = view.findViewById(R.id.iv_unlock);
        mLockIv = view.findViewById(R.id.iv_lock);
        mUnLockTitleTv = view.findViewById(R.id.tv_unlock_title);
        mLockTitleTv = view.findViewById(R.id.tv_lock_title);

        // The confirm button reaches onConfirmClick below, which opens the payment screen, because
        // this fragment registers itself as the listener.
        payExpireDialog = new ConfirmDialog(getActivity(), getString(R.string.gps_tips), "您的服务已到期，如需继续使用，请前往充值.", "充值", "");
        payExpireDialog.setOnClick(this);

        mBleSv = view.findViewById(R.id.sv_ble);

        mPkeSb = view.findViewById(R.id.sb_pke_range);
        mPkeDistanceTv = view.findViewById(R.id.tv_distance_value);
        // A stored distance below 10 counts as unset and falls back to 60. For example, a stored 0
        // shows 60, while a stored 75 shows 75.
        int dis = SharedPreferencesUtils.getPkeeDistanceType();
        if (dis < 10) {
            mPkeSb.setProgress(60);
            mPkeDistanceTv.setText("60");
        } else {
            mPkeSb.setProgress(dis);
            mPkeDistanceTv.setText(dis + "");
        }

        // The label follows the thumb on every progress step, but the preference is written only
        // when the drag ends, so one drag saves one value.
        mPkeSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mPkeDistanceTv.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SharedPreferencesUtils.savePkeDistanceType(seekBar.getProgress());
            }
        });

        // The icon mirrors the stored switch: 0 shows off, and any other value shows on.
        if (SharedPreferencesUtils.getPkeSwitchType() == 0) {
            mPkeIv.setImageResource(R.mipmap.m35_btn_pke_off);
        } else {
            mPkeIv.setImageResource(R.mipmap.m_btn_pke_on);
        }

        // The ring and saddle buttons stay hidden until a successful command-list reply turns them
        // on.
        isIncludeRing_CC17 = false;
        isIncludeLock_CC30 = false;
        mRingAlarmIv.setImageResource(R.mipmap.m35_btn_ring_off);
        mRingAlarmIv.setSelected(false);
        viewRingAndSaddleButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        String device = SharedPreferencesUtils.getDeviceNumber();
        Log.e("qob", "V2BLEHomeFragment onResume " + device + " isHidden " + isHidden());
        // A hidden fragment skips the refresh. onHiddenChanged does the same work when the
        // fragment is shown again.
        if (isHidden()) return;

        // The stored name wins only if it has at least two characters. A name "A" or an empty name
        // falls back to the device number.
        if (device != null && device.length() > 0) {
            String name = SharedPreferencesUtils.getDeviceName(getActivity());
            if (name != null && name.length() >= 2) {
                mHomeTitleTv.setText(name);
            } else {
                mHomeTitleTv.setText(device);
            }
            // The logo loads only when errcode equals State_0. On a failed reply or an error the
            // placeholder or previous image stays, and the error is only logged.
            mDisposables.add(MemberApiDAL.getLogo(device).subscribe(new Consumer<BaseResponse<LogoBean>>() {
                @Override
                public void accept(BaseResponse<LogoBean> resp) throws Exception {
                    if (resp.getErrcode() == Constant.State_0.intValue()) {
                        String url = resp.getData().url;
                        Log.e("qob", "Logo Url " + url);
                        Glide.with(getActivity())
                                .load(url)
                                .placeholder(R.mipmap.m35_logo_default)
                                .into(mLogoIv);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Log.e("qob", "throwable" + throwable);
                }
            }));

            // Both flags are reset before the scan, so a code missing from the latest reply hides
            // its button. For example, a reply of [CC_30] shows the saddle button and hides the
            // ring button.
            mDisposables.add(MemberApiDAL.deviceWithCommands(device).subscribe(new Consumer<BaseResponse<List<CmdBean>>>() {
                @Override
                public void accept(BaseResponse<List<CmdBean>> resp) throws Exception {
                    if (resp.getErrcode() == Constant.State_0.intValue()) {
                        isIncludeRing_CC17 = false;
                        isIncludeLock_CC30 = false;
                        for (CmdBean cmd : resp.getData()) {
                            if (cmd.code.equals("CC_17")) {
                                isIncludeRing_CC17 = true;
                            } else if (cmd.code.equals("CC_30")) {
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

        // Runs even without a stored device, but it only acts when a device number exists; in that
        // case it may pop the expiry dialog on every resume.
        loadDeviceLocationInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("qob", "onPause");
    }

    /**
     * GONE rather than INVISIBLE, so hidden buttons give up their layout space.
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

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("qob", "c190b BLE onHiddenChanged " + hidden);
        YCBTLog.e("c190b BLE onHiddenChanged " + hidden);
        // Repeats the onResume refresh on reveal, and also updates the connection text and the
        // proximity-key icon, which onResume leaves alone.
        if (!hidden) {
            String device = SharedPreferencesUtils.getDeviceNumber();
            if (device != null && device.length() > 0) {
                String name = SharedPreferencesUtils.getDeviceName(getActivity());
                if (name != null && name.length() >= 2) {
                    mHomeTitleTv.setText(name);
                } else {
                    mHomeTitleTv.setText(device);
                }
                mDisposables.add(MemberApiDAL.getLogo(device).subscribe(new Consumer<BaseResponse<LogoBean>>() {
                    @Override
                    public void accept(BaseResponse<LogoBean> resp) throws Exception {
                        if (resp.getErrcode() == Constant.State_0.intValue()) {
                            String url = resp.getData().url;
                            Log.e("qob", "Logo Url " + url);
                            Glide.with(getActivity())
                                    .load(url)
                                    .placeholder(R.mipmap.m35_logo_default)
                                    .into(mLogoIv);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("qob", "throwable" + throwable);
                    }
                }));
                mDisposables.add(MemberApiDAL.deviceWithCommands(device).subscribe(new Consumer<BaseResponse<List<CmdBean>>>() {
                    @Override
                    public void accept(BaseResponse<List<CmdBean>> resp) throws Exception {
                        if (resp.getErrcode() == Constant.State_0.intValue()) {
                            isIncludeRing_CC17 = false;
                            isIncludeLock_CC30 = false;
                            for (CmdBean cmd : resp.getData()) {
                                if (cmd.code.equals("CC_17")) {
                                    isIncludeRing_CC17 = true;
                                } else if (cmd.code.equals("CC_30")) {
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

            loadDeviceLocationInfo();

            // Assumes the host is V2MainActivity. When the binder is null, the connection text
            // keeps its previous value.
            BLEService.BleBinder bleBinder = ((V2MainActivity)getActivity()).getBleBinder();
            if (bleBinder != null) {
                stateBtTv.setText(bleBinder.bleConnectState() ? "已连接" : "未连接");
            }

            if (SharedPreferencesUtils.getPkeSwitchType() == 0) {
                mPkeIv.setImageResource(R.mipmap.m35_btn_pke_off);
            } else {
                mPkeIv.setImageResource(R.mipmap.m_btn_pke_on);
            }
        }
    }

    /**
     * Applies the same title rule as onResume. When a device number is stored, it also runs
     * payAlertCode, which can open the expiry dialog.
     */
    private void loadDeviceLocationInfo() {
        String device = SharedPreferencesUtils.getDeviceNumber();
        Log.e("qob", "BLE loadDeviceLocationInfo " + device);
        if (device != null && device.length() > 0) {
            String name = SharedPreferencesUtils.getDeviceName(getActivity());
            if (name != null && name.length() >= 2) {
                mHomeTitleTv.setText(name);
            } else {
                mHomeTitleTv.setText(device);
            }
            //设备付费提醒
            payAlertCode();
        }

    }

    /**
     * endTime and the current time are both in seconds. For example, endTime 1000 against a
     * current 2000 shows the dialog, and nothing happens while the dialog is already visible.
     */
    private void showPayExpireDialog(long endTime) {
        if (!payExpireDialog.isShowing()) {
            // The division is done on a long before widening, so the fractional second is dropped.
            double time = System.currentTimeMillis() / 1000;
            if (endTime < time) { //过期了，需要提醒
                payExpireDialog.show();
            }
        }
    }

    @Override
    public void handleMessage(int what, int state, int cmd, int deviceStatus, int battery, StatusCode code) {
        // For states 1 and 4, only a deviceStatus of -1 produces the sent toast. Every other state
        // treats deviceStatus as a bit field of device flags.
        if (what == MSG_WRTINFO) {
            if (state == 1 || state == 4) {
                if (deviceStatus == -1) { //发送成功
                    Toast.makeText(getActivity(), R.string.gps_toast_sendOk, Toast.LENGTH_SHORT).show();
                }
            } else { //锁状态判断
                // Each flag tests one bit. For example, deviceStatus 0x13 sets onPowerState,
                // lockState and ringAlarm, and leaves the rest false.
                boolean onPowerState = (deviceStatus & 1) > 0;
                boolean lockState = (deviceStatus & 2) > 0;
                boolean blupUnlock = (deviceStatus & 4) > 0;
                boolean blupUnlockErr = (deviceStatus & 8) > 0;
                boolean ringAlarm = (deviceStatus & 0x10) > 0;
                boolean saddleAlarm = (deviceStatus & 0x20) > 0;
                boolean vibrationAlarm = (deviceStatus & 0x40) > 0;

                if (!onPowerState) { //电门锁状态
                    mOnPowerIv.setImageResource(R.mipmap.m35_btn_power);
                } else {
                    mOnPowerIv.setImageResource(R.mipmap.m_btn_power_select);
                }

                //震动报警器状态
                if (ringAlarm == false) {
                    mRingAlarmIv.setImageResource(R.mipmap.m35_btn_ring_off);
                    mRingAlarmIv.setSelected(false);
                } else {
                    mRingAlarmIv.setImageResource(R.mipmap.m35_btn_ring_on);
                    mRingAlarmIv.setSelected(true);
                }
                // Reasserted on every status report so the icon follows the stored switch even
                // after onClick or a dialog changed it.
                if(SharedPreferencesUtils.getPkeSwitchType() ==0){mPkeIv.setImageResource(R.mipmap.m35_btn_pke_off);}else{mPkeIv.setImageResource(R.mipmap.m_btn_pke_on);}
                // The locked branch draws the same highlight as a tap on ll_lock, and the unlocked
                // branch matches ll_unlock. This lets a report replace an optimistic tap highlight
                // with the device's real state.
                if (lockState) { // 设备当前上锁
                    mUnLockLL.setBackground(null);
                    mUnLockIv.setImageResource(R.mipmap.qi_lock_unselect);
                    mLockIv.setImageResource(R.mipmap.qi_unlock_select);
                    mLockLL.setBackgroundResource(R.mipmap.qi_lock_bg_02);
                    // getResources needs an attached fragment, so the text colours are skipped
                    // while detached, though the images still change.
                    if (getActivity() != null) {
                        mLockTitleTv.setTextColor(getResources().getColor(R.color.v2_main_blue));
                        mUnLockTitleTv.setTextColor(getResources().getColor(R.color.white));
                    }
                } else { // 设备当前解锁
                    mLockLL.setBackground(null);
                    mLockIv.setImageResource(R.mipmap.qi_unlock_unselect);
                    mUnLockIv.setImageResource(R.mipmap.qi_lock_select);
                    mUnLockLL.setBackgroundResource(R.mipmap.qi_lock_bg_02);
                    if (getActivity() != null) {
                        mUnLockTitleTv.setTextColor(getResources().getColor(R.color.v2_main_blue));
                        mLockTitleTv.setTextColor(getResources().getColor(R.color.white));
                    }
                }

                // The battery value arrives in tenths of a volt. For example, 482 is shown as
                // "48.2V".
                stateBatteryValueTv.setText(String.format("%.1fV", battery / 10.0));
                // A status report can only arrive over a live link, so the label is forced to
                // connected.
                stateBtTv.setText("已连接");

            }

        } else if (what == MSG_CONNECTION) {
            Log.e("qob", "Model==35 MSG_CONNECTION state " + state);
            // Only state 2 counts as connected, and every other state shows not connected. On
            // connect the power icon goes back to the off image until the next status report sets
            // it.
            stateBtTv.setText(state == 2 ? "已连接" : "未连接");
            if (state == 2) {
                mOnPowerIv.setImageResource(R.mipmap.m35_btn_power);
            }
        } else if (what == MSG_RSSI) {
            // An RSSI reading also means a live link, so it marks the label connected.
            stateBtTv.setText("已连接");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here stops pending server callbacks from touching views that no longer exist.
        mDisposables.clear();
        Log.e("qob", "V2BLEHomeFragment onDestroyView");
    }

    @Override
    public void onClick(View v) {
        // The binder is read once per tap. Every send checks it for null, so the local icon
        // changes still happen when no service is bound.
        BLEService.BleBinder tBLEServiceBinder = ((V2MainActivity)getActivity()).getBleBinder();
        switch (v.getId()) {
            case R.id.iv_start:
                // Each button case starts with the payment gate and returns before any command or
                // icon change when service has expired.
                if (payAlertCode()) return;

                if (null != tBLEServiceBinder) {
                    // Each button maps to one fixed command byte: iv_start sends 0x0, iv_lookfor
                    // sends 0x3 and iv_saddle sends 0x4.
                    tBLEServiceBinder.sendWrtCommand((byte) 0x0);
                }
                break;

            case R.id.iv_lookfor:
                if (payAlertCode()) return;

                if (null != tBLEServiceBinder) {
                    tBLEServiceBinder.sendWrtCommand((byte) 0x3);
                }
                break;

            case R.id.iv_saddle:
                if (payAlertCode()) return;

                if (null != tBLEServiceBinder) {
                    tBLEServiceBinder.sendWrtCommand((byte) 0x4);
                }
                break;

            case R.id.iv_ring_icon:
                if (payAlertCode()) return;

                // Toggles from the icon's selected state: selected sends 0x8 and turns off,
                // unselected sends 0x7 and turns on. The icon changes at once, and the next status
                // report overwrites it with the device's ring bit.
                if(mRingAlarmIv.isSelected()){
                    mRingAlarmIv.setSelected(false);
                    mRingAlarmIv.setImageResource(R.mipmap.m35_btn_ring_off);
                    if (null != tBLEServiceBinder) {
                        tBLEServiceBinder.sendWrtCommand((byte) 0x8);
                    }
                }else{
                    mRingAlarmIv.setSelected(true);
                    mRingAlarmIv.setImageResource(R.mipmap.m35_btn_ring_on);
                    if (null != tBLEServiceBinder) {
                        tBLEServiceBinder.sendWrtCommand((byte) 0x7);
                    }
                }
                break;
            case R.id.iv_top_lock:
                if (payAlertCode()) return;

                // A positive stored switch is turned off at once: 0 is saved, the icon changes and
                // 0x10 is sent. Turning it on needs checkBleState to pass and the user to confirm
                // the dialog.
                if(SharedPreferencesUtils.getPkeSwitchType() > 0){//开启中，立即失效
                    SharedPreferencesUtils.savePkeSwitchType(0);
                    mPkeIv.setImageResource(R.mipmap.m35_btn_pke_off);
                    if (null != tBLEServiceBinder) {
                        tBLEServiceBinder.sendWrtCommand((byte) 0x10);
                    }
                }else{
                    V2MainActivity mainAct = (V2MainActivity) getActivity();
                    if (mainAct != null) {
                        // When checkBleState returns false, the tap does nothing here.
                        if (mainAct.checkBleState()) {
                            BleOpenDialog bleDialog = new BleOpenDialog(getActivity(), "该功能需要开启手机自启动及后台运行功能，如不开启会影响该功能正常使用，请知悉。");

                            bleDialog.setOnClick(new BleOpenDialog.ConfirmDialogOnClick() {
                                @Override
                                public void onConfirmClick(BleOpenDialog bleDialog) {
                                    // Saves 1 only on confirm, so dismissing the dialog leaves the
                                    // switch off. The binder's first-connect flag is set before
                                    // 0xF is sent.
                                    SharedPreferencesUtils.savePkeSwitchType(1);
                                    mPkeIv.setImageResource(R.mipmap.m_btn_pke_on);
                                    // Scrolls the page to its bottom after enabling.
                                    mBleSv.fullScroll(ScrollView.FOCUS_DOWN);
                                    if (null != tBLEServiceBinder) {
                                        tBLEServiceBinder.setIsFirstConnect(true);
                                        tBLEServiceBinder.sendWrtCommand((byte) 0xF);
                                    }
                                }
                            });

                            bleDialog.show();
                        }
                    }
                }
                break;
            case R.id.ll_unlock:
                if (payAlertCode()) return;

                // Highlights unlock before sending 0x2, the same visual that handleMessage draws
                // for an unlocked report, which will correct it if the device disagrees.
                mLockLL.setBackground(null);
                mLockIv.setImageResource(R.mipmap.qi_unlock_unselect);
                mUnLockIv.setImageResource(R.mipmap.qi_lock_select);
                mUnLockLL.setBackgroundResource(R.mipmap.qi_lock_bg_02);
                mUnLockTitleTv.setTextColor(getResources().getColor(R.color.v2_main_blue));
                mLockTitleTv.setTextColor(getResources().getColor(R.color.white));

                if (null != tBLEServiceBinder) {
                    tBLEServiceBinder.sendWrtCommand((byte) 0x2); //解锁
                }
                break;
            case R.id.ll_lock:
                if (payAlertCode()) return;

                // Mirror of the unlock case: highlights lock and sends 0x1, with later status
                // reports deciding the final highlight.
                mUnLockLL.setBackground(null);
                mUnLockIv.setImageResource(R.mipmap.qi_lock_unselect);
                mLockIv.setImageResource(R.mipmap.qi_unlock_select);
                mLockLL.setBackgroundResource(R.mipmap.qi_lock_bg_02);
                mLockTitleTv.setTextColor(getResources().getColor(R.color.v2_main_blue));
                mUnLockTitleTv.setTextColor(getResources().getColor(R.color.white));

                if (null != tBLEServiceBinder) {
                    tBLEServiceBinder.sendWrtCommand((byte) 0x1); //锁车
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when a positive end time is stored and it is earlier than now in seconds.
     * A stored 0 or negative value never blocks. When it blocks, it also opens the expiry dialog
     * if the dialog is not already showing.
     */
    private boolean payAlertCode() {
        long deviceEndTs = SharedPreferencesUtils.getDeviceserviceEndTime(getActivity());
        if (deviceEndTs > 0) {
            showPayExpireDialog(deviceEndTs);

            double time = System.currentTimeMillis() / 1000;
            if (deviceEndTs < time) { //过期了，锁定不能发送命令
                return true;
            }
        }

        return false;
    }

    @Override
    public void onConfirmClick(ConfirmDialog dialog) {
        Intent intent = new Intent(getActivity(), V2PayActivity.class);
        startActivity(intent);
    }

    public void setBluetoothAdapter(BluetoothAdapter bta) {
        mBluetoothAdapter = bta;
    }
}
