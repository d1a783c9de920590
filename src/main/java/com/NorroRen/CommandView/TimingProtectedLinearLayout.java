/*
 * Sends a minutes value from one input field to the device number stored in shared preferences and
 * reports the outcome in a toast. The host context must be an Activity, because every constructor
 * casts it. On save, a blank field is refused with a tip. Otherwise the number is padded to two
 * digits into strTime, and the previous task is cancelled before a new one starts. The new task's
 * doInBackground builds the command from strTime, and its onPostExecute maps the DAL status to a
 * message.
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

public class TimingProtectedLinearLayout extends LinearLayout implements
		View.OnClickListener {

	private Activity mActivity;
	private View mView;
	private EditTextWithDeleteButton timeEt;
	private CommandModel mCommandModel;
	private SendCommandDAL mSendCommandDAL;
	private Button bt;
	private String strTime;
	private Async async;

	public TimingProtectedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (Activity) context;
		init();
	}

	public TimingProtectedLinearLayout(Context context) {
		super(context);
		mActivity = (Activity) context;
		init();
	}

	public TimingProtectedLinearLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mActivity = (Activity) context;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.timing_protected, this, true);
		mSendCommandDAL = new SendCommandDAL();
		timeEt = mView.findViewById(R.id.et);
		bt = mView.findViewById(R.id.save);
		bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == bt) {
			// Trimming means a field holding only spaces counts as empty and nothing is sent.
			if (timeEt.getText().toString().trim().equals("")) {
				Toast.makeText(mActivity, mActivity.getString(R.string.null_tips),
						Toast.LENGTH_SHORT).show();
			} else {
				strTime = timeEt.getText().toString();
				if (null == strTime || strTime.trim().equals("")) {
					strTime = "00";
				} else {
					// Numbers below 10 get one leading zero, so "5" gives "05" and "30" stays
					// "30". The text must parse as an int: Integer.parseInt throws
					// NumberFormatException on spaces, decimals or any non-digit text.
					strTime = Integer.parseInt(strTime) < 10 ? "0" + strTime
							: strTime;
				}
				// cancel(true) interrupts the older task if it is still sending and stops its
				// onPostExecute, so only the latest send reports back.
				if (async != null) {
					async.cancel(true);
					async = null;
				}
				async = new Async();
				async.executeOnExecutor(Executors.newCachedThreadPool());
			}
		}
	}

	class Async extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			mCommandModel = new CommandModel();
			mCommandModel.CmdKey = "0045";
			mCommandModel.DeviceNumber = SharedPreferencesUtils
					.getDeviceNumber(mActivity);
			// Minutes is the only value set besides the key and the device number, and strTime is
			// read on the worker thread after onClick stored it.
			mCommandModel.Minutes = strTime;
			Log.i("jpl", "mCommandModel:" + mCommandModel);
			return mSendCommandDAL.sendCommand(mCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// The outcome comes from the DAL's state, not from the returned string. Unmatched
			// states give only the log line.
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
				// State_7 shows the offline tip only when the stored device model is 177.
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
