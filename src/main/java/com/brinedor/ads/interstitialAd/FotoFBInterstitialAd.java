package com.brinedor.ads.interstitialAd;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Date;

public class FotoFBInterstitialAd extends FInterstitialAd {

    private String TAG = "FotoFBInterstitialAd";
    private InterstitialAd interstitialAd = null;
    private long startLoadTime;

    @Override
    public void loadInterstitialAd(final Context context, String adid) {

        // Bad input is reported through onFailed at once, and no ad object is created.
        if (context == null || adid == null || adid.length() <= 0) {
            if (lisenter != null) lisenter.onFailed(this);
            return;
        }

        try {
            // Detach the previous ad's listener so its late callbacks cannot report into this
            // instance, and destroy it. Then a fresh ad is built for this id.
            if (interstitialAd != null) {
                interstitialAd.setAdListener(null);
                interstitialAd.destroy();
                interstitialAd = null;
            }
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAd(context, adid);
            }

            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // The dismissed ad is destroyed, even when show dropped it already. Dropping it
                    // makes isValid false, so the next show needs a new load.
                    ((InterstitialAd) ad).destroy();
                    if (interstitialAd != null) {
                        interstitialAd.setAdListener(null);
                        interstitialAd = null;
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.d(TAG, TAG + " onError code:" + adError.getErrorCode() + ", " + adError.getErrorMessage());
                    if (lisenter != null) lisenter.onFailed(FotoFBInterstitialAd.this);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d(TAG, TAG + " onAdLoaded ");
                    if (lisenter != null) lisenter.onLoad(FotoFBInterstitialAd.this);


                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });

            startLoadTime = new Date().getTime();
            // Results arrive through onAdLoaded or onError above. An exception thrown here is
            // printed and reported through onFailed.
            interstitialAd.loadAd();

            Log.d(TAG, TAG + " interstital request...");

        } catch (Throwable e) {
            e.printStackTrace();
            if (lisenter != null) lisenter.onFailed(this);
        }

    }

    @Override
    public boolean show(Context context, boolean setnull) {
        try {

            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();

                // With setnull the reference is dropped right after showing, so isValid and a
                // second show return false until the next load; onInterstitialDismissed still
                // destroys the ad.
                if (setnull) interstitialAd = null;
                return true;
            }

        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    @Override
    public void destory() {
        try {
            // If destroy throws, the error is ignored and the reference is kept.
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public boolean isValid() {
        // True only for a loaded ad that has not been dismissed or dropped by show.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            return true;
        }
        return false;
    }

}
