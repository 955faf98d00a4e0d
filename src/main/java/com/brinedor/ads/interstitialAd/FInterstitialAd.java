package com.brinedor.ads.interstitialAd;

import android.content.Context;

/**
 * One interstitial ad of some network: load it for an id, then show it once it is valid.
 */
public abstract class FInterstitialAd {

    public interface FInterstitialAdListener {
        void onLoad(FInterstitialAd ad);

        void onFailed(FInterstitialAd ad);
    }

    protected FInterstitialAdListener lisenter;

    public abstract void loadInterstitialAd(Context context, String adid);

    public abstract boolean show(Context context, boolean setnull);

    public abstract void destory();

    public abstract boolean isValid();
}
