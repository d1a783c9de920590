/*
 * Shows a form with time and speed fields whose save button sends one command carrying both values
 * to the device number stored in shared preferences. A click checks the text, cancels any earlier
 * task and starts an Async task. doInBackground builds the CommandModel from the strTime and
 * strSpeed fields captured on the UI thread and sends it through the shared SendCommandDAL.
 * onPostExecute then reads that DAL's state and picks a toast. The hosting context must be an
 * Activity.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.EvvoNix.SendCommandDAL;
import com.QuavaTia.CommandModel;
import com.NorroRen.EditTextWithDeleteButton;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.evverix.ecar.R;

import java.util.concurrent.Executors;

public class ExceedSpeedLinearLayout extends LinearLayout implements View.OnClickListener{

    private Activity mActivity;
    private View mView;
    private Button bt;
    private SendCommandDAL mSendCommandDAL;
    private CommandModel mCommandModel;
    private String strTime, strSpeed;
    private EditTextWithDeleteButton timeEt, speedEt;

    private Async async;

    public ExceedSpeedLinearLayout(Context context) {
        super(context);
        // The cast throws ClassCastException if the view is created with a context that is not an
        // Activity, such as an application context; every constructor relies on it.
        mActivity = (Activity) context;
        init();
    }

    public ExceedSpeedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity) context;
        init();
    }

    public ExceedSpeedLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mActivity = (Activity) context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the inflated children are added directly under this LinearLayout
        // and inflate returns this view, so the lookups below search this view itself.
        mView = inflater.inflate(R.layout.exceed_speed, this, true);

        mSendCommandDAL = new SendCommandDAL();
        timeEt = mView.findViewById(R.id.time);
        speedEt = mView.findViewById(R.id.speed);
        bt = mView.findViewById(R.id.save);
        bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == bt) {
            strTime = timeEt.getText().toString();
            strSpeed = speedEt.getText().toString();
            Log.i("jpl", "strTime:" + strTime);
            Log.i("jpl", "strSpeed:" + strSpeed);
            // Whitespace-only input counts as empty: a time of "  " stops here with the null_tips
            // toast and nothing is sent. Text that passes is sent untrimmed.
            if (strTime == null || strTime.trim().equals("") || strSpeed == null || strSpeed.trim().equals("")) {
                Log.i("jpl", "222:");
                Toast.makeText(mActivity, mActivity.getString(R.string.null_tips), Toast.LENGTH_SHORT).show();
                return;
            }
            Log.i("jpl", "111:");
            // Under AsyncTask rules a cancelled task does not get onPostExecute, so only the
            // latest click reports a result toast.
            if(async != null){
                async.cancel(true);
            }
            async = new Async();
            async.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    class Async extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            mCommandModel = new CommandModel();
            mCommandModel.CmdKey = "BP74";
            mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mActivity);
            mCommandModel.Duration = strTime;
            mCommandModel.Speed = strSpeed;
            Log.i("jpl", "mCommandModel:" + mCommandModel);
            // The returned string reaches onPostExecute but is ignored there; the outcome is read
            // from the DAL's state instead.
            return mSendCommandDAL.sendCommand(mCommandModel);
        }

        @Override
        protected void onPostExecute(String str) {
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
                // State_7 gives feedback only for device model 177. For other models, and for any
                // state not matched above, nothing is shown and the state is only logged.
                if (SharedPreferencesUtils.getDeviceModel(mActivity) == 177) {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.cmd_list_device_offline_tips), Toast.LENGTH_LONG).show();
                }//机型ID 177 时给出设备不在线提示
            }
            Log.i("jpl", "state:" + state);
        }
    }
}
