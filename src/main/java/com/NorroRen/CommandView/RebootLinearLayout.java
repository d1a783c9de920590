/*
 * Inflates the reboot layout and, on each tap of its button, sends the command key held in cmd for
 * the stored device number on a background task. When the send finishes, it shows a toast chosen
 * from the send status. The view is built either in code with a command key or from XML, where cmd
 * stays empty. A tap cancels any earlier task before starting a new one, and the tasks share the
 * command model and DAL fields.
 */
package com.NorroRen.CommandView;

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

public class RebootLinearLayout extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	/**
	 * Command key copied into CmdKey; the XML constructors leave it empty, so those instances send
	 * an empty key.
	 */
	private String cmd = "";
	private SendCommandDAL mSendCommandDAL;// sendCommand协议
	private Button bt;
	private CommandModel mCommandModel;
	private Async async;
	public RebootLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	public RebootLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public RebootLinearLayout(Context context, String cmd) {
		super(context);
		this.mContext = context;
		this.cmd = cmd;
		// 初始化视图
		init();
	}

	private void init() {
		// 加载布局文件
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this with attachToRoot true makes the inflated layout a child of this view, so
		// the button lookup below searches inside it.
		View mView = mLayoutInflater.inflate(R.layout.reboot, this, true);
		mSendCommandDAL = new SendCommandDAL();
		bt = mView.findViewById(R.id.reboot);
		bt.setOnClickListener(this);
		bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == bt) {
			// cancel(true) on a still-running task interrupts it and skips its onPostExecute, so
			// an older tap cannot toast after a newer one; on a finished task it does nothing.
			if (async != null) {
				async.cancel(true);
			}
			async = new Async();
			async.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}

	class Async extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// The model is rebuilt on the worker thread each run, and the device number is read
			// from shared preferences at that moment.
			mCommandModel = new CommandModel();
			mCommandModel.CmdKey = cmd;
			mCommandModel.DeviceNumber = SharedPreferencesUtils
					.getDeviceNumber(mContext);
			Log.i("jpl", "mCommandModel:" + mCommandModel);
			return mSendCommandDAL.sendCommand(mCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// 获取指令下发是否成功
			int state = mSendCommandDAL.returnState();
			// Status is read from the DAL that did the send, not from result; for example
			// State_1800 shows device_offline. State_7 toasts only when the stored device model is
			// 177, and any other status is only logged.
			if (state == Constant.State_0) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.settings_success), Toast.LENGTH_LONG)
						.show();
			} else if (state == Constant.State_1800) {
				Toast.makeText(
						mContext,
						mContext.getResources()
								.getString(R.string.device_offline),
						Toast.LENGTH_LONG).show();
			} else if (state == Constant.State_1801) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(R.string.down_timeout),
						Toast.LENGTH_LONG).show();
			} else if (state == Constant.State_1802) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(R.string.settings_fail),
						Toast.LENGTH_LONG).show();
			} else if (state == Constant.State_7) {
				if (SharedPreferencesUtils.getDeviceModel(mContext) == 177) {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.cmd_list_device_offline_tips),
							Toast.LENGTH_LONG).show();
				}
			}
			Log.i("jpl", "state:" + state);
		}
	}
}
