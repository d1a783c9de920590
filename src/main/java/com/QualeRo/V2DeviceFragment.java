/*
 * Shows the account's bound devices in a pull-to-refresh list and keeps the stored current device
 * in step with what the server returns. onViewCreated builds the list, the adapter and one refresh
 * listener, and onResume calls that listener directly, so every return to the screen refetches
 * through MemberApiDAL.getBindDevices. A successful fetch refills mDeviceList and falls back to
 * the first device when the saved device number is missing. It then asks the native ad object
 * built in initAd for one ad, which the adapter inserts into the list. Item clicks save the chosen
 * device and hand Bluetooth connect or disconnect to the host V2MainActivity, which the code casts
 * getActivity() to.
 */
package com.QualeRo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jiguang.jgssp.ad.ADJgNativeAd;
import cn.jiguang.jgssp.ad.data.ADJgNativeAdInfo;
import cn.jiguang.jgssp.ad.entity.ADJgAdSize;
import cn.jiguang.jgssp.ad.entity.ADJgExtraParams;
import cn.jiguang.jgssp.ad.error.ADJgError;
import cn.jiguang.jgssp.ad.listener.ADJgNativeAdListener;
import cn.jiguang.jgssp.util.ADJgDisplayUtil;

import com.Bean.DeviceBean;
import com.SylaLia.LoginActivity;
import com.SylaLia.V2AddTypeSelectActivity;
import com.SylaLia.V2MainActivity;
import com.SybeLia.V2DeviceAdapter;
import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.RalveTra.AppManager;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.RalveTra.SysApplication;
import com.evverix.ecar.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class V2DeviceFragment extends Fragment implements V2DeviceAdapter.OnItemClickListener {
    /**
     * Log tag used by the ad listener callbacks in initAd.
     */
    private static String TAG = V2DeviceFragment.class.getSimpleName();
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Kept as a field so onResume can run the same fetch logic without a swipe gesture.
     */
    SwipeRefreshLayout.OnRefreshListener mRefreshListener;
    RecyclerView mDeviceRv;
    /**
     * Backing list handed to the adapter; each successful fetch clears and refills this same list
     * instead of swapping in a new one.
     */
    List<DeviceBean> mDeviceList;
    V2DeviceAdapter mDeviceAdapter;
    /**
     * Created in initAd at the end of onViewCreated; refresh callbacks call loadAd on it, which
     * works because onResume only runs after onViewCreated.
     */
    private ADJgNativeAd adJgNativeAd;
    /**
     * Holds the fetch subscriptions so onDestroyView can drop any response that arrives after the
     * view is gone.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private static final int RC_PHONE_STATE_PERM = 124;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_v2_device, container, false);
    }

    TextView mNavBarTitle;
    ImageView mNavBarBackIv;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNavBarTitle = view.findViewById(R.id.tv_navbar_title);
        mNavBarTitle.setText(R.string.v2_device_title);
        mNavBarBackIv = view.findViewById(R.id.iv_navbar_back);
        mNavBarBackIv.setVisibility(View.GONE);
        swipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        mDeviceRv = view.findViewById(R.id.rv_device_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mDeviceRv.setLayoutManager(linearLayoutManager);
        mDeviceList = new ArrayList<>();
        mDeviceAdapter = new V2DeviceAdapter(getActivity(), mDeviceList);
        mDeviceRv.setAdapter(mDeviceAdapter);
        mDeviceAdapter.setOnItemClickListener(this);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        // The spinner scales in and stops 100 px from the top of the layout.
        swipeRefreshLayout.setProgressViewEndTarget(true, 100);
        mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each refresh adds a new subscription; they collect in mDisposables until the
                // view is destroyed.
                mDisposables.add(MemberApiDAL.getBindDevices().subscribe(new Consumer<BaseResponse<List<DeviceBean>>>() {
                    @Override
                    public void accept(@NonNull BaseResponse<List<DeviceBean>> listBaseResponse) throws Exception {
                        // The spinner is stopped before the errcode is checked, so it ends on
                        // every server reply.
                        swipeRefreshLayout.setRefreshing(false);
                        // Errcode 0 is success; only this branch touches the list and the saved
                        // device.
                        if (listBaseResponse.getErrcode() == Constant.State_0.intValue()) {
                            mDeviceList.clear();
                            if (listBaseResponse.getData() != null && listBaseResponse.getData().size() > 0) {
                                mDeviceList.addAll(listBaseResponse.getData());  // 设备列表更新
                                // The saved device number is compared case-insensitively against
                                // every returned IMEI to see whether it is still bound.
                                boolean isCurrentContaind = false;
                                for (DeviceBean deviceBean : listBaseResponse.getData()) {
                                    if (deviceBean.imei.equalsIgnoreCase(SharedPreferencesUtils.getDeviceNumber())) {
                                        isCurrentContaind = true;
                                        break;
                                    }
                                }
                                // For example, if the saved number is A but the server returns [X,
                                // Y], X's service end time, number, name and model are saved as
                                // the new current device.
                                if (!isCurrentContaind) {
                                    // 当前设备不在列表中时选中第一个设备
                                    DeviceBean deviceBean = listBaseResponse.getData().get(0);
                                    SharedPreferencesUtils.saveDeviceServiceEndTime(getActivity(), deviceBean.serviceEndTime);
                                    SharedPreferencesUtils.saveDeviceNumber(deviceBean.imei);
                                    SharedPreferencesUtils.saveDeviceName(getActivity(), deviceBean.deviceName);
                                    SharedPreferencesUtils.saveUserDeviceType(deviceBean.deviceModel);
                                }
                            } else {
                                // An empty or null device list clears the stored device and the
                                // login flag, closes all activities through SysApplication and
                                // opens the login screen, so an account with no bound devices
                                // cannot stay here.
                                SharedPreferencesUtils.saveDeviceNumber(getActivity(), "");
                                SharedPreferencesUtils.saveDeviceName(getActivity(), "");
                                SharedPreferencesUtils.saveLoginSuccess(getActivity(), false);
                                SysApplication.getInstance().finishAllActivity();
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                            }
                            // Runs on both the filled and the empty path, after mDeviceList has
                            // already been rebuilt.
                            mDeviceAdapter.updateData(mDeviceList);
                            // One ad is requested after every successful refresh; onAdReceive
                            // places it in the adapter.
                            adJgNativeAd.loadAd("YOUR_AD_PLACEMENT_ID", 1);
                        } else if (listBaseResponse.getErrcode() == Constant.State_1004.intValue()) {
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
                        } else {
                            // Any other errcode shows the server's message and leaves the list as
                            // it was.
                            Toast.makeText(getActivity(), listBaseResponse.getErrmsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a network or parsing failure the spinner stops and a toast appears;
                        // the list keeps its previous contents.
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(getActivity(), R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                    }
                }));
            }
        };
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        initAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner isn't shown for this refresh because setRefreshing(true) is never called.
        mRefreshListener.onRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() disposes in-flight requests but keeps the container usable, so a recreated view
        // can add new subscriptions.
        mDisposables.clear();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onItemClickAddDevice(int position) {
        // The add-device screen opens only when the host activity's permission check passes;
        // otherwise the host shows its location alert.
        V2MainActivity v2MainActivity = (V2MainActivity) getActivity();
        if (v2MainActivity != null && v2MainActivity.isCheckPermission()) {
            startActivity(new Intent(getActivity(), V2AddTypeSelectActivity.class));
        } else {
            v2MainActivity.locationAlert();
        }
    }

    @Override
    public void onItemClick(int position, DeviceBean deviceBean) {
        // The chosen device is saved before the connection decision, so the host's Bluetooth
        // methods see the new device.
        SharedPreferencesUtils.saveDeviceNumber(deviceBean.imei);
        SharedPreferencesUtils.saveDeviceName(getActivity(), deviceBean.deviceName);
        SharedPreferencesUtils.saveDeviceServiceEndTime(getActivity(), deviceBean.serviceEndTime);
        SharedPreferencesUtils.saveUserDeviceType(deviceBean.deviceModel);
        Log.e("qob", "V2DeviceFragment onItemClick " + deviceBean.deviceModel);
        // Models 35 and 38 are treated as Bluetooth devices and connect only when checkBleState
        // returns true.
        if (deviceBean.deviceModel == Constant.TYPE_deviceModel_35 || deviceBean.deviceModel == Constant.TYPE_deviceModel_38) {
            // 蓝牙类型
            V2MainActivity v2MainActivity = (V2MainActivity) getActivity();
            if (v2MainActivity.checkBleState()) {
                v2MainActivity.bleFragmentToConnect();
            }
        } else {
            V2MainActivity v2MainActivity = (V2MainActivity) getActivity();
            // Model 41 calls checkBleState but ignores its result and still disconnects, like
            // every other non-Bluetooth model.
            if (deviceBean.deviceModel == Constant.TYPE_deviceModel_41) {
                v2MainActivity.checkBleState();
            }
            v2MainActivity.bleFragmentDisconnect();
        }
    }


    private void initAd() {
        // Ad width is the screen width minus 20 dp, and the media view is a further 24 dp
        // narrower; on a 1080 px screen at density 3 that gives 1020 px and 948 px. Height 0 is
        // passed for the ad size.
        int screenWidth = getResources().getDisplayMetrics().widthPixels - ADJgDisplayUtil.dp2px(20);
        adJgNativeAd = new ADJgNativeAd(this);
        ADJgExtraParams extraParams = new ADJgExtraParams.Builder()
                .adSize(new ADJgAdSize(screenWidth, 0))
                .nativeAdMediaViewSize(new ADJgAdSize((int) (screenWidth - 24 * getResources().getDisplayMetrics().density)))
                .build();
        adJgNativeAd.setLocalExtraParams(extraParams);
        adJgNativeAd.setListener(new ADJgNativeAdListener() {
            @Override
            public void onRenderFailed(ADJgNativeAdInfo adInfo, ADJgError error) {
                Log.d(TAG, "onRenderFailed: " + error.toString());
            }

            @Override
            public void onAdReceive(List<ADJgNativeAdInfo> list) {
                Log.d(TAG, "onAdReceive: " + list.size());
                // Only the first ad in the list is used; an empty list changes nothing.
                if (list.size() > 0) {
                    ADJgNativeAdInfo adJgNativeAdInfo = list.get(0);
                    mDeviceAdapter.addADViewToPosition(adJgNativeAdInfo);
                }
            }

            @Override
            public void onAdExpose(ADJgNativeAdInfo adInfo) {
                Log.d(TAG, "onAdExpose: " + adInfo.hashCode());
            }

            @Override
            public void onAdClick(ADJgNativeAdInfo adInfo) {
                Log.d(TAG, "onAdClick: " + adInfo.hashCode());
            }

            @Override
            public void onAdClose(ADJgNativeAdInfo adInfo) {
                Log.d(TAG, "onAdClose: " + adInfo.hashCode());
                // Closing the ad removes its row from the adapter.
                mDeviceAdapter.removeADView();
            }

            @Override
            public void onAdFailed(ADJgError adError) {
                if (adError != null) {
                    Log.d(TAG, "onAdFailed: " + adError.toString());
                }
            }
        });
    }

    /**
     * Shows a dialog explaining the phone-state permission; the positive button starts the request
     * and the negative button only dismisses.
     */
    private void phoneStateAlert() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("权限说明");
        dialog.setMessage("1.手机设备信息权限:获取设备信息,允许应用获取手机状态（包括手机号码、IMEI、IMSI权限等）,广告投放及广告监测归因、反作弊,可更好的服务用户与优化产品");
        dialog.setPositiveButton("开启权限", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPhoneStatePermission();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    /**
     * EasyPermissions calls this method again once code 124 is granted; when the permission is
     * already held it does nothing.
     */
    @AfterPermissionGranted(RC_PHONE_STATE_PERM)
    private void requestPhoneStatePermission() {
        // Request the phone state permission if it has not been granted yet.
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        if (!EasyPermissions.hasPermissions(getActivity(), perms)) {
            EasyPermissions.requestPermissions(this, "将获取手机相关基础信息与用户进行关联,可更好的服务用户与优化产品", RC_PHONE_STATE_PERM, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions dispatch to the @AfterPermissionGranted
        // method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
