// Stand-in for the JG ad SDK cn.jiguang.jgssp: ADJgViewUtil. The container then holds
// the ad view alone; a view that sits in another container is moved.
package cn.jiguang.jgssp.util;

import android.view.View;
import android.view.ViewGroup;

public class ADJgViewUtil {
    public static void addAdViewToAdContainer(ViewGroup container, View adView, ViewGroup.LayoutParams params) {
        if (adView == null || (adView.getParent() == container && container.getChildCount() == 1)) {
            return;
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.removeAllViews();
        container.addView(adView, params);
    }
}
