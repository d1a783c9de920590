/*
 * Shows a two-button prompt whose message defaults to asking the user to turn on Bluetooth, or
 * uses text passed to the constructor. The caller registers a ConfirmDialogOnClick through
 * setOnClick. onCreate wires both buttons to onClick, which passes the dialog to that callback
 * only for the confirm button and then dismisses.
 */
package com.CalriNex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evverix.ecar.R;

public class BleOpenDialog extends Dialog implements
        View.OnClickListener {

    private Button cancelBt;
    private Button confirmBt;
    private TextView tipsTv;
    private TextView contentTv;
    private View lineView;

    private String strTips;//提示内容
    private String strContent;//消息内容
    private String strConfirm;//确认邦定按钮内容
    private Context mContext;
    private ConfirmDialogOnClick mDialogOnClick;

    /**
     * May be called before or after show, because onClick reads the field at click time; if it is
     * left null, confirm just closes the dialog.
     */
    public void setOnClick(ConfirmDialogOnClick dialogOnClick) {
        this.mDialogOnClick = dialogOnClick;
    }

    public BleOpenDialog(Context context) {
        super(context);
        this.mContext = context;
        this.strContent = "为了更好的使用设备, 需打开蓝牙!";
    }

    public BleOpenDialog(Context context, String strContent) {
        super(context);
        this.mContext = context;
        this.strContent = strContent;
    }

    protected BleOpenDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_ble_open);
        this.setCanceledOnTouchOutside(true);
        tipsTv = findViewById(R.id.dialog_title_tv);
        contentTv = findViewById(R.id.dialog_content_tv);
        cancelBt = findViewById(R.id.bt_dialog_cancel);
        confirmBt = findViewById(R.id.bt_dialog_sure);
        lineView = findViewById(R.id.line);
        cancelBt.setOnClickListener(this);
        confirmBt.setOnClickListener(this);

        // The message is applied only here, so the text has to be chosen through a constructor
        // before the dialog is first shown.
        contentTv.setText(strContent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_dialog_sure:
                if (mDialogOnClick != null) {
                    mDialogOnClick.onConfirmClick(this);
                }
                break;
        }
        // Reached for both buttons, cancel included, after any confirm callback has returned.
        dismiss();
    }

    /**
     * 按钮效果
     */
    public interface ConfirmDialogOnClick {
        void onConfirmClick(BleOpenDialog dialog);
    }
}
