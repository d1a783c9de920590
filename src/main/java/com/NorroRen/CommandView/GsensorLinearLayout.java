/*
 * Shows two mutually exclusive open and close checkboxes and a save button that sends the choice
 * as a "1" or "0" flag to the device number stored in shared preferences. onCheckedChanged keeps
 * the state field in step with the last box checked. onClick starts an Async task that reads that
 * field in the background, builds the CommandModel and sends it through the shared SendCommandDAL.
 * onPostExecute then maps the DAL's state to a toast. The hosting context must be an Activity.
 */
package com.NorroRen.CommandView;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.EvvoNix.SendCommandDAL;
import com.QuavaTia.CommandModel;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.evverix.ecar.R;

import java.util.concurrent.Executors;

public class GsensorLinearLayout extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Activity mActivity;
    private View mView;
    private Button bt;
    private SendCommandDAL mSendCommandDAL;
    private CommandModel mCommandModel;
    private CheckBox openChk, closeChk;
    // 1: openChk 选中, 0: closeChk 选中
    private int state = 1;
    private Async async;

    public GsensorLinearLayout(Context context) {
        super(context);
        mActivity = (Activity) context;
        init();
    }

    public GsensorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity) context;
        init();
    }

    public GsensorLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mActivity = (Activity) context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.gsensor, this, true);

        mSendCommandDAL = new SendCommandDAL();
        openChk = mView.findViewById(R.id.checkbox1);
        closeChk = mView.findViewById(R.id.checkbox2);
        // Both checkboxes report to this view's onCheckedChanged, which tells them apart by
        // reference.
        closeChk.setOnCheckedChangeListener(this);
        openChk.setOnCheckedChangeListener(this);
        bt = mView.findViewById(R.id.save);
        bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == bt) {
            // A cancelled AsyncTask skips onPostExecute, so only the newest save shows a toast.
            if(async != null){
                async.cancel(true);
            }
            async = new Async();
            async.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == openChk) {
            if (isChecked) {
                state = 1;
                // Unchecking the other box calls onCheckedChanged again with isChecked false,
                // which changes nothing, so the callbacks do not loop. Unchecking a box by hand
                // also leaves state as it was.
                closeChk.setChecked(false);
            }
        } else if (buttonView == closeChk) {
            if (isChecked) {
                state = 0;
                openChk.setChecked(false);
            }
        }
    }

    class Async extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            mCommandModel = new CommandModel();
            mCommandModel.CmdKey = "DP04";
            mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mActivity);
            // For example, after closeChk is checked, state is 0 and Flag is "0". The field is
            // read on the worker thread at send time, not at click time.
            mCommandModel.Flag = String.valueOf(state);
            Log.i("jpl", "mCommandModel:" + mCommandModel);
            return mSendCommandDAL.sendCommand(mCommandModel);
        }

        @Override
        protected void onPostExecute(String str) {
            // This local state hides the checkbox state field, so reading the result leaves the
            // flag for the next save untouched.
            int state = mSendCommandDAL.returnState();
            if (state == Constant.State_0) {//设置成功
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.settings_success), Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_1800) {//设备不在线
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.device_offline), Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_1801) {//发送超时
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.down_timeout), Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_1802) {//发送失败
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.settings_fail), Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_7) {
                // State_7 gives feedback only for device model 177; every other case is only
                // logged.
                if (SharedPreferencesUtils.getDeviceModel(mActivity) == 177) {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.cmd_list_device_offline_tips), Toast.LENGTH_LONG).show();
                }//机型ID 177 时给出设备不在线提示
            }
            Log.i("jpl", "state:" + state);
        }
    }
}
