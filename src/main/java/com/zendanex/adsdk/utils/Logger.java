/*
 * Logs under one tag. error and debug write unconditionally; isEnabled only reports whether the
 * tag's DEBUG level is on.
 */
package com.zendanex.adsdk.utils;

import android.util.Log;

/** Enabled with "adb shell setprop log.tag.AdSdk DEBUG". */
public class Logger {

    private static final String TAG = "AdSdk";

    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
