package com.CalriNex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.RalveTra.SharedPreferencesUtils;
import com.evverix.ecar.R;

import java.util.Calendar;

/**
 * Track query options. Confirm hands the callback: begin and end time in epoch seconds; location
 * type 1 all, 2 GPS, 3 WIFI, 4 LBS; play speed 1 fast, 2 normal, 3 slow; stop points 1 none,
 * 2 from 10 min, 3 from 30 min, 4 from 60 min; drawing 1 line, 2 points, 3 both. Each choice is
 * the 1-based position of the checked button in its group.
 */
public class History360Dialog extends Dialog implements View.OnClickListener {

    private Calendar mStart = Calendar.getInstance();
    private Calendar mEnd = Calendar.getInstance();
    private TextView mStartTv, mEndTv;
    private RadioGroup mLocTypeRg, mSpeedRg, mStopRg, mDrawRg;
    private HistoryGpsDialogOnClick mOnClick;

    public History360Dialog(Context context) {
        super(context, R.style.dialog);
    }

    public void setOnClick(HistoryGpsDialogOnClick onClick) {
        mOnClick = onClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_history360);
        setCanceledOnTouchOutside(true);
        mStartTv = findViewById(R.id.tv_history_start);
        mEndTv = findViewById(R.id.tv_history_end);
        HistoryDialog.initRange(mStart, mEnd, mStartTv, mEndTv);
        mStartTv.setOnClickListener(this);
        mEndTv.setOnClickListener(this);
        mLocTypeRg = findViewById(R.id.rg_history_loctype);
        mSpeedRg = findViewById(R.id.rg_history_speed);
        mStopRg = findViewById(R.id.rg_history_stop);
        mDrawRg = findViewById(R.id.rg_history_draw);
        // The saved drawing type is 0 line, 1 points, 2 both, one below this dialog's choice.
        int saved = SharedPreferencesUtils.getDrawHistroyTrackType(getContext());
        mDrawRg.check(mDrawRg.getChildAt(saved).getId());
        findViewById(R.id.bt_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.bt_dialog_sure).setOnClickListener(this);
    }

    private int choice(RadioGroup group) {
        return group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId())) + 1;
    }

    @Override
    public void onClick(View v) {
        if (v == mStartTv) {
            HistoryDialog.pickDateTime(getContext(), mStart, mStartTv);
        } else if (v == mEndTv) {
            HistoryDialog.pickDateTime(getContext(), mEnd, mEndTv);
        } else if (v.getId() == R.id.bt_dialog_cancel) {
            dismiss();
        } else if (v.getId() == R.id.bt_dialog_sure) {
            if (!HistoryDialog.checkRange(getContext(), mStart, mEnd)) {
                return;
            }
            dismiss();
            if (mOnClick != null) {
                mOnClick.onHistoryConfirmClick((int) (mStart.getTimeInMillis() / 1000),
                        (int) (mEnd.getTimeInMillis() / 1000), choice(mLocTypeRg), choice(mSpeedRg),
                        choice(mStopRg), choice(mDrawRg));
            }
        }
    }

    public interface HistoryGpsDialogOnClick {
        void onHistoryConfirmClick(int beginTime, int endTime, int locType, int playSpeed, int stopType, int drawTrackType);
    }
}
