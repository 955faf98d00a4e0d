/*
 * Drives Chartboost interstitials through the BaseInterstitial interface at one fixed location.
 * init only sets fields, and the first cache request comes from onCreate when cache mode is on.
 * load asks the SDK to cache. show plays a cached ad once ShouldShowAD allows it and records the
 * showing through changeDayAndCount.
 */
package com.brinedor.solitaire.adUtils;

import android.app.Activity;
import android.content.Context;

import com.brinedor.solitaire.android.EventLogUtil;
import com.chartboost.sdk.Chartboost;

/**
 * Chartboost's cached interstitial. Chartboost starts with the activity (ChartboostUtil.init), so
 * caching starts in onCreate, and the SDK caches the next ad itself after each show.
 */
public class ChartboostInterstitial extends BaseInterstitial {
    /**
     * The one location used for caching, checking and showing, so all three calls refer to the
     * same cached ad.
     */
    private static final String LOCATION = "Default";

    @Override
    public void init(String id, String appId, int priority, int outTime, Context context, boolean cacheMode,
                     int probability, int delay, int showCount) {
        super.init(id, appId, priority, outTime, context, cacheMode, probability, delay, showCount);
        mType = "Chartboost";
        log("ChartboostInterstitial -- init()");
    }

    public void onCreate(Activity activity) {
        if (mCacheMode) {
            load();
        }
    }

    @Override
    public void load() {
        log("ChartboostInterstitial -- load()");
        super.load();
        try {
            Chartboost.cacheInterstitial(LOCATION);
        } catch (Exception e) {
            super.reportException(e);
        }
    }

    @Override
    public boolean show() {
        // The frequency limits are checked first, so a refused show neither shows an ad nor
        // triggers another cache request.
        if (!ShouldShowAD()) {
            return false;
        }
        try {
            if (Chartboost.hasInterstitial(LOCATION)) {
                Chartboost.showInterstitial(LOCATION);
                changeDayAndCount();
                log("ChartboostInterstitial -- show()成功");
                EventLogUtil.logEvent("Chartboost广告成功展示一次");
                return true;
            }
        } catch (Exception e) {
            super.reportException(e);
        }
        log("ChartboostInterstitial -- show()失败");
        // When nothing was cached or showing threw, a new cache request is made so a later show
        // can succeed.
        load();
        return false;
    }

    public void setMaxShowCount(int maxShowCount) {
        this.mMaxShowCount = maxShowCount;
    }
}
