/*
 * Shows the commands the server lists for the saved device and sends the value the user picks for
 * each one. onCreate reads the saved device number, asks MemberApiDAL for that device's command
 * list and hands the result to V2CmdAdapter. When a row is tapped, the adapter calls
 * commandItemOnClick, which opens a dialog or picker chosen by the command code. Three picker
 * commands write over Bluetooth through BleHelper when a device is connected. CC_83 and CC_92 fall
 * back to the server through sendIntCommand or sendHexCommand, while CC_91 only shows a toast.
 */
package com.SylaLia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Bean.CmdBean;
import com.SybeLia.V2CmdAdapter;
import com.CalriNex.CmdCC18Dialog;
import com.CalriNex.CmdCC5Dialog;
import com.CalriNex.CmdCC6Dialog;
import com.CalriNex.CmdCC8Dialog;
import com.CalriNex.CmdSingleChoiceDialog;
import com.CalriNex.ConfirmDialog;
import com.QualeRo.BleHelper;
import com.EvvoNix.http.BaseResponse;
import com.EvvoNix.http.MemberApiDAL;
import com.RalveTra.AppManager;
import com.RalveTra.Constant;
import com.RalveTra.SharedPreferencesUtils;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.evverix.ecar.R;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class V2CmdActivity extends BaseActivity implements V2CmdAdapter.ICommandItemClick{
    /**
     * Command list view, bound in onCreate after the layout is set.
     */
    RecyclerView mCmdRv;
    /**
     * Starts empty and is handed to the adapter, which is filled later through updateDataList when
     * the request succeeds.
     */
    private List<CmdBean> cmdBeanList = new ArrayList<>();
    /**
     * Right-icon clicks do nothing on this screen.
     */
    @Override
    protected void onClickForRightIv() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the lookup below would return null.
        setContentView(R.layout.activity_v2_cmd);
        // Pairs with finishActivity in onDestroy, and lets finishAllActivity in the re-login
        // branch close this screen too.
        AppManager.getAppManager().addActivity(this);
        initBaseView();
        mCmdRv = findViewById(R.id.cv_cmdControl);
        mCmdRv.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed both as context and as the ICommandItemClick listener, so row
        // taps come back to commandItemOnClick.
        final V2CmdAdapter tSettingAdapter = new V2CmdAdapter(this, cmdBeanList, V2CmdActivity.this);
        mCmdRv.setAdapter(tSettingAdapter);
        // A device number of zero or one character counts as no device selected, and then no
        // request is made.
        if (SharedPreferencesUtils.getDeviceNumber(V2CmdActivity.this).length() > 1) {
            // Results arrive in the two consumers below, and the list only changes when errcode is
            // State_0.
            MemberApiDAL.deviceWithCommands(SharedPreferencesUtils.getDeviceNumber(V2CmdActivity.this)).subscribe(new Consumer<BaseResponse<List<CmdBean>>>() {
                @Override
                public void accept(BaseResponse<List<CmdBean>> listBaseResponse) throws Exception {
                    if (listBaseResponse.getErrcode() == Constant.State_0) {
                        tSettingAdapter.updateDataList(listBaseResponse.getData());
                    }else if(listBaseResponse.getErrcode() == Constant.State_1004){
                        Toast.makeText(V2CmdActivity.this,R.string.gps_toast_otherlogintip,Toast.LENGTH_SHORT).show();
                        SharedPreferencesUtils.saveDeviceNumber(V2CmdActivity.this, "");
                        SharedPreferencesUtils.saveDeviceName(V2CmdActivity.this, "");
                        SharedPreferencesUtils.saveLoginSuccess(V2CmdActivity.this, false);
                        AppManager.getAppManager().finishAllActivity();
                        startActivity(new Intent(V2CmdActivity.this, LoginActivity.class));
                    } else {
                        // Any errcode other than State_0 or State_1004 means no command list is
                        // shown.
                        Toast.makeText(V2CmdActivity.this, getResources().getString(R.string.device_model_no_cmd_list), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Transport failures or errors thrown while fetching end here with a generic
                    // network-error toast.
                    Toast.makeText(V2CmdActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            Toast.makeText(V2CmdActivity.this, getResources().getString(R.string.no_device_selected), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    protected String getActivityTitle() {
        return "参数设置";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the AppManager stack it joined in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Picks a dialog by exact, case-sensitive match on cmdCode, and a code matching no branch does
     * nothing. CmdCC18Dialog serves CC_18, CC_37, CC_40, CC_24, CC_19 and CC_85, and the last
     * three use cmdData itself as the title.
     */
    @Override
    public void commandItemOnClick(int position, String cmdCode, String cmdData) {
        if(cmdCode.equals("CC_18")){
            new CmdCC18Dialog(this, cmdCode, cmdData, getString(R.string.gps_cmd_uploadTime_title), getString(R.string.gps_cmd_uploadTime_input), getString(R.string.gps_cmd_uploadTime_tip)).show();
        }else if(cmdCode.equals("CC_2")){
                new CmdSingleChoiceDialog(this, cmdCode, cmdData, getString(R.string.gps_cmd_fortification), getString(R.string.gps_cmd_withdrawal)).show();
        }else if(cmdCode.equals("CC_22")){
                new CmdSingleChoiceDialog(this, cmdCode, cmdData, getString(R.string.gps_cmd_open), getString(R.string.gps_cmd_close)).show();
        }else if(cmdCode.equals("CC_27")) {
            // Confirm dialogs get the command code so confirming can act on it, and the message
            // here is a fixed string.
            new ConfirmDialog(this, getString(R.string.gps_tips), getString(R.string.gps_cmd_resetFactory), getString(R.string.gps_sure), cmdCode).show();
        }else if(cmdCode.equals("CC_37")){
            new CmdCC18Dialog(this, cmdCode, cmdData, getString(R.string.gps_cmd_moveAlarm), getString(R.string.gps_cmd_moveAlarm_input), getString(R.string.gps_cmd_moveAlarm_tip)).show();
        }else if(cmdCode.equals("CC_30") || cmdCode.equals("CC_38") || cmdCode.equals("CC_39")){
            // For these three codes the server-supplied cmdData is the confirm message.
            new ConfirmDialog(this, getString(R.string.gps_tips), cmdData, getString(R.string.gps_sure), cmdCode).show();
        }else if(cmdCode.equals("CC_40")){
            new CmdCC18Dialog(this, cmdCode, cmdData, getString(R.string.gps_cmd_mainphone), getString(R.string.gps_cmd_mainphone_input), "").show();
        }else if(cmdCode.equals("CC_42")){
            new ConfirmDialog(this, getString(R.string.gps_tips), getString(R.string.gps_cmd_remoteOff), getString(R.string.gps_sure), cmdCode).show();
        }else if(cmdCode.equals("CC_58")){
            new CmdSingleChoiceDialog(this, cmdCode, cmdData, getString(R.string.gps_cmd_open), getString(R.string.gps_cmd_close)).show();
        }else if(cmdCode.equals("CC_46")){
            new ConfirmDialog(this, getString(R.string.gps_tips), getString(R.string.gps_cmd_audio), getString(R.string.gps_sure), cmdCode).show();
        }else if(cmdCode.equals("CC_17") || cmdCode.equals("CC_32") || cmdCode.equals("CC_34")
                || cmdCode.equals("CC_33") || cmdCode.equals("CC_43") || cmdCode.equals("CC_44") || cmdCode.equals("CC_45")){
            new CmdSingleChoiceDialog(this, cmdCode, cmdData, getString(R.string.gps_cmd_open), getString(R.string.gps_cmd_close)).show();
        } else if(cmdCode.equals("CC_94")) {
            new CmdSingleChoiceDialog(this, cmdCode, cmdData, getString(R.string.gps_cmd_open), getString(R.string.gps_cmd_close)).show();
        } else if(cmdCode.equals("CC_5")) {
            // CC_5, CC_6 and CC_8 dialogs receive only the code, not cmdData.
            new CmdCC5Dialog(this, cmdCode).show();
        }else if(cmdCode.equals("CC_6")) {
            new CmdCC6Dialog(this, cmdCode).show();
        }else if(cmdCode.equals("CC_26") || cmdCode.equals("CC_7")) {
            new ConfirmDialog(this, getString(R.string.gps_tips), getString(R.string.gps_cmd_reboot), getString(R.string.gps_sure), cmdCode).show();
        }else if(cmdCode.equals("CC_8")) {
            //自定义指令
            new CmdCC8Dialog(this, cmdCode).show();
        }else if(cmdCode.equals("CC_24")){
            new CmdCC18Dialog(this, cmdCode, cmdData, cmdData, "请输入电压值", "").show();
        }else if(cmdCode.equals("CC_19")){
            new CmdCC18Dialog(this, cmdCode, cmdData, cmdData, "请输入半径值", "").show();
        }else if (cmdCode.equals("CC_83")) {
            // Labels match closeTimes by index, so both arrays must keep the same order and
            // length.
            String[] items = new String[]{"关闭","5分钟", "6分钟", "7分钟", "10分钟", "15分钟", "20分钟"};
            OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // Values are in seconds: picking index 3, "7分钟", sends 7*60 = 420, and index
                    // 0, "关闭", sends 0.
                    int[] closeTimes = new int[]{0,5*60,6*60,7*60,10*60,15*60,20*60};
                    //优先查看蓝牙连接
                    if(null!=BleHelper.getInstance().getBleDevice() && BleHelper.getInstance().getBleDevice().isConnected()){
                        BleHelper.getInstance().getBleDevice().sendWrtCommand(0, closeTimes[options1]);
                    }else {
                        // With no connected Bluetooth device the same seconds value goes to the
                        // server as a decimal string.
                        sendIntCommand("CC_83", closeTimes[options1]);
                    }
                }
            }).build();
            pvOptions.setTitleText("自动落锁时间设置");
            pvOptions.setPicker(Arrays.asList(items));
            pvOptions.show();
        } else if (cmdCode.equals("CC_85")) {
            new CmdCC18Dialog(this, cmdCode, cmdData, cmdData, "请输入鞍座锁开启时长(毫秒)", "").show();
        } else if (cmdCode.equals("CC_91")) {
            String[] items = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
            OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // Index i maps to level i+1, so the first entry sends 1 with Bluetooth write
                    // type 2.
                    int[] levels = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

                    //优先查看蓝牙连接
                    if (null != BleHelper.getInstance().getBleDevice() && BleHelper.getInstance().getBleDevice().isConnected()) {
                        BleHelper.getInstance().getBleDevice().sendWrtCommand(2, levels[options1]);
                    } else {
                        // No server fallback exists for this setting: without Bluetooth only a
                        // toast is shown.
                        Toast.makeText(V2CmdActivity.this, "蓝牙未连接", Toast.LENGTH_SHORT).show();
                    }
                }
            }).build();
            pvOptions.setTitleText("感应灵敏度设置");
            pvOptions.setPicker(Arrays.asList(items));
            pvOptions.show();
        } else if (cmdCode.equals("CC_92")) {
            ArrayList<String> data1 = new ArrayList<>();
            // 0x14 gives 20 entries, "00" through "13" as two-digit lowercase hex, so the picked
            // index equals the value shown.
            for (int i = 0; i < 0x14; i++) {
                data1.add(String.format("%02x", i));
            }
            ArrayList<String> data2 = new ArrayList<>();
            data2.add("长按解锁键值");
            data2.add("长按启动键值");
            data2.add("长按加锁键值");
            OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // Order matches data2: unlock, start, lock.
                    int[] keyCodes = new int[]{0x94, 0x92, 0x91};
                    // The first column fills the high byte and the key code the low byte. For
                    // example, index 10 with the second option gives (10<<8)+0x92 = 2560+146 =
                    // 2706, or 0x0A92.
                    int val = (options1 << 8) + keyCodes[option2];
                    //优先查看蓝牙连接
                    if (null != BleHelper.getInstance().getBleDevice() && BleHelper.getInstance().getBleDevice().isConnected()) {
                        // Bluetooth write type 3 carries the packed value.
                        BleHelper.getInstance().getBleDevice().sendWrtCommand(3, val);
                    } else {
                        // val + "" turns the packed value into decimal text, so 2706 is sent as
                        // "2706".
                        sendHexCommand("CC_92", val + "");
                    }
                }
            }).build();
            pvOptions.setTitleText("车速设置");
            // setNPicker gives independent columns, hex value and key, with no third column.
            pvOptions.setNPicker(data1, data2, null);
            pvOptions.show();
        }
    }
    /**
     * Sends an int setting as a decimal string through the device-set API, and the result is
     * reported only by toast.
     */
    void sendIntCommand(String cmdCode,int val){
        //统一发指令
        MemberApiDAL.deviceSetCommand(SharedPreferencesUtils.getDeviceNumber(),cmdCode,val+"").subscribe(new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse baseResponse) throws Exception {

                if (baseResponse.getErrcode() == Constant.State_0) {
                    Toast.makeText(V2CmdActivity.this, R.string.gps_toast_sendOk, Toast.LENGTH_SHORT).show();
                } else {
                    // On failure the server's own errmsg is shown rather than a fixed resource.
                    Toast.makeText(V2CmdActivity.this, baseResponse.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Toast.makeText(V2CmdActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Same request and toast handling as sendIntCommand, but the caller's string is passed through
     * unchanged.
     */
    void sendHexCommand(String cmdCode,String val){
        //统一发指令
        MemberApiDAL.deviceSetCommand(SharedPreferencesUtils.getDeviceNumber(),cmdCode,val).subscribe(new Consumer<BaseResponse>() {
            @Override
            public void accept(BaseResponse baseResponse) throws Exception {

                if (baseResponse.getErrcode() == Constant.State_0) {
                    Toast.makeText(V2CmdActivity.this, R.string.gps_toast_sendOk, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(V2CmdActivity.this, baseResponse.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Same network-error toast as the other requests, so a failed send leaves no other
                // trace on screen.
                Toast.makeText(V2CmdActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
