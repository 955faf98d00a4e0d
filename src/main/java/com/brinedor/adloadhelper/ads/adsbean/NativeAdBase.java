/*
 * Base of a native ad for one network, holding the ad id, the listener it reports to, the load
 * timing that decides expiry and the per-network load states. createAds picks the concrete
 * subclass from the ad type. Subclasses supply the content and view-binding calls. loadAds here
 * only records the start time. An ad counts as expired once more than mIntervalTime milliseconds
 * have passed since mLastLoadTime.
 */
package com.brinedor.adloadhelper.ads.adsbean;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.adloadhelper.ads.IAdViewCallBackListener;
import com.brinedor.adloadhelper.ads.NativeAdViewManager;
import com.brinedor.adloadhelper.ads.utils.PreferenceHelper;

/**
 * One native ad slot of NativeAdViewManager: its load state and times, and the content calls an
 * ad view binds.
 */
public abstract class NativeAdBase {

    /* 0 none, 1 fb, 2 du, 3 altamob */
    public @interface DataFrom {
    }

    /* 0 created, 1 loading, 2 loaded, 3 failed, 4 destroyed */
    public @interface AdLoadState {
    }

    protected Context mCtx;
    protected String mAdViewId;
    protected IAdViewCallBackListener mCurrentListener;
    protected long mIntervalTime;
    /**
     * Starts at 0, so isExpire is true for any interval shorter than the current epoch time until
     * a later time is stored.
     */
    protected long mLastLoadTime = 0;
    protected long mLoadStartTime = 0;
    protected boolean mIsLoadSuccess = false;
    /**
     * Load state of each network in this slot, in the AdLoadState codes; all start at 0.
     */
    protected int loadStateFb = 0;
    protected int loadStateBd = 0;
    protected int loadStateAltamob = 0;

    public NativeAdBase(Context ctx, int type, IAdViewCallBackListener listener, String adId, long intervalTime) {
        mCtx = ctx;
        mCurrentListener = listener;
        mAdViewId = adId;
        mIntervalTime = intervalTime;
    }

    /**
     * Auto type loads fb alone for a new user or an fb-only id; once the id's days to du have
     * passed since install, du (and altamob where the config allows it) load alongside.
     */
    public static NativeAdBase createAds(Context ctx, int adType, IAdViewCallBackListener listener, String id,
                                         long intervalTime, boolean bMediaAll, boolean isOnlyFb) {
        switch (adType) {
            case NativeAdViewManager.AD_ONLY_FACEBOOK:
                return new FbNativeAd(ctx, adType, listener, id, intervalTime, bMediaAll);
            case NativeAdViewManager.AD_ONLY_BAIDU:
                return new BdNativeAd(ctx, adType, listener, id, intervalTime);
            case NativeAdViewManager.AD_AUTOTYPE:
                NativeAdViewManager manager = NativeAdViewManager.getInstance();
                // Example: with daysToBd(id) at 3, du loads alongside once 3 × 86,400,000 =
                // 259,200,000 ms have passed since install, and isOnlyFb true rules it out
                // regardless. A missing install time defaults to the current time, so the gap is
                // about zero and a positive daysToBd keeps du out. The L suffix keeps the
                // multiplication in long.
                boolean loadDuAlongside = !isOnlyFb && System.currentTimeMillis() - PreferenceHelper.getInstalledTime(ctx)
                        >= manager.daysToBd(id) * 86400000L;
                // An id with altamob available gets an AltamobNativeAd, which receives the same du
                // decision; otherwise an fb ad carries it.
                if (manager.altamobAdAvailable(id)) {
                    return new AltamobNativeAd(ctx, adType, listener, id, intervalTime, bMediaAll, loadDuAlongside);
                }
                return new FbNativeAd(ctx, adType, listener, id, intervalTime, bMediaAll, loadDuAlongside);
            default:
                // Any other type yields null, so callers must check the result.
                return null;
        }
    }

    /**
     * Builds a du-only ad for a separate du id; cacheTime is passed where the other builders pass
     * the interval, so it decides expiry.
     */
    public static NativeAdBase createBduAds(Context ctx, String duId, IAdViewCallBackListener listener, long cacheTime) {
        return new BdNativeAd(ctx, NativeAdViewManager.AD_ONLY_BAIDU, listener, duId, cacheTime);
    }

    /**
     * Records when a load began, which getmLoadStartTime returns; starting the load itself is left
     * to subclasses.
     */
    public void loadAds() {
        mLoadStartTime = System.currentTimeMillis();
    }

    public long getmLoadStartTime() {
        return mLoadStartTime;
    }

    public abstract void destoryAdView();

    public long getIntervalTime() {
        return mIntervalTime;
    }

    public void setIntervalTime(long intervalTime) {
        mIntervalTime = intervalTime;
    }

    /**
     * Replaces the listener that receives later callbacks, so an existing ad can report to a
     * different view.
     */
    public void setCurrentListener(IAdViewCallBackListener listener) {
        mCurrentListener = listener;
    }

    /**
     * Example: with an interval of 60,000 ms, a load 61,000 ms ago is expired, because 61,000 >
     * 60,000. A load exactly 60,000 ms ago is not.
     */
    public boolean isExpire() {
        return System.currentTimeMillis() - mLastLoadTime > mIntervalTime;
    }

    /**
     * Makes the cached ad count as expired, so the next request loads again.
     */
    public void resetLastTime() {
        mLastLoadTime = 0;
    }

    /**
     * Reads this id's cache node from the manager; with no node the answer is false.
     */
    protected boolean isNeedReloadFromJson() {
        NativeAdViewManager.AdCacheNode node = NativeAdViewManager.getInstance().getCacheTimeNode(mAdViewId);
        return node != null && node.isClickToReload();
    }

    public abstract boolean isNeedReload();

    public abstract String getTitle();

    /**
     * Networks that lack these fields keep the defaults of an empty subtitle and a zero rating.
     */
    public String getSubTitle() {
        return "";
    }

    public double getRatingScale() {
        return 0;
    }

    public double getRatingValue() {
        return 0;
    }

    public abstract String getButton();

    public abstract String getTextBody();

    public abstract void displayImageIcon(ImageView imageView);

    public abstract void setMediaView(LinearLayout content);

    public abstract void displayBigImage(ImageView imageView);

    public abstract void registerViewGroup(View view);

    /**
     * Null unless a subclass supplies its own AdChoices view.
     */
    public View getAdChoicesView() {
        return null;
    }

    public abstract void displayAdChoicesIcon(ImageView imageView);
}
