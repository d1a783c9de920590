/*
 * Provides a single-field editor with a title, a tip line and one input, whose text is sent to the
 * device under the command key given to the three-string constructor. Save checks the input,
 * stores it in strInput and starts an Async task. The task puts strInput into the CommandModel
 * field chosen by cmd and sends it through the SendCommandDAL made in init. It then shows a toast
 * for the DAL's result code.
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
import android.widget.TextView;
import android.widget.Toast;

import com.EvvoNix.SendCommandDAL;
import com.QuavaTia.CommandModel;
import com.NorroRen.EditTextWithDeleteButton;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.evverix.ecar.R;

import java.util.concurrent.Executors;

public class EditTextLinearLayout extends LinearLayout implements View.OnClickListener {
    private Activity mActivity;
    private View mView;
    private TextView titleTv;
    private TextView tipsTv;
    private EditTextWithDeleteButton inputEt;
    private Button bt;// 保存

    private CommandModel mCommandModel;
    private SendCommandDAL mSendCommandDAL;
    private String strInput;// 输入框的值
    /**
     * cmd, title and tips stay empty when either attribute constructor builds the view. With cmd
     * empty, a Save sends the input as TimeStamp with an empty CmdKey.
     */
    private String cmd = "";
    private String title = "";
    private String tips = "";
    private Async async;

    /**
     * The Context must be an Activity, because the cast fails for any other Context.
     */
    public EditTextLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mActivity = (Activity) context;
        init();
    }

    public EditTextLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mActivity = (Activity) context;
        init();
    }

    /**
     * The fields are set before init because init writes title and tips into their TextViews.
     * Example: ("8103_0048", t, p) shows t and p and later sends the input as MonitorPhone.
     */
    public EditTextLinearLayout(Context context, String cmd, String title, String tips) {
        super(context);
        this.mActivity = (Activity) context;
        this.cmd = cmd;
        this.title = title;
        this.tips = tips;
        init();
    }

    private void init() {
        LayoutInflater mInflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.upload_time_internal, this, true);
        mSendCommandDAL = new SendCommandDAL();
        inputEt = mView.findViewById(R.id.et);
        titleTv = mView.findViewById(R.id.title_tv);
        tipsTv = mView.findViewById(R.id.tips_tv);
        titleTv.setText(title);
        tipsTv.setText(tips);
        bt = mView.findViewById(R.id.save);
        bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == bt) {
            // Blank or whitespace-only input is refused with a toast. Otherwise the untrimmed text
            // is kept in strInput.
            if (!inputEt.getText().toString().trim().equals("")) {
                strInput = inputEt.getText().toString();
                // An unfinished earlier task is cancelled, so it reaches onCancelled instead of
                // onPostExecute and shows no toast.
                if (async != null) {
                    async.cancel(true);
                }
                async = new Async();
                // Each click gets a new cached thread pool, so tasks from separate clicks do not
                // wait on one another.
                async.executeOnExecutor(Executors.newCachedThreadPool());
            } else {
                Toast.makeText(mActivity,
                        mActivity.getString(R.string.null_tips), Toast.LENGTH_SHORT).show();
            }
        }
    }

    class Async extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            mCommandModel = new CommandModel();
            mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mActivity);
            // Exactly one model field receives the input, chosen by an exact match on cmd. Any key
            // outside the six listed, including an empty one, falls through to TimeStamp. Example:
            // cmd "8103_0029" with input "30" sets Interval to "30".
            if (cmd.equals("8103_0010")) {
                mCommandModel.APN = strInput;
            } else if (cmd.equals("8103_0048")) {
                mCommandModel.MonitorPhone = strInput;
            } else if (cmd.equals("8103_0083")) {
                mCommandModel.PlateNo = strInput;
            } else if (cmd.equals("8103_F001")) {
                // 电压值
                mCommandModel.Voltage = strInput;
            } else if (cmd.equals("8103_0049")) {
                // SOS报警号码
                mCommandModel.SOSNumber = strInput;
            } else if (cmd.equals("8103_0029")) {
                mCommandModel.Interval = strInput;
            } else {
                mCommandModel.TimeStamp = strInput;
            }
            // CmdKey is always the constructor's cmd, whichever branch ran above.
            mCommandModel.CmdKey = cmd;
            Log.i("jpl", "mCommandModel:" + mCommandModel);
            return mSendCommandDAL.sendCommand(mCommandModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // The code is read from the DAL, not from result. Codes not listed below produce no
            // toast and are only logged.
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
                // For State_7, a toast appears only when the stored device model is 177.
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
