/*
 * Shows and edits which push alarms are on for the stored device, kept as a comma-separated code
 * list in mSettingValue. onCreate fetches the list from the server, and showAlarmSettingValue
 * turns it into switch states. A user tap on any switch rebuilds the list from the switches, shows
 * it at once and sends it to the server. If the save fails, mSettingValue goes back to the earlier
 * list and the switches are redrawn from it.
 */
package com.SylaLia;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.Bean.AlarmSettingBean;
import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.RalveTra.AppManager;
import com.RalveTra.SharedPreferencesUtils;
import com.RalveTra.ToolsClass;
import com.evverix.ecar.R;

import io.reactivex.functions.Consumer;

public class V2AlarmSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    Switch mAllSw;
    Switch mOverSpeedSw;
    Switch mShakeSw;
    Switch mMoveSw;
    Switch mBatterySw;

    private Dialog progressDialog;
    /**
     * Starts empty so showAlarmSettingValue can run contains() before any fetch; an empty value
     * leaves every switch off.
     */
    private String mSettingValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v2_alarm_setting);

        initBaseView();
        mAllSw = findViewById(R.id.sw_alarm_all);
        mOverSpeedSw = findViewById(R.id.sw_overspeed);
        mShakeSw = findViewById(R.id.sw_shake);
        mMoveSw = findViewById(R.id.sw_move);
        mBatterySw = findViewById(R.id.sw_maxspeed);

        mBatterySw.setOnCheckedChangeListener(this);
        mShakeSw.setOnCheckedChangeListener(this);
        mMoveSw.setOnCheckedChangeListener(this);
        mOverSpeedSw.setOnCheckedChangeListener(this);
        mAllSw.setOnCheckedChangeListener(this);

        // One loading dialog is shared by the fetch and the save, and every response and error
        // path dismisses it.
        progressDialog = new ToolsClass().createLoadingDialog(this, "加载中");

        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
        // Without a stored device number no request is sent; only a toast shows and the switches
        // stay in their layout state.
        String deviceNumber = SharedPreferencesUtils.getDeviceNumber();
        if (deviceNumber != null && deviceNumber.length() > 0) {
            progressDialog.show();
            MemberApiDAL.getAlarmPushSetting(deviceNumber).subscribe(new Consumer<BaseResponse<AlarmSettingBean>>() {
                @Override
                public void accept(BaseResponse<AlarmSettingBean> response) throws Exception {
                    progressDialog.dismiss();
                    // A nonzero errcode leaves the switches as they are, with no message; only the
                    // dialog is dismissed.
                    if (response.getErrcode() == 0) {
                        mSettingValue = response.getData().value;

                        showAlarmSettingValue();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    progressDialog.dismiss();
                    Toast.makeText(V2AlarmSettingActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "未选中设备", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each of the four alarm switches is checked when its code appears anywhere in mSettingValue,
     * and matches are counted. For example, "29,39,40" checks three switches and leaves the all
     * switch off. setChecked here fires onCheckedChanged, which returns early because the button
     * is not pressed.
     */
    private void showAlarmSettingValue() {
        int count = 0;
        if (mSettingValue.contains("29")) {//超速
            mOverSpeedSw.setChecked(true);
            count++;
        } else {
            mOverSpeedSw.setChecked(false);
        }

        if (mSettingValue.contains("39")) {//震动
            mShakeSw.setChecked(true);
            count++;
        } else {
            mShakeSw.setChecked(false);
        }

        if (mSettingValue.contains("40")) {//移动
            mMoveSw.setChecked(true);
            count++;
        } else {
            mMoveSw.setChecked(false);
        }

        if (mSettingValue.contains("23")) {//低电
            mBatterySw.setChecked(true);
            count++;
        } else {
            mBatterySw.setChecked(false);
        }

        // count is at most 4, so the all switch is checked only when all four codes are present.
        if (count > 3) {
            mAllSw.setChecked(true);
        } else {
            mAllSw.setChecked(false);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Ignores changes made by setChecked in code, such as redraws and restores, so only user
        // taps send a save; without this, every redraw would start another save.
        if (!compoundButton.isPressed()) {
            return;
        }
        Log.e("qob", "onCheckedChanged " + isChecked);
        // Builds the list from the switch states after the tap, in the fixed order 29, 39, 40, 23,
        // joined with commas and no leading comma. For example, overspeed and move on with shake
        // and battery off gives "29,40".
        StringBuilder builderStr = new StringBuilder();
        if (mOverSpeedSw.isChecked()) {
            builderStr.append("29");
        }
        if (mShakeSw.isChecked()) {
            if (builderStr.length() > 0) {
                builderStr.append(",39");
            } else {
                builderStr.append("39");
            }
        }
        if (mMoveSw.isChecked()) {
            if (builderStr.length() > 0) {
                builderStr.append(",40");
            } else {
                builderStr.append("40");
            }
        }
        if (mBatterySw.isChecked()) {
            if (builderStr.length() > 0) {
                builderStr.append(",23");
            } else {
                builderStr.append("23");
            }
        }
        // A tap on the all switch replaces the built list: on sends all four codes and off sends
        // an empty string. showAlarmSettingValue then moves the four switches to match.
        if (compoundButton.getId() == R.id.sw_alarm_all) {
            if (compoundButton.isChecked()) {
                builderStr = new StringBuilder();
                builderStr.append("29,39,40,23");
            } else {
                builderStr = new StringBuilder();
                builderStr.append("");
            }
        }
        // What is stored now; the switches go back to it if the save fails.
        final String savedValue = mSettingValue;
        mSettingValue = builderStr.toString();
        // Redraws before the request so the new state shows at once; this also updates the all
        // switch after a single tap.
        showAlarmSettingValue();

        String deviceNumber = SharedPreferencesUtils.getDeviceNumber();
        if (deviceNumber != null && deviceNumber.length() > 0) {
            progressDialog.show();
            // On errcode 0 there is nothing to do, because the switches already show the sent
            // list.
            MemberApiDAL.saveAlarmPushSetting(deviceNumber, builderStr.toString()).subscribe(new Consumer<BaseResponse>() {
                @Override
                public void accept(BaseResponse response) throws Exception {
                    progressDialog.dismiss();
                    if (response.getErrcode() != 0) {
                        mSettingValue = savedValue;
                        showAlarmSettingValue();
                        Toast.makeText(V2AlarmSettingActivity.this, response.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    progressDialog.dismiss();
                    mSettingValue = savedValue;
                    showAlarmSettingValue();
                    Toast.makeText(V2AlarmSettingActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "未选中设备", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected String getActivityTitle() {
        return "推送报警设置";
    }

    @Override
    protected void onClickForRightIv() {

    }
}
