/*
 * Sends a 0023 command when the save button is pressed, with a Flag that reports which of two
 * mutually exclusive checkboxes, open or close, was chosen last. The checkbox listener keeps the
 * choice in the state field, and the background AsyncTask reads it to build the command. The
 * finished task then shows a toast chosen from the status code that SendCommandDAL holds.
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

public class OpenListenLinearLayout extends LinearLayout implements  View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**打开监听复选框*/
	private CheckBox openChk;
	/**关闭监听复选框*/
	private CheckBox closeChk;
	/**按钮*/
	private Button bt;
	/**发送指令数据访问类*/
	private SendCommandDAL mSendCommandDAL;
	/**指令模型*/
	private CommandModel mCommandModel;
	/**异步访问网络*/
	private Async async;
	/**上下文*/
	private Context mContext;
	/**状态：0—打开  	1—关闭*/
	private int state = 0;
	
	public OpenListenLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public OpenListenLinearLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}
	public OpenListenLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		mContext = context;
		init();
	}

	/**初始化*/
	private void init(){
		/**加载视图*/
		LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = layoutInflater.inflate(R.layout.cmd_open_listen, this, true);
		
		mSendCommandDAL = new SendCommandDAL();
		
		// In the inflated layout the close box is checkbox2 and the open box is checkbox1;
		// swapping these ids would invert the Flag that is sent.
		closeChk = mView.findViewById(R.id.checkbox2);
		openChk = mView.findViewById(R.id.checkbox1);
		
		closeChk.setOnCheckedChangeListener(this);
		openChk.setOnCheckedChangeListener(this);
		
		bt = mView.findViewById(R.id.save);
		bt.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v == bt){
			// Cancelling an earlier send that is still running skips its onPostExecute, so
			// overlapping clicks show only the latest result.
			if(async != null){
				async.cancel(true);
			}
			async = new Async();
			async.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking a box never changes state, and the setChecked(false) on the other box
		// re-enters here with isChecked false, so state always matches the box checked last.
		if(buttonView == openChk){
			if(isChecked){
				state = 0;
				closeChk.setChecked(false);
			}
		}else if(buttonView == closeChk){
			if(isChecked){
				state = 1;
				openChk.setChecked(false);
			}
		}
	}
	
	class Async extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... arg0) {
			/**构建数据*/
			mCommandModel = new CommandModel();
			mCommandModel.CmdKey = "0023";
			mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mContext);
			// String.valueOf turns state into "0" for open or "1" for close.
			mCommandModel.Flag = String.valueOf(state);
			return mSendCommandDAL.sendCommand(mCommandModel);
		}
		@Override
		protected void onPostExecute(String result) {
			// Local result code that hides the state field; only the listed codes show a toast,
			// with State_7 limited to device model 177, and every code is logged.
			int state = mSendCommandDAL.returnState();
			if(state == Constant.State_0){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_success), Toast.LENGTH_LONG).show();
			}else if(state == Constant.State_1800){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.device_offline), Toast.LENGTH_LONG).show();
			}else if(state == Constant.State_1801){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.down_timeout), Toast.LENGTH_LONG).show();
			}else if(state == Constant.State_1802){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_fail), Toast.LENGTH_LONG).show();
			}else if (state ==Constant.State_7&&SharedPreferencesUtils.getDeviceModel(mContext)== 177){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.cmd_list_device_offline_tips), Toast.LENGTH_LONG).show();
			}
			Log.i("jpl", "state:"+state);
		}
	}
}
