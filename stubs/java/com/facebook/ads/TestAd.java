// Stand-in for the Facebook Audience Network SDK: the load of a test ad; no network. A
// placement id answers on the main looper with the ad, an empty one with "no fill".
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

abstract class TestAd implements Ad {
    final String placementId;
    AdListener listener;
    boolean loaded;

    TestAd(String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = !TextUtils.isEmpty(placementId);
                if (listener != null && loaded) {
                    listener.onAdLoaded(TestAd.this);
                } else if (listener != null) {
                    listener.onError(TestAd.this, new AdError(1001, "No fill"));
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
