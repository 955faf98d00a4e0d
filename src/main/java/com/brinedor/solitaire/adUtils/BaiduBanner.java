/*
 * Loads one native ad through FotoNativeAd and, when shown, hands itself to
 * InterstitialAdManager's banner data instead of drawing anything itself. The ad object is created
 * once in load. Its callbacks set the BaseInterstitial flags that show reads, and reload reuses
 * the same object.
 */
package com.brinedor.solitaire.adUtils;

import android.content.Context;
import android.text.TextUtils;

import com.brinedor.ads.FotoNativeInfo;
import com.brinedor.ads.wallmode.FotoNativeAd;
import com.brinedor.solitaire.android.EventLogUtil;

public class BaiduBanner extends BaseInterstitial {
    private FotoNativeAd mBdNativeAd;

    public void init(String id, String appId, int priority, int outTime, Context context, boolean cacheMode, int probability, int delay, int showCount) {
        super.init(id, appId, priority, outTime, context, cacheMode, probability, delay, showCount);

        this.mType = "BaiBanner";
        log("BaiBanner -- init()");

        // An empty id falls back to a fixed id so loadAd always receives one.
        if (TextUtils.isEmpty(this.mId)) {
            this.mId = "YOUR_BAIDU_AD_ID";
        }

        if (this.mCacheMode) {
            load();
        }
    }

    public void load() {
        // hasLoad is set by super.load, so the ad object and its listener are created only on the
        // first call. Later calls only reload, and only when no ad is ready.
        if (!this.hasLoad) {
            log("BaiBanner -- load()");
            super.load();
            this.mBdNativeAd = new FotoNativeAd(this.mContext);
            this.mBdNativeAd.setAdLisener(new FotoNativeAd.FotoNativeAdLisener() {
                public void onLoaded(FotoNativeInfo ad, FotoNativeAd.NativeType adtype) {
                    BaiduBanner.this.mIsReady = true;
                    BaiduBanner.this.curAdInfo = ad;
                    BaiduBanner.this.mLastInit = BaiduBanner.this.getNowTime();
                    BaiduBanner.this.mIsLoading = false;



                    BaiduBanner.this.log("BaiBanner -- onLoaded()");
                }

                public void onFailed(int errcode, FotoNativeAd.NativeType adtype) {
                    // Zeroing mLastInit makes isOutTime true, so the next show triggers a reload
                    // instead of waiting for the timeout.
                    BaiduBanner.this.mLastInit = 0L;
                    BaiduBanner.this.mIsLoading = false;
                    BaiduBanner.this.mIsReady = false;
                    BaiduBanner.this.log("BaiBanner -- onFailed()");
                }

                public void onClicked(FotoNativeAd.NativeType adtype) {
                }
            });
            this.mBdNativeAd.loadAd(this.mId, FotoNativeAd.NativeType.BAIDU);
        } else if (!this.mIsReady) {
            reload();
        }
    }

    public boolean show() {
        boolean result = false;
        try {
            if (isOutTime()) {
                log("BaiBanner -- isOutTime()");
                reload();
                return result;
            } else if ((this.curAdInfo != null) && (this.mIsReady)) {
                log("BaiBanner -- show()成功 ");
                // Clearing mIsReady lets each loaded ad be shown once. This path checks no daily
                // show limit and does not count the show.
                this.mIsReady = false;

                EventLogUtil.logEvent("广告 -- AdmobBanner广告成功展示一次");
                InterstitialAdManager.getInstance(this.mContext).initBannerData(this);
                return true;
            }
        } catch (Exception e) {
            super.reportException(e);
        }
        log("BaiBanner -- show()失败 ");
        return result;
    }

    public void reload() {
        super.reload();
        // Before load has run the ad object is null, so only the base flags change.
        if (this.mBdNativeAd != null) {
            try {
                log("BaiBanner -- reload() ");
                this.mBdNativeAd.loadAd(this.mId, FotoNativeAd.NativeType.BAIDU);
            } catch (Exception e) {
                e.printStackTrace(); }
        }
    }
}
