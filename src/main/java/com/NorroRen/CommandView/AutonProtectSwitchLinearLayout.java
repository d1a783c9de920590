/*
 * Lets the user switch a device setting on (1, the default) or off (0) and send the choice under
 * the fixed command key "2716". The two boxes behave like a radio pair: checking one sets state
 * and unchecks the other. The save button cancels any earlier send and starts a background task,
 * which builds a CommandModel from the key, the stored device number and state, then sends it
 * through the SendCommandDAL. After the send, the status reported by the DAL picks the toast.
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
 * 自动保护控制
 *
 */
public class AutonProtectSwitchLinearLayout extends LinearLayout implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

	private Context mContext;
	private CheckBox openChk,closeChk;
	private int state=1;//0:关闭。1：打开(默认)
	private Button bt;
	private SendCommandDAL mSendCommandDAL;
	private CommandModel mCommandModel;
	private Async async;

	public AutonProtectSwitchLinearLayout(Context context) {
		super(context);
		this.mContext=context;
		init();
	}
	public AutonProtectSwitchLinearLayout(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.mContext=context;
		init();
	}

	public AutonProtectSwitchLinearLayout(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		this.mContext=context;
		init();
	}
	
	private void init(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches the inflated layout to this view, so the lookups below find the boxes and the
		// save button inside it.
		View mView = inflater.inflate(R.layout.cmd_auto_protect, this,true);
		mSendCommandDAL=new SendCommandDAL();
		
		closeChk=mView.findViewById(R.id.checkbox2);
		openChk=mView.findViewById(R.id.checkbox1);
		closeChk.setOnCheckedChangeListener(this);
		openChk.setOnCheckedChangeListener(this);
		
		bt=mView.findViewById(R.id.save);
		bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v==bt){
			if (async!=null) {
				// A cancelled task gets onCancelled instead of onPostExecute, so only the send
				// that is not cancelled reports its status.
				async.cancel(true);
			}
			async=new Async();
			// Each click gets a new cached thread pool, so this send does not wait behind other
			// AsyncTasks on the shared serial executor.
			async.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}

	class Async extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... arg0) {
			mCommandModel=new CommandModel();
			// The key is fixed here, unlike the anti-tamper view, which takes its key from whoever
			// creates it.
			mCommandModel.CmdKey="2716";
			mCommandModel.DeviceNumber=SharedPreferencesUtils.getDeviceNumber(mContext);
			mCommandModel.Flag=String.valueOf(state);
			Log.i("jpl","mCommandModel:"+mCommandModel);
			return mSendCommandDAL.sendCommand(mCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// The status comes from the DAL, not from the returned string. A status not matched
			// below, or status 7 with any device model other than 177, produces no toast.
			int state=mSendCommandDAL.returnState();
			if (state==Constant.State_0) {
				Toast.makeText(mContext,mContext.getResources().getString(R.string.settings_success), Toast.LENGTH_LONG).show();
			}else if(state==Constant.State_1800){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.device_offline), Toast.LENGTH_LONG).show();
			}else if(state==Constant.State_1801){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.down_timeout), Toast.LENGTH_LONG).show();
			}else if(state==Constant.State_1802){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_fail), Toast.LENGTH_LONG).show();
			}else if(state==Constant.State_7){
				if(SharedPreferencesUtils.getDeviceModel(mContext)==177){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.cmd_list_device_offline_tips), Toast.LENGTH_LONG).show();
				}
			}
			Log.i("jpl","state:"+state);
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView==openChk){
			// The isChecked guards make the callback from setChecked(false) on the other box a
			// no-op, so state only changes when a box becomes checked.
			if(isChecked){
				state=1;
				closeChk.setChecked(false);
			}
		}else if(buttonView==closeChk){
			if(isChecked){
				state=0;
				openChk.setChecked(false);
			}
		}
	}
}
