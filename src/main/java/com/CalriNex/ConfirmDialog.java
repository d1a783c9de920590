/*
 * Shows a confirm/cancel dialog and, on confirm, delivers a device command chosen by the saved
 * device type. Types 35 and 38 get a BLE write byte, type 41 gets a BLEService advertise call, and
 * every other type gets a server request. onCreate fills the texts and, for type 41 only, binds
 * BLEService; the ServiceConnection then stores the binder that onClick needs. The registered
 * ConfirmDialogOnClick runs before the command is sent. Both onClick and cancel close the dialog
 * and release the binding, keeping mBound in step with whether unbindService is still owed.
 */
package com.CalriNex;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.QualeRo.BleHelper;
import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.ZalbeLia.BLEService;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.evverix.ecar.R;

import io.reactivex.functions.Consumer;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    /**
     * mCmdCode selects what confirm sends. It is compared case-insensitively and must be longer
     * than one character for anything to be sent.
     */
    private String strTips, strConfirm,mCmdCode;
    private TextView tipsTv, titleTv, contentTv;
    private Button cancelBt, confirmBt;
    private Context mContext;
    /**
     * Read only in onCreate, which runs on the first show, so setting it afterwards does not
     * change the displayed text.
     */
    public String strContent;
    private ConfirmDialogOnClick mDialogOnClick;
    /**
     * Public so the confirm callback, which runs first in onClick, can raise it before the CC_58
     * byte is chosen.
     */
    public int cc58Open = 0;//cc58命令标记，大于1时发送0x0c

    /**
     * Filled asynchronously by mConnection after a successful bind, and null before that and after
     * unbinding; the type 41 branch treats null as no Bluetooth link.
     */
    private BLEService.BleBinder mHomeBLEServiceBinder;
    /**
     * True only while a successful bindService from onCreate has not yet been matched by
     * unbindService.
     */
    private boolean mBound;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("qob", "ConfirmDialog onServiceConnected "+name);
            // The cast requires BLEService to return its BleBinder from onBind.
            mHomeBLEServiceBinder = (BLEService.BleBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("qob", "ConfirmDialog onServiceDisconnected "+name);
            mHomeBLEServiceBinder.setHomeUICallBack(null);
        }

        @Override
        public void onBindingDied(ComponentName name) {
            Log.e("qob", "ConfirmDialog onBindingDied "+name);
        }

        @Override
        public void onNullBinding(ComponentName name) {
            Log.e("qob", "ConfirmDialog onNullBinding "+name);
        }

    };

    public ConfirmDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * CmdCode is kept as given and used only when confirm is pressed.
     */
    public ConfirmDialog(Context context, String tipsStr,String contentStr, String confirmStr, String CmdCode) {
        super(context);
        this.mContext = context;
        this.strTips = tipsStr;
        this.strContent = contentStr;
        this.strConfirm = confirmStr;
        this.mCmdCode = CmdCode;
    }

    protected ConfirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }


    public void setOnClick(ConfirmDialogOnClick OnClick) {
        this.mDialogOnClick = OnClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        setCanceledOnTouchOutside(true);
        tipsTv = findViewById(R.id.dialog_title_tv);
        titleTv = findViewById(R.id.dialog_title_tv);
        contentTv = findViewById(R.id.dialog_content_tv);
        cancelBt = findViewById(R.id.bt_dialog_cancel);
        confirmBt = findViewById(R.id.bt_dialog_sure);
        cancelBt.setOnClickListener(this);
        confirmBt.setOnClickListener(this);
        tipsTv.setText(strTips);
        contentTv.setText(strContent);
        confirmBt.setText(strConfirm);

        // Binding starts only for type 41 because only that branch of onClick uses the binder. The
        // type is read again at click time, so both reads must agree for the binder to exist.
        if (SharedPreferencesUtils.getUserDeviceType() == Constant.TYPE_deviceModel_41) {

            Intent bindIntent = new Intent(mContext, BLEService.class);
            boolean bindOk = mContext.bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
            // Storing the bindService result means a failed bind is never unbound later.
            mBound = bindOk;
            if (bindOk) {
                Log.e("qob", "ConfirmDialog doBind: bind ok");
            }else{
                Log.e("qob", "ConfirmDialog doBind: bind failed");

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_dialog_sure:
                // The callback runs before the command is chosen and sent, and before dismiss, so
                // it can still change cc58Open or the dialog's other public state.
                if (mDialogOnClick != null) {
                    mDialogOnClick.onConfirmClick(this);
                }
                // Codes of length 0 or 1 skip sending entirely, but the dialog still closes below.
                if(mCmdCode.length()>1){
                    // Byte 4 is what types 35 and 38 send for any code not matched below.
                    byte byteCmd = 4;
                    String deviceNum = SharedPreferencesUtils.getDeviceNumber();
                    int deviceType = SharedPreferencesUtils.getUserDeviceType();
                    if(deviceType == Constant.TYPE_deviceModel_35 || deviceType == Constant.TYPE_deviceModel_38){
                        if(mCmdCode.equalsIgnoreCase("CC_26")||mCmdCode.equalsIgnoreCase("CC_7")){
                            byteCmd = 0x15;

                        }else if(mCmdCode.equalsIgnoreCase("CC_27")){
                            byteCmd = 0x16;
                        }else if(mCmdCode.equalsIgnoreCase("CC_58")){
                            byteCmd = 0x0b;
                            // For example, CC_58 with cc58Open 2 sends 0x0c, while cc58Open 0 or 1
                            // sends 0x0b.
                            if(cc58Open > 1){
                                byteCmd = 0x0c;
                            }
                        }
                        // The link check uses the BleHelper singleton, not the bound service, so
                        // types 35 and 38 never need the binding made in onCreate.
                        if (BleHelper.getInstance().getBleDevice() == null || (!BleHelper.getInstance().getBleDevice().isConnected())) {
                            // without a Bluetooth link only type 38 can fall back to the server
                            if(deviceType == Constant.TYPE_deviceModel_38)
                            {
                                // Sends the text code mCmdCode with the fixed value "1", not
                                // byteCmd.
                                MemberApiDAL.deviceSetCommand(deviceNum, mCmdCode, "1")
                                        .subscribe(new Consumer<BaseResponse>() {
                                            @Override
                                            public void accept(BaseResponse response) throws Exception {
                                                // An errcode equal to Constant.State_0 counts as
                                                // success. Any other code shows the server's errmsg,
                                                // and a failed request shows the network error
                                                // string.
                                                if (response.getErrcode() == Constant.State_0.intValue()) {
                                                    Toast.makeText(mContext, "下发成功", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(mContext, response.getErrmsg(), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                Toast.makeText(mContext, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }else {
                                Toast.makeText(mContext, "蓝牙未连接", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Only this path uses byteCmd; the server paths send the text code.
                            BleHelper.getInstance().getBleDevice().sendWrtCommand(byteCmd);
                        }
                    }else if(deviceType == Constant.TYPE_deviceModel_41)
                    {
                        // Type 41 always sends advertise data 9, whatever mCmdCode is, once BLEService
                        // has connected.
                        if (mHomeBLEServiceBinder == null) {
                            Toast.makeText(mContext, "蓝牙未连接", Toast.LENGTH_SHORT).show();
                        } else {
                            mHomeBLEServiceBinder.sendWrtAdvertiseData(9);
                        }
                    }else {
                        // Every other device type goes straight to the server with the same
                        // request as the type 38 fallback, with no Bluetooth check.
                        MemberApiDAL.deviceSetCommand(deviceNum, mCmdCode, "1")
                                .subscribe(new Consumer<BaseResponse>() {
                                    @Override
                                    public void accept(BaseResponse response) throws Exception {
                                        if (response.getErrcode() == Constant.State_0.intValue()) {
                                            Toast.makeText(mContext, "下发成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(mContext, response.getErrmsg(), Toast.LENGTH_SHORT).show();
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
                break;
            default:
        }
        // Reached for the confirm button, the cancel button and any other view, so every click
        // closes the dialog even when sending failed or was skipped.
        this.dismiss();
        // Unbind once per bind, connected yet or not, and clear the flag so a later call does not
        // unbind a connection that is no longer bound.
        if(mBound){
            mContext.unbindService(mConnection);
            mBound = false;
            mHomeBLEServiceBinder = null;
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Back and touching outside close the dialog here, not through onClick.
        if(mBound){
            mContext.unbindService(mConnection);
            mBound = false;
            mHomeBLEServiceBinder = null;
        }
    }

    /**
     * Implemented by the caller to run on confirm before the command is sent; it receives this
     * dialog.
     */
    public interface ConfirmDialogOnClick {
        void onConfirmClick(ConfirmDialog confirmDialog);
    }
}
