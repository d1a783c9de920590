// Stand-in for the JG ad SDK cn.jiguang.jgssp: ADJgExtraParams, local request settings.
package cn.jiguang.jgssp.ad.entity;

public class ADJgExtraParams {
    private ADJgAdSize adSize;

    public ADJgAdSize getAdSize() {
        return adSize;
    }

    public static class Builder {
        private final ADJgExtraParams params = new ADJgExtraParams();

        public Builder adSize(ADJgAdSize adSize) {
            params.adSize = adSize;
            return this;
        }

        /** The placeholder ads show no media view, so this size is not kept. */
        public Builder nativeAdMediaViewSize(ADJgAdSize size) {
            return this;
        }

        public ADJgExtraParams build() {
            return params;
        }
    }
}
