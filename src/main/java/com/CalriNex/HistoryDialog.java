/*
 * Keeps two Calendars, start and end, that the text views show and the pickers update. The three
 * static helpers are shared with History360Dialog, which keeps its own Calendars. onCreate resets
 * the range with initRange, and a tap on either time runs pickDateTime on its Calendar. Confirm
 * passes only when checkRange finds the end after the start. The shown text omits seconds, while
 * the callback strings fix them to 00 and 59 whatever the Calendars hold.
 */
package com.CalriNex;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.evverix.ecar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Picks the start and end date-time of the track. Confirm hands both to the callback as
 * "yyyy-MM-dd HH:mm:ss" (the start at second 00, the end at second 59). Defaults: today 00:00 to
 * 23:59.
 */
public class HistoryDialog extends Dialog implements View.OnClickListener {

    /**
     * Shared by all instances and by History360Dialog through the static helpers; it drops
     * seconds, so two times in the same minute show alike.
     */
    static final SimpleDateFormat SHOW_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Both take the moment the dialog object is created, and initRange keeps that date and sets
     * only the time of day.
     */
    private Calendar mStart = Calendar.getInstance();
    private Calendar mEnd = Calendar.getInstance();
    private TextView mStartTv, mEndTv;
    private AddDateDialogOnClick mOnClick;

    public HistoryDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setOnClick(AddDateDialogOnClick onClick) {
        mOnClick = onClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_history);
        setCanceledOnTouchOutside(true);
        mStartTv = findViewById(R.id.tv_history_start);
        mEndTv = findViewById(R.id.tv_history_end);
        initRange(mStart, mEnd, mStartTv, mEndTv);
        mStartTv.setOnClickListener(this);
        mEndTv.setOnClickListener(this);
        findViewById(R.id.bt_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.bt_dialog_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mStartTv) {
            pickDateTime(getContext(), mStart, mStartTv);
        } else if (v == mEndTv) {
            pickDateTime(getContext(), mEnd, mEndTv);
        } else if (v.getId() == R.id.bt_dialog_cancel) {
            dismiss();
        } else if (v.getId() == R.id.bt_dialog_sure) {
            // A failed check returns before dismiss(), so the dialog stays open for a new choice.
            if (!checkRange(getContext(), mStart, mEnd)) {
                return;
            }
            dismiss();
            if (mOnClick != null) {
                // The seconds are literal text in the patterns. A start of 08:15 becomes
                // "yyyy-MM-dd 08:15:00" and an end of 17:30 becomes "... 17:30:59", so the end
                // minute is covered in full.
                mOnClick.onConfirmClick(new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(mStart.getTime()),
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:59").format(mEnd.getTime()));
            }
        }
    }

    /** Sets start to today 00:00 and end to today 23:59 and shows them. */
    static void initRange(Calendar start, Calendar end, TextView startTv, TextView endTv) {
        // Only hour, minute and second change, so the date stays whatever the Calendars already
        // held, normally the current day.
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        startTv.setText(SHOW_FORMAT.format(start.getTime()));
        endTv.setText(SHOW_FORMAT.format(end.getTime()));
    }

    /** The end must lie after the start; otherwise a toast is shown. */
    static boolean checkRange(Context context, Calendar start, Calendar end) {
        // after() is strict, and it also compares the seconds that are not shown. pickDateTime
        // sets only hour and minute, so start keeps second 0 and end keeps second 59 from
        // initRange. Start and end picked at the same minute therefore pass, while an end one
        // minute earlier fails.
        if (!end.after(start)) {
            Toast.makeText(context, R.string.history_time_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /** Date picker, then time picker; the result goes into cal and is shown in tv. */
    static void pickDateTime(final Context context, final Calendar cal, final TextView tv) {
        // The time picker opens only after a date is set, so cancelling the date leaves cal and tv
        // untouched. Cancelling the time leaves the new date in cal while tv still shows the old
        // text.
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // month arrives zero-based, as Calendar.MONTH expects, so it is passed through
                // unchanged.
                cal.set(year, month, dayOfMonth);
                // The time picker opens at cal's current hour and minute in 24-hour mode; the date
                // picker likewise opens at cal's date.
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        cal.set(Calendar.MINUTE, minute);
                        tv.setText(SHOW_FORMAT.format(cal.getTime()));
                    }
                }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true).show();
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
    }

    public interface AddDateDialogOnClick {
        void onConfirmClick(String startDate, String endDate);
    }
}
