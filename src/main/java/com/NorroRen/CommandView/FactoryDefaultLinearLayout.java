/*
 * Shows a single save button that sends a command with no user input to the device number stored
 * in shared preferences. The command is keyed by the type passed to the two-argument constructor,
 * or by a default key. Each click starts an Async task that builds the CommandModel off the UI
 * thread and sends it through the shared SendCommandDAL. onPostExecute then reads the DAL's state
 * to choose a toast. The hosting context must be an Activity.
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
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.evverix.ecar.R;

import java.util.concurrent.Executors;

public class FactoryDefaultLinearLayout extends LinearLayout implements View.OnClickListener{

    private Activity mActivity;
    private View mView;
    private Button bt;
    private SendCommandDAL mSendCommandDAL;
    private CommandModel mCommandModel;

    private Async async;

    /**
     * Optional override for the command key. It stays null when the view is built from XML or with
     * the one-argument constructor.
     */
    private String mCmdType;

    public FactoryDefaultLinearLayout(Context context) {
        super(context);
        mActivity = (Activity) context;
        init();
    }

    public FactoryDefaultLinearLayout(Context context, String cmdType) {
        super(context);
        mActivity = (Activity) context;
        mCmdType = cmdType;
        init();
    }

    public FactoryDefaultLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity) context;
        init();
    }

    public FactoryDefaultLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mActivity = (Activity) context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.facotry_default, this, true);

        mSendCommandDAL = new SendCommandDAL();
        bt = mView.findViewById(R.id.save);
        bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == bt) {
            // Cancelling the earlier task stops its onPostExecute from running, so repeated clicks
            // show only the newest result.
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
            mCommandModel.CmdKey = "BP62";
            // Example: new FactoryDefaultLinearLayout(activity, "X") sends CmdKey "X", while every
            // other constructor leaves mCmdType null and sends "BP62". An empty string is not null
            // and would be sent as the key.
            if(mCmdType != null)
                mCommandModel.CmdKey = mCmdType;
            mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mActivity);
            Log.i("jpl", "mCommandModel:" + mCommandModel);
            return mSendCommandDAL.sendCommand(mCommandModel);
        }

        @Override
        protected void onPostExecute(String str) {
            // The outcome comes from the same DAL instance that ran sendCommand, so this must run
            // after doInBackground; the returned str is not used.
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
                // State_7 shows a toast only when the stored device model is 177. Any other model
                // or unmatched state is just logged.
                if (SharedPreferencesUtils.getDeviceModel(mActivity) == 177) {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.cmd_list_device_offline_tips), Toast.LENGTH_LONG).show();
                }//机型ID 177 时给出设备不在线提示
            }
            Log.i("jpl", "state:" + state);
        }
    }
}
