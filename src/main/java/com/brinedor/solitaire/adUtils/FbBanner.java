/*
 * Loads a Facebook native ad through FotoNativeAd and shows it as a banner. load creates the
 * loader and its listener only while hasLoad is false. onLoaded keeps the ad in curAdInfo and sets
 * mIsReady, onFailed clears readiness, and clicks are ignored. show passes this object to
 * InterstitialAdManager.initBannerData and clears mIsReady.
 */
package com.brinedor.solitaire.adUtils;

import android.content.Context;

import com.brinedor.ads.FotoNativeInfo;
import com.brinedor.ads.wallmode.FotoNativeAd;
import com.brinedor.solitaire.android.EventLogUtil;

/**
 * A Facebook native ad shown in InterstitialAdManager's banner layout.
 */
public class FbBanner extends BaseInterstitial {
    private FotoNativeAd mFBNativeAd;

    @Override
    public void init(String id, String appId, int priority, int outTime, Context context, boolean cacheMode,
                     int probability, int delay, int showCount) {
        super.init(id, appId, priority, outTime, context, cacheMode, probability, delay, showCount);
        mType = "FbBanner";
        log("FbBanner -- init()");
        if (mCacheMode) {
            load();
        }
    }

    @Override
    public void load() {
        // Only the first call builds the loader; later calls re-request only while nothing is
        // ready.
        if (!hasLoad) {
            log("FbBanner -- load()");
            super.load();
            mFBNativeAd = new FotoNativeAd(mContext);
            mFBNativeAd.setAdLisener(new FotoNativeAd.FotoNativeAdLisener() {
                @Override
                public void onLoaded(FotoNativeInfo ad, FotoNativeAd.NativeType adtype) {
                    log("FbBanner -- onLoaded()");
                    mIsReady = true;
                    // show needs curAdInfo to be non-null before it will display anything.
                    curAdInfo = ad;
                    mLastInit = getNowTime();
                    mIsLoading = false;
                }

                @Override
                public void onFailed(int errcode, FotoNativeAd.NativeType adtype) {
                    log("FbBanner -- onFailed()");
                    mLastInit = 0;
                    mIsLoading = false;
                    mIsReady = false;
                }

                @Override
                public void onClicked(FotoNativeAd.NativeType adtype) {
                }
            });
            mFBNativeAd.loadAd(mId, FotoNativeAd.NativeType.FACEBOOK);
        } else if (!mIsReady) {
            reload();
        }
    }

    @Override
    public boolean show() {
        try {
            // An expired ad triggers a new request, and this call returns false instead of showing
            // it.
            if (isOutTime()) {
                reload();
                return false;
            } else if (curAdInfo != null && mIsReady) {
                // Cleared before the hand-off, so the next show needs a newly loaded ad.
                mIsReady = false;
                InterstitialAdManager.getInstance(mContext).initBannerData(this);
                log("FbBanner -- show()成功");
                EventLogUtil.logEvent("广告 -- FbBanner广告成功展示一次");
                return true;
            }
        } catch (Exception e) {
            super.reportException(e);
        }
        log("FbBanner -- show()失败");
        return false;
    }

    @Override
    public void reload() {
        super.reload();
        // Before the first load there is no loader, so only the base reload runs.
        if (mFBNativeAd != null) {
            log("FbBanner -- reload()");
            mFBNativeAd.loadAd(mId, FotoNativeAd.NativeType.FACEBOOK);
        }
    }
}
