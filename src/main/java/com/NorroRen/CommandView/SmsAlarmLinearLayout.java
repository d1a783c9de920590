/*
 * Inflates the SMS alarm form, with two check boxes acting as an on/off pair and a save button,
 * and sends the chosen flag as a command for the stored device number. Checking either box sets
 * the state field and unchecks the other. A save tap cancels any earlier task and starts a
 * SmsAsync, which reads state when it runs. The task sends the model through the shared DAL and
 * toasts the returned status.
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
 * 定位短信报警设置布局
 */
public class SmsAlarmLinearLayout extends LinearLayout implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	private Context mContext;
	
	private SendCommandDAL mSendCommandDAL;//发送指令
	private CommandModel mCommandModel;
	private SmsAsync async;
	
	private String cmd = "";//指令
	private CheckBox closeChk,openChk;
	private Button bt;
	/**
	 * The flag is sent as 1 or 0 and starts at 1, so saving without touching a box sends 1.
	 */
	private int state = 1;
	
	public SmsAlarmLinearLayout(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	public SmsAlarmLinearLayout(Context context, AttributeSet attrs){
		super(context,attrs);
		this.mContext = context;
		init();
    }
	
	public SmsAlarmLinearLayout(Context context,String cmd){
		super(context);
		this.mContext = context;
		this.cmd = cmd;
		init();
	}

	private void init(){
		//加载布局文件
		LayoutInflater mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = mLayoutInflater.inflate(R.layout.sms_alarm, this, true);
        mSendCommandDAL = new SendCommandDAL();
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
			if(async != null){
	            // 如果上一次的操作还未完成则取消
	            async.cancel(true);
	        }
	        async = new SmsAsync();
	        async.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// Only a check changes state; the unchecks caused by setChecked(false) re-enter this
		// method with checked false and are ignored. Clearing a box by hand also leaves state as
		// it was: checking close and then unchecking it still sends 0.
		if(button == openChk){
			if(checked){
				state = 1;
				closeChk.setChecked(false);
			}
		}else if(button == closeChk){
			if(checked){
				state = 0;
				openChk.setChecked(false);
			}
		}
	}
	
	class SmsAsync extends AsyncTask<String, String, String> {
        @Override
		protected String doInBackground(String... params){
        	mCommandModel = new CommandModel();
        	mCommandModel.CmdKey = cmd;
        	mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mContext);
        	// state is read on the worker thread when the task runs, so a box changed after the
        	// tap but before the run is what gets sent.
        	mCommandModel.Flag = String.valueOf(state);
        	Log.i("jpl", "mCommandModel:"+mCommandModel);
            return mSendCommandDAL.sendCommand(mCommandModel);
        }

        @Override
		protected void onPostExecute(String result){
        	//获取指令下发是否成功
        	int state = mSendCommandDAL.returnState();
        	// This local state shadows the field, so the state2 log below prints the send status,
        	// not the alarm flag.
        	if(state == Constant.State_0){
	    		Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_success), Toast.LENGTH_LONG).show();
	    	}else if(state == Constant.State_1800){
	    		Toast.makeText(mContext, mContext.getResources().getString(R.string.device_offline), Toast.LENGTH_LONG).show();
	    	}else if(state == Constant.State_1801){
	    		Toast.makeText(mContext, mContext.getResources().getString(R.string.down_timeout), Toast.LENGTH_LONG).show();
	    	}else if(state == Constant.State_1802){
	    		Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_fail), Toast.LENGTH_LONG).show();
	    	}else if(state == Constant.State_7){
	    		// For State_7 the stored device model is logged first, and only model 177 then
	    		// gets a toast.
	    		Log.i("jpl", "state1:"+SharedPreferencesUtils.getDeviceModel(mContext));
	    		if(SharedPreferencesUtils.getDeviceModel(mContext) == 177){
	    			Toast.makeText(mContext, mContext.getResources().getString(R.string.cmd_list_device_offline_tips), Toast.LENGTH_LONG).show();
	    		}
	    	}
        	Log.i("jpl", "state2:"+state);
        }
    }
}
