// Stand-in for the JG ad SDK cn.jiguang.jgssp (GUIDE §2): ADJgExtraParams, local request settings.
package cn.jiguang.jgssp.ad.entity;

public class ADJgExtraParams {
    private ADJgAdSize adSize;
    private ADJgAdSize nativeAdMediaViewSize;

    public ADJgAdSize getAdSize() {
        return adSize;
    }

    public static class Builder {
        private final ADJgExtraParams params = new ADJgExtraParams();

        public Builder adSize(ADJgAdSize adSize) {
            params.adSize = adSize;
            return this;
        }

        public Builder nativeAdMediaViewSize(ADJgAdSize size) {
            params.nativeAdMediaViewSize = size;
            return this;
        }

        public ADJgExtraParams build() {
            return params;
        }
    }
}
