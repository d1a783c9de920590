/*
 * A panel of four timed reminders, each a switch paired with a time text, plus a save button that
 * sends them all as one command. Tapping a time text whose switch is on opens a 24-hour time
 * picker; the pick is stored in the matching mAlarmValue field as HH:mm:59 and shown as HH:mm.
 * Save starts an AsyncTask that, on a worker thread, joins the values of every checked switch into
 * a comma list and sends it through SendCommandDAL with a fixed key and the stored device number.
 * On the UI thread it then turns the DAL's result code into a toast, as the vibrate panel does.
 */
package com.NorroRen.CommandView;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.EvvoNix.SendCommandDAL;
import com.QuavaTia.CommandModel;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.evverix.ecar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Executors;

/***
 * 定时模式提醒
 *
 */
public class WorkModeAlarmLayout extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Button mAlarmSave;
    private Async async;
    private SendCommandDAL mSendCommandDAL;
    private Context mContext;
    private TextView mAlarmTv1;
    private TextView mAlarmTv2;
    private TextView mAlarmTv3;
    private TextView mAlarmTv4;
    private Switch mSwitch1;
    private Switch mSwitch2;
    private Switch mSwitch3;
    private Switch mSwitch4;
    /**
     * Time strings sent for each slot, always eight characters in HH:mm:ss form; a checked slot
     * whose time was never picked still sends its default.
     */
    private String mAlarmValue1;// 时间
    private String mAlarmValue2;// 时间
    private String mAlarmValue3;// 时间
    private String mAlarmValue4;// 时间
    /**
     * Shared by all four pickers: each tap replaces it with the current time, which seeds the
     * dialog, and the callback writes the picked hour and minute back into it.
     */
    private Calendar mCalendar;//设置时间
    private CommandModel mCommandModel;

    public WorkModeAlarmLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the inflated layout to this view makes the returned tree the one every button,
        // text and switch is looked up from.
        View view = layoutInflater.inflate(R.layout.cmd_modelalarm, this, true);

        mSendCommandDAL = new SendCommandDAL();

        mAlarmSave = view.findViewById(R.id.alarmSave);
        mAlarmSave.setOnClickListener(this);

        mAlarmTv1 = view.findViewById(R.id.alarmValueTv1);
        mAlarmTv2 = view.findViewById(R.id.alarmValueTv2);
        mAlarmTv3 = view.findViewById(R.id.alarmValueTv3);
        mAlarmTv4 = view.findViewById(R.id.alarmValueTv4);
        mAlarmTv1.setOnClickListener(this);
        mAlarmTv2.setOnClickListener(this);
        mAlarmTv3.setOnClickListener(this);
        mAlarmTv4.setOnClickListener(this);

        mSwitch1 = view.findViewById(R.id.alarmSwitch1);
        mSwitch2 = view.findViewById(R.id.alarmSwitch2);
        mSwitch3 = view.findViewById(R.id.alarmSwitch3);
        mSwitch4 = view.findViewById(R.id.alarmSwitch4);

        // The defaults include seconds, so they match the form the picker writes and the joined
        // list stays uniform.
        mAlarmValue1 = "00:00:00";
        mAlarmValue2 = "00:00:00";
        mAlarmValue3 = "00:00:00";
        mAlarmValue4 = "00:00:00";
    }

    public void onClick(View v) {
        if (v == mAlarmSave) {
            // Any earlier task is cancelled before a new one starts, so async always refers to the
            // latest save; each save runs on a newly created cached thread pool.
            if (async != null) {
                async.cancel(true);
            }
            async = new Async();
            async.executeOnExecutor(Executors.newCachedThreadPool());
        } else if (v == mAlarmTv1) {
            // The switch is read at tap time, so a slot whose switch is off never opens a picker,
            // whatever the text's clickable flag is.
            if (mSwitch1.isChecked()) {
                mCalendar = Calendar.getInstance();
                // The dialog starts at the current hour and minute and uses the 24-hour form, set
                // by its last argument.
                new TimePickerDialog(this.mContext, new TimePickerDialog.OnTimeSetListener() {

                    @SuppressLint("SimpleDateFormat")
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);// 设置为hourOfDay点小时
                        mCalendar.set(Calendar.MINUTE, minute);
                        // Only hour and minute are formatted, and the seconds are fixed by
                        // appending :59. Example: picking 7:05 stores 07:05:59 and shows 07:05;
                        // picking 19:30 stores 19:30:59.
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                        mAlarmValue1 = format.format(mCalendar.getTime()) + ":59";
                        mAlarmTv1.setText(format.format(mCalendar.getTime()));
                    }
                }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true).show();
            }
        } else if (v == mAlarmTv2) {
            if (mSwitch2.isChecked()) {
                mCalendar = Calendar.getInstance();
                new TimePickerDialog(this.mContext, new TimePickerDialog.OnTimeSetListener() {

                    @SuppressLint("SimpleDateFormat")
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);// 设置为hourOfDay点小时
                        mCalendar.set(Calendar.MINUTE, minute);
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                        // Same pattern for slot 2: the stored value gets :59 and the text shows
                        // only HH:mm.
                        mAlarmValue2 = format.format(mCalendar.getTime()) + ":59";
                        mAlarmTv2.setText(format.format(mCalendar.getTime()));
                    }
                }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true).show();
            }
        } else if (v == mAlarmTv3) {
            if (mSwitch3.isChecked()) {
                mCalendar = Calendar.getInstance();
                new TimePickerDialog(this.mContext, new TimePickerDialog.OnTimeSetListener() {

                    @SuppressLint("SimpleDateFormat")
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);// 设置为hourOfDay点小时
                        mCalendar.set(Calendar.MINUTE, minute);
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                        // Slot 3 follows the same pattern, writing mAlarmValue3 and mAlarmTv3.
                        mAlarmValue3 = format.format(mCalendar.getTime()) + ":59";
                        mAlarmTv3.setText(format.format(mCalendar.getTime()));
                    }
                }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true).show();
            }
        } else if (v == mAlarmTv4) {
            if (mSwitch4.isChecked()) {
                mCalendar = Calendar.getInstance();
                new TimePickerDialog(this.mContext, new TimePickerDialog.OnTimeSetListener() {

                    @SuppressLint("SimpleDateFormat")
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);// 设置为hourOfDay点小时
                        mCalendar.set(Calendar.MINUTE, minute);
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                        // Slot 4 follows the same pattern, writing mAlarmValue4 and mAlarmTv4.
                        mAlarmValue4 = format.format(mCalendar.getTime()) + ":59";
                        mAlarmTv4.setText(format.format(mCalendar.getTime()));
                    }
                }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true).show();
            }
        }
    }

    /**
     * Mirrors a switch's checked state onto its time text's clickable flag; any button that is not
     * switch 1, 2 or 3 falls to the last branch and drives the fourth text.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == mSwitch1){
            mAlarmTv1.setClickable(isChecked);
        }else if (buttonView == mSwitch2){
            mAlarmTv2.setClickable(isChecked);
        } else if (buttonView == mSwitch3) {
            mAlarmTv3.setClickable(isChecked);
        } else {
            mAlarmTv4.setClickable(isChecked);
        }
    }

    /**
     * 异步
     */
    class Async extends AsyncTask<String, String, String> {
        protected String doInBackground(String... params) {

            // Slots are joined in order 1 to 4, so the list order never depends on which time was
            // picked first.
            String ModeValue = "";
            if (mSwitch1.isChecked())
                ModeValue = mAlarmValue1;
            if (mSwitch2.isChecked()) {
                // The length test tells whether a value is already present: each stored value is
                // eight characters, so every checked slot after the first is prefixed with a
                // comma. Example: switches 2 and 4 on, slot 2 set to 07:05:59 and slot 4 untouched
                // gives 07:05:59,00:00:00; with no switch on, the list is empty.
                if (ModeValue.length() > 1) {
                    ModeValue += "," + mAlarmValue2;
                } else {
                    ModeValue = mAlarmValue2;
                }
            }
            if (mSwitch3.isChecked()) {
                if (ModeValue.length() > 1) {
                    ModeValue += "," + mAlarmValue3;
                } else {
                    ModeValue = mAlarmValue3;
                }
            }
            if (mSwitch4.isChecked()) {
                if (ModeValue.length() > 1) {
                    ModeValue += "," + mAlarmValue4;
                } else {
                    ModeValue = mAlarmValue4;
                }
            }

            mCommandModel = new CommandModel();
            // The key is fixed for this panel, and the device number is read from shared
            // preferences at send time rather than when the panel is built.
            mCommandModel.CmdKey = "8103_F000_3";
            mCommandModel.ModeValue = ModeValue;
            mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mContext);

            Log.i("jpl", "mCommandModel:" + mCommandModel);
            return mSendCommandDAL.sendCommand(mCommandModel);
        }

        protected void onPostExecute(String result) {
            // The result code is read from the same DAL instance after sendCommand; each known
            // code maps to one toast message.
            int state = mSendCommandDAL.returnState();
            if (state == Constant.State_0) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_success), Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_1800) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.device_offline), Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_1801) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.down_timeout), Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_1802) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_fail), Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_7) {
                // State_7 shows a toast only when the stored device model is 177; in that case and
                // for any code without a branch, the result is only logged.
                if (SharedPreferencesUtils.getDeviceModel(mContext) == 177) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.cmd_list_device_offline_tips), Toast.LENGTH_LONG).show();
                }
            }
            Log.i("jpl", "state:" + state);
        }
    }

}
