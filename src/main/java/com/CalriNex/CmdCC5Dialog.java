/*
 * Shows three phone fields, joins their trimmed entries and sends them as one device command
 * through MemberApiDAL, reporting the outcome with toasts. The command code comes from the
 * constructor and the device number is read from SharedPreferencesUtils at send time. The
 * protected constructor lets a subclass change only the title, as CmdCC6Dialog does. Success is an
 * errcode equal to Constant.State_0. Any other code shows the server's errmsg, and a failed
 * request shows a network message.
 */
package com.CalriNex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.evverix.ecar.R;

import io.reactivex.functions.Consumer;

/**
 * Three phone numbers for one command (CC_5: SOS numbers). They go to the server as one value,
 * separated by commas in their order, e.g. "13800000000,,13900000000".
 */
public class CmdCC5Dialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private String mCmdCode;
    private String mTitle;
    /**
     * Filled in onCreate in on-screen order, and that order is the order of the values in the sent
     * text.
     */
    private EditText[] mPhoneEts;

    public CmdCC5Dialog(Context context, String cmdCode) {
        this(context, cmdCode, "SOS号码");
    }

    protected CmdCC5Dialog(Context context, String cmdCode, String title) {
        super(context);
        mContext = context;
        mCmdCode = cmdCode;
        mTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gps_cmd_cc5);
        setCanceledOnTouchOutside(true);
        ((TextView) findViewById(R.id.dialog_title)).setText(mTitle);
        mPhoneEts = new EditText[]{findViewById(R.id.et_cmd_phone1),
                findViewById(R.id.et_cmd_phone2), findViewById(R.id.et_cmd_phone3)};
        findViewById(R.id.iv_dialog_close).setOnClickListener(this);
        findViewById(R.id.bt_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.bt_dialog_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.bt_dialog_sure) {
            dismiss();
            return;
        }
        // phones is as long as mPhoneEts, so the joined text always has two commas: first field
        // only gives "13800000000,,", second only gives ",13800000000,".
        String[] phones = new String[mPhoneEts.length];
        boolean allEmpty = true;
        for (int i = 0; i < phones.length; i++) {
            phones[i] = mPhoneEts[i].getText().toString().trim();
            // allEmpty stays true only when every trimmed field is empty. One filled field is
            // enough to send, and empty fields keep their place as empty slots.
            allEmpty &= phones[i].length() < 1;
        }
        // As in CmdCC18Dialog, the dialog closes first and an empty entry only shows a toast.
        dismiss();
        if (allEmpty) {
            Toast.makeText(mContext, R.string.gps_toast_notEmpty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Both response handlers run after dismiss() and toast through mContext, the context given
        // to the constructor.
        MemberApiDAL.deviceSetCommand(SharedPreferencesUtils.getDeviceNumber(), mCmdCode,
                TextUtils.join(",", phones)).subscribe(new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse baseResponse) throws Exception {
                if (baseResponse.getErrcode() == Constant.State_0.intValue()) {
                    Toast.makeText(mContext, R.string.gps_toast_sendOk, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, baseResponse.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Toast.makeText(mContext, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
