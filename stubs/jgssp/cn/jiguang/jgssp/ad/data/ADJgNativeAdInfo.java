// Stand-in for the JG ad SDK cn.jiguang.jgssp: ADJgNativeAdInfo, one delivered native ad.
package cn.jiguang.jgssp.ad.data;

public interface ADJgNativeAdInfo {
    boolean isReleased();
}
