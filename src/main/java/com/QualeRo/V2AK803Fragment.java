/*
 * Screen with four buttons that send numbered commands to the device through the parent activity's
 * BLE service binder, but only after checking a stored service end time. When resumed or shown
 * again, it sets the title from the stored device name or number, fetches a logo URL from the
 * member API, loads it with Glide, and may show a recharge dialog if the service has expired. Logo
 * requests are tracked in a CompositeDisposable that onDestroyView clears. BLE results arrive
 * through handleMessage, and confirming the dialog opens V2PayActivity.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.Bean.LogoBean;
import com.SylaLia.V2MainActivity;
import com.SylaLia.V2PayActivity;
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

public class V2AK803Fragment extends Fragment implements View.OnClickListener, IHomeBleCallBack, ConfirmDialog.ConfirmDialogOnClick {

    private static final int MSG_RSSI = 102;
    /**
     * These are the only values of what that handleMessage reacts to; any other value is ignored.
     */
    private static final int MSG_WRTINFO = 19;
    private static final int MSG_CONNECTION = 13;

    private BluetoothAdapter mBluetoothAdapter;
    private TextView mHomeTitleTv;
    private ImageView mLogoIv;
    /**
     * Created in onViewCreated, so payAlertCode and showPayExpireDialog depend on the view
     * existing first; onResume and onClick both run after that point.
     */
    private ConfirmDialog payExpireDialog;
    /**
     * clear() disposes the tracked requests but leaves the container usable, so later onResume
     * calls can still add new subscriptions to it.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_v2_ak803, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHomeTitleTv = view.findViewById(R.id.tv_home_title);
        mLogoIv = view.findViewById(R.id.iv_logo_icon);

        // All four buttons share onClick, which picks the action by view id.
        view.findViewById(R.id.iv_ak_lock).setOnClickListener(this);
        view.findViewById(R.id.iv_ak_unlock).setOnClickListener(this);
        view.findViewById(R.id.iv_ak_lookfor).setOnClickListener(this);
        view.findViewById(R.id.iv_ak_poweron).setOnClickListener(this);

        // Built once per view with this fragment as its listener, so confirming leads to
        // onConfirmClick.
        payExpireDialog = new ConfirmDialog(getActivity(), getString(R.string.gps_tips),
                "\u60a8\u7684\u670d\u52a1\u5df2\u5230\u671f\uff0c\u5982\u9700\u7ee7\u7eed\u4f7f\u7528\uff0c\u8bf7\u524d\u5f80\u5145\u503c.",
                "\u5145\u503c", "");
        payExpireDialog.setOnClick(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        String deviceNumber = SharedPreferencesUtils.getDeviceNumber();
        Log.e("qob", "V2BLEHomeFragment onResume " + deviceNumber + " isHidden " + isHidden());
        // A hidden fragment skips the refresh here; onHiddenChanged(false) runs the same steps
        // when it is shown.
        if (isHidden()) return;
        if (deviceNumber != null && deviceNumber.length() > 0) {
            String devieceName = SharedPreferencesUtils.getDeviceName(getActivity());
            // Names shorter than two characters fall back to the device number, e.g. a stored name
            // "A" shows the number instead.
            if (devieceName != null && devieceName.length() >= 2) {
                mHomeTitleTv.setText(devieceName);
            }else {
                mHomeTitleTv.setText(deviceNumber);
            }
            // The image loads only when the error code equals Constant.State_0; any other code
            // does nothing, and request errors are only logged.
            mDisposables.add(MemberApiDAL.getLogo(deviceNumber).subscribe(new Consumer<BaseResponse<LogoBean>>() {
                @Override
                public void accept(BaseResponse<LogoBean> tBaseResponse) throws Exception {
                    if (tBaseResponse.getErrcode() == Constant.State_0) {
                        String url = tBaseResponse.getData().url;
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
        }
        // Runs even without a device number, but then it does nothing, because it repeats the same
        // empty check.
        loadDeviceLocationInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("qob", "onPause");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("qob", "c190b BLE onHiddenChanged " + hidden);
        YCBTLog.e("c190b BLE onHiddenChanged " + hidden);

        // Showing the fragment again repeats the onResume refresh; hiding it does nothing beyond
        // logging.
        if (!hidden) {
            String deviceNumber = SharedPreferencesUtils.getDeviceNumber();
            if (deviceNumber != null && deviceNumber.length() > 0) {
                String devieceName = SharedPreferencesUtils.getDeviceName(getActivity());
                if (devieceName != null && devieceName.length() >= 2) {
                    mHomeTitleTv.setText(devieceName);
                }else {
                    mHomeTitleTv.setText(deviceNumber);
                }
                mDisposables.add(MemberApiDAL.getLogo(deviceNumber).subscribe(new Consumer<BaseResponse<LogoBean>>() {
                    @Override
                    public void accept(BaseResponse<LogoBean> tBaseResponse) throws Exception {
                        if (tBaseResponse.getErrcode() == Constant.State_0) {
                            String url = tBaseResponse.getData().url;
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
            }
            loadDeviceLocationInfo();
        }
    }


    /**
     * Sets the title again by the same rule and, when a device number exists, runs the expiry
     * check, which may show the recharge dialog.
     */
    private void loadDeviceLocationInfo() {
        String deviceNumber = SharedPreferencesUtils.getDeviceNumber();
        Log.e("qob", "BLE loadDeviceLocationInfo " + deviceNumber);
        if (deviceNumber != null && deviceNumber.length() > 0) {
            String devieceName = SharedPreferencesUtils.getDeviceName(getActivity());
            if (devieceName != null && devieceName.length() >= 2) {
                mHomeTitleTv.setText(devieceName);
            }else {
                mHomeTitleTv.setText(deviceNumber);
            }
            payAlertCode();
        }
    }

    // Shows the recharge dialog if needed; returns true when the service has expired
    private boolean payAlertCode() {
        // The end time is compared with the current time in seconds; a value of 0 or less counts
        // as no end time and never blocks. Example: an end time of 1000 with a current time of
        // 2000 s returns true.
        long time = SharedPreferencesUtils.getDeviceserviceEndTime(getActivity());
        if (time > 0) {
            // showPayExpireDialog repeats the past-time test, so an end time in the future shows
            // nothing and this method returns false.
            showPayExpireDialog(time);
            if (time < System.currentTimeMillis() / 1000L) {
                return true;
            }
        }
        return false;
    }

    private void showPayExpireDialog(long time) {
        // The isShowing check stops a second show while the dialog is already up, e.g. when
        // buttons are tapped again after expiry.
        if (!payExpireDialog.isShowing()) {
            if (time < System.currentTimeMillis() / 1000L) {
                payExpireDialog.show();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending logo requests so their callbacks do not load into mLogoIv after this
        // view is gone.
        mDisposables.clear();
        Log.e("qob", "V2BLEHomeFragment onDestroyView");
    }

    @Override
    public void onClick(View v) {
        // The cast requires the host to be V2MainActivity; if the fragment is detached, bleBinder
        // stays null and no button sends anything.
        V2MainActivity parentActivity = (V2MainActivity) getActivity();
        BLEService.BleBinder bleBinder = parentActivity != null ? parentActivity.getBleBinder() : null;
        switch (v.getId()) {
            // Each button runs the expiry check first and returns early when it reports expiry.
            // Otherwise it sends its code only if the binder exists and checkBleState passes: lock
            // sends 1, unlock 2, look-for 4, power-on 3.
            case R.id.iv_ak_lock:
                if (payAlertCode()) {
                    return;
                }
                Log.e("qob", "R.id.iv_ak_lock " + bleBinder);
                if (parentActivity != null && bleBinder != null) {
                    if (parentActivity.checkBleState()) {
                        bleBinder.sendWrtAdvertiseData(1);
                    }
                }
                break;
            case R.id.iv_ak_poweron:
                if (payAlertCode()) {
                    return;
                }
                if (parentActivity != null && bleBinder != null) {
                    if (parentActivity.checkBleState()) {
                        bleBinder.sendWrtAdvertiseData(3);
                    }
                }
                break;
            case R.id.iv_ak_unlock:
                if (payAlertCode()) {
                    return;
                }
                if (parentActivity != null && bleBinder != null) {
                    if (parentActivity.checkBleState()) {
                        bleBinder.sendWrtAdvertiseData(2);
                    }
                }
                break;
            case R.id.iv_ak_lookfor:
                if (payAlertCode()) {
                    return;
                }
                if (parentActivity != null && bleBinder != null) {
                    if (parentActivity.checkBleState()) {
                        bleBinder.sendWrtAdvertiseData(4);
                    }
                }
                break;
        }
    }

    public void setBluetoothAdapter(BluetoothAdapter adapter) {
        mBluetoothAdapter = adapter;
    }


    @Override
    public void handleMessage(int what, int state, int cmd, int deviceStatus, int vBat, StatusCode statusCode) {
        // Here state carries the interface's second argument, so state and deviceStatus are read
        // according to the MSG_WRTINFO kind.
        if (what == MSG_WRTINFO) {
            // For state 1 or 4, only a deviceStatus of -1 produces the sent toast; other values do
            // nothing.
            if (state == 1 || state == 4) {
                if (deviceStatus == -1) {
                    Toast.makeText(getActivity(), R.string.gps_toast_sendOk, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Status bits are decoded but not used further
                boolean isDoorOpen = (deviceStatus & 0x01) != 0;
                boolean isLocked = (deviceStatus & 0x02) != 0;
                boolean isEngine = (deviceStatus & 0x04) != 0;
                boolean isAlarmOff = (deviceStatus & 0x08) != 0;
                boolean isInCar = (deviceStatus & 0x10) != 0;
                boolean ifInGuard = (deviceStatus & 0x20) != 0;
                boolean ifGPSHasSetted = (deviceStatus & 0x40) != 0;
            }
        } else if (what == MSG_CONNECTION) {
            // Connection changes are only logged; the screen does not change.
            Log.e("qob", "Model==35 MSG_CONNECTION state " + state);
        }
    }

    @Override
    public void onConfirmClick(ConfirmDialog dialog) {
        // Reached from the expiry dialog's confirm button, which is registered in onViewCreated.
        startActivity(new Intent(getActivity(), V2PayActivity.class));
    }


}
