/*
 * Lets the user pick one of two options for a device command and sends the choice on confirm.
 * onCreate lays out the two items with the first preselected and, for device type 41 only, binds
 * BLEService so that its binder can carry the command. On confirm, onClick routes by command code
 * and saved device type: CC_58 goes through a ConfirmDialog whose callback, onConfirmClick, does
 * the sending; types 35 and 38 write a byte command to the BleHelper device; type 41 uses the
 * service binder; other types post to the server. Close, cancel, back and an outside touch unbind
 * the service if it is bound, as does confirm outside the type 35 and 38 branch.
 */
package com.CalriNex;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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

public class CmdSingleChoiceDialog extends Dialog implements View.OnClickListener, ConfirmDialog.ConfirmDialogOnClick {

    private ImageView mItem1Iv;
    private ImageView mItem2Iv;
    private TextView mItem1Tv;
    private TextView mItem2Tv;
    private TextView mTitleTv;
    private Context mContext;
    private String mCmdCode;
    private String mCmdName;
    private String mItem1Title;
    private String mItem2Title;
    /**
     * 1 for the first item, 2 for the second; onCreate resets it to 1 each time the dialog is
     * built.
     */
    private int mSelectIndex = 1;
    /**
     * Sending happens only when this is 1. The four-argument constructor sets 2 and has no command
     * code, so confirming that dialog only closes and unbinds.
     */
    private int mType = 1;// 1单选开关

    public CmdSingleChoiceDialog(Context context) {
        super(context);
    }

    public CmdSingleChoiceDialog(Context context, String cmdName, String item1Title, String item2Title) {
        super(context);
        mContext = context;
        mCmdName = cmdName;
        mItem1Title = item1Title;
        mItem2Title = item2Title;
        mType = 2;
    }

    public CmdSingleChoiceDialog(Context context, String cmdCode, String cmdName, String item1Title, String item2Title) {
        super(context);
        mContext = context;
        mCmdCode = cmdCode;
        mCmdName = cmdName;
        mItem1Title = item1Title;
        mItem2Title = item2Title;
        mType = 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.gps_cmd_singlechoice);
        this.setCanceledOnTouchOutside(true);
        mTitleTv = findViewById(R.id.dialog_title);
        mItem1Tv = findViewById(R.id.tv_item_1);
        mItem2Tv = findViewById(R.id.tv_item_2);
        mItem1Tv.setOnClickListener(this);
        mItem2Tv.setOnClickListener(this);
        mItem1Iv = findViewById(R.id.iv_item_1);
        mItem2Iv = findViewById(R.id.iv_item_2);
        mItem1Iv.setOnClickListener(this);
        mItem2Iv.setOnClickListener(this);

        // Only item 1 is given the selected image here; item 2 keeps whatever image the layout
        // sets until a click swaps the two.
        mItem1Iv.setImageResource(R.drawable.genfence_circle_center);
        mSelectIndex = 1;
        mTitleTv.setText(mCmdName);
        mItem1Tv.setText(mItem1Title);
        mItem2Tv.setText(mItem2Title);

        findViewById(R.id.iv_dialog_close).setOnClickListener(this);
        findViewById(R.id.bt_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.bt_dialog_sure).setOnClickListener(this);

