/*
 * Shows the personal info layout with a title from string resources, relying on BaseActivity for
 * the shared header set up through initBaseView.
 */
package com.SylaLia;

import android.os.Bundle;

import com.evverix.ecar.R;

public class V2MyInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v2_my_info);
        initBaseView();
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.v2_my_info_title);
    }

    @Override
    protected void onClickForRightIv() {

    }
}
