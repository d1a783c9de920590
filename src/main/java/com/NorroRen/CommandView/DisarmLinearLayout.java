/*
 * Lets the user choose between two mutually exclusive defence checkboxes and send the choice to
 * the device as command BP02. Each checkbox change updates the int state. Save cancels any
 * unfinished earlier task and starts a new Async on AsyncTask's serial executor. The task builds a
 * CommandModel holding the device number and the state as text. It sends the model through the
 * SendCommandDAL made in init and turns the DAL's result code into a toast.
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


public class DisarmLinearLayout extends LinearLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    // 撤防
    private View mView;
    private Activity mActivity;
    private Button bt;// 保存
    private CheckBox noProtectChk;
    private CheckBox protectChk;
    /**
     * It defaults to 1, so a Save made before any box is checked sends "1".
     */
    private int state = 1;// protectChk 选中为 0，noProtectChk 选中为 1

    private CommandModel mCommandModel;
    private SendCommandDAL mSendCommandDAL;
    private Async async;

    /**
     * Every constructor casts the Context to Activity, so building this view with any other
     * Context throws ClassCastException.
     */
    public DisarmLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mActivity = (Activity) context;
        init();
    }

    public DisarmLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mActivity = (Activity) context;
        init();
    }

    public DisarmLinearLayout(Context context) {
        super(context);
        this.mActivity = (Activity) context;
        init();
    }

    /**
     * Runs once per instance. It inflates the disarm layout into this view, creates the DAL used
     * by every send and wires both checkboxes and the Save button.
     */
    private void init() {
        LayoutInflater mInflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.disarm, this, true);// 加载布局
        mSendCommandDAL = new SendCommandDAL();
        noProtectChk = mView.findViewById(R.id.checkbox1);
        protectChk = mView.findViewById(R.id.checkbox2);
        protectChk.setOnCheckedChangeListener(this);
        noProtectChk.setOnCheckedChangeListener(this);
        bt = mView.findViewById(R.id.save);
        bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == bt) {
            // cancel(true) keeps an unfinished earlier task from reaching onPostExecute. A task
            // that has already finished is not affected.
            if (async != null) {
                async.cancel(true);
            }
            async = new Async();
            // Sends run one after another, so they never share the model at the same time.
            async.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == protectChk) {
            if (isChecked) {
                state = 0;
                noProtectChk.setChecked(false);
            }
        } else if (buttonView == noProtectChk) {
            if (isChecked) {
                state = 1;
                protectChk.setChecked(false);
            }
        }
    }

    class Async extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            mCommandModel = new CommandModel();
            mCommandModel.CmdKey = "BP02";
            mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mActivity);
            // The field is sent as text, so state 0 becomes "0" and 1 becomes "1".
            mCommandModel.Defence = String.valueOf(state);
            Log.i("jpl", "mCommandModel:" + mCommandModel);
            return mSendCommandDAL.sendCommand(mCommandModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // The outcome comes from the DAL's returnState, not from result. This local shadows
            // the field, so the final log prints the result code, not the defence choice.
            int state = mSendCommandDAL.returnState();
            if (state == Constant.State_0) {
                Toast.makeText(mActivity,
                        mActivity.getResources().getString(R.string.settings_success),
                        Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_1800) {
                Toast.makeText(mActivity,
                        mActivity.getResources().getString(R.string.device_offline),
                        Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_1801) {
                Toast.makeText(mActivity,
                        mActivity.getResources().getString(R.string.down_timeout), Toast.LENGTH_LONG)
                        .show();
            } else if (state == Constant.State_1802) {
                Toast.makeText(mActivity,
                        mActivity.getResources().getString(R.string.settings_fail), Toast.LENGTH_LONG)
                        .show();
            } else if (state == Constant.State_7) {
                // For State_7, a toast appears only for device model 177. Other models and codes
                // not listed here are only logged.
                if (SharedPreferencesUtils.getDeviceModel(mActivity) == 177) {
                    Toast.makeText(mActivity,
                            mActivity.getResources().getString(R.string.cmd_list_device_offline_tips),
                            Toast.LENGTH_LONG).show();
                }
            }
            Log.i("jpl", "state:" + state);
        }
    }

}