        // Binding is asynchronous: bindService returning true only means the request was accepted,
        // and the binder arrives later in onServiceConnected.
        if (SharedPreferencesUtils.getUserDeviceType() == Constant.TYPE_deviceModel_41) {
            //开启service
            Intent bindIntent = new Intent(mContext, BLEService.class);
            boolean bindOk = mContext.bindService(bindIntent, mConnection,
                    Context.BIND_AUTO_CREATE);
            // mBound tracks the bind call, not the connection, so each successful bindService is
            // matched by exactly one later unbind.
            mBound = bindOk;
            if (bindOk) {
                Log.e("qob", "CmdSingleChoiceDialog doBind: bind ok");
            } else {
                Log.e("qob", "CmdSingleChoiceDialog doBind: bind failed");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_dialog_close:
            case R.id.bt_dialog_cancel:
                // dismiss is used rather than cancel, so cancel() does not run and the unbind has
                // to be repeated here.
                this.dismiss();
                // Unbinds once per bind, whether or not onServiceConnected has come yet.
                if (mBound) {
                    mContext.unbindService(mConnection);
                    mBound = false;
                    mHomeBLEServiceBinder = null;
                }
                break;

            case R.id.bt_dialog_sure:
                this.dismiss();
                // mType 1 is set by the constructor that takes a command code; the one-argument
                // constructor keeps it as the field default.
                if (mType == 1) {
                    // Read once per confirm, so the server calls use the device number saved at
                    // click time.
                    String deviceNumber = SharedPreferencesUtils.getDeviceNumber();
                    if(mCmdCode.contentEquals("CC_58")){// 弹框确认
                        // The choice is copied into cc58Open before show, and this dialog is
                        // registered as its callback, so the sending moves to onConfirmClick.
                        ConfirmDialog dialog = new ConfirmDialog(mContext, "提示", "确认下发该指令?", "确定", "CC_58");
                        dialog.cc58Open = mSelectIndex;
                        dialog.setOnClick(this);
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }else {
                        int type = SharedPreferencesUtils.getUserDeviceType();
                        // Only types 35 and 38 use the byte table below, and they return early, so
                        // the shared unbind at the end is not reached from here.
                        if (type == Constant.TYPE_deviceModel_35 || type == Constant.TYPE_deviceModel_38) {
                            byte command;
                            // Each code maps to the command for item 1, and the next number is the
                            // command for item 2; for example, CC_34 gives 9, or 10 when item 2 is
                            // selected.
                            if (mCmdCode.equalsIgnoreCase("CC_33")) {
                                command = 5;
                            } else if (mCmdCode.equalsIgnoreCase("CC_17")) {
                                command = 7;
                            } else if (mCmdCode.equalsIgnoreCase("CC_34")) {
                                command = 9;
                            } else if (mCmdCode.equalsIgnoreCase("CC_32")) {
                                command = 17;
                            } else if (mCmdCode.equalsIgnoreCase("CC_22")) {
                                command = 19;
                            } else if (mCmdCode.equalsIgnoreCase("CC_94")) {
                                command = 23;
                            } else {
                                // An unknown code falls back to the CC_33 value 5.
                                command = 5;
                            }
                            if (mSelectIndex == 2) {
                                command++;
                            }
                            // Both types try the Bluetooth device first; the branch below runs
                            // only when it is missing or not connected.
                            if (BleHelper.getInstance().getBleDevice() != null
                                    && BleHelper.getInstance().getBleDevice().isConnected()) {
                                BleHelper.getInstance().getBleDevice().sendWrtCommand(command);
                            } else {
                                //蓝牙设备未连接
                                if(type == Constant.TYPE_deviceModel_35){
                                    Toast.makeText(mContext, "蓝牙未连接", Toast.LENGTH_SHORT).show();
                                }else {
                                    MemberApiDAL.deviceSetCommand(deviceNumber,
                                            mCmdCode, mSelectIndex + "").subscribe(new Consumer<BaseResponse>() {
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
                            return;
                        }else if(type == Constant.TYPE_deviceModel_41){
                            // The binder stays null until onServiceConnected.
                            if (mHomeBLEServiceBinder == null) {
                                Toast.makeText(mContext, "蓝牙未连接", Toast.LENGTH_SHORT).show();
                            }else if(mCmdCode.equalsIgnoreCase("CC_33")){
                                if(mSelectIndex == 1){
                                    mHomeBLEServiceBinder.sendWrtAdvertiseData(5);
                                }else {
                                    mHomeBLEServiceBinder.sendWrtAdvertiseData(6);
                                }
                            }else if(mCmdCode.equalsIgnoreCase("CC_17")){
                                if(mSelectIndex == 1){
                                    mHomeBLEServiceBinder.sendWrtAdvertiseData(7);
                                }else {
                                    mHomeBLEServiceBinder.sendWrtAdvertiseData(8);
                                }
                            }
                        } else {
                            // Any device type other than 35, 38 and 41 goes to the server with the
                            // saved device number.
                            MemberApiDAL.deviceSetCommand(deviceNumber,
                                    mCmdCode, mSelectIndex + "").subscribe(new Consumer<BaseResponse>() {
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

                }
                // Runs after the confirm work, including after a ConfirmDialog was shown for CC_58
                // and for mType 2.
                if (mBound) {
                    mContext.unbindService(mConnection);
                    mBound = false;
                    mHomeBLEServiceBinder = null;
                }
                break;
            case R.id.iv_item_1:
            case R.id.tv_item_1:
                // Selecting only updates the index and the two images; nothing is sent until
                // confirm.
                mSelectIndex = 1;
                mItem1Iv.setImageResource(R.drawable.genfence_circle_center);
                mItem2Iv.setImageResource(R.drawable.genfence_circle_grey);
                break;
            case R.id.iv_item_2:
            case R.id.tv_item_2:
                mSelectIndex = 2;
                mItem2Iv.setImageResource(R.drawable.genfence_circle_center);
                mItem1Iv.setImageResource(R.drawable.genfence_circle_grey);
                break;
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Back and touching outside close the dialog here, not through onClick.
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
            mHomeBLEServiceBinder = null;
        }
    }

    /**
     * Registered on the CC_58 ConfirmDialog in onClick. It reads the choice from this dialog's
     * mSelectIndex rather than from that dialog, mapping item 1 to "1" and item 2 to "0" for the
     * server.
     */
    @Override
    public void onConfirmClick(ConfirmDialog dialog) {
        String deviceNumber = SharedPreferencesUtils.getDeviceNumber();
        String value = mSelectIndex == 1 ? "1" : "0";

        int type = SharedPreferencesUtils.getUserDeviceType();
        // Type 35 writes byte 11 for item 1 or 12 for item 2 and never falls back to the server;
        // every other type, 38 and 41 included, posts mCmdCode with the mapped value.
        if (type == Constant.TYPE_deviceModel_35) {
            byte command = 11;
            if (mSelectIndex == 2) {
                command++;
            }
            // Same connection check as the byte branch in onClick.
            if (BleHelper.getInstance().getBleDevice() != null
                    && BleHelper.getInstance().getBleDevice().isConnected()) {
                BleHelper.getInstance().getBleDevice().sendWrtCommand(command);
            } else {
                //蓝牙设备未连接
                Toast.makeText(mContext, "蓝牙未连接", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Subscribed with success and error consumers, so either the outcome or a network error is
        // shown as a toast.
        MemberApiDAL.deviceSetCommand(deviceNumber,
                mCmdCode, value).subscribe(new Consumer<BaseResponse>() {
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

    /**
     * Set only by onServiceConnected and cleared on each unbind; while it is null, the type 41
     * branch reports no connection.
     */
    private BLEService.BleBinder mHomeBLEServiceBinder;
    /**
     * True from a successful bindService until the matching unbindService.
     */
    private boolean mBound;

    /**
     * One connection object is used for bindService and for every unbindService call, because
     * unbinding has to name the same connection as the bind.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("qob", "V2MainActivity onServiceConnected " + name);
            // The cast assumes BLEService returns its BleBinder from onBind.
            mHomeBLEServiceBinder = (BLEService.BleBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("qob", "V2MainActivity onServiceDisconnected " + name);
            // Clears the UI callback on the binder kept from the connection; the reference itself
            // stays until an unbind.
            mHomeBLEServiceBinder.setHomeUICallBack(null);
        }

        @Override
        public void onBindingDied(ComponentName name) {
            Log.e("qob", "V2MainActivity onBindingDied " + name);
        }

        @Override
        public void onNullBinding(ComponentName name) {
            Log.e("qob", "V2MainActivity onNullBinding " + name);
        }
    };
}
