package com.NorroRen;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line text that scrolls (marquee) when it is too long, e.g. an address, without needing
 * the focus.
 */
public class MyTextViw extends TextView {

    public MyTextViw(Context context) {
        this(context, null);
    }

    public MyTextViw(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
