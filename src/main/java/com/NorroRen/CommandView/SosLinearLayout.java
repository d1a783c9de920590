/*
 * Lets the user enter up to three phone numbers and sends them, as one command, to the device
 * number stored in shared preferences, then reports the outcome in a toast. Every constructor
 * inflates the layout into this view and wires the save button. A click copies the field text into
 * the strSos fields, and a background task reads them to build the command model and send it. On
 * the main thread, the task then reads the status held by the same SendCommandDAL and picks a
 * message from it.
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

public class SosLinearLayout extends LinearLayout implements View.OnClickListener {

    private View mView;
    private EditTextWithDeleteButton sos1, sos2, sos3;
    private CommandModel mCommandModel;
    private SendCommandDAL mSendCommandDAL;
    private Context mContext;
    private Button bt;
    /**
     * Text of the three fields as it was at click time, taken on the UI thread; the background
     * task reads these values instead of the widgets.
     */
    private String strSos1, strSos2, strSos3;

    public SosLinearLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SosLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SosLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Inflates R.layout.sos with this view as parent and attachToRoot true, so the inflated
     * content becomes children of this layout and the lookups below find views inside it. Each
     * constructor calls this after super, so the fields are set before any click.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.sos, this, true);
        mSendCommandDAL = new SendCommandDAL();
        sos1 = mView.findViewById(R.id.sos1);
        sos2 = mView.findViewById(R.id.sos2);
        sos3 = mView.findViewById(R.id.sos3);
        bt = mView.findViewById(R.id.save);
        bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == bt) {
            // Saving is refused only when all three trimmed fields are empty; one filled number is
            // enough. The other fields are still sent untrimmed, so sos2 holding two spaces next
            // to a number in sos1 sends those two spaces as PhoneNumber2.
            if (sos1.getText().toString().trim().equals("") && sos2.getText().toString().trim().equals("") && sos3.getText().toString().trim().equals("")) {
                Toast.makeText(mContext, mContext.getString(R.string.null_tips), Toast.LENGTH_SHORT).show();
            } else {
                strSos1 = sos1.getText().toString();
                strSos2 = sos2.getText().toString();
                strSos3 = sos3.getText().toString();
                // Each click starts a new task on its own cached thread pool, and any task already
                // running keeps running.
                new AsyncSos().executeOnExecutor(Executors.newCachedThreadPool());
            }
        }
    }

    class AsyncSos extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            mCommandModel = new CommandModel();
            mCommandModel.CmdKey = "BP11";
            mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mContext);
            mCommandModel.PhoneNumber1 = strSos1;
            mCommandModel.PhoneNumber2 = strSos2;
            mCommandModel.PhoneNumber3 = strSos3;
            Log.i("jpl", "mCommandModel:" + mCommandModel);
            // The returned string goes to onPostExecute, which ignores it and reads the outcome
            // from the DAL's state instead.
            return mSendCommandDAL.sendCommand(mCommandModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs only after doInBackground has returned, so the state read here is
            // the one left by sendCommand. States not matched below show no toast but are still
            // logged.
            int state = mSendCommandDAL.returnState();
            if (state == Constant.State_0) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_success), Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_1800) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.device_offline), Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_1801) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.down_timeout), Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_1802) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_fail), Toast.LENGTH_LONG).show();
            }else if (state == Constant.State_7){
            	 // State_7 shows a tip only when the stored device model is 177; for other models
            	 // it stays silent.
            	 if (SharedPreferencesUtils.getDeviceModel(mContext) == 177) {
                     Toast.makeText(mContext, mContext.getResources().getString(R.string.cmd_list_device_offline_tips), Toast.LENGTH_LONG).show();
                 }
            }
            Log.i("jpl", "state:" + state);
        }
    }
}
