/*
 * Requests full-screen ads for an ad position and hands each successful response to a
 * FullScreenLoader. createAdLoader looks up the position config and builds the loader on a shared
 * main-looper handler. requestAdInfo then sends the request through AdRequester with a callback
 * built on that handler. A success is wrapped in a FullScreenAdInfo that takes the current mute
 * flag, is registered as the response's reward listener and is passed to the loader; a failure
 * becomes a DalneRioError. startLoopLoadAd does nothing until createAdLoader has set the loader.
 */
package com.dalnerio.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalnerio.ad.base.BaseAd;
import com.dalnerio.ad.bean.FullScreenAdInfo;
import com.dalnerio.ad.error.DalneRioError;
import com.dalnerio.ad.listener.FullScreenAdListener;
import com.dalnerio.core.request.AdRequester;
import com.dalnerio.core.loader.AdLoader;
import com.dalnerio.core.model.AdPosition;
import com.dalnerio.core.model.AdRequest;
import com.dalnerio.core.model.AdResponse;
import com.dalnerio.core.model.RewardAdResponse;
import com.dalnerio.core.network.callback.AdRequestCallback;
import com.dalnerio.core.adtype.FullScreenLoader;
import com.dalnerio.core.config.AdConfigManager;

/**
 * 全屏广告 ad
 */

public class FullScreenAd extends BaseAd<FullScreenAdListener> {

    private FullScreenLoader loader;
    /**
     * Main-looper handler given both to the loader and to every request callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private AdPosition posInfo;
    /**
     * Starts muted, unlike the two native ad classes, whose flag starts false.
     */
    private boolean mute = true;

    public FullScreenAd(Context context) {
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
    public void requestAdInfo(AdLoader loader, AdRequest request) {
        AdRequester.requestAd(getPosId(), request.getRequestParams(), new AdRequestCallback(handler) {
            @Override
            protected void onSuccess(AdResponse response) {
                // The parameter named loader shadows the field, so the field is reached through
                // FullScreenAd.this.loader.
                FullScreenAdInfo adInfo = new FullScreenAdInfo(response, getListener(), getDalneRioPosId().getFullScreenConfig(), FullScreenAd.this.loader);
                // Mute is read when the response arrives, so a setMute call made after loadAd but
                // before the reply still applies.
                adInfo.setMute(mute);
                ((RewardAdResponse) response).registerRewardListener(adInfo);
                FullScreenAd.this.loader.onAdReceive(adInfo);
            }

            @Override
            protected void onFailed(int code, String message) {
                FullScreenAd.this.onAdFailed(new DalneRioError(code, message));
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
            // Reuses the position config and count captured when the loader was created.
            loader.loopLoad(posInfo, getCount());
        }
    }

    @Override
    protected AdLoader createAdLoader() {
        posInfo = AdConfigManager.getInstance().getAdPosition(getPosId());
        loader = new FullScreenLoader(this, handler);
        return loader;
    }

    @Override
    public String getAdType() {
        return "rewardvod";
    }

    @Override
    public int getRenderType() {
        // Render type 0; NativeExpressAd reports 1 and NativeAd reports 2.
        return 0;
    }
}
