/*
 * Holds the receive, sound and night-free switches in fields, while onCheckedChanged shows or
 * hides the time rows as night-free changes. Two HourMinutePickerDialog instances set the start
 * and end times through onDialogClick. Confirm writes back only the flags that differ from the
 * stored ones, plus the times while night-free is on. onCreate must finish wiring the views before
 * init loads the stored values into them.
 */
package com.CalriNex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.SolriVel.HourMinutePickerDialog;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.evverix.ecar.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Edits receiving, sound and night-free notification settings. Confirm saves the receive, sound
 * and night-free flags, and the night-free times while it is on.
 */
public class NotificationSettingsDialog extends Dialog implements
        View.OnClickListener,CompoundButton.OnCheckedChangeListener, HourMinutePickerDialog.OnDatePickListener {
	
	/**
	 * When true, debug writes to the info log under TAG.
	 */
	private boolean isDebug = true;
	private String TAG = "NotificationSettings";
	
	private Context context;
	private HourMinutePickerDialog mEndTimeDialog;

	private TextView confirmTv;
	private RelativeLayout startTimeRllyt;
	private RelativeLayout endTimeRllyt;
	private TextView startTimeTv;
	private TextView endTimeTv;
	private HourMinutePickerDialog mStartTimeDialog;

	private Switch receiveSwitch;
	private Switch openSoundSwitch;
	private Switch nightSwitch;
	
	/**
	 * Working copies of the switch states; they reach preferences only when confirm is pressed.
	 */
	private boolean isReceiveMsg = true;
	private boolean isHasSound = true;
	
    private SimpleDateFormat mSdf;

    public NotificationSettingsDialog(Context context) {
        super(context);
        this.context = context;
    }

    public NotificationSettingsDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected NotificationSettingsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        debug("onCreate 1");
        setContentView(R.layout.dialog_notification_settings);
        setCanceledOnTouchOutside(true);
        
        // Same 24-hour HH:mm pattern that onDialogClick builds.
        mSdf = new SimpleDateFormat("HH:mm");
        receiveSwitch = findViewById(R.id.receive_msg_switch);
        openSoundSwitch = findViewById(R.id.open_sound_switch);
        nightSwitch = findViewById(R.id.night_switch);
        
        startTimeRllyt = findViewById(R.id.startTime_rllyt);
		endTimeRllyt = findViewById(R.id.endTime_rllyt);
		startTimeRllyt.setOnClickListener(this);
		endTimeRllyt.setOnClickListener(this);
		startTimeTv = findViewById(R.id.startTime_tv);
		endTimeTv = findViewById(R.id.endTime_tv);
		
        // Listeners are attached before init sets the switches, so a state change made in init
        // also goes through onCheckedChanged.
        receiveSwitch.setOnCheckedChangeListener(this);
        openSoundSwitch.setOnCheckedChangeListener(this);
        nightSwitch.setOnCheckedChangeListener(this);
        
        confirmTv = findViewById(R.id.confirm_tv);
        confirmTv.setOnClickListener(this);
        
        // Stores 0 for user login and 1 for device login, with the matching id. Any other login
        // type leaves both fields at 0.
        if(SharedPreferencesUtils.getLoginType(context)== Constant.LoginType_User){
            LoginType=0;
            Id=SharedPreferencesUtils.getUserID(context);
        }else if(SharedPreferencesUtils.getLoginType(context)==Constant.LoginType_Device){
            LoginType=1;
            Id=SharedPreferencesUtils.getDeviceID(context);
        }
        Token=SharedPreferencesUtils.getAccessToken(context);
        init();
    }
    
    private void init(){
    	mStartTimeDialog = new HourMinutePickerDialog(context);
    	// Both pickers share this dialog as listener; onDialogClick tells them apart by instance.
    	mStartTimeDialog.setDialogMode(1);
    	mStartTimeDialog.setDatePickListener(this);
		mEndTimeDialog = new HourMinutePickerDialog(context);
		mEndTimeDialog.setDialogMode(1);
		mEndTimeDialog.setDatePickListener(this);
		
    	isReceiveMsg = SharedPreferencesUtils.getIsReceiveNotificaitonMsg(context);
    	if(isReceiveMsg){
    		receiveSwitch.setChecked(true);
    	}else{
    		receiveSwitch.setChecked(false);
    	}
    	isHasSound = SharedPreferencesUtils.getIsHasNotificaitonSound(context);
    	if(isHasSound){
    		openSoundSwitch.setChecked(true);
    	}else{
    		openSoundSwitch.setChecked(false);
    	}
    	
		try {
			boolean nightFree = SharedPreferencesUtils.getIsNotificaitonNightFree(context);
			// The time rows are visible only while night-free is on, and they then show the saved
			// times.
			if(nightFree){
				startTimeTv.setText(SharedPreferencesUtils.getNotificationStartTime(context));
				endTimeTv.setText(SharedPreferencesUtils.getNotificationEndTime(context));
				startTimeRllyt.setVisibility(View.VISIBLE);
				endTimeRllyt.setVisibility(View.VISIBLE);
				nightSwitch.setChecked(true);
			}else{
				nightSwitch.setChecked(false);
				startTimeRllyt.setVisibility(View.GONE);
				endTimeRllyt.setVisibility(View.GONE);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
    	
    }

    @Override
    public void onClick(View v) {
    	if(v == confirmTv){
                // The parse results are discarded; a bad time only prints a stack trace and saving
                // goes on.
                try {
                    mSdf.parse(startTimeTv.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    mSdf.parse(endTimeTv.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
    		// Each flag is written only when it differs from the stored value.
    		if(isReceiveMsg != SharedPreferencesUtils.getIsReceiveNotificaitonMsg(context)){
    			SharedPreferencesUtils.saveIsReceiveNotificaitonMsg(context, isReceiveMsg);
    		}
    		if(isHasSound != SharedPreferencesUtils.getIsHasNotificaitonSound(context)){
    			SharedPreferencesUtils.saveIsHasNotificaitonSound(context, isHasSound);
    		}
    		if(nightSwitch.isChecked() != SharedPreferencesUtils.getIsNotificaitonNightFree(context)){
    			SharedPreferencesUtils.saveIsNotificaitonNightFree(context, nightSwitch.isChecked());
    		}
    		// The times shown are kept only while night-free is on.
    		if(nightSwitch.isChecked()){
    			SharedPreferencesUtils.saveNotificationStartTime(context, startTimeTv.getText().toString());
    			SharedPreferencesUtils.saveNotificationEndTime(context, endTimeTv.getText().toString());
    		}
    		
    		dismiss();
    	}else if(v==startTimeRllyt){
    		// Checking isShowing keeps a second tap from showing the picker again while it is
    		// open.
    		if(!mStartTimeDialog.isShowing()){
    			mStartTimeDialog.show();
    		}
    		
    	}else if(v==endTimeRllyt){
    		if(!mEndTimeDialog.isShowing()){
    			mEndTimeDialog.show();
    		}
    		
    	}
    }
    
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView == receiveSwitch){
			if(isChecked){
				isReceiveMsg = true;
			}else{
				isReceiveMsg = false;
			}
		}else if(buttonView == openSoundSwitch){
			if(isChecked){
				isHasSound = true;
			}else{
				isHasSound = false;
			}
		}else if(buttonView == nightSwitch){
			// Turning night-free on reloads the saved times into the rows, which drops any unsaved
			// edits. Turning it off only hides the rows.
			if(isChecked){
				startTimeTv.setText(SharedPreferencesUtils.getNotificationStartTime(context));
				endTimeTv.setText(SharedPreferencesUtils.getNotificationEndTime(context));
				startTimeRllyt.setVisibility(View.VISIBLE);
				endTimeRllyt.setVisibility(View.VISIBLE);
			}else{
				startTimeRllyt.setVisibility(View.GONE);
				endTimeRllyt.setVisibility(View.GONE);
			}
		}
		
	}

	@Override
	public void onDialogClick(HourMinutePickerDialog dialog, String myHour,
			String myMinute) {
		// Single digits are zero-padded, so hour "7" and minute "5" become "07:05".
		if(myHour.length()==1){
			myHour = "0" + myHour;
		}
		if(myMinute.length()==1){
			myMinute = "0" + myMinute;
		}
		if(dialog==mStartTimeDialog){
			startTimeTv.setText(myHour+":"+myMinute);
		}else if(dialog==mEndTimeDialog){
			endTimeTv.setText(myHour+":"+myMinute);
		}
	}
	
	/**
	 * Filled in onCreate from the login type, id and access token in preferences.
	 */
	private int LoginType;
    private int Id;
    private String Token;
    
    
    /**
	 * print the log
	 * 
	 * @param message
	 */
	private void debug(String message) {
		if (isDebug) {
			Log.i(TAG, message);
		}
	}

}
