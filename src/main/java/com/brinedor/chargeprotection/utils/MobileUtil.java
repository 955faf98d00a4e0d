/*
 * Converts dp to pixels and reads the screen width, both through CommUtil.
 */
package com.brinedor.chargeprotection.utils;

import android.content.Context;

import com.brinedor.commonlibrary.util.CommUtil;

public class MobileUtil {

    public static int dp2px(Context context, int dp) {
        return CommUtil.dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return CommUtil.getScreenWidth(context);
    }
}
