/*
 * Shows an image and a message, both given as resource ids, and closes on a tap on its root layout
 * or outside it.
 */
package com.CalriNex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evverix.ecar.R;

/**
 * Short notice: an image and a message. A tap anywhere closes it.
 */
public class CustomDialog extends Dialog {

    private int mImageRes;
    private int mMessageRes;

    /**
     * The two ids are applied only in onCreate, so they must be valid resource ids by the time the
     * dialog is first shown.
     */
    public CustomDialog(Context context, int imageRes, int messageRes, int theme) {
        super(context, theme);
        mImageRes = imageRes;
        mMessageRes = messageRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom);
        setCanceledOnTouchOutside(true);
        ((ImageView) findViewById(R.id.iv_custom_dialog)).setImageResource(mImageRes);
        ((TextView) findViewById(R.id.tv_custom_dialog)).setText(mMessageRes);
        // The listener sits on the whole ll_custom_dialog layout, so a tap anywhere on the content
        // dismisses the dialog.
        findViewById(R.id.ll_custom_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
