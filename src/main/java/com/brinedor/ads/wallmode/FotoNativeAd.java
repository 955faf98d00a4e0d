/*
 * Loads one native ad from a network chosen by NativeType and reports the result through a single
 * FotoNativeAdLisener. loadAd passes the request to a loader for that network. Each loader
 * registers SDK callbacks that feed into loadSuccess, loadFailed and adClicked. Those helpers
 * check the listener and catch its exceptions. The FACEBOOK loader runs on its own looper thread
 * and posts its results to the main looper. destoryAd drops the listener and context and clears
 * each network's ad, so set the listener before loadAd and call destoryAd when finished.
 */
package com.brinedor.ads.wallmode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cloudtech.ads.core.CTAdEventListener;
import com.cloudtech.ads.core.CTAdvanceNative;
import com.cloudtech.ads.core.CTImageRatioType;
import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.core.CTService;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.brinedor.ads.FotoNativeInfo;
import com.brinedor.customad.StaticFlurryEvent;
import com.kika.pluto.ad.KoalaADAgent;
import com.zendanex.adsdk.nativeads.ADFactory;
import com.zendanex.adsdk.nativeads.NativeAdListener;

/**
 * Native 类型广告
 */

public class FotoNativeAd {
    /**
     * Event name and parameter key under which FACEBOOK error codes are logged through
     * StaticFlurryEvent.
     */
    private static final String KErrCodeTag = "NativeErrCode";
    private static final String KErrCodeFB = "FBErrCode";

    /**
     * Selects the branch in loadAd. ADMOB has no case there, so requesting it loads nothing and
     * fires no callback.
     */
    public enum NativeType {
        FACEBOOK,
        BAIDU,
        ADMOB,
        KIKA,
        CLOUBMOBI
    }

    /**
     * Every callback carries the NativeType, so one listener can tell the networks apart. FACEBOOK
     * results are re-posted to the main looper; other networks' callbacks are passed on as they
     * arrive.
     */
    public interface FotoNativeAdLisener {
        void onLoaded(FotoNativeInfo ad, NativeType adType);

        void onFailed(int errcode, NativeType adType);

        void onClicked(NativeType adType);
    }

    private Context context;
    /**
     * The current ad for each network. A load replaces it and the matching clear method nulls it.
     */
    public CTAdvanceNative ctAd;
    public NativeAd fbAd;
    public DuNativeAd duAd;
    public com.zendanex.adsdk.nativeads.NativeAd kikaAd;
    /**
     * Read at every callback, so nulling it in destoryAd silences SDK results that arrive later.
     */
    private FotoNativeAdLisener adLisener = null;
    /**
     * Looper of the thread running the current FACEBOOK load. It is volatile because it is written
     * on that thread and quit from callbacks and from clearFB on other threads.
     */
    private volatile Looper fbLooper;


    /**
     * The context is passed to SDK constructors and gives the FACEBOOK path its main looper.
     * destoryAd nulls it.
     */
    public FotoNativeAd(Context context) {
        this.context = context;
    }

    public void setAdLisener(FotoNativeAdLisener adLisener) {
        this.adLisener = adLisener;
    }

    public void loadAd(String adid, NativeType adtype) {
        try {

            // A null or empty id only prints a stack trace. The listener is not told of any
            // failure.
            if (adid == null || adid.length() <= 0) {
                Throwable throwable = new Throwable("adid can't be null!");
                throwable.printStackTrace();
                return;
            }

            // A null adtype throws NullPointerException at the switch, and the outer catch logs
            // it.
            switch (adtype) {
                case FACEBOOK:
                    loadFbAd(adid);
                    break;
                case BAIDU:
                    loadDuAd(adid);
                    break;
                case KIKA:
                    loadKika(adid);
                    break;
                case CLOUBMOBI:
                    loadCloudMobi(adid);
                    break;
                default:
                    break;
            }

        } catch (Throwable e) {
            Log.v("FULL_AD_REQUEST", "Error" + e);
            e.printStackTrace();
        }

    }

