// Stand-in for the Kika (Koala) ads SDK: loads test native ads; no network. An ad id answers
// on the main looper with the ad, an empty one with "no fill".
package com.kika.pluto.ad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zendanex.adsdk.nativeads.ADFactory;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.NativeAdListener;

public class KoalaADAgent {

    public static void loadAd(final ADFactory.ADRequestSetting setting,
            final NativeAdListener.RequestAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(setting.getAdId())) {
                    listener.onFailure("No fill", 1001);
                } else {
                    listener.onSuccess(new NativeAd(setting.getAdId()));
                }
            }
        });
    }
}
