/*
 * Reports whether either of two fixed app packages is installed, by asking PackageManager about
 * each one in turn.
 */
package com.brinedor.adloadhelper.ads.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class CommonUtils {

    public static boolean isFaceBookInstalled(Context context) {
        String packageName = "com.facebook.katana";
        String packageName_alter = "com.facebook.android";
        PackageInfo packageInfo = null;
        // The primary name is looked up first. Only when it is not found does the catch block try
        // the alternate name.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            try {
                packageInfo = context.getPackageManager().getPackageInfo(
                        packageName_alter, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e1) {
                // Null here means neither package exists. The check below turns that into false.
                packageInfo = null;
                e1.printStackTrace();
            }

        }
        // A PackageInfo found under either name gives true. Only the case where both are missing
        // is logged.
        if (packageInfo == null) {
            Log.e("isFaceBookInstalled", " no");
            return false;
        } else {

            return true;
        }
    }
}
