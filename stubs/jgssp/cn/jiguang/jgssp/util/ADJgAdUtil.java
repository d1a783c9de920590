// Stand-in for the JG ad SDK cn.jiguang.jgssp: ADJgAdUtil.
package cn.jiguang.jgssp.util;

import cn.jiguang.jgssp.ad.data.ADJgNativeAdInfo;

public class ADJgAdUtil {
    public static boolean adInfoIsRelease(ADJgNativeAdInfo adInfo) {
        return adInfo == null || adInfo.isReleased();
    }
}
