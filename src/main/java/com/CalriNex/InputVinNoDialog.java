/*
 * Collects a text entry and hands it to an InputVinNoSureOnClick callback when the confirm button
 * is pressed; the close icon and the cancel button just dismiss. onCreate wires all three buttons
 * to onClick, which relies on mVinNoEt having been found there.
 */
package com.CalriNex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evverix.ecar.R;

public class InputVinNoDialog extends Dialog implements View.OnClickListener {

    private InputVinNoSureOnClick inputVinNoSureOnClick;
    private EditText mVinNoEt;
    private Context mContext;

    public InputVinNoDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public void setInputVinNoSureOnClick(InputVinNoSureOnClick inputVinNoSureOnClick) {
        this.inputVinNoSureOnClick = inputVinNoSureOnClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qi_input_vin_no);
        setCanceledOnTouchOutside(true);
        mVinNoEt = findViewById(R.id.et_login_username);
        findViewById(R.id.iv_dialog_close).setOnClickListener(this);
        findViewById(R.id.bt_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.bt_dialog_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dialog_close:
                dismiss();
                break;
            case R.id.bt_dialog_cancel:
                dismiss();
                break;
            // The dialog is dismissed before validation. Empty input therefore also closes it,
            // shows a toast and returns without calling the callback.
            case R.id.bt_dialog_sure:
                dismiss();
                String vinNo = mVinNoEt.getText().toString();
                // Only the length is checked, so text made of spaces passes and is delivered
                // untrimmed.
                if (vinNo == null || vinNo.length() < 1) {
                    Toast.makeText(mContext, R.string.gps_toast_notEmpty,Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no callback set, a non-empty entry is simply discarded.
                if (inputVinNoSureOnClick != null) {
                    inputVinNoSureOnClick.inputVinNoSureOnClick(vinNo);
                }
                break;
        }
    }

    public interface InputVinNoSureOnClick {
        void inputVinNoSureOnClick(String vinNo);
    }
}
