/*
 * Inflates a form with three check boxes and a save button, and sends a BP77 command marking which
 * of three entries to delete for the stored device number. Each box keeps its own 0/1 field in
 * step through onCheckedChanged. A save tap cancels any earlier task and starts DeleteSosAsync,
 * which copies the three fields into the model and sends it through the shared DAL. It then shows
 * a toast chosen from the returned status. The boxes are independent, so any mix, including none,
 * can be sent.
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
 * 删除SOS电话设置布局
 */
public class SosDeleteLinearLayout extends LinearLayout implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	private Context mContext;
	
	private CheckBox deleteChk1,deleteChk2,deleteChk3;
	private Button bt;
	private SendCommandDAL mSendCommandDAL;
	private CommandModel mCommandModel;
	private DeleteSosAsync async;
	/**
	 * Each of state1 to state3 is 1 while its box is checked and 0 otherwise, starting at 0.
	 */
	private int state1=0;
	private int state2=0;
	private int state3=0;
	
	/**
	 * There is no command-key argument here, because the task always sends the fixed key BP77.
	 */
	public SosDeleteLinearLayout(Context context){
		super(context);
		this.mContext = context;
		init();
	}
	
	public SosDeleteLinearLayout(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	public SosDeleteLinearLayout(Context context, AttributeSet attrs){
		super(context,attrs);
		this.mContext = context;
		init();
    }
	
	private void init(){
		//加载布局文件
		LayoutInflater mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = mLayoutInflater.inflate(R.layout.deletesosphone, this, true);
        mSendCommandDAL = new SendCommandDAL();
        deleteChk1 = mView.findViewById(R.id.checkbox1);
        deleteChk2 = mView.findViewById(R.id.checkbox2);
        deleteChk3 = mView.findViewById(R.id.checkbox3);
        deleteChk1.setOnCheckedChangeListener(this);
        deleteChk2.setOnCheckedChangeListener(this);
        deleteChk3.setOnCheckedChangeListener(this);
        deleteChk1.setChecked(false);
        deleteChk1.setChecked(false);
        deleteChk1.setChecked(false);
        bt = mView.findViewById(R.id.save);
        bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == bt){
			// cancel(true) stops a still-running earlier send from posting its toast; a task that
			// has already finished is unaffected.
			if(async != null){
	            // 如果上一次的操作还未完成则取消
	            async.cancel(true);
	        }
	        async = new DeleteSosAsync();
	        async.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if(button == deleteChk1){
			if(checked){
				state1 = 1;
			}else{
				state1 = 0;
			}
		}else if(button == deleteChk2){
			if(checked){
				state2 = 1;
			}else{
				state2 = 0;
			}
		}else if(button == deleteChk3){
			if(checked){
				state3 = 1;
			}else{
				state3 = 0;
			}
		}
	}

	class DeleteSosAsync extends AsyncTask<String, String, String> {
        @Override
		protected String doInBackground(String... params){
        	mCommandModel = new CommandModel();
        	// Delete flags are sent as strings: with boxes 1 and 3 checked, Delete1 is "1",
        	// Delete2 is "0" and Delete3 is "1".
        	mCommandModel.CmdKey = "BP77";
        	mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mContext);
        	mCommandModel.Delete1 = String.valueOf(state1);
        	mCommandModel.Delete2 = String.valueOf(state2);
        	mCommandModel.Delete3 = String.valueOf(state3);
        	Log.i("jpl", "mCommandModel:"+mCommandModel);
            return mSendCommandDAL.sendCommand(mCommandModel);
        }

        @Override
		protected void onPostExecute(String result){
        	//获取指令下发是否成功
        	int state = mSendCommandDAL.returnState();
        	// State_0, 1800, 1801 and 1802 map to success, offline, timeout and failure toasts;
        	// State_7 logs the device model and toasts only for model 177; any other status is
        	// only logged.
        	if(state == Constant.State_0){
	    		Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_success), Toast.LENGTH_LONG).show();
	    	}else if(state == Constant.State_1800){
	    		Toast.makeText(mContext, mContext.getResources().getString(R.string.device_offline), Toast.LENGTH_LONG).show();
	    	}else if(state == Constant.State_1801){
	    		Toast.makeText(mContext, mContext.getResources().getString(R.string.down_timeout), Toast.LENGTH_LONG).show();
	    	}else if(state == Constant.State_1802){
	    		Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_fail), Toast.LENGTH_LONG).show();
	    	}else if(state == Constant.State_7){
	    		Log.i("jpl", "state1:"+SharedPreferencesUtils.getDeviceModel(mContext));
	    		if(SharedPreferencesUtils.getDeviceModel(mContext) == 177){
	    			Toast.makeText(mContext, mContext.getResources().getString(R.string.cmd_list_device_offline_tips), Toast.LENGTH_LONG).show();
	    		}
	    	}
        	Log.i("jpl", "state2:"+state);
        }
    }
}
