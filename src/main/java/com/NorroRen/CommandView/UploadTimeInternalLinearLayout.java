/*
 * Sends one time value under a command key chosen by whoever builds the view, with title and tip
 * text shown above the input field. Only the four-argument constructor sets cmd, title and tips;
 * the XML constructors leave them at their empty defaults. The host context must be an Activity. A
 * click stores the text as typed, replaces any earlier task and queues a new one. The task puts
 * the value in Seconds for WP02 and WP03 and in Minutes for every other key, and onPostExecute
 * maps the DAL status to a toast.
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


public class UploadTimeInternalLinearLayout extends LinearLayout implements
		View.OnClickListener {

	private Activity mActivity;
	private View mView;
	private EditTextWithDeleteButton timeEt;
	private CommandModel mCommandModel;
	private SendCommandDAL mSendCommandDAL;
	private Button bt;
	private String strTime;
	private Async async;
	/**
	 * Starting these at non-null values lets init's setText calls and cmd.equals work when an XML
	 * constructor is used.
	 */
	private String cmd = "", title = "", tips = "";
	private TextView titleTv, tipsTv;

	public UploadTimeInternalLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (Activity) context;
		init();
	}

	public UploadTimeInternalLinearLayout(Context context, String cmd,
			String title, String tips) {
		super(context);
		mActivity = (Activity) context;
		// These are assigned before init because init copies title and tips into the text views;
		// setting them afterwards would not change the labels.
		this.cmd = cmd;
		this.title = title;
		this.tips = tips;
		init();
	}

	public UploadTimeInternalLinearLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mActivity = (Activity) context;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.upload_time_internal, this, true);
		mSendCommandDAL = new SendCommandDAL();
		timeEt = mView.findViewById(R.id.et);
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
			if (timeEt.getText().toString().trim().equals("")) {
				Toast.makeText(mActivity, mActivity.getString(R.string.null_tips),
						Toast.LENGTH_SHORT).show();
			} else {
				// Unlike the speed and timing views, this view sends the text exactly as typed,
				// with no padding, trimming or number check. " 15", for example, is sent with its
				// leading space.
				strTime = timeEt.getText().toString();
				// A task cancelled while still waiting in the serial queue never runs its send;
				// one already sending gets an interrupt request, and its onPostExecute is skipped.
				if (async != null) {
					async.cancel(true);
					async = null;
				}
				async = new Async();
				// Sends run one after another, so they never share the model and the DAL at once.
				async.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			}
		}
	}

	class Async extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			mCommandModel = new CommandModel();
			mCommandModel.DeviceNumber = SharedPreferencesUtils
					.getDeviceNumber(mActivity);
			// The key is whatever the constructor received, so this view sends whichever command
			// its creator chose.
			mCommandModel.CmdKey = cmd;
			if (cmd.equals("WP02") || cmd.equals("WP03")) {// 两个指令单位是S，其他单位是分
				mCommandModel.Seconds = strTime;
			} else {
				mCommandModel.Minutes = strTime;
			}
			Log.i("jpl", "mCommandModel:" + mCommandModel);
			return mSendCommandDAL.sendCommand(mCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// The outcome is taken from the DAL's state, not from the returned string. States not
			// matched below give only the log line.
			int state = mSendCommandDAL.returnState();
			if (state == Constant.State_0) {
				Toast.makeText(
						mActivity,
						mActivity.getResources().getString(
								R.string.settings_success), Toast.LENGTH_LONG)
						.show();
			} else if (state == Constant.State_1800) {
				Toast.makeText(
						mActivity,
						mActivity.getResources().getString(
								R.string.device_offline), Toast.LENGTH_LONG)
						.show();
			} else if (state == Constant.State_1801) {
				Toast.makeText(
						mActivity,
						mActivity.getResources().getString(
								R.string.down_timeout), Toast.LENGTH_LONG)
						.show();
			} else if (state == Constant.State_1802) {
				Toast.makeText(
						mActivity,
						mActivity.getResources().getString(
								R.string.settings_fail), Toast.LENGTH_LONG)
						.show();
			} else if (state == Constant.State_7) {
				// State_7 produces a tip only for the stored device model 177.
				if (SharedPreferencesUtils.getDeviceModel(mActivity) == 177) {
					Toast.makeText(
							mActivity,
							mActivity
									.getResources()
									.getString(
											R.string.cmd_list_device_offline_tips),
							Toast.LENGTH_LONG).show();
				}
			}
			Log.i("jpl", "state:" + state);
		}
	}
}
