/*
 * Inflates a text-entry form with a title, a hint text and a save button, and sends the entered
 * text as a command for the stored device number. A tap checks that the field is not blank and
 * copies its text into strText. It then hides the keyboard and starts a task on the serial
 * executor. That task builds the command model, sends it through the shared DAL and toasts the
 * returned status. Every constructor casts the context to Activity, so it must be one.
 */
package com.NorroRen.CommandView;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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


public class SendTextLinearLayout extends LinearLayout implements View.OnClickListener {
	private Activity mActivity;
	private String cmd = "";
    private String title="";
    private String tips="";
	private SendCommandDAL mSendCommandDAL;// 发送详情协议
	private View mView;
	private Button bt;
	private EditTextWithDeleteButton textEt;
	private TextView titleTv;
	private TextView tipsTv;
	private String strText;
	private CommandModel mCommandModel;
	private Async async;
	public SendTextLinearLayout(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		// Throws ClassCastException if the view is inflated with a context that is not an
		// Activity.
		this.mActivity = (Activity) context;
		init();
	}

	public SendTextLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mActivity = (Activity) context;
		init();
	}


	public SendTextLinearLayout(Context context, String cmd,String title,String tips) {
		super(context);
		this.mActivity = (Activity) context;
		this.cmd = cmd;
        this.title=title;
        this.tips=tips;
		// 初始化视图
		init();
	}

	private void init() {
		// 加载布局文件
		LayoutInflater mLayoutInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mLayoutInflater.inflate(R.layout.cmd_send_text, this, true);
		mSendCommandDAL = new SendCommandDAL();
		textEt = mView.findViewById(R.id.et);
		titleTv=mView.findViewById(R.id.title_tv);
		tipsTv=mView.findViewById(R.id.tips_tv);
		// When built by the XML constructors, title and tips are still empty here, so both labels
		// show nothing.
		titleTv.setText(title);
		tipsTv.setText(tips);
		bt = mView.findViewById(R.id.save);
		bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == bt) {
			// Blankness is judged on the trimmed text, but strText keeps the raw text: " 42 " is
			// sent with its spaces, while "   " only shows the null_tips toast.
			if (!textEt.getText().toString().trim().equals("")) {
				strText = textEt.getText().toString();
				// The focus is cleared and the keyboard hidden only while the field still has
				// focus, so a tap with the field already unfocused skips this step.
				if (textEt.isFocused()) {
					textEt.clearFocus();
					InputMethodManager imm = (InputMethodManager) this.mActivity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(textEt.getWindowToken(), 0);
				}
				if (async != null) {
					async.cancel(true);
				}
				// Sends run one after another, so they never share the model and the DAL at once.
				async = new Async();
				async.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			} else {
				Toast.makeText(mActivity, mActivity
						.getString(R.string.null_tips), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	class Async extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			mCommandModel = new CommandModel();
			mCommandModel.DeviceNumber = SharedPreferencesUtils
					.getDeviceNumber(mActivity);
			// Only the BP06 key puts the text in Speed; every other key, including an empty one,
			// sends it as PhoneNumber.
			if (cmd.equals("BP06")){
				// strText is read when the task runs, not when it was created.
				mCommandModel.Speed= strText;
			}else{
				mCommandModel.PhoneNumber = strText;
			}
			mCommandModel.CmdKey = cmd;
			Log.i("jpl", "mCommandModel:" + mCommandModel);
			return mSendCommandDAL.sendCommand(mCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// 获取指令下发是否成功
			int state = mSendCommandDAL.returnState();
			// Same status mapping as the other command views: State_0, 1800, 1801 and 1802 give
			// success, offline, timeout and failure toasts, State_7 toasts only on device model
			// 177, and any other status is only logged.
			if (state == Constant.State_0) {
				Toast.makeText(
						mActivity,
						mActivity.getResources().getString(
								R.string.settings_success), Toast.LENGTH_LONG)
						.show();
			} else if (state == Constant.State_1800) {
				Toast.makeText(
						mActivity,
						mActivity.getResources()
								.getString(R.string.device_offline),
						Toast.LENGTH_LONG).show();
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
				if (SharedPreferencesUtils.getDeviceModel(mActivity) == 177) {
					Toast.makeText(
							mActivity,
							mActivity.getResources().getString(
									R.string.cmd_list_device_offline_tips),
							Toast.LENGTH_LONG).show();
				}
			}
			Log.i("jpl", "state:" + state);
		}
	}
}
