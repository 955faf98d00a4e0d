/*
 * Answers whether a network is available by asking InterstitialAdManager.
 */
package com.brinedor.chargeprotection.utils;

import android.content.Context;

import com.brinedor.solitaire.adUtils.InterstitialAdManager;

public class NetWorkUtils {

    public static boolean isNetWorkAvailable(Context context) {
        return InterstitialAdManager.isNetworkAvailable(context);
    }
}
