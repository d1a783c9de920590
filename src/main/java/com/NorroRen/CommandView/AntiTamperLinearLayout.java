/*
 * Lets the user choose between two mutually exclusive options, on (the default, 1) or off (0), and
 * send that choice to the current device under a command key supplied by the caller. Checking
 * either box records its value in state and unchecks the other box. The save button starts a
 * background task that builds a CommandModel from the key, the stored device number and state, and
 * sends it through the SendCommandDAL. When the send returns, a toast is chosen from the status
 * the DAL reports.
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


/**
 * 防拆报警控制
 *
 */
public class AntiTamperLinearLayout extends LinearLayout implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

	private Context mContext;
	private CheckBox openChk,closeChk;//打开、关闭
	/**
	 * Holds the value of the box checked most recently; unchecking a box leaves it unchanged, so
	 * it stays 1 until the off box is checked.
	 */
	private int state=1;//0:关闭。1：打开(默认)
	private Button bt;
	private SendCommandDAL mSendCommandDAL;
	private CommandModel mCommandModel;
	private Async async;
	/**
	 * Command key sent as CmdKey; only the two-argument constructor assigns it, from its caller.
	 */
	private String antiCmd;

	public AntiTamperLinearLayout(Context context, String antiCmd) {
		super(context);
		this.mContext=context;
		this.antiCmd=antiCmd;
		init();
	}
	public AntiTamperLinearLayout(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.mContext=context;
		init();
	}

	public AntiTamperLinearLayout(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		this.mContext=context;
		init();
	}
	
	private void init(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates the layout with this view as its attached parent, so the boxes and the save
		// button are found inside this view.
		View mView = inflater.inflate(R.layout.cmd_anti_tamper, this,true);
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
			// Cancelling the earlier task means that task runs onCancelled instead of
			// onPostExecute, so a send cancelled this way shows no result toast.
			if (async!=null) {
				async.cancel(true);
			}
			async=new Async();
			// Sends run one after another, so a newer send never shares the model and the DAL with
			// one still running.
			async.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		}
	}

	class Async extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... arg0) {
			mCommandModel=new CommandModel();
			mCommandModel.CmdKey=antiCmd;
			mCommandModel.DeviceNumber=SharedPreferencesUtils.getDeviceNumber(mContext);
			// For example, if the off box was checked last, Flag is "0".
			mCommandModel.Flag=String.valueOf(state);
			Log.i("jpl","mCommandModel:"+mCommandModel);
			return mSendCommandDAL.sendCommand(mCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// The status is read from the DAL rather than from the returned string, and this local
			// shadows the state field, which stays unchanged. A status not matched below shows no
			// toast.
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
				// For status 7 the offline tip appears only when the stored device model equals
				// 177; any other model gets no toast.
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
			// The isChecked guards matter: setChecked(false) on the other box calls back into this
			// method with false, and that call changes nothing.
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
