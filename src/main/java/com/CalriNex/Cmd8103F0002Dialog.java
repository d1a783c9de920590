/*
 * Lets the user pick one interval from a fixed list on a NumberPicker and passes it to an
 * ICmdDialogCallBack. The picker's position indexes two parallel arrays, one holding the labels
 * shown and one holding the values sent on confirm.
 */
package com.CalriNex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evverix.ecar.R;

public class Cmd8103F0002Dialog extends Dialog implements View.OnClickListener {

    private NumberPicker mNumberPicker;
    private TextView mSaveTv;

    /**
     * Labels shown in the picker, in the same order as mTrueValues.
     */
    private String[] mPickerValues;
    /**
     * Values returned to the callback; index i here belongs to label i in mPickerValues.
     */
    private String[] mTrueValues;

    private ICmdDialogCallBack mCallBack;

    public Cmd8103F0002Dialog(Context context) {
        super(context);
    }
    
    public Cmd8103F0002Dialog(Context context, int theme, ICmdDialogCallBack callBack) {
        super(context, theme);
        
        mPickerValues = new String[] {"10秒",
                "20秒 ", "30秒", "1分钟", "2分钟", "3分钟", "4分钟", "5分钟"};
        
        mTrueValues = new String[] {"10",
                "20 ", "30", "60", "120", "180", "240", "300"};
        
        mCallBack = callBack;
    }
    
    protected Cmd8103F0002Dialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmd8103f0002dialog);
        setCanceledOnTouchOutside(true);
        
        mNumberPicker = findViewById(R.id.cmdNumPicker);
        mNumberPicker.setDisplayedValues(mPickerValues);
        
        mNumberPicker.setMinValue(0);
        // Picker positions run from 0 to the last label index, so every position has a matching
        // entry in both arrays.
        mNumberPicker.setMaxValue(mPickerValues.length-1);
        mNumberPicker.setValue(0);
        
        mSaveTv = findViewById(R.id.cmd_confirm_tv);
        mSaveTv.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        if(v == mSaveTv) {
            
            // For example, position 3 sends "60" with the fourth label.
            int pos = mNumberPicker.getValue();
            String trueValueString = mTrueValues[pos];
            Log.e("qob", trueValueString);
            
            if(mCallBack != null) {
                // The callback gets both the value to send and the label, so the caller can also
                // display the choice.
                mCallBack.onConfirmClick(trueValueString, mPickerValues[pos]);
            }
            
            dismiss();
        }
    }
}
