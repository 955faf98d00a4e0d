/*
 * Loads a native ad through FotoNativeAd, gives each loaded ad to InterstitialAdManager under this
 * id, and shows it by starting LaunchBaiduActivity with the same id. A "baiduexit" broadcast whose
 * "back" extra names this id starts the next load in cache mode, so a fresh ad is fetched after
 * one is closed. Unlike the banner, show enforces the daily show limit kept by BaseInterstitial.
 */
package com.brinedor.solitaire.adUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brinedor.ads.FotoNativeInfo;
import com.brinedor.ads.wallmode.FotoNativeAd;
import com.brinedor.solitaire.android.EventLogUtil;
import com.brinedor.solitaire.android.LaunchBaiduActivity;

public class BaiduNativeInterstitial extends BaseInterstitial {

    private FotoNativeAd mBdNativeAd;


    public void init(String id, String appId, int priority, int outTime, Context context, boolean cacheMode, int probability, int delay, int showCount) {
        super.init(id, appId, priority, outTime, context, cacheMode, probability, delay, showCount);
        this.mType = "BaiNative";
        log("BaiduNativeInterstitial -- init()");

        // Each init call registers another receiver on mContext.
        IntentFilter adexit = new IntentFilter("baiduexit");
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String id = intent.getStringExtra("back");
                // Reloads only for this instance's id, only when no ad is already waiting and only
                // in cache mode, so an ad that is still ready is not replaced.
                if ((BaiduNativeInterstitial.this.mId != null) && (BaiduNativeInterstitial.this.mId.equals(id)) && (!BaiduNativeInterstitial.this.mIsReady) && (BaiduNativeInterstitial.this.mCacheMode)) {
                    BaiduNativeInterstitial.this.reload();
                }
            }
        };
        this.mContext.registerReceiver(broadcastReceiver, adexit);

        if (this.mCacheMode) {
            load();
        }
    }

    public void load() {
        // hasLoad, set by super.load, makes the ad object and its listener get created once. Later
        // calls reload only when no ad is ready.
        if (!this.hasLoad) {
            log("BaiduNativeInterstitial -- load()");
            super.load();
            this.mBdNativeAd = new FotoNativeAd(this.mContext);
            this.mBdNativeAd.setAdLisener(new FotoNativeAd.FotoNativeAdLisener() {
                public void onLoaded(FotoNativeInfo ad, FotoNativeAd.NativeType adtype) {
                    BaiduNativeInterstitial.this.mIsReady = true;
                    BaiduNativeInterstitial.this.curAdInfo = ad;
                    BaiduNativeInterstitial.this.mLastInit = BaiduNativeInterstitial.this.getNowTime();
                    BaiduNativeInterstitial.this.mIsLoading = false;

                    // The manager stores the ad under mId, the same value show passes to the
                    // activity as the "id" extra.
                    InterstitialAdManager.getInstance(BaiduNativeInterstitial.this.mContext).setFotoNativeInfo(BaiduNativeInterstitial.this.mId, BaiduNativeInterstitial.this.curAdInfo);
                    BaiduNativeInterstitial.this.log("BaiduNativeInterstitial -- onLoaded()");
                }

                public void onFailed(int errcode, FotoNativeAd.NativeType adtype) {
                    // An mLastInit of 0 makes isOutTime true, so the next show reloads at once.
                    BaiduNativeInterstitial.this.mLastInit = 0L;
                    BaiduNativeInterstitial.this.mIsLoading = false;
                    BaiduNativeInterstitial.this.mIsReady = false;
                    BaiduNativeInterstitial.this.log("BaiduNativeInterstitial -- onFailed()");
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
        // The daily limit is checked first. When it is used up, show fails without touching the
        // loaded ad.
        if (!ShouldShowAD())
            return false;
        try {
            if (isOutTime()) {
                reload();
                return false;
            } else if ((this.curAdInfo != null) && (this.mIsReady)) {
                this.mIsReady = false;

                // Counts this display toward the daily limit before the activity starts.
                changeDayAndCount();
                log("BaiduNativeInterstitial -- show()成功");
                Intent intent = new Intent(this.mContext, LaunchBaiduActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because mContext need not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", this.mId);
                intent.putExtra("baiduCloseIsBig", InterstitialAdManager.getInstance(this.mContext).baiduCloseIsBig);
                this.mContext.startActivity(intent);

                EventLogUtil.logEvent("广告 -- BaiduNative广告成功展示一次");
                return true;
            }
        }
        catch (Exception e)
        {
            super.reportException(e);
        }
        log("BaiduNativeInterstitial -- show()失败");
        return false;
    }

    public void reload() {
        super.reload();
        if (this.mBdNativeAd != null) {
            try {
                log("BaiduNativeInterstitial -- reload()");
                this.mBdNativeAd.loadAd(this.mId, FotoNativeAd.NativeType.BAIDU);
            } catch (Exception e) {
                e.printStackTrace(); }
        }
    }
}
