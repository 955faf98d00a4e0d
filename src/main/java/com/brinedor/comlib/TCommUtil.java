/*
 * Converts dp to pixels through CommUtil, and reports whether a given package is installed.
 */
package com.brinedor.comlib;

import android.content.Context;
import android.content.pm.PackageManager;

import com.brinedor.commonlibrary.util.CommUtil;

public class TCommUtil {

    public static int dip2px(Context context, float dpValue) {
        return CommUtil.dip2px(context, dpValue);
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // The lookup succeeds only for an installed package; NameNotFoundException means it is
            // not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
