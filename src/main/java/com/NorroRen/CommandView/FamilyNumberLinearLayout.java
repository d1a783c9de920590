/*
 * Shows a form with three phone-number fields whose save button sends all three numbers in one
 * command to the device number stored in shared preferences. onClick checks the fields, copies
 * their text into strSos1 to strSos3, and then starts an AsyncSos task. The task builds the
 * CommandModel from those copies in the background and sends it through the shared SendCommandDAL.
 * onPostExecute maps the DAL's resulting state to a toast. The context is kept as a plain Context
 * and is never cast, so no Activity is required.
 */
package com.NorroRen.CommandView;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.EvvoNix.SendCommandDAL;
import com.QuavaTia.CommandModel;
import com.NorroRen.EditTextWithDeleteButton;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.evverix.ecar.R;

import java.util.concurrent.Executors;

public class FamilyNumberLinearLayout extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private Button bt;
    private SendCommandDAL mSendCommandDAL;
    private CommandModel mCommandModel;
    private EditTextWithDeleteButton sos1, sos2, sos3;
    private String strSos1, strSos2, strSos3;

    public FamilyNumberLinearLayout(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public FamilyNumberLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public FamilyNumberLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.cmd_family_number, this, true);

        mSendCommandDAL = new SendCommandDAL();
        sos1 = view.findViewById(R.id.sos1);
        sos2 = view.findViewById(R.id.sos2);
        sos3 = view.findViewById(R.id.sos3);
        bt = view.findViewById(R.id.save);
        bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == bt) {
            // The click is rejected only when all three fields are blank. For example, sos1 "123"
            // with sos2 and sos3 empty passes and sends "" for the second and third numbers.
            if (sos1.getText().toString().trim().equals("")
                    && sos2.getText().toString().trim().equals("")
                    && sos3.getText().toString().trim().equals("")) {
                Toast.makeText(mContext, mContext.getString(R.string.null_tips), Toast.LENGTH_SHORT).show();
                return;
            }
            // The text is copied on the UI thread before the task starts, so doInBackground never
            // reads the EditText widgets. The values are taken untrimmed.
            strSos1 = sos1.getText().toString();
            strSos2 = sos2.getText().toString();
            strSos3 = sos3.getText().toString();
            // No reference to the task is kept, so earlier tasks are not cancelled, and each click
            // that passes the check gets its own result toast.
            new AsyncSos().executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    class AsyncSos extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            mCommandModel = new CommandModel();
            mCommandModel.CmdKey = "0002";
            mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mContext);
            mCommandModel.PhoneNumber1 = strSos1;
            mCommandModel.PhoneNumber2 = strSos2;
            mCommandModel.PhoneNumber3 = strSos3;
            Log.i("jpl", "mCommandModel:" + mCommandModel);
            return mSendCommandDAL.sendCommand(mCommandModel);
        }

        @Override
        protected void onPostExecute(String str) {
            // The result is read from the DAL instance that did the send, not from the returned
            // str.
            int state = mSendCommandDAL.returnState();
            if (state == Constant.State_0) {//设置成功
                Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_success), Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_1800) {//设备不在线
                Toast.makeText(mContext, mContext.getResources().getString(R.string.device_offline), Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_1801) {//发送超时
                Toast.makeText(mContext, mContext.getResources().getString(R.string.down_timeout), Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_1802) {//发送失败
                Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_fail), Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_7) {
                // State_7 produces a toast only for device model 177. Otherwise the state is only
                // logged.
                if (SharedPreferencesUtils.getDeviceModel(mContext) == 177) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.cmd_list_device_offline_tips), Toast.LENGTH_LONG).show();
                }//机型ID 177 时给出设备不在线提示
            }
            Log.i("jpl", "state:" + state);
        }
    }
}
