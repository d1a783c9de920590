// Stand-in for the JG ad SDK cn.jiguang.jgssp: ADJgDisplayUtil.
package cn.jiguang.jgssp.util;

import android.content.res.Resources;

public class ADJgDisplayUtil {
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
