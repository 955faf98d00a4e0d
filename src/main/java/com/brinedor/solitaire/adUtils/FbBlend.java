/*
 * Runs one ad slot that mixes two Facebook formats: a full-screen InterstitialAd, and a native ad
 * that is fetched through FotoNativeAd and shown by starting LaunchFullAdActivity. load() and
 * reload() draw a random number against mProbability to pick which format to fetch and which one
 * show() tries first. Each format's load callback then starts a load of the other, so both can end
 * up cached. The two paths share the inherited mIsLoading flag, so only one fetch runs at a time,
 * but each path has its own ready and on-screen flags. A native display ends only on an "adexit"
 * broadcast that carries this unit's id, and an interstitial display ends on its dismiss callback.
 */
package com.brinedor.solitaire.adUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.brinedor.ads.FotoNativeInfo;
import com.brinedor.ads.wallmode.FotoNativeAd;
import com.brinedor.solitaire.android.EventLogUtil;
import com.brinedor.solitaire.android.LaunchFullAdActivity;

public class FbBlend extends BaseInterstitial {
  
    /**
     * Picks the format that show() tries first; it is set by each random draw in load() and
     * reload() and after every successful show().
     */
    private boolean isShowNative = false;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this object; nativeShow() uses it to delay the activity launch by mDelay.
     */
    Handler handler = new Handler();

    /**
     * facebook参数使用
     */
       private InterstitialAd interstitialAd;
       /**
        * Set by onAdLoaded. It is cleared by fbShow() before it calls show(), by onError, and when
        * fbLoad() discards an old ad.
        */
       protected boolean mFbIsReady = false; // 是否准备好展示了
       /**
        * True between onInterstitialDisplayed and onInterstitialDismissed; while it is set,
        * fbLoad(), fbReload() and fbShow() do nothing.
        */
       protected boolean mFbDisplay = false;

       /**
        * native
        */
       protected boolean mNativeFbIsReady = false; // 是否准备好展示了
       /**
        * Set by nativeShow() and cleared only by the "adexit" receiver, so native loads stay
        * blocked from the moment a native show is scheduled until that broadcast arrives.
        */
       protected boolean mNativeFbDisplay = false;

       /**
        * nativeReload() reuses this object; nativeLoad() replaces it only when no native ad is
        * ready or on screen.
        */
       private FotoNativeAd mFBNativeAd;

