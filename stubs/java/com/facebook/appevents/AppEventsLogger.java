// Stand-in for the Facebook SDK app events logger: writes to logcat.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    public static void activateApp(Context context) {
        Log.d(TAG, "activateApp");
    }

    public static void deactivateApp(Context context) {
        Log.d(TAG, "deactivateApp");
    }
}
