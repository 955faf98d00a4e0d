// Stand-in for the Chartboost wrapper library: ads are only logged; the exit question is a
// plain dialog on the last Activity given.
package com.tbs.cblib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

public class ChartboostUtil {
    private static final String TAG = "ChartboostUtil";
    private static ChartboostUtil instance;
    private Activity activity;

    public static ChartboostUtil getInstance(Activity activity) {
        if (instance == null) {
            instance = new ChartboostUtil();
        }
        if (activity != null) {
            instance.activity = activity;
        }
        return instance;
    }

    public void init(String appId, String appSignature) {
    }

    public void showInterstitialAd(String location) {
        Log.d(TAG, "showInterstitialAd " + location);
    }

    public void showMoreAppsAd(String location) {
        Log.d(TAG, "showMoreAppsAd " + location);
    }

    public void showBannerAd(String location) {
        Log.d(TAG, "showBannerAd " + location);
    }

    public void removeBannerAd() {
        Log.d(TAG, "removeBannerAd");
    }

    public void showExit(String location, final CBAd.ExitListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit?")
                .setCancelable(false)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
