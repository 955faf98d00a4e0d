/*
 * Manages a Facebook native ad, fetched through FotoNativeAd and shown full screen by starting
 * LaunchFullAdActivity with its id and fixed action and style extras. load() builds the native ad,
 * and its listener records readiness, the load time and the loaded info, which is also handed to
 * InterstitialAdManager. Later fetches go through reload() on the same object. show() starts the
 * activity either at once or, for a random share set by mProbability, after mDelay milliseconds on
 * the main looper. An "adexit" broadcast that names this id triggers a refetch in cache mode when
 * no ad is waiting.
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

public class FbNativeEndInterstitial extends BaseInterstitial {

    /**
	 * native
	 */
    private FotoNativeAd mFBNativeAd;
    /**
     * Bound to the main looper so the delayed launch runs on the UI thread, whichever thread calls
     * show(); it stays null if construction throws.
     */
    private Handler mHandler = null;

    @Override
    public void init(String id, String appid, int priority, int timeOut, Context context, boolean cache, int probability,
            int delay, int maxShowNum) {
        super.init(id, appid, priority, timeOut, context, cache, probability, delay, maxShowNum);

        mType = "FbNativeEnd";

        log("FbNativeEnd -- init()");
        try {
        	mHandler = new Handler(Looper.getMainLooper());
		} catch (Exception e) {
			e.printStackTrace();
		}

        IntentFilter filter = new IntentFilter("adexit");// 过滤的intent
        BroadcastReceiver br = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String back = intent.getStringExtra("back");
                // The "back" extra must equal this unit's id. A waiting ad is kept, and outside
                // cache mode nothing is fetched.
                if (mId != null && mId.equals(back)) {
                    if (mIsReady) {
                        return;
                    }
                    if (mCacheMode) {
                        reload();
                    }

                }

            }
        };
        mContext.registerReceiver(br, filter);

        if (mCacheMode) {
            load();
        }

    }

    @Override
    public void load() {
        // When hasLoad is set, no new FotoNativeAd is made; load() only refetches through
        // reload(), and only if no ad is ready.
        if (hasLoad) {
            if (!mIsReady) {
                reload();
            }
            return;
        }
        log("FbNativeEnd -- load()");
        super.load();
        mFBNativeAd = new FotoNativeAd(mContext);
        mFBNativeAd.setAdLisener(new FotoNativeAd.FotoNativeAdLisener() {
            @Override
            public void onFailed(int errcode, FotoNativeAd.NativeType adtype) {
                EventLogUtil.logEvent("广告 -- FbNativeEnd onFailed的errcode==" + errcode);
                log("FbNativeEnd -- onFailed()");
                // A failure resets mLastInit to 0 and starts no retry; an outdated check in show()
                // or an "adexit" broadcast can later call reload().
                mLastInit = 0;
                mIsLoading = false;
                mIsReady = false;
            }

            @Override
            public void onClicked(FotoNativeAd.NativeType nativeType) {

            }

            @Override
            public void onLoaded(FotoNativeInfo ad, FotoNativeAd.NativeType adtype) {
                log("FbNativeEnd -- onLoaded()");
                mIsReady = true;
                curAdInfo = ad;
                mLastInit = getNowTime();
                mIsLoading = false;
                InterstitialAdManager.getInstance(mContext).setFotoNativeInfo(mId, curAdInfo);

            }

        });
        mFBNativeAd.loadAd(mId, FotoNativeAd.NativeType.FACEBOOK);

    }

    @Override
    public boolean show() {
        if (!ShouldShowAD()) {
            return false;
        }
        try {
            // An outdated ad is not shown: reload() refetches into the same object and this call
            // returns false.
            if (isOutTime()) {
                log("FbNativeEnd -- isOutTime()");
                reload();
                return false;
            }
            if (curAdInfo != null && mIsReady) {
            	
            		// With mProbability 40, a draw of 25 takes the delayed path and a draw of 70
            		// launches at once. Both paths count the display and pass actionType 1 and
            		// adStyle 1.
            		if (rand(0, 100) < mProbability) {

						mIsReady = false;
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								// Exceptions in the delayed launch are only printed here, because
								// they happen after show() has already returned true.
								try {
									// Also cleared when the launch was scheduled, so a
									// second show() schedules none.
									mIsReady = false;
			                        changeDayAndCount();
			                        log("FbNativeEnd -- show()成功");
			                        Intent intent = new Intent(mContext, LaunchFullAdActivity.class);
			                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                        intent.putExtra("id", mId);
			                        intent.putExtra("actionType", 1);
			                        intent.putExtra("adStyle", 1);
			                        mContext.startActivity(intent);

			                        EventLogUtil.logEvent("FbNativeEnd广告成功展示一次");
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
						}, mDelay);
					} else {
	                    mIsReady = false;
	                    changeDayAndCount();
	                    log("FbNativeEnd -- show()成功");
	                    Intent intent = new Intent(mContext, LaunchFullAdActivity.class);
	                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    intent.putExtra("id", mId);
	                    intent.putExtra("actionType", 1);
	                    intent.putExtra("adStyle", 1);
	                    mContext.startActivity(intent);
	                    EventLogUtil.logEvent("FbNativeEnd广告成功展示一次");

				}
                // True means the launch either ran or was scheduled, not that the activity opened.
                return true;
            }
        } catch (Exception e) {
            super.reportException(e);
        }
        log("FbNativeEnd -- show()失败");
        return false;
    }

    @Override
    public void reload() {
        // Calls loadAd() whenever the FotoNativeAd exists; load() and the receiver check mIsReady
        // before calling, and before load() has built the ad only super.reload() runs.
        super.reload();
        if (mFBNativeAd != null) {
            log("FbNativeEnd -- reload()");
            mFBNativeAd.loadAd(mId, FotoNativeAd.NativeType.FACEBOOK);
        }
    }
}
