/*
 * Static readers of device and app values: country and language from the default Locale, and the
 * app's own version name and package name from its Context.
 */
package com.brinedor.solitaire.adUtils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

/**
 * Device and app facts sent with the ad list request.
 */
public class FDeviceInfos {

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getLangCode() {
        return Locale.getDefault().getLanguage();
    }

    public static String getAppVer(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup yields an empty version string rather than an exception.
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
