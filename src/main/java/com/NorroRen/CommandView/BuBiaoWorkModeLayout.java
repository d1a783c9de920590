/*
 * Lets the user pick one of three work modes with mutually exclusive checkboxes, type a mode value
 * and send both to the device as command 8103_F000. Checking a box sets the shared state code,
 * empties the input and swaps its hint. Pressing Save copies the text into mModeValue and starts
 * an Async task. The task builds a CommandModel on a worker thread and sends it through the
 * SendCommandDAL made in init, then maps the DAL's result code to a toast on the main thread.
 */
package com.NorroRen.CommandView;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.EvvoNix.SendCommandDAL;
import com.QuavaTia.CommandModel;
import com.NorroRen.EditTextWithDeleteButton;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.evverix.ecar.R;

import java.util.concurrent.Executors;

public class BuBiaoWorkModeLayout extends LinearLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private Context mContext;// 上下文
    private Button bt;// 保存
    private CheckBox chk1;
    private CheckBox chk2;
    private CheckBox chk3;

    private CommandModel mCommandModel;
    private SendCommandDAL mSendCommandDAL;
    /**
     * It starts as "0", but init sets it to "2" before any box is touched, so a Save with no
     * checkbox change sends mode 2.
     */
    private String state = "0";// 工作模式 chk1:2 chk2:1 chk3:0
    private EditTextWithDeleteButton modeValueEt;
    // 模式值
    private String mModeValue;
    /**
     * Holds the latest task so the next Save can cancel it. A cancelled, unfinished AsyncTask gets
     * onCancelled instead of onPostExecute, so it shows no toast.
     */
    private Async async;

    public BuBiaoWorkModeLayout(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public BuBiaoWorkModeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    public BuBiaoWorkModeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    /**
     * All three constructors share this. With attachToRoot true, inflate returns this layout
     * itself, so v is this view and the lookups search its new children.
     */
    private void init() {
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.cmd_bubiao_workmodel, this, true);// 加载布局
        mSendCommandDAL = new SendCommandDAL();
        chk1 = v.findViewById(R.id.checkbox1);
        chk2 = v.findViewById(R.id.checkbox2);
        chk3 = v.findViewById(R.id.checkbox3);
        chk1.setOnCheckedChangeListener(this);
        chk2.setOnCheckedChangeListener(this);
        chk3.setOnCheckedChangeListener(this);
        modeValueEt = v.findViewById(R.id.modevalue_et);
        modeValueEt.setHint("10-300秒");
        // 2 定时上传 10-300秒
        state = "2";
        bt = v.findViewById(R.id.save);
        bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == bt) {
            // Only all-whitespace input counts as empty, but the raw text is stored: "  60 "
            // passes and is sent as "  60 ".
            if (!modeValueEt.getText().toString().trim().equals("")) {
                mModeValue = modeValueEt.getText().toString();
                // Focus is cleared and the soft keyboard hidden only when the input still holds
                // focus. The window token comes from the edit text.
                if (modeValueEt.isFocused()) {
                    modeValueEt.clearFocus();
                    InputMethodManager imm = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(modeValueEt.getWindowToken(), 0);
                }
                if (async != null) {
                    async.cancel(true);
                }
                async = new Async();
                // Each click runs its task on a fresh cached thread pool, so tasks from separate
                // clicks do not queue behind one another.
                async.executeOnExecutor(Executors.newCachedThreadPool());
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.null_tips), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == chk1) {
            if (isChecked) {
                // 2 定时上传 10-300秒
                state = "2";
                chk2.setChecked(false);
                chk3.setChecked(false);
                // The text is cleared on every mode change so that a value typed in one mode's
                // format is not sent under another mode.
                modeValueEt.setText("");
                modeValueEt.setHint("10-300秒");
            }
        } else if (buttonView == chk2) {
            if (isChecked) {
                // 1 最小间隔300秒，单位秒
                state = "1";
                chk1.setChecked(false);
                chk3.setChecked(false);
                modeValueEt.setText("");
                modeValueEt.setHint("最小间隔300秒,单位秒");
            }
        } else if (buttonView == chk3) {
            if (isChecked) {
                // 0 格式为 HH:mm:ss
                state = "0";
                chk1.setChecked(false);
                chk2.setChecked(false);
                modeValueEt.setText("");
                modeValueEt.setHint("格式为:HH:mm:ss");
            }
        }
    }

    /**
     * Performs the send off the main thread. Its String params and progress type are unused.
     */
    class Async extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // State and mModeValue are read when the task runs, not when Save was pressed.
            mCommandModel = new CommandModel();
            mCommandModel.CmdKey = "8103_F000";
            mCommandModel.WorkMode = state;
            mCommandModel.ModeValue = mModeValue;
            mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mContext);
            Log.i("jpl", "mCommandModel:" + mCommandModel);
            // The returned string becomes onPostExecute's result, which is not read there. The
            // outcome is taken back from the DAL through returnState.
            return mSendCommandDAL.sendCommand(mCommandModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // This local shadows the work-mode field, so the log at the end prints the DAL result
            // code, not the mode.
            int state = mSendCommandDAL.returnState();
            if (state == Constant.State_0) {
                Toast.makeText(mContext,
                        mContext.getResources().getString(R.string.settings_success),
                        Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_1800) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.device_offline),
                        Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_1801) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.down_timeout),
                        Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_1802) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_fail),
                        Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_7) {
                // For State_7, a toast appears only when the stored device model is 177. Any other
                // model, and any code not listed here, is only logged.
                if (SharedPreferencesUtils.getDeviceModel(mContext) == 177) {
                    Toast.makeText(mContext,
                            mContext.getResources()
                                    .getString(R.string.cmd_list_device_offline_tips),
                            Toast.LENGTH_LONG).show();
                }
            }
            Log.i("jpl", "state:" + state);
        }
    }
}
