// Stand-in for the JG ad SDK cn.jiguang.jgssp: ADJgNativeAdListener, the load callbacks.
package cn.jiguang.jgssp.ad.listener;

import java.util.List;

import cn.jiguang.jgssp.ad.data.ADJgNativeAdInfo;
import cn.jiguang.jgssp.ad.error.ADJgError;

public interface ADJgNativeAdListener {
    void onAdReceive(List<ADJgNativeAdInfo> list);

    void onAdExpose(ADJgNativeAdInfo adInfo);

    void onAdClick(ADJgNativeAdInfo adInfo);

    void onAdClose(ADJgNativeAdInfo adInfo);

    void onRenderFailed(ADJgNativeAdInfo adInfo, ADJgError error);

    void onAdFailed(ADJgError error);
}
