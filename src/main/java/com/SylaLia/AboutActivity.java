/*
 * Shows the app name and the installed package's version, prefixed with V, under the header set up
 * by initBaseView.
 */
package com.SylaLia;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.evverix.ecar.R;

/**
 * Shows the app name and its version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initBaseView();
        ((TextView) findViewById(R.id.tv_about_name)).setText(R.string.app_name);
        // If the package lookup fails, the version stays empty and the label reads just V.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_about_version)).setText("V" + version);
    }

    @Override
    protected String getActivityTitle() {
        return "关于";
    }

    /**
     * The right icon has no action on this screen.
     */
    @Override
    protected void onClickForRightIv() {

    }
}
