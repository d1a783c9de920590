/*
 * Lets the user pick one of two languages with a pair of checkboxes, and sends a BP08 command
 * carrying that choice when the save button is pressed. The checkbox listener keeps the boxes
 * mutually exclusive and records the pick in the state field, which the background task later
 * reads to fill the Language value. The send runs on an AsyncTask, and its outcome appears as a
 * toast chosen from the status code held by SendCommandDAL.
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

public class LanguageLinearLayout extends LinearLayout implements  View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**中文复选框*/
	private CheckBox chineseChk;
	/**英文复选框*/
	private CheckBox englishChk;
	private Button bt;
	/**发送指令数据访问类*/
	private SendCommandDAL mSendCommandDAL;
	/**指令模型*/
	private CommandModel mCommandModel;
	/**异步访问网络*/
	private Async async;
	/**上下文*/
	private Context mContext;
	/**状态：0—中文   1—英文*/
	private int state = 0;
	
	public LanguageLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public LanguageLinearLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}
	public LanguageLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		mContext = context;
		init();
	}

	/**初始化*/
	private void init(){
		/**加载视图*/
		LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = layoutInflater.inflate(R.layout.terminal_language_settings, this, true);
		
		mSendCommandDAL = new SendCommandDAL();
		
		chineseChk = mView.findViewById(R.id.checkbox1);
		englishChk = mView.findViewById(R.id.checkbox2);
		
		englishChk.setOnCheckedChangeListener(this);
		chineseChk.setOnCheckedChangeListener(this);
		
		bt = mView.findViewById(R.id.save);
		bt.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v == bt){
			// An earlier send that is still running is cancelled, so its onPostExecute is skipped
			// and only the newest request reports a result.
			if(async != null){
				async.cancel(true);
			}
			async = new Async();
			async.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView == chineseChk){
			// Only a check changes state; unchecking either box leaves state at the last checked
			// choice, so with both boxes cleared, save still sends that choice.
			if(isChecked){
				state = 0;
				// Unchecking the other box calls this listener again with isChecked false, which
				// falls through without changing state.
				englishChk.setChecked(false);
			}
		}else if(buttonView == englishChk){
			if(isChecked){
				state = 1;
				chineseChk.setChecked(false);
			}
		}
	}
	
	class Async extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... arg0) {
			/**构建数据*/
			mCommandModel = new CommandModel();
			mCommandModel.CmdKey = "BP08";
			mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mContext);
			// Read on the worker thread: 0 maps to "zh-cn", and any other value maps to "en-us".
			mCommandModel.Language = state == 0?"zh-cn":"en-us";
			Log.i("jpl", "mCommandModel:"+mCommandModel);
			return mSendCommandDAL.sendCommand(mCommandModel);
		}
		@Override
		protected void onPostExecute(String result) {
			// This local state holds the DAL's result code and hides the language field of the
			// same name inside this method.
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
