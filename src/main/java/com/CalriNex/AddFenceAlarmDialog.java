/*
 * Collects a fence name and an alarm type from a layout-defined form and passes them to the
 * registered callback on confirm. Without a callback the dialog just closes. The views are looked
 * up in onCreate, so onClick relies on the dialog having been shown first.
 */
package com.CalriNex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.evverix.ecar.R;

/**
 * Names a new fence and chooses its alarm: 1 entering, 2 leaving, 3 both (FenceBean.inOut).
 */
public class AddFenceAlarmDialog extends Dialog implements View.OnClickListener {

    private EditText mNameEt;
    private RadioGroup mTypeRg;
    private AddFenceDialogOnClick mOnClick;

    public AddFenceAlarmDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setOnClick(AddFenceDialogOnClick onClick) {
        mOnClick = onClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_fence_alarm);
        setCanceledOnTouchOutside(true);
        mNameEt = findViewById(R.id.et_fence_name);
        mTypeRg = findViewById(R.id.rg_fence_type);
        findViewById(R.id.bt_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.bt_dialog_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_dialog_sure) {
            String name = mNameEt.getText().toString().trim();
            // A name that is empty after trimming shows a toast and returns before dismiss(), so
            // the dialog stays open for a new entry.
            if (name.length() < 1) {
                Toast.makeText(getContext(), R.string.gps_toast_notEmpty, Toast.LENGTH_SHORT).show();
                return;
            }
            // The type is the checked button's 1-based position, e.g. the third button gives index
            // 2 and type 3. With nothing checked, the id is -1, findViewById returns null,
            // indexOfChild gives -1 and the type becomes 0.
            int type = mTypeRg.indexOfChild(mTypeRg.findViewById(mTypeRg.getCheckedRadioButtonId())) + 1;
            // The dialog closes before the callback runs, so the callback may open another dialog
            // without this one on top.
            dismiss();
            if (mOnClick != null) {
                mOnClick.onConfirmClick(name, type);
            }
        } else {
            dismiss();
        }
    }

    public interface AddFenceDialogOnClick {
        void onConfirmClick(String name, int type);
    }
}
