package com.CalriNex;

import android.content.Context;

/**
 * CC_8, custom command: the entered text is sent through the server unchanged (CmdCC18Dialog's
 * handling of codes other than CC_85 and CC_18).
 */
public class CmdCC8Dialog extends CmdCC18Dialog {

    public CmdCC8Dialog(Context context, String cmdCode) {
        super(context, cmdCode, "自定义指令", "指令内容", "请输入指令内容", "指令内容将原样下发给设备");
    }
}