    /**
     * The listener and context are cleared first, so callbacks already queued find no listener.
     * The FACEBOOK, BAIDU and KIKA clear methods each catch their own errors, so a failure in one
     * does not stop the rest.
     */
    public void destoryAd() {
        adLisener = null;
        context = null;
        clearDu();
        clearFB();
        clearKika();
        clearCloudMobi();
    }

    /**
     * Converts the raw SDK object with FotoNativeInfo.infoFormNative before passing it on. Any
     * exception from the conversion or the listener is printed, not rethrown, so it never
     * propagates into the SDK callback.
     */
    private void loadSuccess(Object data, NativeType adType) {
        try {
            if (adLisener != null) adLisener.onLoaded(FotoNativeInfo.infoFormNative(data), adType);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Like loadSuccess, it checks the listener for null and prints any exception instead of
     * throwing it.
     */
    private void loadFailed(int errcode, NativeType adType) {
        try {
            if (adLisener != null) adLisener.onFailed(errcode, adType);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void adClicked(NativeType adType) {
        try {
            if (adLisener != null) adLisener.onClicked(adType);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Before the old ad is destroyed, its listener is swapped for one that only logs error codes.
     * This way, late callbacks from that ad can no longer reach loadSuccess or adClicked.
     */
    private void clearFB() {
        try {
            if (fbAd != null) {
                fbAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        try {
                            StaticFlurryEvent.logFabricEvent(KErrCodeTag, KErrCodeFB, adError.getErrorCode() + "");
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                // Quitting the looper returns the load thread from Looper.loop so the thread can
                // finish.
                if (fbLooper != null) fbLooper.quit();
                fbAd.unregisterView();
                fbAd.destroy();
                fbAd = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void loadFbAd(String adid) {
        try {
            // Clearing first detaches and destroys any earlier ad and quits its load thread, so
            // only the new ad's listener stays active.
            clearFB();
            fbAd = new NativeAd(context, adid);
            fbAd.setAdListener(new AdListener() {
                @Override
                public void onAdClicked(Ad ad) {
                    try {
                        adClicked(NativeType.FACEBOOK);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onAdLoaded(final Ad ad) {
                    try {
                        // The load is settled, so the dedicated thread's looper is quit before the
                        // result is posted to the main looper.
                        if (fbLooper != null) fbLooper.quit();
                        // Once destoryAd has run, context is null and the loaded result is dropped
                        // without a callback.
                        if (context != null) {
                            Handler mainHandler = new Handler(context.getMainLooper());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        // Dropped when a newer load has replaced this ad meanwhile.
                                        if (fbAd == ad) loadSuccess(ad, NativeType.FACEBOOK);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Ad ad, final AdError adError) {


                    try {
                        try {
                            // The error code is logged before the listener hears of it. A logging
                            // failure is caught, so the report below still runs.
                            StaticFlurryEvent.logFabricEvent(KErrCodeTag, KErrCodeFB, adError.getErrorCode() + "");
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        if (fbLooper != null) fbLooper.quit();
                        Handler mainHandler = new Handler(context.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Runs on the main looper, the same thread onAdLoaded delivers
                                    // on.
                                    loadFailed(adError.getErrorCode(), NativeType.FACEBOOK);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {

                    }

                }
            });

            // The load runs on a new thread. Looper.prepare gives that thread a message queue,
            // which handler-based code started from it needs. loop() then blocks the thread until
            // its looper is quit, which the load's result or clearFB does.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Looper.prepare();
                        // Stored before loadAd so that the result callbacks or clearFB can quit
                        // this looper.
                        fbLooper = Looper.myLooper();
                        fbAd.loadAd();
                        Looper.loop();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the view before destroying the ad, then nulls the field so the next load starts
     * fresh.
     */
    private void clearDu() {
        try {
            if (duAd != null) {
                duAd.unregisterView();
                duAd.destory();
                duAd = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void loadDuAd(String adid) {
        try {
            Log.v("FotoNativeAd", "-------load Du Ad-------");
            clearDu();
            // adid must be a decimal integer string. Otherwise Integer.valueOf throws
            // NumberFormatException, which is printed, and no failure is reported.
            duAd = new DuNativeAd(context, Integer.valueOf(adid));
            // BAIDU callbacks go straight to the shared helpers on the SDK's calling thread, with
            // no re-posting.
            duAd.setMobulaAdListener(new DuAdListener() {
                @Override
                public void onError(DuNativeAd duNativeAd, com.duapps.ad.AdError adError) {

                    try {
                        loadFailed(adError.getErrorCode(), NativeType.BAIDU);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onAdLoaded(DuNativeAd duNativeAd) {
                    try {
                        loadSuccess(duNativeAd, NativeType.BAIDU);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onClick(DuNativeAd duNativeAd) {
                    try {
                        adClicked(NativeType.BAIDU);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            // Results arrive later through the listener registered above.
            duAd.load();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    private void loadCloudMobi(String adid) {
        try {
            // Unlike the other loaders, this one clears no earlier ad first. The loaded object is
            // only handed to the listener, and images are requested in a 19:10 ratio.
            CTService.getAdvanceNative(adid, context, CTImageRatioType.RATIO_19_TO_10, new CTAdEventListener() {
                @Override
                public void onInterstitialLoadSucceed(CTNative ctNative) {

                }

                @Override
                public void onAdviewGotAdSucceed(CTNative ctNative) {
                    // A null result is ignored, and neither success nor failure is reported.
                    if (ctNative != null) {
                        try {
                            CTAdvanceNative cloudmobiNativeAd = (CTAdvanceNative) ctNative;
                            loadSuccess(cloudmobiNativeAd, NativeType.CLOUBMOBI);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onAdviewGotAdFail(CTNative ctNative) {
                    try {
                        CTAdvanceNative cloudmobiNativeAd = (CTAdvanceNative) ctNative;
                        Log.v("CLOUBMOBI", "Error -> " + cloudmobiNativeAd.getErrorsMsg());
                        // The SDK error text is only logged. The listener always gets the fixed
                        // code 3001 for this network.
                        loadFailed(3001, NativeType.CLOUBMOBI);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdviewIntoLandpage(CTNative ctNative) {

                }

                @Override
                public void onAdviewDismissedLandpage(CTNative ctNative) {

                }

                @Override
                public void onAdviewClicked(CTNative ctNative) {

                    try {
                        adClicked(NativeType.CLOUBMOBI);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onStartLandingPageFail(CTNative ctNative) {

                }

                @Override
                public void onAdviewClosed(CTNative ctNative) {

                }

                @Override
                public void onAdviewDestroyed(CTNative ctNative) {

                }

            });
        } catch (Exception e) {
        }

    }

    private void clearCloudMobi() {

    }


    private void loadKika(final String adid) {
        try {

            // This only drops the reference to the previous ad. Nothing is destroyed.
            clearKika();

            Log.e("loadKikaAd", "loadKikaAd START AD " + adid);

            // Fixed main-image size, ad source and icon size strings, passed to the SDK unchanged.
            ADFactory.ADRequestSetting adRequestSetting = ADFactory.getADRequestSetting(adid)
                    .setImageSize("1200x628")
                    .setAdSource("XM")
                    .setIconSize("w100");

            KoalaADAgent.loadAd(adRequestSetting, new NativeAdListener.RequestAdListener() {
                @Override
                public void onSuccess(com.zendanex.adsdk.nativeads.NativeAd kikaADData) {
                    Log.e("loadKikaAd", "loadKikaAd success " + adid);
                    // The field is set before the null check, so a null result still replaces the
                    // previous ad but reports nothing.
                    kikaAd = kikaADData;
                    try {

                        if (kikaAd != null) {
                            loadSuccess(kikaAd, NativeType.KIKA);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(String error, int errorCode) {
                    Log.e("loadKikaAd", "loadKikaAd failed reason: " + adid + "  " + error);

                    // The SDK's errorCode is passed through unchanged.
                    loadFailed(errorCode, NativeType.KIKA);

                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            // An exception thrown while building or sending the request is reported with code 0.
            loadFailed(0, NativeType.KIKA);
        }
    }

    /**
     * Only nulls the field; no SDK release call is made for this network.
     */
    private void clearKika() {
        try {
            if (kikaAd != null) {
                kikaAd = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


}
