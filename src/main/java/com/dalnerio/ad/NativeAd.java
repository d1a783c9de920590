/*
 * Requests feed ads for an ad position and tracks every NativeAdInfo it creates so they can be
 * released together. createAdLoader fetches the position config and builds a NativeLoader on a
 * main-looper handler. Each successful response becomes one NativeAdInfo, which is recorded in
 * adInfos and passed to the loader inside a list. onDestroy clears pending handler work and
 * releases the tracked infos. release runs the base release first and then onDestroy.
 */
package com.dalnerio.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalnerio.ad.base.BaseAd;
import com.dalnerio.ad.bean.NativeAdInfo;
import com.dalnerio.ad.error.DalneRioError;
import com.dalnerio.ad.listener.NativeAdListener;
import com.dalnerio.core.request.AdRequester;
import com.dalnerio.core.loader.AdLoader;
import com.dalnerio.core.model.AdPosition;
import com.dalnerio.core.model.AdRequest;
import com.dalnerio.core.model.AdResponse;
import com.dalnerio.core.network.callback.AdRequestCallback;
import com.dalnerio.core.adtype.NativeLoader;
import com.dalnerio.core.config.AdConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad - 信息流广告
 */

public class NativeAd extends BaseAd<NativeAdListener> {

    private Handler handler = new Handler(Looper.getMainLooper());
    private AdPosition posInfo;
    private NativeLoader loader;
    /**
     * Defaults to false, so video plays with sound unless setMute(true) is called before the
     * response arrives.
     */
    private boolean mute;

    /**
     * Holds every info handed to the loader, so onDestroy can release them all.
     */
    private List<NativeAdInfo> adInfos = new ArrayList<>();

    public NativeAd(Context context) {
        super(context);
    }

    /**
     * 加载广告，默认数量为1
     *
     * @param posId 广告位id
     */
    public void loadAd(String posId) {
        this.loadAd(posId, 1);
    }

    @Override
    public void loadAd(String posId, int count) {
        // Only delegates; count is the number of ads asked for, and the one-argument overload
        // passes 1.
        super.loadAd(posId, count);
    }

    /**
     * 销毁广告，释放资源
     */
    public void onDestroy() {
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, so none
            // runs after destruction.
            handler.removeCallbacksAndMessages(null);
            // Nulling the handler makes a second onDestroy call skip this step.
            handler = null;
        }

        // An empty list is left in place; the list is set to null only when onDestroy found
        // entries to release.
        if (adInfos != null && adInfos.size() > 0) {
            for (int i = 0; i < adInfos.size(); i++) {
                NativeAdInfo adInfo = adInfos.get(i);
                if (adInfo != null) {
                    adInfo.release();
                }
            }
            adInfos.clear();
            adInfos = null;
        }
    }

    @Override
    public void release() {
        // The base class releases its own state before this class releases the handler and the ad
        // infos.
        super.release();
        onDestroy();
    }

    @Override
    public void requestAdInfo(AdLoader loader, AdRequest request) {
        AdRequester.requestAd(getPosId(), request.getRequestParams(), new AdRequestCallback(handler) {
            @Override
            protected void onSuccess(AdResponse response) {
                // A response that arrives after onDestroy released the ad infos is dropped.
                if (NativeAd.this.adInfos == null) {
                    return;
                }
                // The local list shadows the field and always holds exactly one info, built from
                // this single response.
                List<NativeAdInfo> adInfos = new ArrayList<>();
                // Passes this NativeAd, its context, the mute flag as it is now, and the loader
                // field rather than the shadowing parameter.
                adInfos.add(new NativeAdInfo(response, NativeAd.this, NativeAd.this.getContext(), mute, NativeAd.this.loader));
                // Records the info before the loader sees it, so a later onDestroy releases it
                // even if the loader keeps it.
                NativeAd.this.adInfos.addAll(adInfos);
                NativeAd.this.loader.onAdReceive(adInfos);
            }

            @Override
            protected void onFailed(int code, String message) {
                onAdFailed(new DalneRioError(code, message));
            }
        });
    }

    /**
     * 视频播放是否静音
     *
     * @param mute true-静音；false-非静音
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    @Override
    public void startLoopLoadAd() {
        if (loader != null) {
            loader.loopLoad(posInfo, getCount());
        }
    }

    @Override
    protected AdLoader createAdLoader() {
        posInfo = AdConfigManager.getInstance().getAdPosition(getPosId());
        loader = new NativeLoader(this, handler);
        return loader;
    }

    @Override
    public String getAdType() {
        // Reports the same ad type as NativeExpressAd; getRenderType is what tells the two apart.
        return "flow";
    }

    @Override
    public int getRenderType() {
        return 2;
    }
}
