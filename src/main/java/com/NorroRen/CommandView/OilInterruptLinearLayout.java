/*
 * Offers two mutually exclusive checkboxes and a save button, and sends the chosen option as a
 * command on a background AsyncTask. An optional type passed to one constructor picks both the
 * label texts and the command key: type 1 sends BP04, type 2 sends 8501, and anything else sends
 * BP03. The chosen box is recorded as 0 or 1 in the state field and sent as the Flag string. The
 * result toast comes from the status code stored in SendCommandDAL.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.EvvoNix.SendCommandDAL;
import com.QuavaTia.CommandModel;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.evverix.ecar.R;

import java.util.concurrent.Executors;

public class OilInterruptLinearLayout extends LinearLayout implements  View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**视图*/
	private View mView;
	
	/**恢复复选框*/
	private CheckBox recoverOilChk;
	/**断开复选框*/
	private CheckBox interruptOilChk;
	private Button bt;
	/**发送指令数据访问类*/
	private SendCommandDAL mSendCommandDAL;
	/**指令模型*/
	private CommandModel mCommandModel;
	/**异步访问网络*/
	private Async async;
	/**上下文*/
	private Activity mActivity;
	/**状态：0—恢复   1—断开*/
	private int state = 0;
	/**类型*/
	private int mOilType;
	
	public OilInterruptLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (Activity) context;
		init();
	}
	
	public OilInterruptLinearLayout(Context context) {
		super(context);
		mActivity = (Activity) context;
		init();
	}
	public OilInterruptLinearLayout(Context context,int mOilType) {
		super(context);
		mActivity = (Activity) context;
		// Assigned before init() runs, because init() reads it to choose the label texts; setting
		// it afterwards would leave the labels at the default.
		this.mOilType = mOilType;
		init();
	}
	
	public OilInterruptLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		mActivity = (Activity) context;
		init();
	}

	/**初始化*/
	private void init(){
		/**加载视图*/
		LayoutInflater layoutInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.oil_interruption, this, true);
		
		mSendCommandDAL = new SendCommandDAL();
		
		recoverOilChk = mView.findViewById(R.id.checkbox1);
		interruptOilChk = mView.findViewById(R.id.checkbox2);
		TextView mOilText1 = mView.findViewById(R.id.oilText1);
		TextView mOilText2 = mView.findViewById(R.id.oilText2);
		if(mOilType==1){
			mOilText1.setText("恢复油");
			mOilText2.setText("恢复电");
		}else if(mOilType==2){
			mOilText1.setText("断油断电");
			mOilText2.setText("恢复油电");
		}else{
			mOilText1.setText("断油");
			mOilText2.setText("断电");
		}
		
		interruptOilChk.setOnCheckedChangeListener(this);
		recoverOilChk.setOnCheckedChangeListener(this);
		
		bt = mView.findViewById(R.id.save);
		bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == bt){
			if(async != null){
				// Cancelling a send that is still running skips its onPostExecute, so only this
				// newest request shows a toast.
				async.cancel(true);
			}
			async = new Async();
			async.executeOnExecutor(Executors.newCachedThreadPool());
		}
			
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one box unchecks the other. That unchecking re-enters this method with
		// isChecked false and changes nothing, so state keeps the last checked choice, including
		// when both boxes end up cleared.
		if(buttonView == interruptOilChk){
			if(isChecked){
				state = 1;
				recoverOilChk.setChecked(false);
			}
		}else if(buttonView == recoverOilChk){
			if(isChecked){
				state = 0;
				interruptOilChk.setChecked(false);
			}
		}
	}
	
	class Async extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... arg0) {
			/**构建数据*/
			mCommandModel = new CommandModel();
			if(mOilType==1){
				mCommandModel.CmdKey = "BP04";
			}else if(mOilType==2){
				mCommandModel.CmdKey = "8501";
			}else{
				mCommandModel.CmdKey = "BP03";
			}
			mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mActivity);
			// Sends "1" when the interrupt box was checked last, and "0" when the recover box was
			// checked last or neither was ever checked.
			mCommandModel.Flag = state+"";
			Log.i("jpl", "mCommandModel:"+mCommandModel);
			return mSendCommandDAL.sendCommand(mCommandModel);
		}
		@Override
		protected void onPostExecute(String result) {
			// This local state is the DAL's result code and hides the checkbox state field;
			// unlisted codes are only logged, and State_7 shows a tip only for device model 177.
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
