/*
 * Thin helpers: dp-to-pixel conversion through CommUtil, and the app's package name read from the
 * context.
 */
package com.brinedor.chargeprotection.charing.games.utils;

import android.content.Context;

import com.brinedor.commonlibrary.util.CommUtil;

public class TCommonUtils {

    public static int dip2px(Context context, int dp) {
        return CommUtil.dip2px(context, dp);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
