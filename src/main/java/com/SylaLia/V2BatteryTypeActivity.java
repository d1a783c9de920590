/*
 * Lets the user pick one of four battery schemes and stores the choice as an int from 1 to 4 in
 * shared preferences. onCreate checks the box matching the stored value. Each row click checks its
 * box, clears the other three and saves the number at once, so the screen has no separate confirm
 * step.
 */
package com.SylaLia;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.RalveTra.AppManager;
import com.RalveTra.SharedPreferencesUtils;
import com.evverix.ecar.R;

/**
 * V2 选择电池方案
 */
public class V2BatteryTypeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onCreate and each handled row click leave exactly one of these four boxes checked.
     */
    private CheckBox mBatteryType1;
    private CheckBox mBatteryType2;
    private CheckBox mBatteryType3;
    private CheckBox mBatteryType4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v2_battery_type);

        AppManager.getAppManager().addActivity(this);
        initBaseView();

        findViewById(R.id.ll_time_36V).setOnClickListener(this);
        findViewById(R.id.ll_time_48V).setOnClickListener(this);
        findViewById(R.id.ll_time_60V).setOnClickListener(this);
        findViewById(R.id.ll_time_72V).setOnClickListener(this);

        mBatteryType1 = findViewById(R.id.cb_type_1);
        mBatteryType2 = findViewById(R.id.cb_type_2);
        mBatteryType3 = findViewById(R.id.cb_type_3);
        mBatteryType4 = findViewById(R.id.cb_type_4);

        setIcon(R.mipmap.v2_battery_ok);

        // Any stored value other than 1, 2 or 3 selects the fourth box, including 4 and whatever
        // the preference returns before a first save.
        int batteryType = SharedPreferencesUtils.getBatteryType();
        if (batteryType == 1) {
            mBatteryType1.setChecked(true);
            mBatteryType2.setChecked(false);
            mBatteryType3.setChecked(false);
            mBatteryType4.setChecked(false);
        } else if (batteryType == 2) {
            mBatteryType1.setChecked(false);
            mBatteryType2.setChecked(true);
            mBatteryType3.setChecked(false);
            mBatteryType4.setChecked(false);
        } else if (batteryType == 3) {
            mBatteryType1.setChecked(false);
            mBatteryType2.setChecked(false);
            mBatteryType3.setChecked(true);
            mBatteryType4.setChecked(false);
        } else {
            mBatteryType1.setChecked(false);
            mBatteryType2.setChecked(false);
            mBatteryType3.setChecked(false);
            mBatteryType4.setChecked(true);
        }
    }

    @Override
    protected void onClickForRightIv() {
        // The right icon only closes the screen; no save is needed because each row click has
        // already stored its choice.
        finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Rows map to numbers as 36V to 1, 48V to 2, 60V to 3 and 72V to 4, the same values
        // onCreate reads back. Clicks on any other view reach only super.onClick.
        if (view.getId() == R.id.ll_time_36V) {
            mBatteryType1.setChecked(true);
            mBatteryType2.setChecked(false);
            mBatteryType3.setChecked(false);
            mBatteryType4.setChecked(false);
            SharedPreferencesUtils.saveBatteryType(1);
        } else if (view.getId() == R.id.ll_time_48V) {
            mBatteryType1.setChecked(false);
            mBatteryType2.setChecked(true);
            mBatteryType3.setChecked(false);
            mBatteryType4.setChecked(false);
            SharedPreferencesUtils.saveBatteryType(2);
        } else if (view.getId() == R.id.ll_time_60V) {
            mBatteryType1.setChecked(false);
            mBatteryType2.setChecked(false);
            mBatteryType3.setChecked(true);
            mBatteryType4.setChecked(false);
            SharedPreferencesUtils.saveBatteryType(3);
        }  else if (view.getId() == R.id.ll_time_72V) {
            mBatteryType1.setChecked(false);
            mBatteryType2.setChecked(false);
            mBatteryType3.setChecked(false);
            mBatteryType4.setChecked(true);
            SharedPreferencesUtils.saveBatteryType(4);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity();
    }

    @Override
    protected String getActivityTitle() {
        return "电池方案";
    }
}
