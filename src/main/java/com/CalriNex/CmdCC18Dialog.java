/*
 * Collects one text value for a device command and sends it when the user confirms. The
 * constructor supplies the code, title, input label, hint and tip; onCreate shows them and routes
 * the close, cancel and confirm buttons to onClick. For CC_85 and CC_18 the value is parsed to an
 * int and written to the Bluetooth device held by BleHelper, as command 1 or 4, when one is
 * connected. Otherwise, and for any other code, deviceSetCommand posts it to the server for the
 * saved device number and reports the outcome in a toast.
 */
package com.CalriNex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.QualeRo.BleHelper;
import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.evverix.ecar.R;

import io.reactivex.functions.Consumer;

public class CmdCC18Dialog extends Dialog implements View.OnClickListener {

    private EditText mInputEt;
    private TextView mTipTv;
    private TextView mInputTitleTv;
    private TextView mTitleTv;
    private Context mContext;
    /**
     * Compared by exact string in onCreate and onClick, so only the upper-case CC_85 and CC_18 get
     * numeric input and Bluetooth sending.
     */
    private String mCmdCode;
    private String mCmdName;
    private String mInputTitle;
    private String mInputHint;
    private String mInputTip;

    /**
     * Leaves the context and all texts unset; only the six-argument constructor fills what
     * onCreate and onClick read.
     */
    public CmdCC18Dialog(Context context) {
        super(context);
    }

    public CmdCC18Dialog(Context context, String cmdCode, String cmdName, String inputTitle, String inputHint, String inputTip) {
        super(context);
        mContext = context;
        mCmdCode = cmdCode;
        mCmdName = cmdName;
        mInputTitle = inputTitle;
        mInputHint = inputHint;
        mInputTip = inputTip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.gps_cmd_cc18);
        this.setCanceledOnTouchOutside(true);
        mInputEt = findViewById(R.id.et_login_username);
        // Only the codes that onClick parses as an integer take digits only.
        if ("CC_85".equals(mCmdCode) || "CC_18".equals(mCmdCode)) {
            // TYPE_CLASS_NUMBER gives a digits-only keyboard, yet onClick still guards the parse,
            // since Integer.valueOf also rejects values beyond int range such as 9999999999.
            mInputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        mTipTv = findViewById(R.id.tv_forgetpwd_sn_title);
        mInputTitleTv = findViewById(R.id.tv_login_username_title);
        mTitleTv = findViewById(R.id.dialog_title);
        mTitleTv.setText(mCmdName);
        mTipTv.setText(mInputTip);

        mInputEt.setHint(mInputHint);
        mInputTitleTv.setText(mInputTitle);

        findViewById(R.id.iv_dialog_close).setOnClickListener(this);
        findViewById(R.id.bt_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.bt_dialog_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_dialog_close:
            case R.id.bt_dialog_cancel:
                this.dismiss();
                break;
            case R.id.bt_dialog_sure:
                // The dialog closes before the input is checked. An empty entry, or for CC_85 and
                // CC_18 one that is not a whole number in int range, only shows a toast and sends
                // nothing.
                this.dismiss();
                // Read after dismiss, which hides the window but leaves the views and their text
                // in place.
                String inputText = mInputEt.getText().toString();
                if (inputText == null || inputText.length() < 1) {
                    Toast.makeText(mContext, R.string.gps_toast_notEmpty, Toast.LENGTH_SHORT).show();
                    return;
                }
                if(mCmdCode.contentEquals("CC_85")){
                    int sleepTime;
                    try {
                        // The parsed value, not the raw text, is what goes out: an entry of 007 is
                        // sent as 7 by either route.
                        sleepTime = Integer.valueOf(inputText);
                    } catch (NumberFormatException e) {
                        Toast.makeText(mContext, R.string.gps_toast_notEmpty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The Bluetooth path is tried first; the server call is only the fallback when
                    // no device is held or it is not connected.
                    if (BleHelper.getInstance().getBleDevice() != null
                            && BleHelper.getInstance().getBleDevice().isConnected()) {
                        BleHelper.getInstance().getBleDevice().sendWrtCommand(1, sleepTime);
                    } else {
                        deviceSetCommand("CC_85", "" + sleepTime);
                    }
                } else if(mCmdCode.contentEquals("CC_18")){
                    int highWarn;
                    try {
                        highWarn = Integer.valueOf(inputText);
                    } catch (NumberFormatException e) {
                        Toast.makeText(mContext, R.string.gps_toast_notEmpty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (BleHelper.getInstance().getBleDevice() != null
                            && BleHelper.getInstance().getBleDevice().isConnected()) {
                        // Same routing as CC_85, differing only in the first argument to
                        // sendWrtCommand.
                        BleHelper.getInstance().getBleDevice().sendWrtCommand(4, highWarn);
                    } else {
                        deviceSetCommand("CC_18", "" + highWarn);
                    }
                }else {
                    // Other codes skip parsing and go to the server as typed, with no Bluetooth
                    // attempt.
                    deviceSetCommand(mCmdCode, inputText);
                }
                break;
        }
    }

    /**
     * Sends for the device number stored in preferences. An errcode equal to Constant.State_0
     * counts as success. Anything else shows the server's own message; a failed request shows the
     * network error.
     */
    void deviceSetCommand(String cmdCode, String text) {
        // Subscribes with both a success and an error consumer, so a failed request ends in a
        // toast rather than an unhandled error.
        MemberApiDAL.deviceSetCommand(SharedPreferencesUtils.getDeviceNumber(),
                cmdCode, text).subscribe(new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse baseResponse) throws Exception {
                if(baseResponse.getErrcode() == Constant.State_0.intValue()){
                    Toast.makeText(mContext, R.string.gps_toast_sendOk, Toast.LENGTH_SHORT).show();
                }else {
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
