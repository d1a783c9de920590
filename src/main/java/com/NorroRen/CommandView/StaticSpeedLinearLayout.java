/*
 * Takes a speed from one input field, turns it into a short digit string, sends it to the device
 * number stored in shared preferences, and toasts the result. The host context must be an
 * Activity, because every constructor casts it to one. A click validates and formats the text into
 * strSpeed, cancels any task still held in async, and starts a new one. That task reads strSpeed
 * on a worker thread and fills the model. Its onPostExecute reads the status from the shared
 * SendCommandDAL.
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

public class StaticSpeedLinearLayout extends LinearLayout implements
		View.OnClickListener {

	private Activity mActivity;
	private View mView;
	private EditTextWithDeleteButton speedEt;
	private CommandModel mCommandModel;
	private SendCommandDAL mSendCommandDAL;
	private Button bt;
	private String strSpeed;
	private Async async;

	public StaticSpeedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (Activity) context;
		init();
	}

	public StaticSpeedLinearLayout(Context context) {
		super(context);
		mActivity = (Activity) context;
		init();
	}

	public StaticSpeedLinearLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mActivity = (Activity) context;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.static_speed, this, true);
		mSendCommandDAL = new SendCommandDAL();
		speedEt = mView.findViewById(R.id.et);
		bt = mView.findViewById(R.id.save);
		bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == bt) {
			strSpeed = speedEt.getText().toString();
			// A blank field is not refused; it sends "000".
			if (null == strSpeed || strSpeed.trim().equals("")) {
				strSpeed = "000";
			} else {
				// A non-numeric entry, like values of 100 or more, is refused with a tip, and
				// nothing is sent.
				double speed;
				try {
					speed = Double.parseDouble(strSpeed);
				} catch (NumberFormatException e) {
					// Text that does not parse, such as "abc" or "1,5", is set to 100 so that it
					// falls into the refusal below.
					speed = 100;
				}
				if (speed >= 100) {
					strSpeed = "0" + strSpeed;
					Toast.makeText(
							mActivity,
							mActivity.getResources().getString(
									R.string.static_speed_limit_tips),
							Toast.LENGTH_SHORT).show();
					// Returning here leaves any running task alone and starts no new send.
					return;
				}
				// With a decimal point, an integer part shorter than two digits is zero-padded and
				// the decimals are dropped, so "5.67" gives "05". Otherwise the first decimal
				// digit is appended, so "12.34" gives "123" (and "12." gives "120").
				if (strSpeed.contains(".")) {
					// Splitting "5." gives only one part, so the short-integer branch never
					// reaches index 1. For "12." the appended "0" makes the split "12.0", which
					// does have a second part. An entry of ".5" has an empty integer part and
					// gives "0".
					strSpeed = strSpeed.split("\\.")[0].length() < 2 ? "0"
							+ strSpeed.split("\\.")[0] : strSpeed.split("\\.")[0]
							+ (strSpeed + "0").split("\\.")[1].substring(0, 1);
				} else {
					// A whole number below two characters gets one leading zero: "7" gives "07",
					// while "45" and "007" stay as typed.
					strSpeed = strSpeed.length() < 2 ? "0" + strSpeed : strSpeed;
				}
			}
			// cancel(true) requests an interrupt of the previous task's thread and keeps its
			// onPostExecute from running, so only the newest send shows a toast.
			if (async != null) {
				async.cancel(true);
				async = null;
			}
			async = new Async();
			async.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}

	class Async extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			mCommandModel = new CommandModel();
			mCommandModel.CmdKey = "SD01";
			mCommandModel.DeviceNumber = SharedPreferencesUtils
					.getDeviceNumber(mActivity);
			// strSpeed is read here, on the worker thread, after onClick has written it. Only
			// CmdKey, DeviceNumber and Speed are set on the model.
			mCommandModel.Speed = strSpeed;
			Log.i("jpl", "mCommandModel:" + mCommandModel);
			return mSendCommandDAL.sendCommand(mCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// States other than those checked below give only the log line.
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
				// State_7 is reported only when the stored device model is 177.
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
