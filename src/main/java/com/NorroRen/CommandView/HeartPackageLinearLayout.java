/*
 * Shows a text field and a save button for a heartbeat interval, and sends a DP03 command when the
 * trimmed text is a whole number from 120 to 300. The text reaches the background AsyncTask
 * through the strTime field, which onClick sets before starting the task and doInBackground reads
 * on the worker thread. When the task finishes, the status code held by SendCommandDAL decides
 * which toast appears.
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

public class HeartPackageLinearLayout extends LinearLayout implements  View.OnClickListener {

	/**视图*/
	private View mView;
	
	private EditTextWithDeleteButton timeEt;
	private Button bt;
	/**发送指令数据访问类*/
	private SendCommandDAL mSendCommandDAL;
	/**指令模型*/
	private CommandModel mCommandModel;
	/**异步访问网络*/
	private Async async;
	/**上下文*/
	private Activity mActivity;
	/**心跳时间*/
	private String strTime;
	
	public HeartPackageLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context is cast to Activity, so building this view with any other kind of Context,
		// such as an application context, throws ClassCastException.
		mActivity = (Activity) context;
		init();
	}
	
	public HeartPackageLinearLayout(Context context) {
		super(context);
		mActivity = (Activity) context;
		init();
	}
	public HeartPackageLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		mActivity = (Activity) context;
		init();
	}

	/**初始化*/
	private void init(){
		/**加载视图*/
		LayoutInflater layoutInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this with attachToRoot true adds the inflated views as children of this layout,
		// so the later findViewById calls search its own children.
		mView = layoutInflater.inflate(R.layout.heart_package_time_internal, this, true);
		
		mSendCommandDAL = new SendCommandDAL();
		timeEt = mView.findViewById(R.id.et);
		bt = mView.findViewById(R.id.save);
		bt.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v == bt){
			// The trimmed text itself, not the parsed int, is what doInBackground later sends as
			// Interval, so input "0150" passes the range check as 150 but goes out as "0150".
			strTime = timeEt.getText().toString().trim();
			if(strTime != null && (strTime == null || !strTime.trim().equals(""))){
				// The accepted range is 120 to 300 inclusive: 120 and 300 pass, while 119, 301 and
				// text that is not a whole number show the range tip.
				int time = -1;
				try {
					time = Integer.parseInt(strTime);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if(time<=300 && time>=120){
					/**访问网络*/
					if(async != null){
						// Cancelling with interruption means an earlier send that is still running
						// no longer delivers onPostExecute, so only the latest click produces a
						// result toast.
						async.cancel(true);
					}
					async = new Async();
					async.executeOnExecutor(Executors.newCachedThreadPool());
				}else{
					/**提示不在范围内*/
					Toast.makeText(mActivity, mActivity.getString(R.string.second120_second300_tips), Toast.LENGTH_SHORT).show();
				}
			}else{
				/**提示为空*/
				Toast.makeText(mActivity, mActivity.getString(R.string.null_tips), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	class Async extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... arg0) {
			/**构建数据*/
			mCommandModel = new CommandModel();
			mCommandModel.CmdKey = "DP03";
			mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mActivity);
			mCommandModel.Interval = strTime;
			Log.i("jpl", "mCommandModel:"+mCommandModel);
			// Runs off the main thread; the returned string goes to onPostExecute, but the status
			// shown to the user is read back afterwards from the same SendCommandDAL instance.
			return mSendCommandDAL.sendCommand(mCommandModel);
		}
		@Override
		protected void onPostExecute(String result) {
			// Codes not listed below are only logged, and State_7 shows its tip only when the
			// stored device model is 177.
			int state = mSendCommandDAL.returnState();
			if(state == Constant.State_0){
				Toast.makeText(mActivity, mActivity.getResources().getString(R.string.settings_success), Toast.LENGTH_LONG).show();
			}else if(state == Constant.State_1800){
				Toast.makeText(mActivity, mActivity.getResources().getString(R.string.device_offline), Toast.LENGTH_LONG).show();
			}else if(state == Constant.State_1801){
				Toast.makeText(mActivity, mActivity.getResources().getString(R.string.down_timeout), Toast.LENGTH_LONG).show();
			}else if(state == Constant.State_1802){
				Toast.makeText(mActivity, mActivity.getResources().getString(R.string.settings_fail), Toast.LENGTH_LONG).show();
			}else if (state ==Constant.State_7&&SharedPreferencesUtils.getDeviceModel(mActivity)== 177){
				Toast.makeText(mActivity, mActivity.getResources().getString(R.string.cmd_list_device_offline_tips), Toast.LENGTH_LONG).show();
			}
			Log.i("jpl", "state:"+state);
		}
	}
}
