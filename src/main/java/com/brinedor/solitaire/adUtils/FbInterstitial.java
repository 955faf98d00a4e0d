/*
 * Wraps one Facebook InterstitialAd slot. load() builds a new ad with a listener that tracks the
 * ready, loading and on-screen states, reload() refetches into the same ad object, and show()
 * displays the ad when it is ready. When isOutTime() reports true, show() clears hasLoad and calls
 * load() to rebuild the ad, and that call returns false.
 */
package com.brinedor.solitaire.adUtils;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.brinedor.solitaire.android.EventLogUtil;

public class FbInterstitial extends BaseInterstitial {
    private InterstitialAd interstitialAd;
    /**
     * True between onInterstitialDisplayed and onInterstitialDismissed; load() and reload() skip
     * fetching while it is set.
     */
    protected boolean mFbDisplay = false;

    @Override
    public void init(String id, String appid, int priority, int timeOut, Context context, boolean cache, int probability,
            int delay, int maxShowNum) {
        super.init(id, appid, priority, timeOut, context, cache, probability, delay, maxShowNum);

        mType = "Fb";

        log("FbInterstitial -- init()");
        // Cache mode fetches at init; otherwise the first fetch waits for load() or show().
        if (mCacheMode) {
            load();
        }
    }

    @Override
    public void load() {

        // Once loaded, the existing ad is kept; show() clears hasLoad when isOutTime() is true to
        // force a rebuild here. An ad on screen is kept too: onInterstitialDismissed reloads it.
        if (hasLoad || mFbDisplay) {
            return;
        }

        // Detaching the listener before destroy() keeps late callbacks of the discarded ad from
        // reaching this object; mLastInit is also restamped at teardown.
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
            mIsReady = false;
            mLastInit = getNowTime();

        }
        
        log("FbInterstitial -- load()");
        super.load();

        interstitialAd = new InterstitialAd(mContext, mId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                log("FbInterstitial -- onAdLoaded()");
                mIsReady = true;
                // mLastInit is stamped with the load time here and reset to 0 in onError.
                mLastInit = getNowTime();
                mIsLoading = false;
                EventLogUtil.logEvent("fbid:" + mId +" --  onAdLoaded()" );


            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                log("FbInterstitial -- onInterstitialDismissed()");
                mFbDisplay = false;
                // The dismissed ad is refetched at once, in or out of cache mode; reload() itself
                // stops if an ad is already ready or loading.
                reload();

            }


            @Override
            public void onError(Ad ad, AdError error) {
                log("FbInterstitial -- onError()" + "ErrorCode:" + error.getErrorCode());
                mLastInit = 0;
                mIsLoading = false;
                mIsReady = false;
                EventLogUtil.logEvent("广告 -- FbNative onFailed的errcode==" + error.getErrorCode());
                EventLogUtil.logEvent("fbid:" + mId +" --  onFailed的errcode==" + error.getErrorCode() );

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                mFbDisplay = true;

            }

            @Override
            public void onAdClicked(Ad ad) {
                
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                
            }
        });

        try {
            if (!mFbDisplay) {
                interstitialAd.loadAd();
                EventLogUtil.logEvent("fbid:" + mId +" --  load()" );


            }
        } catch (Exception e) {
            super.reportException(e);
            mIsLoading = false;

        }
    }

    @Override
    public boolean show() {
        try {
            if (isOutTime()) {
                // Clearing hasLoad lets load() pass its first check and rebuild the ad; this call
                // shows nothing, even if an ad was ready.
                hasLoad = false;
                load();
                return false;
            }

            if (interstitialAd != null && mIsReady) {
                boolean isShow = interstitialAd.show();
                if (isShow) {
                    // Readiness is cleared only after a successful show, so an ad whose show()
                    // returned false stays ready for the next call.
                    mIsReady = false;
                    log("FbInterstitial -- show()成功");
                    EventLogUtil.logEvent("facebook广告成功展示一次");
                    EventLogUtil.logEvent("fbid:" + mId +" --  show()成功" );


                }
                return isShow;
            }

        } catch (Exception e) {
            super.reportException(e);
        }
        log("FbInterstitial -- show()失败");
        return false;
    }

    @Override
    public void reload() {
        // Runs only when nothing is ready or in flight. super.reload() runs before the ad check,
        // so it still takes effect when no ad exists yet.
        if (mIsReady || mIsLoading) {
            return;
        }
        super.reload();
        if (interstitialAd == null || mFbDisplay) {
            return;
        }

        log("FbInterstitial -- reload()");
        EventLogUtil.logEvent("fbid:" + mId +" --  load()" );
        try {
            interstitialAd.loadAd();
        } catch (Exception e) {
            super.reportException(e);
            mIsLoading = false;

        }
    }

    @Override
    public void destroy() {
        // Only the Facebook ad is destroyed; no flags are reset here.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
}
