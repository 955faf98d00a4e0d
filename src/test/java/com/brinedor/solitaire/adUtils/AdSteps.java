package com.brinedor.solitaire.adUtils;

import static com.brinedor.solitaire.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brinedor.adloadhelper.ads.NativeAdViewManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import standin.StandInServer;

/** Shared steps of the ad tests: the stand-in server, the ad lists' answer, what the app logged and started. */
public final class AdSteps {

    /** The stand-in server, up from before the first test's app starts (a class rule). */
    public static ExternalResource server() {
        return new ExternalResource() {
            private StandInServer server;

            @Override
            protected void before() throws Exception {
                server = StandInServer.create().start();
            }

            @Override
            protected void after() {
                server.stop();
            }
        };
    }

    /**
     * Waits for the answer to the app start's ad list request (the stand-in server's five home
     * entries), so that no answer is left in flight for a later test.
     */
    public static InterstitialAdManager adsAnswered() throws Exception {
        final InterstitialAdManager ads = InterstitialAdManager.getInstance(null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ads.getmInterstitialAds().size() == 5 && ads.fbBlend.ismFbIsReady();
            }
        });
        logged();
        return ads;
    }

    /**
     * Sends the time tick and waits for the native ad config from the stand-in server (the one
     * that names "server-native-placement").
     */
    public static NativeAdViewManager nativeConfigFetched() throws Exception {
        final NativeAdViewManager ads = NativeAdViewManager.getInstance();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ads.getCacheTimeNode("server-native-placement") != null;
            }
        });
        return ads;
    }

    /** The log lines ("tag: message") since the last call: the analytics and ad stand-ins log there. */
    public static String logged() {
        StringBuilder lines = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            lines.append(item.tag).append(": ").append(item.msg).append('\n');
        }
        ShadowLog.clear();
        return lines.toString();
    }

    /** The next activity started (by any context), or null. */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
