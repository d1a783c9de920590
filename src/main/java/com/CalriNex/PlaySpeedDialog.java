/*
 * Turns each child of ll_play_speed into a choice whose level is its index, so the number of
 * levels follows the layout's child count.
 */
package com.CalriNex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.evverix.ecar.R;

/**
 * Replay speed choice. The rows are levels 0 (slowest) to 4 (fastest); a tap hands the level to
 * the callback and closes the dialog.
 */
public class PlaySpeedDialog extends Dialog {

    private PlaySpeedDialogOnClick mOnClick;

    public PlaySpeedDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setOnClick(PlaySpeedDialogOnClick onClick) {
        mOnClick = onClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_play_speed);
        setCanceledOnTouchOutside(true);
        ViewGroup speedLl = findViewById(R.id.ll_play_speed);
        for (int i = 0; i < speedLl.getChildCount(); i++) {
            // speed copies i so that each listener keeps its own index; the first child gives 0.
            final int speed = i;
            speedLl.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the callback. A tap outside closes it without any
                    // callback.
                    dismiss();
                    if (mOnClick != null) {
                        mOnClick.onConfirmClick(speed);
                    }
                }
            });
        }
    }

    public interface PlaySpeedDialogOnClick {
        void onConfirmClick(int speed);
    }
}
