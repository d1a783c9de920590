/*
 * A settings panel with two mutually exclusive check boxes and a save button that sends one
 * command to the device. Checking a box sets the shared state field to 1 or 0. Pressing save
 * starts an AsyncTask that, on a worker thread, packs cmd, state and the stored device number into
 * a CommandModel and passes it to SendCommandDAL.sendCommand. Back on the UI thread it reads the
 * DAL's result code and shows a matching toast.
 */
package com.NorroRen.CommandView;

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

/**
 * Title: VibrateAlarmLinearLayout.java
 * Description:震动报警  control
 */
public class VibrateAlarmLinearLayout extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private CheckBox closeChk;
	private CheckBox openChk;
	private Button bt;
	private Context mContext;
	private CommandModel mCommandModel;
	private SendCommandDAL mSendCommandDAL;
	/**
	 * Value sent on save: 1 after the open box is checked and 0 after the close box; it starts at
	 * 1, so saving without touching either box sends 1.
	 */
	private int state = 1;
	private Async async;
	/**
	 * Command key; only the cmdkey constructor sets it, and the two layout constructors leave it
	 * empty.
	 */
	private String cmd = "";

	public VibrateAlarmLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public VibrateAlarmLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public VibrateAlarmLinearLayout(Context context, String cmdkey) {
		super(context);
		mContext = context;
		cmd = cmdkey;

		init();
	}

	private void init() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching the inflated layout to this view makes the returned tree the one the check
		// boxes and button are looked up from.
		View view = layoutInflater.inflate(R.layout.vibrate_alarm, this, true);

		mSendCommandDAL = new SendCommandDAL();

		closeChk = view.findViewById(R.id.checkbox2);
		openChk = view.findViewById(R.id.checkbox1);

		closeChk.setOnCheckedChangeListener(VibrateAlarmLinearLayout.this);
		openChk.setOnCheckedChangeListener(VibrateAlarmLinearLayout.this);

		bt = view.findViewById(R.id.save);
		bt.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v == bt) {
			// Any earlier task is cancelled before a new one starts, so async always refers to the
			// latest save.
			if (async != null) {
				async.cancel(true);
			}
			async = new Async();
			async.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == openChk) {
			if (isChecked) {
				state = 1;
				// Unchecking the other box fires this listener again with isChecked false, which
				// changes nothing, so the two calls never loop; unchecking a box by hand leaves
				// state as it was.
				closeChk.setChecked(false);
			}
		} else if (buttonView == closeChk) {
			if (isChecked) {
				state = 0;
				openChk.setChecked(false);
			}
		}
	}

	/**
	 * 异步
	 * 
	 */
	class Async extends AsyncTask<String, String, String> {
		protected String doInBackground(String... params) {
			mCommandModel = new CommandModel();
			mCommandModel.CmdKey = cmd;
			mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mContext);
			// For this one key the value goes into Flag; any other key, including the empty
			// default, carries it in IsEnabled.
			if (cmd.equals("8103_F003")) {
				mCommandModel.Flag = String.valueOf(state);
			} else {
				mCommandModel.IsEnabled = String.valueOf(state);
			}

			Log.i("jpl", "mCommandModel:" + mCommandModel);
			return mSendCommandDAL.sendCommand(mCommandModel);
		}

		protected void onPostExecute(String result) {
			// This local shadows the field: it holds the result code the same DAL instance keeps
			// after sendCommand, not the open or closed value.
			int state = mSendCommandDAL.returnState();
			if (state == Constant.State_0) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_success), Toast.LENGTH_LONG).show();
			} else if (state == Constant.State_1800) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.device_offline), Toast.LENGTH_LONG).show();
			} else if (state == Constant.State_1801) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.down_timeout), Toast.LENGTH_LONG).show();
			} else if (state == Constant.State_1802) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_fail), Toast.LENGTH_LONG).show();
			} else if (state == Constant.State_7) {
				// State_7 shows a toast only when the stored device model is 177; in that case and
				// for any code without a branch, the result is only logged.
				if (SharedPreferencesUtils.getDeviceModel(mContext) == 177) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.cmd_list_device_offline_tips), Toast.LENGTH_LONG).show();
				}
			}
			Log.i("jpl", "state:" + state);
		}

	}

}
