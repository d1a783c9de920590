/*
 * Shared base for the app's screens. It makes the status bar transparent with content drawn
 * beneath it, wires the navbar back button, title and right icon, and routes their clicks.
 * Subclasses supply the title and the right-icon action. They must call initBaseView after
 * setContentView so the navbar views can be found.
 */
package com.SylaLia;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evverix.ecar.R;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backIv;
    protected ImageView rightIv;
    protected TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar colour API exists from Lollipop on, so older devices keep their default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }

    }

    public void initBaseView() {
        backIv = findViewById(R.id.iv_navbar_back);
        titleTv = findViewById(R.id.tv_navbar_title);
        rightIv = findViewById(R.id.iv_navbar_right);

        backIv.setOnClickListener(this);
        rightIv.setOnClickListener(this);

        // A null title leaves whatever text the layout already has.
        if (getActivityTitle() != null)
            titleTv.setText(getActivityTitle());
    }

    protected abstract String getActivityTitle();

    protected abstract void onClickForRightIv();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Back finishes the activity and the right icon calls the subclass hook. Other ids are
        // ignored, so subclasses handle them after calling super.
        switch (v.getId()) {
            case R.id.iv_navbar_back:
                finish();
                break;
            case R.id.iv_navbar_right:
                onClickForRightIv();
                break;
            default:
                break;

        }
    }

    protected void setIcon(int iconId) {
        // rightIv is null until initBaseView runs, so calling this earlier does nothing.
        if (rightIv != null) {
            rightIv.setVisibility(View.VISIBLE);
            rightIv.setImageResource(iconId);
            rightIv.setOnClickListener(this);
        }
    }

    public void setNavBarTitle(String strTitle) {
        titleTv.setText(strTitle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
