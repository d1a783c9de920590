/*
 * Offers a longer interval list on a NumberPicker and reports the chosen value and label through
 * ICmdDialogCallBack. The constructor picks one of two parallel label/value array pairs by
 * cmdType, and onCreate sets the picker range to match. On confirm, the picker position indexes
 * both arrays.
 */
package com.CalriNex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evverix.ecar.R;

public class CmdBP07Dialog extends Dialog implements View.OnClickListener {

    private NumberPicker mNumberPicker;
    private TextView mSaveTv;

    private String[] mPickerValues;
    private String[] mTrueValues;

    private ICmdDialogCallBack mCallBack;
    /**
     * Chooses both the arrays built in the constructor and the picker's upper bound in onCreate,
     * so the two must stay in step.
     */
    private int mCmdType;

    public CmdBP07Dialog(Context context) {
        super(context);
    }

    public CmdBP07Dialog(Context context, int theme, ICmdDialogCallBack callBack, int cmdType) {
        super(context, theme);
        mCmdType = cmdType;
        if (cmdType == 1) {// type 1 additionally offers 5, 10 and 15 minute options
            mPickerValues = new String[] {"30分钟",
                    "1小时", "2小时", "3小时", "4小时", "5小时", "6小时", "7小时", "8小时", "9小时", "10小时", "11小时", "12小时",
                    "13小时", "14小时", "15小时", "16小时", "17小时", "18小时", "19小时", "20小时", "21小时", "22小时", "23小时",
                    "1天", "2天", "3天", "4天", "5天", "6天", "7天", "8天", "9天", "10天", "5分钟", "10分钟", "15分钟"};

            // The three extra entries are appended at the end, so positions 0 to 33 hold the same
            // values for both types.
            mTrueValues = new String[] {"30",
                    "60", "120", "180", "240", "300", "360", "420", "480", "540", "600", "660",
                    "720", "780", "840", "900", "960", "1020", "1080",
                    "1140", "1200", "1260", "1320", "1380",
                    "1440", "2880", "4320", "5760", "7200", "8640", "10080", "11520", "12960", "14400",
                    "5", "10", "15"};
        } else {
            mPickerValues = new String[] {"30分钟",
                    "1小时", "2小时", "3小时", "4小时", "5小时", "6小时", "7小时", "8小时", "9小时", "10小时", "11小时", "12小时",
                    "13小时", "14小时", "15小时", "16小时", "17小时", "18小时", "19小时", "20小时", "21小时", "22小时", "23小时",
                    "1天", "2天", "3天", "4天", "5天", "6天", "7天", "8天", "9天", "10天"};

            mTrueValues = new String[] {"30",
                    "60", "120", "180", "240", "300", "360", "420", "480", "540", "600", "660",
                    "720", "780", "840", "900", "960", "1020", "1080",
                    "1140", "1200", "1260", "1320", "1380",
                    "1440", "2880", "4320", "5760", "7200", "8640", "10080", "11520", "12960", "14400"};
        }
        mCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmdbp07dialog);
        setCanceledOnTouchOutside(true);

        mNumberPicker = findViewById(R.id.cmdBP07NumPicker);
        mNumberPicker.setDisplayedValues(mPickerValues);
        // The upper bounds are the last array index: 36 for the 37 entries of type 1, and 33 for
        // the 34 entries otherwise. Changing an array means changing its bound too.
        if (mCmdType == 1) {
            mNumberPicker.setMinValue(0);
            mNumberPicker.setMaxValue(36);
        } else {
            mNumberPicker.setMinValue(0);
            mNumberPicker.setMaxValue(33);
        }

        mNumberPicker.setValue(0);

        mSaveTv = findViewById(R.id.cmdBP07_confirm_tv);
        mSaveTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == mSaveTv) {

            // For example, position 24 sends "1440" in either mode, and with type 1 position 34
            // sends "5".
            int pos = mNumberPicker.getValue();
            String trueValueString = mTrueValues[pos];
            Log.e("qob", trueValueString);

            if(mCallBack != null) {
                // Passes the value string together with the label shown for it.
                mCallBack.onConfirmClick(trueValueString, mPickerValues[pos]);
            }

            dismiss();
        }
    }
}
