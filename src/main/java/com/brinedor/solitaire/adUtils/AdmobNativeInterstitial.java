/*
 * Loads an AdMob native content ad in the BaseInterstitial life cycle and shows it through a
 * separate activity. On load, the ad is handed to InterstitialAdManager under its unit ID. Show
 * starts LaunchAdmobNativeActivity with that same ID as the id extra. A receiver for the admobexit
 * broadcast requests another ad in cache mode when none is ready.
 */
package com.brinedor.solitaire.adUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brinedor.solitaire.android.EventLogUtil;
import com.brinedor.solitaire.android.LaunchAdmobNativeActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdmobNativeInterstitial extends BaseInterstitial {

	private AdLoader adLoader;

	@Override
	public void init(String id, String appId, int priority, int nTimeout,
			Context context, boolean isCache, int probability, int delay, int showCount) {
		super.init(id, appId, priority, nTimeout, context, isCache, probability, delay, showCount);
		this.mType = "AdmobNative";
		IntentFilter adexit = new IntentFilter("admobexit");
		// Reload once the native ad screen has been closed
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context receiverContext, Intent intent) {
				// The !mIsReady check keeps an ad that is already loaded and waiting from being
				// replaced.
				if (!mIsReady && mCacheMode) {
					reload();
				}
			}
		};
		mContext.registerReceiver(receiver, adexit);
		if (mCacheMode) {
			this.load();
		}

	}

	@Override
	public void load() {
		if (!hasLoad) {
			super.load();
			
			adLoader = new AdLoader.Builder(mContext, mId)
					.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
						@Override
						public void onContentAdLoaded(NativeContentAd ad) {
							// The loaded ad is stored under mId, the same key that show() passes
							// to the activity.
							mIsReady = true;
							mLastInit = getNowTime();

							mIsLoading = false;

							InterstitialAdManager.getInstance(mContext)
									.setNativeContentAd(mId, ad);
						}
					})
					.withAdListener(new AdListener() {
						@Override
						public void onAdFailedToLoad(int errorCode) {

							mLastInit = 0;

							mIsLoading = false;
							mIsReady = false;

						}
					}).build();
			requestNewInterstitial();
		} else {
			if (!mIsReady)
				reload();
		}

	}

	@Override
	public boolean show() {
		boolean bRet = false;
		try{
			if (isOutTime()) {
				this.reload();
			} else if (adLoader != null && mIsReady) {
				mIsReady = false;
				Intent it = new Intent(mContext, LaunchAdmobNativeActivity.class);
				// NEW_TASK lets the start succeed when mContext is not an Activity, such as an
				// application context.
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	it.putExtra("id", mId);
		    	mContext.startActivity(it);	
				EventLogUtil.logEvent("广告 -- AdmobNative广告成功展示一次");
				bRet = true;
			}
		}catch(Exception e){
			super.reportException(e);
		}
		return bRet;
		
	}

	

	@Override
	public void reload() {
		super.reload();
		requestNewInterstitial();
	}

	private void requestNewInterstitial() {

		if (adLoader != null)
		{
			AdRequest adRequest = new AdRequest.Builder().build();
			if (adLoader != null) {
				try{
				adLoader.loadAd(adRequest);
				}catch(Exception e){
					super.reportException(e);
				}
			}
		}

	}

}
