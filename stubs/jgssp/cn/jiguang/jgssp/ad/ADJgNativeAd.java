// Stand-in for the JG ad SDK cn.jiguang.jgssp: ADJgNativeAd. No ad server can be reached
// here, so each load answers on the main looper with placeholder express ads.
package cn.jiguang.jgssp.ad;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import cn.jiguang.jgssp.ad.data.ADJgNativeAdInfo;
import cn.jiguang.jgssp.ad.data.ADJgNativeExpressAdInfo;
import cn.jiguang.jgssp.ad.entity.ADJgExtraParams;
import cn.jiguang.jgssp.ad.error.ADJgError;
import cn.jiguang.jgssp.ad.listener.ADJgNativeAdListener;

public class ADJgNativeAd {
    private final Fragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ADJgExtraParams extraParams;
    private ADJgNativeAdListener listener;

    public ADJgNativeAd(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setLocalExtraParams(ADJgExtraParams extraParams) {
        this.extraParams = extraParams;
    }

    public void setListener(ADJgNativeAdListener listener) {
        this.listener = listener;
    }

    /** Answers count placeholder ads, or a failure when the fragment has left its activity. */
    public void loadAd(String posId, final int count) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!fragment.isAdded()) {
                    listener.onAdFailed(new ADJgError(-1, "fragment is not attached"));
                    return;
                }
                List<ADJgNativeAdInfo> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    list.add(new ADJgNativeExpressAdInfo(listener, extraParams == null ? null : extraParams.getAdSize()));
                }
                listener.onAdReceive(list);
            }
        });
    }
}
