/*
 * Small helpers: whether the default locale's language code is English, and the app's own version
 * code.
 */
package com.brinedor.chargeprotection.charing.games.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

public class CommonUtils {

    public static boolean isEnglishUser() {
        return "en".equals(Locale.getDefault().getLanguage());
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 if the package lookup fails.
            return 0;
        }
    }
}
