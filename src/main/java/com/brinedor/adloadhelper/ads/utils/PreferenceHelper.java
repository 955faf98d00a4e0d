/*
 * Keeps ad timing values in the app-private adloadhelper preferences. These are the time the app
 * was first seen and, for each interstitial id, a show time and an interval stored under keys
 * ending in that id.
 */
package com.brinedor.adloadhelper.ads.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    private static final String PREF_NAME = "adloadhelper";
    private static final String KEY_INSTALLED_TIME = "installed_time";
    private static final String KEY_SHOW_TIME = "interstitial_show_time_";
    private static final String KEY_INTERVAL = "interstitial_interval_";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void checkSetInstalledTime(Context context) {
        SharedPreferences sp = getPreferences(context);
        // Written only when absent, so repeated calls keep the first recorded time.
        if (!sp.contains(KEY_INSTALLED_TIME)) {
            sp.edit().putLong(KEY_INSTALLED_TIME, System.currentTimeMillis()).apply();
        }
    }

    public static long getInstalledTime(Context context) {
        // With no stored value it returns the current time, which makes the app look just
        // installed.
        return getPreferences(context).getLong(KEY_INSTALLED_TIME, System.currentTimeMillis());
    }

    public static long getInterstitialShowTime(Context context, String id) {
        // The key is the prefix plus the id, so each id keeps its own value; a missing value reads
        // as 0, as it does for the interval.
        return getPreferences(context).getLong(KEY_SHOW_TIME + id, 0);
    }

    public static void setInterstitialShowTime(Context context, String id, long time) {
        // apply updates memory at once and writes to disk asynchronously, so a following read
        // already sees the new value.
        getPreferences(context).edit().putLong(KEY_SHOW_TIME + id, time).apply();
    }

    public static long getInterstitialInterval(Context context, String id) {
        return getPreferences(context).getLong(KEY_INTERVAL + id, 0);
    }

    public static void setInterstitialInterval(Context context, String id, long interval) {
        getPreferences(context).edit().putLong(KEY_INTERVAL + id, interval).apply();
    }
}
