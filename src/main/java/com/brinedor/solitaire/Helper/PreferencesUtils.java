/*
 * Reads and writes int and boolean settings in the private SharedPreferences file named
 * PREFERENCE_NAME. Each call looks the file up again through the given Context, so any Context of
 * the app works.
 */
package com.brinedor.solitaire.Helper;

import android.content.Context;
import android.content.SharedPreferences;

/** Static get/put helpers over the one settings preference file. */
public class PreferencesUtils {

    private static final String PREFERENCE_NAME = "solitaire_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply writes to disk in the background, but later get calls see the new value at once.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // Same asynchronous apply as putInt.
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
