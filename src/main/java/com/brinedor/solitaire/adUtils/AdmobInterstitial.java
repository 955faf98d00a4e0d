/*
 * Wraps an AdMob interstitial in the BaseInterstitial life cycle: init sets up a main-thread
 * handler and, in cache mode, loads at once. The first load creates the ad and its listener; later
 * calls only reload when no ad is ready. The listener keeps mIsReady, mIsLoading and mLastInit in
 * step with load results. Show consumes readiness, so each loaded ad passes the ready check only
 * once.
 */
package com.brinedor.solitaire.adUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brinedor.solitaire.android.EventLogUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitial extends BaseInterstitial {
	InterstitialAd mInterstitialAd = null;
	private Handler mHandler = null;
	@Override
	public void init(String id, String appId, int priority, int nTimeout,
			Context context, boolean isCache, int probability, int delay, int showCount) {
		super.init(id, appId, priority, nTimeout, context, isCache, probability, delay, showCount);
		this.mType = "Admob";

		log("AdmobInterstitial -- init()");
		
		try{
			// Bound to the main looper, so the delayed show in show() runs on the UI thread
			// whichever thread init was called from.
			mHandler = new Handler(Looper.getMainLooper());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if (mCacheMode) {
			this.load();
		}
	}

	@Override
	public void load() {
		if (!hasLoad ) {
			log("AdmobInterstitial -- load()");
			super.load();
			mInterstitialAd = new InterstitialAd(mContext);
			mInterstitialAd.setAdUnitId(mId);
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					log("AdmobInterstitial -- onAdClosed()");
					// After closing, the unit ID is restored if it is missing, because
					// requestNewInterstitial skips ads without an ID and could not fetch the next
					// one in cache mode.
					if(mInterstitialAd.getAdUnitId() == null){
						mInterstitialAd.setAdUnitId(mId);
					}
					if (mCacheMode) {
						reload();
					}
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					log("AdmobInterstitial -- onAdLoaded()");
					mIsReady = true;
					mLastInit = getNowTime();

					mIsLoading = false;
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					log("AdmobInterstitial -- onAdFailedToLoad()");
					mLastInit = 0;

					mIsLoading = false;
					mIsReady = false;
				}

			});
			requestNewInterstitial();
		} else {
			if (!mIsReady)
				reload();
		}
	}

	

	@Override
	public boolean show() {
		try{
			// An expired ad is not shown; a fresh request starts and the caller gets false.
			if (isOutTime()) {
				this.reload();
				return false;
			} else if (mInterstitialAd != null && mIsReady) {

				// When rand(0,100) is below mProbability, the ad is shown after mDelay ms. Both
				// paths return true, even though the delayed one shows later. Both clear readiness
				// at once, so a second call within the delay schedules no second show.
				if (rand(0,100) < mProbability) {
					mIsReady = false;
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							try{
							mIsReady = false;
							mInterstitialAd.show();
							log("AdmobInterstitial -- show()成功");
							EventLogUtil.logEvent("Admob广告成功展示一次");
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}, mDelay);
				} else {
					mIsReady = false;
					mInterstitialAd.show();
					log("AdmobInterstitial -- show()成功");
					EventLogUtil.logEvent("Admob广告成功展示一次");
				}
				return true;
			} 
		}catch(Exception e){
			super.reportException(e);
		}
		
		
		// Reached when no ad is ready or when showing threw.
		log("AdmobInterstitial -- show()失败");
		return false;
	}

	
	@Override
	public void reload() {
		super.reload();
		log("AdmobInterstitial -- reload()");
		requestNewInterstitial();
	}

	private void requestNewInterstitial() {
		if (mInterstitialAd != null) {
			AdRequest adRequest = new AdRequest.Builder()
					.build();

			// A request is sent only once the ad has a unit ID; load errors are reported, not
			// thrown.
			if (mInterstitialAd != null && mInterstitialAd.getAdUnitId() != null) {
				try{
				mInterstitialAd.loadAd(adRequest);
				}catch(Exception e){
					super.reportException(e);
				}
			}
		}

	}
}
