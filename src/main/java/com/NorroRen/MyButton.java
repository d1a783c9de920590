package com.NorroRen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button of the firmware update screen (V2BleOtaActivity's bt_go_dfu).
 */
public class MyButton extends Button {

    public MyButton(Context context) {
        super(context);
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
