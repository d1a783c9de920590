/*
 * Requests template-rendered feed ads at a caller-chosen size and tracks every NativeExpressAdInfo
 * it creates. createAdLoader reads the position config and builds a NativeExpressLoader on a
 * main-looper handler. requestAdInfo turns each successful response into one info, built with the
 * express config and the current mute flag. That info is stored in adInfos and passed to the
 * loader inside a list. onDestroy removes pending handler work and releases the stored infos, and
 * release calls it after the base release.
 */
package com.dalnerio.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalnerio.ad.base.BaseAd;
import com.dalnerio.ad.bean.NativeExpressAdInfo;
import com.dalnerio.ad.entity.DalneRioAdSize;
import com.dalnerio.ad.error.DalneRioError;
import com.dalnerio.ad.listener.NativeExpressAdListener;
import com.dalnerio.core.request.AdRequester;
import com.dalnerio.core.loader.AdLoader;
import com.dalnerio.core.model.AdPosition;
import com.dalnerio.core.model.AdRequest;
import com.dalnerio.core.model.AdResponse;
import com.dalnerio.core.network.callback.AdRequestCallback;
import com.dalnerio.core.adtype.NativeExpressLoader;
import com.dalnerio.core.config.AdConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * NativeExpressAd - 信息流模板广告
 */

public class NativeExpressAd extends BaseAd<NativeExpressAdListener> {

    private Handler handler = new Handler(Looper.getMainLooper());
    private AdPosition posInfo;
    private NativeExpressLoader loader;
    /**
     * Set by the constructor and by setAdSize; getAdSize returns whichever value was set last.
     */
    private DalneRioAdSize adSize;
    /**
     * Defaults to false, so templates play video with sound unless setMute(true) is called first.
     */
    private boolean mute;
    /**
     * Every info handed to the loader, kept so onDestroy can release each one.
     */
    private List<NativeExpressAdInfo> adInfos = new ArrayList<>();

    public NativeExpressAd(Context context, DalneRioAdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public DalneRioAdSize getAdSize() {
        return adSize;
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
        // Only delegates; the one-argument overload reaches this method with count 1.
        super.loadAd(posId, count);
    }

    @Override
    public void setListener(NativeExpressAdListener listener) {
        // Only forwards to the base class.
        super.setListener(listener);
    }

    /**
     * 销毁广告，释放资源
     */
    public void onDestroy() {
        if (handler != null) {
            // A null token clears every pending callback and message, so queued work does not run
            // after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // When the list is empty it is left non-null; only a list with entries is released,
        // cleared and set to null.
        if (adInfos != null && adInfos.size() > 0) {
            for (int i = 0; i < adInfos.size(); i++) {
                NativeExpressAdInfo adInfo = adInfos.get(i);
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
        super.release();
        // Runs after the base release, so the base class cleans up before the infos are released.
        onDestroy();
    }

    @Override
    public void requestAdInfo(AdLoader loader, AdRequest request) {
        AdRequester.requestAd(getPosId(), request.getRequestParams(), new AdRequestCallback(handler) {
            @Override
            protected void onSuccess(AdResponse response) {
                // A response that arrives after onDestroy released the ad infos is dropped.
                if (NativeExpressAd.this.adInfos == null) {
                    return;
                }
                // The local list shadows the field and gets exactly one entry per response.
                List<NativeExpressAdInfo> adInfos = new ArrayList<>();
                // The express template config comes from getDalneRioPosId, and mute is read at
                // response time.
                adInfos.add(new NativeExpressAdInfo(response, NativeExpressAd.this, NativeExpressAd.this.getContext(), getDalneRioPosId().getExpressConfig(), mute, NativeExpressAd.this.loader));
                // Stored before delivery so onDestroy can release infos the loader still holds.
                NativeExpressAd.this.adInfos.addAll(adInfos);
                NativeExpressAd.this.loader.onAdReceive(adInfos);
            }

            @Override
            protected void onFailed(int code, String message) {
                // The server's code and message are wrapped as-is into the error passed to the
                // base failure handling.
                onAdFailed(new DalneRioError(code, message));
            }
        });
    }

    /**
     * 设置 NativeExpressAdView 大小
     *
     * @param adSize 广告展示大小
     */
    public void setAdSize(DalneRioAdSize adSize) {
        // Replaces the size that getAdSize returns from then on.
        this.adSize = adSize;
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
        // The loader is bound to the same handler that onDestroy later clears.
        loader = new NativeExpressLoader(this, handler);
        return loader;
    }

    @Override
    public String getAdType() {
        return "flow";
    }

    @Override
    public int getRenderType() {
        // Render type 1 separates template feed ads from NativeAd, which shares the flow ad type
        // but reports 2.
        return 1;
    }
}
