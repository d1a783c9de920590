/*
 * Builds its layout in code: two NumberPickers side by side with a confirm button below. The
 * listener must be set before confirm is tapped, since onClick calls it directly. Both values are
 * reported as undecorated decimal text.
 */
package com.SolriVel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Picks an hour (0-23) and a minute (0-59). Confirm closes the dialog and hands both to the
 * listener as plain numbers, e.g. "7" and "5" (NotificationSettingsDialog pads them to "07:05").
 */
public class HourMinutePickerDialog extends Dialog implements View.OnClickListener {
    /** 1 = hours and minutes, the only mode the caller sets. */
    private int mDialogMode = 1;
    private OnDatePickListener mDatePickListener;
    private NumberPicker mHourNp;
    private NumberPicker mMinuteNp;

    public HourMinutePickerDialog(Context context) {
        super(context);
    }

    public void setDialogMode(int mode) {
        mDialogMode = mode;
    }

    public void setDatePickListener(OnDatePickListener listener) {
        mDatePickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout pickers = new LinearLayout(getContext());
        // The pickers start at their minimum, 0, so confirming without scrolling gives hour "0"
        // and minute "0".
        mHourNp = picker(23);
        mMinuteNp = picker(59);
        pickers.addView(mHourNp);
        pickers.addView(mMinuteNp);
        root.addView(pickers);
        Button confirmBt = new Button(getContext());
        confirmBt.setText("确定");
        confirmBt.setOnClickListener(this);
        root.addView(confirmBt);
        setContentView(root);
    }

    /**
     * The range is 0..max inclusive. No formatter is set, so the values show without leading
     * zeros.
     */
    private NumberPicker picker(int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        return picker;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, then reports the values as strings built by concatenation, e.g. 9 and
        // 30 give "9" and "30".
        dismiss();
        mDatePickListener.onDialogClick(this, "" + mHourNp.getValue(), "" + mMinuteNp.getValue());
    }

    public interface OnDatePickListener {
        void onDialogClick(HourMinutePickerDialog dialog, String hour, String minute);
    }
}
