// Stand-in for the DU Ad Platform SDK: native ad events.
package com.duapps.ad;

public interface DuAdListener {
    void onError(DuNativeAd ad, AdError error);

    void onAdLoaded(DuNativeAd ad);

    void onClick(DuNativeAd ad);
}
