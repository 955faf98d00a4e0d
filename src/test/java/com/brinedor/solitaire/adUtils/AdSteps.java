package com.brinedor.solitaire.adUtils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.cpp.AppActivity;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Shared steps of the ad tests: waits on the main looper, what the app logged, started and queued. */
public final class AdSteps {

    /** Runs main-looper work until done (HTTP answers and FB native loads come from other threads). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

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

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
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

    /** The native method the last runnable queued for the engine calls first. */
    public static String lastEngineCall(Activity launcher) {
        List<Runnable> queue = ((AppActivity) launcher).getGLQueue();
        try {
            queue.get(queue.size() - 1).run();
            return null;
        } catch (UnsatisfiedLinkError e) {
            return e.getMessage();
        }
    }
}
