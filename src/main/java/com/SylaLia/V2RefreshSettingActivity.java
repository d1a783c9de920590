/*
 * Lets the user pick one of three refresh intervals, stored as the codes 1, 2 and 3 through
 * SharedPreferencesUtils. onCreate checks the box that matches the saved code. Each tap on a row
 * checks only that row's box and saves its code at once, so there is no separate save step. The
 * activity adds itself to AppManager on create and removes itself on destroy.
 */
package com.SylaLia;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.RalveTra.AppManager;
import com.RalveTra.SharedPreferencesUtils;
import com.evverix.ecar.R;

public class V2RefreshSettingActivity extends BaseActivity {
    private CheckBox time1CB , time2CB , time3CB;
    private LinearLayout time1LL, time2LL, time3LL;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v2_refresh_setting);
        AppManager.getAppManager().addActivity(this);
        initBaseView();
        time1LL = findViewById(R.id.ll_time_10);
        time2LL = findViewById(R.id.ll_time_20);
        time3LL = findViewById(R.id.ll_time_60);
        time1LL.setOnClickListener(this);
        time2LL.setOnClickListener(this);
        time3LL.setOnClickListener(this);
        time1CB = findViewById(R.id.cb_time_10);
        time2CB = findViewById(R.id.cb_time_20);
        time3CB = findViewById(R.id.cb_time_60);
        // Codes 1 and 2 check the first and second boxes; any other stored value, 3 included,
        // checks the third.
        int time = SharedPreferencesUtils.getReflushTime();
        if (time == 1){
            time1CB.setChecked(true);
            time2CB.setChecked(false);
            time3CB.setChecked(false);
        } else if (time == 2){
            time1CB.setChecked(false);
            time2CB.setChecked(true);
            time3CB.setChecked(false);
        } else{
            time1CB.setChecked(false);
            time2CB.setChecked(false);
            time3CB.setChecked(true);
        }
    }

    @Override
    protected void onClickForRightIv() {

    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.v2_refreshTime_setting);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Boxes are set in code when a row is tapped, which keeps exactly one checked. Clicks from
        // any other view match none of the branches and change nothing.
        if (v.getId() == R.id.ll_time_10){
            time1CB.setChecked(true);
            time2CB.setChecked(false);
            time3CB.setChecked(false);
            SharedPreferencesUtils.saveReflushTime(1);
        } else if (v.getId() == R.id.ll_time_20){
            time1CB.setChecked(false);
            time2CB.setChecked(true);
            time3CB.setChecked(false);
            SharedPreferencesUtils.saveReflushTime(2);
        } else if (v.getId() == R.id.ll_time_60){
            time1CB.setChecked(false);
            time2CB.setChecked(false);
            time3CB.setChecked(true);
            SharedPreferencesUtils.saveReflushTime(3);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }
}
