/*
 * Drives periodic loading of the bound device's state for HomeMainActivity, which passes itself as
 * both Context and view. Start loads at once and then reloads through a Handler runnable at the
 * stored refresh interval, while end sets a stop flag and removes the pending runnable. Each load
 * either hands the state to the view, logs the user out when the server reports State_1004, or
 * stops polling when no device number is stored.
 */
package com.SylaLia.MainPage;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.Bean.StateBean;
import com.SylaLia.LoginActivity;
import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.RalveTra.AppManager;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.evverix.ecar.R;

import io.reactivex.functions.Consumer;

/**
 * Loads the bound device's state at once, then at the chosen refresh interval, until endLoadDeviceLocationInfo is
 * called.
 */
public class HomePresenter implements HomeContract.Presenter{

    private Context mContext;
    private HomeContract.View mHomeView;
    private Boolean isStopLoad=false;

    public HomePresenter(Context context) {
        this.mContext = context;
        // The context must also implement HomeContract.View, otherwise this cast throws
        // ClassCastException.
        this.mHomeView = (HomeContract.View)context;
    }

    @Override
    public void startLoadDeviceLocationInfo() {
        isStopLoad = false;
        int sleepDataTime=SharedPreferencesUtils.getReflushTimeMillis();
        Log.e("qob","startSleepTimeOut " + sleepDataTime);
        loadDeviceLocationInfo();
        // Removing first keeps a second start call, for example from repeated onResume, from
        // running two reload chains.
        timeOutHandler.removeCallbacks(sleepDataRun);
        timeOutHandler.postDelayed(sleepDataRun, sleepDataTime);
    }

    @Override
    public void endLoadDeviceLocationInfo() {
        isStopLoad = true;
        timeOutHandler.removeCallbacks(sleepDataRun);
    }

    private void loadDeviceLocationInfo() {
        String deviceNumber=SharedPreferencesUtils.getDeviceNumber();
        if(deviceNumber!=null&&deviceNumber.length()>0){
            MemberApiDAL.deviceStateInfo(deviceNumber).subscribe(new Consumer<BaseResponse<StateBean>>() {
                @Override
                public void accept(BaseResponse<StateBean> baseResponse) throws Exception {
                    if (baseResponse.getErrcode() == 0) {
                        mHomeView.showDeviceLocationInfo(baseResponse.getData());
                    }else if (baseResponse.getErrcode() == Constant.State_1004) {
                        Toast.makeText(mContext, R.string.gps_toast_otherlogintip, Toast.LENGTH_SHORT).show();
                        // Clears the stored device and login state, closes all activities and
                        // opens the login screen.
                        SharedPreferencesUtils.saveDeviceNumber(mContext,"");
                        SharedPreferencesUtils.saveDeviceName(mContext,"");
                        SharedPreferencesUtils.saveLoginSuccess(mContext,false);
                        AppManager.getAppManager().finishAllActivity();
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Log.e("qob", "throwable" + throwable);
                }
            });
        }else{
            // Sets the stop flag during a scheduled run, so the runnable's check after the load
            // sees it and does not reschedule.
            endLoadDeviceLocationInfo();
            mHomeView.showNoDeviceInfo();
        }
    }

    Runnable sleepDataRun=new Runnable() {
        @Override
        public void run() {
            Log.e("qob", "10s刷新数据");
            loadDeviceLocationInfo();
            if (!isStopLoad) {
                // The interval is read again on each tick, so a changed refresh setting takes
                // effect at the next reload.
                timeOutHandler.postDelayed(sleepDataRun, SharedPreferencesUtils.getReflushTimeMillis());
            }
        }
    };

    /**
     * Created with the constructing thread's looper, so reloads run on the thread that built the
     * presenter, here the activity's main thread.
     */
    private Handler timeOutHandler = new Handler();
}
