package com.CalriNex;

import android.content.Context;

/**
 * CC_6: the three family numbers, entered and sent like the SOS numbers of CmdCC5Dialog.
 */
public class CmdCC6Dialog extends CmdCC5Dialog {

    public CmdCC6Dialog(Context context, String cmdCode) {
        super(context, cmdCode, "亲情号码");
    }
}
