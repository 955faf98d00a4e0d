/*
 * Loads one native ad through FotoNativeAd and shows it as a full-screen interstitial by starting
 * LaunchFullAdActivity with this instance's id. init sets the type, makes a main-looper Handler
 * and registers an "adexit" receiver. In cache mode, init also loads at once. The first load
 * builds the ad object and its listener; the listener keeps mIsReady, mIsLoading, curAdInfo and
 * mLastInit in step and passes loaded ads to InterstitialAdManager. show refuses expired or
 * unready ads and clears mIsReady before launching, so one loaded ad launches at most once. reload
 * reuses the ad object and does nothing until load has created it.
 */
package com.brinedor.solitaire.adUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.brinedor.ads.FotoNativeInfo;
import com.brinedor.ads.wallmode.FotoNativeAd;
import com.brinedor.solitaire.android.EventLogUtil;
import com.brinedor.solitaire.android.LaunchFullAdActivity;

public class FbNativeInterstitial extends BaseInterstitial {
    /**
     * Stays null until the first load; reload checks for null before loading through it.
     */
    private FotoNativeAd mFBNativeAd = null;
    /**
     * Used only by show to delay the launch. If construction fails it stays null, the postDelayed
     * call throws, and show's outer catch turns that into a failed show.
     */
    private Handler mHandler = null;

    @Override
    public void init(String id, String appId, int priority, int outTime,
                     Context context, boolean bCacheMode, int probability, int delay, int showCount) {

        super.init(id, appId, priority, outTime, context, bCacheMode, probability, delay, showCount);

        mType = "FbNative";
        log(mType + " -- init()");
        try {
            // Bound to the main looper, so the delayed launch runs on the UI thread whatever
            // thread called show.
            mHandler = new Handler(Looper.getMainLooper());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // reload when the full-screen ad for this id is closed and nothing is cached
        IntentFilter intentFilter = new IntentFilter("adexit");
        BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The "back" extra names the ad that was closed. Comparing it with mId keeps every
                // other instance's receiver, all listening to the same action, from reacting. A
                // reload happens only if nothing is ready and cache mode is on.
                String nameKey = intent.getStringExtra("back");
                if (mId != null && mId.equals(nameKey)) {
                    if (!mIsReady) {
                        if (mCacheMode) {
                            reload();
                        }
                    }
                }
            }
        };
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);

        // Without cache mode nothing is fetched until load is called explicitly.
        if (mCacheMode) {
            load();
        }
    }

    @Override
    public void load() {
        // When hasLoad is false, the ad object and listener are built here. Otherwise a call only
        // reloads, and only if no ad is ready, so a ready ad is never replaced.
        if (!hasLoad) {
            log(mType + " -- load()");
            super.load();
            mFBNativeAd = new FotoNativeAd(mContext);
            mFBNativeAd.setAdLisener(new FotoNativeAd.FotoNativeAdLisener() {
                @Override
                public void onLoaded(FotoNativeInfo baseNativeAd, FotoNativeAd.NativeType adtype) {
                    log(mType + " -- onLoaded()");
                    // All four fields change together. mLastInit stamps the load time with
                    // getNowTime, and a failure resets it to 0.
                    mIsReady = true;
                    curAdInfo = baseNativeAd;
                    mLastInit = getNowTime();
                    mIsLoading = false;

                    {
                        // Registered under mId, the same value later sent as the "id" extra when
                        // the full-screen activity is started.
                        InterstitialAdManager.getInstance(mContext).setFotoNativeInfo(mId, curAdInfo);
                    }
                }

                @Override
                public void onFailed(int errcode, FotoNativeAd.NativeType adtype) {
                    EventLogUtil.logEvent("广告 -- FbNative onFailed的errcode==" + errcode);
                    log(mType + " -- onFailed()");
                    mLastInit = 0;
                    mIsLoading = false;
                    mIsReady = false;
                }

                @Override
                public void onClicked(FotoNativeAd.NativeType adtype) {

                }

            });
            mFBNativeAd.loadAd(mId, FotoNativeAd.NativeType.FACEBOOK);
        } else {
            if (!mIsReady) {
                reload();
            }
        }
    }

    @Override
    public boolean show() {
        // Becomes true only when needShow was set, meaning a ready ad was found and its launch was
        // started or scheduled without an exception.
        boolean isSuccess = false;
        if (ShouldShowAD()) {
            boolean needShow = false;
            try {
                // An expired ad is never shown: a fresh load starts and this call returns false.
                if (isOutTime()) {
                    log(mType + " -- isOutTime()");
                    reload();
                    return isSuccess;
                } else {
                    if (curAdInfo != null) {
                        if (mIsReady) {
                            needShow = true;
                            // The roll chooses the timing, not whether to show. With mProbability
                            // 30, a roll of 12 posts the launch mDelay milliseconds later, and a
                            // roll of 70 launches at once. Either way the call reports success.
                            int ran = rand(0, 100);
                            if (ran < mProbability) {
                                // Cleared before posting, so a second show during the delay finds
                                // nothing ready and cannot queue a second launch.
                                mIsReady = false;
                                mHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            mIsReady = false;
                                            changeDayAndCount();
                                            log(mType + " -- show()成功");
                                            Intent intent = new Intent(mContext, LaunchFullAdActivity.class);
                                            // NEW_TASK is set because mContext need not be an
                                            // Activity.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("id", mId);
                                            intent.putExtra("actionType", 1);
                                            intent.putExtra("adStyle", 0);
                                            mContext.startActivity(intent);

                                            EventLogUtil.logEvent("FbNative广告成功展示一次");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, mDelay);
                            } else {
                                mIsReady = false;
                                changeDayAndCount();
                                log(mType + " -- show()成功");
                                Intent intent = new Intent(mContext, LaunchFullAdActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("id", mId);
                                intent.putExtra("actionType", 1);
                                intent.putExtra("adStyle", 0);
                                mContext.startActivity(intent);

                                EventLogUtil.logEvent("FbNative广告成功展示一次");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception goes to the base class report and makes this call return false.
                super.reportException(e);
                needShow = false;
            }
            if (needShow) {
                isSuccess = true;
            } else {
                log(mType + " -- show()失败");
            }
        }
        return isSuccess;
    }

    @Override
    public void reload() {
        // The base reload runs first, then the existing ad object reloads the same id.
        super.reload();
        if (mFBNativeAd != null) {
            log(mType + " -- reload()");
            mFBNativeAd.loadAd(mId, FotoNativeAd.NativeType.FACEBOOK);
        }
    }

}
