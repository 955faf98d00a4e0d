/*
 * Reads device facts for reports: the Android ID, a two-letter country and whether reports may be
 * sent. Both report checks reduce to holding the INTERNET permission.
 */
package com.zendanex.adsdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class DeviceInfo {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The SIM's country, else the locale's, as an upper-case ISO 3166 code. */
    public static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm.getSimCountryIso();
        // A null or empty SIM country falls back to the default locale, whose country may itself
        // be "".
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.US fixes the case mapping whatever the device locale, so "us" always becomes
        // "US".
        return country.toUpperCase(Locale.US);
    }

    public static boolean canSendErrorReport(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.INTERNET)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean canSendEventReport(Context context) {
        return canSendErrorReport(context);
    }
}
