// Stand-in for the JG ad SDK cn.jiguang.jgssp: ADJgNativeExpressAdInfo, a native ad the
// SDK renders itself. Its view is a placeholder: a TextView "AD" on a coloured background. Nothing releases
// an ad here, so isReleased is always false.
package cn.jiguang.jgssp.ad.data;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiguang.jgssp.ad.entity.ADJgAdSize;
import cn.jiguang.jgssp.ad.listener.ADJgNativeAdListener;
import cn.jiguang.jgssp.util.ADJgDisplayUtil;

public class ADJgNativeExpressAdInfo implements ADJgNativeAdInfo {
    private final ADJgNativeAdListener listener;
    private final ADJgAdSize adSize;
    private View adView;
    private boolean exposed;

    public ADJgNativeExpressAdInfo(ADJgNativeAdListener listener, ADJgAdSize adSize) {
        this.listener = listener;
        this.adSize = adSize;
    }

    public View getNativeExpressAdView(ViewGroup container) {
        if (adView == null) {
            TextView tv = new TextView(container.getContext());
            tv.setText("AD");
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundColor(0xFF4A90E2);
            int padding = ADJgDisplayUtil.dp2px(24);
            tv.setPadding(padding, padding, padding, padding);
            if (adSize != null && adSize.getHeight() > 0) {
                tv.setMinHeight(adSize.getHeight());
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClick(ADJgNativeExpressAdInfo.this);
                }
            });
            adView = tv;
        }
        return adView;
    }

    /** Reports the first exposure once the ad view sits in the given container. */
    public void render(ViewGroup container) {
        if (!exposed && adView != null && adView.getParent() == container) {
            exposed = true;
            listener.onAdExpose(this);
        }
    }

    @Override
    public boolean isReleased() {
        return false;
    }
}
