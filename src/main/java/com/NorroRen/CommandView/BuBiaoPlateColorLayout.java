/*
 * Lets the user choose one plate colour code out of five boxes and send it to the current device
 * under the command key "8103_0084". The boxes act as a radio group: checking one stores its code
 * in state and unchecks the other four. The save button cancels any earlier send and starts a
 * background task, which puts the code in the model's PlateColor field along with the stored
 * device number and sends it through the SendCommandDAL. Once the send completes, the status the
 * DAL reports selects the toast.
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

public class BuBiaoPlateColorLayout extends LinearLayout implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

	private Context mContext;
	private CheckBox chk1,chk2,chk3,chk4,chk5;
	/**
	 * Colour code that gets sent; it is "1" until another box is checked, and unchecking a box
	 * leaves it unchanged.
	 */
	private String state="1";
	private Button bt;
	private SendCommandDAL mSendCommandDAL;
	private CommandModel mCommandModel;
	private Async async;

	public BuBiaoPlateColorLayout(Context context) {
		super(context);
		this.mContext=context;
		init();
	}
	public BuBiaoPlateColorLayout(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.mContext=context;
		init();
	}

	public BuBiaoPlateColorLayout(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		this.mContext=context;
		init();
	}
	
	private void init(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates the layout attached to this view; the five boxes map in order to the ids
		// checkbox1 to checkbox5.
		View mView = inflater.inflate(R.layout.cmd_bubiao_platecolor, this,true);
		mSendCommandDAL=new SendCommandDAL();
		
		chk1=mView.findViewById(R.id.checkbox1);
		chk2=mView.findViewById(R.id.checkbox2);
		chk3=mView.findViewById(R.id.checkbox3);
		chk4=mView.findViewById(R.id.checkbox4);
		chk5=mView.findViewById(R.id.checkbox5);
		chk1.setOnCheckedChangeListener(this);
		chk2.setOnCheckedChangeListener(this);
		chk3.setOnCheckedChangeListener(this);
		chk4.setOnCheckedChangeListener(this);
		chk5.setOnCheckedChangeListener(this);
		
		bt=mView.findViewById(R.id.save);
		bt.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each branch unchecks the other four boxes. Those setChecked(false) calls re-enter this
		// method with isChecked false and are ignored by the guards, so state keeps the newly
		// checked code.
		if(buttonView==chk1){
			if(isChecked){
				state="1";
				chk2.setChecked(false);
				chk3.setChecked(false);
				chk4.setChecked(false);
				chk5.setChecked(false);
			}
		}else if(buttonView==chk2){
			if(isChecked){
				state="2";
				chk1.setChecked(false);
				chk3.setChecked(false);
				chk4.setChecked(false);
				chk5.setChecked(false);
			}
		}else if(buttonView==chk3){
			if(isChecked){
				state="3";
				chk1.setChecked(false);
				chk2.setChecked(false);
				chk4.setChecked(false);
				chk5.setChecked(false);
			}
		}else if(buttonView==chk4){
			if(isChecked){
				state="4";
				chk1.setChecked(false);
				chk2.setChecked(false);
				chk3.setChecked(false);
				chk5.setChecked(false);
			}
		}else if(buttonView==chk5){
			if(isChecked){
				// The fifth box maps to "9", not "5". For example, checking it and then saving
				// sends PlateColor "9".
				state="9";
				chk1.setChecked(false);
				chk2.setChecked(false);
				chk3.setChecked(false);
				chk4.setChecked(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v==bt){
			if (async!=null) {
				// A task cancelled here runs onCancelled instead of onPostExecute, so it shows no
				// result toast.
				async.cancel(true);
			}
			async=new Async();
			// A new cached pool for each click keeps this send from queuing behind other
			// AsyncTasks on the shared serial executor.
			async.executeOnExecutor(Executors.newCachedThreadPool());
		}else {
			// This branch runs for any view other than the save button passed to onClick.
			Toast.makeText(mContext, mContext.getString(R.string.null_tips), Toast.LENGTH_SHORT).show();
		}
	}

	class Async extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... arg0) {
			mCommandModel=new CommandModel();
			// No Flag is set here, unlike the on/off views; the choice travels only in PlateColor.
			mCommandModel.CmdKey="8103_0084";
			mCommandModel.PlateColor=state;
			mCommandModel.DeviceNumber=SharedPreferencesUtils.getDeviceNumber(mContext);
			Log.i("jpl","mCommandModel:"+mCommandModel);
			return mSendCommandDAL.sendCommand(mCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// The status is read from the DAL after the send, and this local shadows the state
			// field. A status not matched below shows nothing.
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
				// For status 7 the offline tip appears only when the stored device model is 177.
				if(SharedPreferencesUtils.getDeviceModel(mContext)==177){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.cmd_list_device_offline_tips), Toast.LENGTH_LONG).show();
				}
			}
			Log.i("jpl","state:"+state);
		}
		
	}
}
