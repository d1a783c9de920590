/*
 * Runs the account screen, where rows open setting and info activities and two buttons start
 * logout and account deletion through ConfirmDialog. Both dialogs report back to onConfirmClick,
 * which tells them apart by their content text. Deletion calls MemberApiDAL.memberDelete first and
 * clears local state only on errcode 0; logout clears at once without a server call. Both paths
 * reset the push alias and the stored login and device preferences. They then disconnect any
 * Bluetooth device, close all activities and open LoginActivity.
 */
package com.QualeRo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import com.SylaLia.AboutActivity;
import com.SylaLia.ChangePasswordActivity;
import com.SylaLia.HistoryActivity;
import com.SylaLia.LoginActivity;
import com.SylaLia.QiBleCheckActivity;
import com.SylaLia.QiPrivacyActivity;
import com.SylaLia.V2AlarmSettingActivity;
import com.SylaLia.V2RefreshSettingActivity;
import com.CalriNex.ConfirmDialog;
import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.RalveTra.SysApplication;
import com.evverix.ecar.R;

import io.reactivex.functions.Consumer;

public class V2MyFragment extends Fragment implements View.OnClickListener, ConfirmDialog.ConfirmDialogOnClick {
    private TextView mMyLoginNameTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_v2_my, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.rl_my_push).setOnClickListener(this);
        view.findViewById(R.id.rl_my_history).setOnClickListener(this);
        view.findViewById(R.id.rl_my_time).setOnClickListener(this);
        view.findViewById(R.id.rl_my_changepwd).setOnClickListener(this);
        view.findViewById(R.id.rl_my_about).setOnClickListener(this);
        view.findViewById(R.id.rl_my_userprivacy).setOnClickListener(this);
        view.findViewById(R.id.tv_my_logout).setOnClickListener(this);
        view.findViewById(R.id.tv_my_deleteuser).setOnClickListener(this);
        view.findViewById(R.id.rl_my_checkble).setOnClickListener(this);
        mMyLoginNameTv = view.findViewById(R.id.tv_my_name);
        // The stored login account is shown once when the view is created and isn't refreshed
        // afterwards.
        mMyLoginNameTv.setText(SharedPreferencesUtils.getLoginAccount(getActivity()));
    }

    @Override
    public void onClick(View v) {
        // One listener serves every row and button and dispatches on the clicked view's id.
        switch (v.getId()) {
            case R.id.rl_my_userprivacy:
                startActivity(new Intent(getActivity(), QiPrivacyActivity.class));
                break;
            case R.id.rl_my_push:
                startActivity(new Intent(getActivity(), V2AlarmSettingActivity.class));
                break;
            case R.id.rl_my_history:
                String devNumber = SharedPreferencesUtils.getDeviceNumber();
                // History needs a selected device; an empty stored number shows a toast and
                // returns without opening anything.
                if (devNumber.length() < 1) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_device_selected), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    startActivity(new Intent(getActivity(), HistoryActivity.class));
                }
                break;
            case R.id.rl_my_time:
                startActivity(new Intent(getActivity(), V2RefreshSettingActivity.class));
                break;
            case R.id.rl_my_changepwd:
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                break;
            case R.id.rl_my_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.tv_my_logout:
                // A new dialog is built on each click, so the isShowing check is made on a fresh
                // instance.
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "提示", "确定退出当前账号?", "确定", "");
                confirmDialog.setOnClick(this);
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
                break;
            case R.id.tv_my_deleteuser:
                ConfirmDialog deleteUserDialog = new ConfirmDialog(getActivity(), "注销账号", "确定注销当前账号? 注销后用户相关设备数据将全部清理!", "确定", "");
                deleteUserDialog.setOnClick(this);
                if (!deleteUserDialog.isShowing()) {
                    deleteUserDialog.show();
                }
                break;
            case R.id.rl_my_checkble:
                startActivity(new Intent(getActivity(), QiBleCheckActivity.class));
                break;
        }
    }

    /**
     * Which branch runs depends only on the dialog text, so editing either dialog's message can
     * switch logout and deletion.
     */
    @Override
    public void onConfirmClick(ConfirmDialog dialog) {
        // The delete-account dialog is recognised by its content text
        if (dialog.strContent.contains("注销")) {
            MemberApiDAL.memberDelete().subscribe(new Consumer<BaseResponse>() {
                @Override
                public void accept(@NonNull BaseResponse baseResponse) throws Exception {
                    // Any errcode other than 0 leaves every stored value untouched and shows no
                    // message.
                    if (baseResponse.getErrcode() == Constant.State_0.intValue()) {
                        // Sets the push alias to an empty string with sequence number 1 before
                        // local state is reset.
                        cn.jpush.android.api.JPushInterface.setAlias(getActivity(), 1, "");
                        SharedPreferencesUtils.saveFirstID(getActivity(), -1);
                        SharedPreferencesUtils.saveDeviceNumber(getActivity(), "");
                        SharedPreferencesUtils.saveDeviceName(getActivity(), "");
                        SharedPreferencesUtils.saveLoginSuccess(getActivity(), false);
                        SharedPreferencesUtils.saveDeviceServiceEndTime(getActivity(), 0L);
                        // Deletion also resets the from and exclude values to "0"; the logout
                        // branch leaves them as they are.
                        SharedPreferencesUtils.saveFrom(getActivity(), "0");
                        SharedPreferencesUtils.saveExclude(getActivity(), "0");
                        // The stored device type falls back to TYPE_deviceModel_30 rather than
                        // being left at the last device's model.
                        SharedPreferencesUtils.saveUserDeviceType(Constant.TYPE_deviceModel_30);
                        if (BleHelper.getInstance().getBleDevice() != null) {
                            BleHelper.getInstance().getBleDevice().disconnect();
                        }
                        SysApplication.getInstance().finishAllActivity();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // On a network failure the account stays logged in and only a toast is shown.
                    Toast.makeText(getActivity(), R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Logout runs the same local reset as deletion without any server call, except for the
            // from and exclude values.
            cn.jpush.android.api.JPushInterface.setAlias(getActivity(), 1, "");
            SharedPreferencesUtils.saveFirstID(getActivity(), -1);
            SharedPreferencesUtils.saveDeviceNumber(getActivity(), "");
            SharedPreferencesUtils.saveDeviceName(getActivity(), "");
            SharedPreferencesUtils.saveLoginSuccess(getActivity(), false);
            SharedPreferencesUtils.saveDeviceServiceEndTime(getActivity(), 0L);
            SharedPreferencesUtils.saveUserDeviceType(Constant.TYPE_deviceModel_30);
            if (BleHelper.getInstance().getBleDevice() != null) {
                BleHelper.getInstance().getBleDevice().disconnect();
            }
            SysApplication.getInstance().finishAllActivity();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }
}