    @Override
    public void init(String id, String appid, int priority, int timeOut, Context context, boolean cache, int probability,
            int delay, int maxShowNum) {
        super.init(id, appid, priority, timeOut, context, cache, probability, delay, maxShowNum);

        mType = "FbBlend";
        // A new receiver for the "adexit" action is registered on mContext on each init() call.
        IntentFilter filter = new IntentFilter("adexit");// 过滤的intent
        BroadcastReceiver br = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String back = intent.getStringExtra("back");
                // Broadcasts for other units are ignored by comparing the "back" extra with this
                // unit's id; a null extra never matches.
                if (mId != null && mId.equals(back)) {
                    mNativeFbDisplay = false;
                    // Refetches the native ad only in cache mode and only if none is waiting;
                    // nativeReload() still returns early while any load runs or before a
                    // FotoNativeAd exists.
                    if(!mNativeFbIsReady && mCacheMode)
                    {
                        nativeReload();
                    }
                    
                }
            }
        };
        mContext.registerReceiver(br, filter);
        // Cache mode starts the first fetch right away; otherwise nothing loads until load() or
        // show() asks for it.
        if (mCacheMode) {
            load();
        }
    }

    @Override
    public void load() {
        // With mProbability 30, a draw of 12 picks the native format, and a draw of 30 or more
        // picks the interstitial.
        int ran = rand(0, 100);
        if (ran < mProbability) {
            isShowNative = true;
            nativeLoad();
        } else {
            isShowNative = false;
            fbLoad();
        }

    }

    @Override
    public boolean show() {
        boolean isShow = false;
        if (!ShouldShowAD()) {
            return false;
        }
        // The preferred format is tried first and the other is the fallback, so a cached ad of
        // either kind can satisfy the call.
        if (isShowNative) {
            isShow = nativeShow();
            if (isShow == false) {
                isShow = fbShow();
            }
        } else {
            isShow = fbShow();
            if (isShow == false) {
                isShow = nativeShow();
            }
        }
        // reload() starts a new fetch only when both formats failed and no fetch is in flight; it
        // also redraws the preferred format.
        if (isShow == false && mIsLoading == false) {
            reload();
        }
        // After a success the preference is redrawn, so the next show() may lead with the other
        // format.
        if (isShow == true) {
            int rand = rand(0, 100);
            if (rand < mProbability)
                isShowNative = true;
            else
                isShowNative = false;
        }

        return isShow;
    }

    /**
     * Uses the same draw as load(). The chosen loader returns early when its ad is already ready
     * or on screen, or when another load is running, so this call may fetch nothing.
     */
    @Override
    public void reload() {
        int ran = rand(0, 100);
        if (ran < mProbability) {
            isShowNative = true;
            nativeLoad();
        } else {
            isShowNative = false;
            fbLoad();
        }
    }
    
    
    /**
     * Reports the interstitial's readiness only; native readiness is not exposed here.
     */
    public boolean ismFbIsReady() {
        return mFbIsReady;
    }
    
    
    

    // facebook----------------------------------------

    /**
     * 加载 facebook 插屏广告
     */

    public void fbLoad() {

        // 如果没有激活广告 也准备好展示了不再加载
        if (mFbDisplay || mIsLoading || mFbIsReady) {
            return;
        }
        // The previous ad is detached from its listener before destroy(), so any late callback
        // from it reaches no listener.
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
            mFbIsReady = false;
        }
        log("FbInterstitial -- load()");
        super.load();
        interstitialAd = new InterstitialAd(mContext, mId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                log("FbInterstitial -- onAdLoaded()");
                mFbIsReady = true;
                mIsLoading = false;
                EventLogUtil.logEvent("fbid:" + mId + " --  onAdLoaded()");
                EventLogUtil.logEvent("FbBlend:" + mId + " --  FbInterstitial-onAdLoaded()");
                // mIsLoading was just cleared, so this starts the native fetch whenever no native
                // ad is waiting or on screen, filling in the second format after the first.
                if(!mNativeFbIsReady && !mIsLoading && !mNativeFbDisplay)
                {
                    nativeLoad();
                }
                

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                mFbDisplay = false;
                log("FbInterstitial -- onInterstitialDismissed()");
                // Refetches into the same InterstitialAd after a dismissal only in cache mode;
                // otherwise the next fetch comes from show() or load().
                if (mCacheMode) {
                    fbReload();
                }

            }


            @Override
            public void onError(Ad ad, AdError error) {
                // A failure frees the shared loading flag but starts no retry; the next show()
                // that finds nothing to display calls reload().
                mFbIsReady = false;
                mIsLoading = false;
                log("FbInterstitial -- onError()" + "ErrorCode:" + error.getErrorCode());
                EventLogUtil.logEvent("广告 -- FbNative onFailed的errcode==" + error.getErrorCode());
                EventLogUtil.logEvent("fbid:" + mId + " --  onFailed的errcode==" + error.getErrorCode());
                EventLogUtil.logEvent("FbBlend:" + mId + " --  FbInterstitial--onFailed的errcode==" + error.getErrorCode());

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Marks the ad as on screen, which blocks every interstitial load and show until
                // it is dismissed.
                mFbDisplay = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
                EventLogUtil.logEvent("FbBlend:" + mId + " --  FbInterstitial-onAdClicked()");

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                
            }
        });

        try {
            // mIsLoading is raised before loadAd() and lowered again if loadAd() throws, so a
            // failed start does not block later loads.
            mIsLoading = true;
            interstitialAd.loadAd();
            EventLogUtil.logEvent("fbid:" + mId + " --  load()");
            EventLogUtil.logEvent("FbBlend:" + mId + " --  FbInterstitial-load()");
        } catch (Exception e) {
            super.reportException(e);
            mIsLoading = false;
        }
    }

    public boolean fbShow() {
        try {
            // Shows only a loaded ad that is not already on screen. Readiness is cleared first, so
            // even a show() that returns false needs a fresh load before the next attempt.
            if (interstitialAd != null && mFbIsReady && !mFbDisplay) {
                mFbIsReady = false;
                boolean isShow = interstitialAd.show();
                if (isShow) {
                    // The display is counted only when show() reports success.
                    changeDayAndCount();
                    log("FbInterstitial -- show()成功");
                    EventLogUtil.logEvent("facebook广告成功展示一次");
                    EventLogUtil.logEvent("fbid:" + mId + " --  show()成功");
                    EventLogUtil.logEvent("FbBlend:" + mId + " --  FbInterstitial-show()成功");
                }
                return isShow;
            }

        } catch (Exception e) {
            super.reportException(e);
        }
        log("FbInterstitial -- show()失败");
        return false;
    }

    public void fbReload() {
        // Unlike fbLoad(), this reuses the existing InterstitialAd and its listener, so fbLoad()
        // must have run at least once; with no ad it does nothing.
        if (mFbIsReady || mIsLoading || mFbDisplay || interstitialAd == null) {
            return;
        }
        
        mIsLoading = true;
        log("FbInterstitial -- reload()");
        EventLogUtil.logEvent("fbid:" + mId + " --  load()");
        EventLogUtil.logEvent("FbBlend:" + mId + " --  FbInterstitial-load()");
        try {
            interstitialAd.loadAd();
        } catch (Exception e) {
            super.reportException(e);
            mIsLoading = false;
        }

    }

    // native-----------------------------------------
    public void nativeLoad() {
        // 如果没有激活广告 也准备好展示了不再加载
        if (mNativeFbDisplay || mIsLoading || mNativeFbIsReady) {
            return;
        }
        // Mirrors the teardown in fbLoad(): the old native ad and its cached info are dropped
        // before a new one is made.
        if (mFBNativeAd != null) {
            mFBNativeAd.destoryAd();
            mFBNativeAd.setAdLisener(null);
            mFBNativeAd = null;
            curAdInfo = null;
        }
        log("FbNative -- load()");
        mIsLoading = true;
        mFBNativeAd = new FotoNativeAd(mContext);
        mFBNativeAd.setAdLisener(new FotoNativeAd.FotoNativeAdLisener() {
            @Override
            public void onFailed(int errcode, FotoNativeAd.NativeType adtype) {
                EventLogUtil.logEvent("广告 -- FbNative onFailed的errcode==" + errcode);
                EventLogUtil.logEvent("FbBlend:" + mId + " --  FbNative--onFailed的errcode==" + errcode);
                log("FbNative -- onFailed()");
                mIsLoading = false;
                mNativeFbIsReady = false;

            }

            @Override
            public void onClicked(FotoNativeAd.NativeType nativeType) {
                EventLogUtil.logEvent("FbBlend:" + mId + " --  FbNative-onAdClicked()");

            }

            @Override
            public void onLoaded(FotoNativeInfo ad, FotoNativeAd.NativeType adtype) {
                
                log("FbNative -- onLoaded()");
                EventLogUtil.logEvent("FbBlend:" + mId + " --  FbNative-onLoaded()");
                mIsLoading = false;
                mNativeFbIsReady = true;
                curAdInfo = ad;
                // The loaded info is also handed to InterstitialAdManager under this unit's id, in
                // addition to being kept in curAdInfo.
                InterstitialAdManager.getInstance(mContext).setFotoNativeInfo(mId, curAdInfo);
                // Starts the interstitial fetch once the native one finishes, mirroring onAdLoaded
                // in fbLoad().
                if (!mFbIsReady && !mIsLoading && !mFbDisplay) {
                    fbLoad();

                }

            }

        });
        try {
            EventLogUtil.logEvent("FbBlend:" + mId + " --  FbNative-load()");
            mFBNativeAd.loadAd(mId, FotoNativeAd.NativeType.FACEBOOK);
        } catch (Exception e) {
            // A failed start is only printed, not passed to reportException(), and it frees the
            // loading flag.
            e.printStackTrace();
            mIsLoading = false;

        }

    }

    public boolean nativeShow() {
        try {
            if (curAdInfo != null && mNativeFbIsReady) {
                // Returns true once the launch is scheduled. Readiness is cleared and the display
                // flag set at once, so a second call schedules no second launch and no load replaces
                // this ad; the display is counted when the runnable runs mDelay ms later.
                mNativeFbIsReady = false;
                mNativeFbDisplay = true;
                // postDelayed never runs the task inside this call, so even with mDelay 0 the
                // launch happens on a later message of the handler's looper.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mNativeFbIsReady = false;
                        changeDayAndCount();
                        log("FbNative -- show()成功");
                        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Context
                        // that may not be an Activity; the "id" extra carries this unit's id.
                        Intent intent = new Intent(mContext, LaunchFullAdActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("id", mId);
                        mContext.startActivity(intent);
                        mNativeFbDisplay = true;
                        EventLogUtil.logEvent("FbNative广告成功展示一次");
                        EventLogUtil.logEvent("FbBlend:" + mId + " --  FbNative-show()成功");
                    }
                }, mDelay);
                return true;

            }
        } catch (Exception e) {
            super.reportException(e);
        }
        log("FbNative -- show()失败");
        return false;
    }

    public void nativeReload() {
        // Reuses the existing FotoNativeAd, so nativeLoad() must have run first; it also skips
        // while an ad is waiting or on screen, or while any load is running.
        if (mNativeFbIsReady || mIsLoading || mNativeFbDisplay || mFBNativeAd == null) {
            return;
        }
        mNativeFbIsReady = false;
        
        mIsLoading = true;
        log("FbNative -- reload()");
        EventLogUtil.logEvent("FbBlend:" + mId + " --  FbNative-load()");
        try {
            mFBNativeAd.loadAd(mId, FotoNativeAd.NativeType.FACEBOOK);
        } catch (Exception e) {
            super.reportException(e);
            mIsLoading = false;
        }
    }
    /**
     * These setters let callers change the native share, the launch delay and the show cap after
     * init().
     */
    public void setmProbability(int mProbability) {
        this.mProbability = mProbability;
    }
    public void setmDelayTime(int mDelayTime) {
        this.mDelay = mDelayTime;
    }
    public void setMaxShowCount(int maxShowCount) {
        this.mMaxShowCount = maxShowCount;
    }
    

}
