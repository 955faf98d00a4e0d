/*
 * Wraps an AdMob AdView in the BaseInterstitial load-and-show cycle. load builds the view only
 * while hasLoad is false and then requests an ad. The listener sets mIsReady and stamps mLastInit
 * on success, and clears both on failure. show hands a ready view to InterstitialAdManager and
 * clears mIsReady; an expired ad is reloaded instead of shown. With cache mode on, init starts
 * loading at once.
 */
package com.brinedor.solitaire.adUtils;

import android.content.Context;

import com.brinedor.solitaire.android.EventLogUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * An Admob banner view, handed to InterstitialAdManager's bottom window when shown.
 */
public class AdmobBanner extends BaseInterstitial {
    private AdView adView;

    @Override
    public void init(String id, String appId, int priority, int outTime, Context context, boolean cacheMode,
                     int probability, int delay, int showCount) {
        super.init(id, appId, priority, outTime, context, cacheMode, probability, delay, showCount);
        mType = "AdmobBanner";
        log("AdmobBanner -- init()");
        if (mCacheMode) {
            load();
        }
    }

    @Override
    public void load() {
        // Only the first call creates the AdView and attaches the listener. Later calls just
        // re-request while no ad is ready, so listeners never pile up.
        if (!hasLoad) {
            log("AdmobBanner -- load()");
            super.load();
            adView = new AdView(mContext);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(mId);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    log("AdmobBanner -- onAdLoaded()");
                    mIsReady = true;
                    mLastInit = getNowTime();
                    mIsLoading = false;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    log("AdmobBanner -- onAdFailedToLoad()");
                    mLastInit = 0;
                    mIsLoading = false;
                    mIsReady = false;
                }
            });
            requestNewBanner();
        } else if (!mIsReady) {
            reload();
        }
    }

    @Override
    public boolean show() {
        try {
            // An expired ad is not shown; a new request starts and this call reports false.
            if (isOutTime()) {
                reload();
                return false;
            } else if (adView != null && mIsReady) {
                // Cleared so hideBanner loads a fresh banner for the next show.
                mIsReady = false;
                InterstitialAdManager.getInstance(mContext).initBannerData(adView);
                log("AdmobBanner -- show()成功");
                EventLogUtil.logEvent("广告 -- AdmobBanner广告成功展示一次");
                return true;
            }
        } catch (Exception e) {
            super.reportException(e);
        }
        log("AdmobBanner -- show()失败");
        return false;
    }

    @Override
    public void reload() {
        super.reload();
        log("AdmobBanner -- reload()");
        requestNewBanner();
    }

    private void requestNewBanner() {
        // adView stays null until the first load, so a reload before then only runs the base
        // reload.
        if (adView != null) {
            try {
                // Each request uses a fresh AdRequest, and exceptions go to reportException rather
                // than propagating to the caller.
                adView.loadAd(new AdRequest.Builder().build());
            } catch (Exception e) {
                super.reportException(e);
            }
        }
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }
}
