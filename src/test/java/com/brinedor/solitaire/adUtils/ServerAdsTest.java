/*
 * Robolectric tests of ads driven by StandInServer's lists; a class rule starts the server before
 * the app. startAd asks for a start ad and splits the log into what came before the 1000 ms delay
 * and what came at it. endAdsLoaded loads end ads and waits until the first two are ready. The
 * tests step the start list through its daily caps, check the end list's probability and delay,
 * the settings ad's once-per-interval rule, the banner window and the pause screen's native ad.
 * Each test first calls adsAnswered, so no answer to the start request reaches another test.
 */
package com.brinedor.solitaire.adUtils;

import static com.brinedor.solitaire.TestSupport.idle;
import static com.brinedor.solitaire.TestSupport.text;
import static com.brinedor.solitaire.TestSupport.waitFor;
import static com.brinedor.solitaire.adUtils.AdSteps.adsAnswered;
import static com.brinedor.solitaire.adUtils.AdSteps.logged;
import static com.brinedor.solitaire.adUtils.AdSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brinedor.ads.wallmode.FotoNativeAd;
import com.brinedor.solitaire.android.AndroidLauncher;
import com.brinedor.solitaire.android.AppStart;
import com.brinedor.solitaire.android.DailyChallengeActivity;
import com.brinedor.solitaire.android.LaunchBaiduActivity;
import com.brinedor.solitaire.android.LaunchFullAdActivity;
import com.brinedor.solitaire.android.R;
import com.google.android.gms.ads.AdView;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/** The ad lists from the stand-in server (stubs/server/data/ads/fetch_ads_lists.json), up before the app starts. */
@RunWith(RobolectricTestRunner.class)
public class ServerAdsTest {
    @ClassRule
    public static final ExternalResource SERVER = AdSteps.server();

    /** The engine asks for a start ad; returns what was logged in the 999 ms before it shows. */
    private static String startAd() throws InterruptedException {
        // the wall clock moves on: the entry at 90 (time 0) is stale the moment after it loads
        Thread.sleep(5);
        AndroidLauncher.showStartAd();
        idle(999);
        String before = logged();
        idle(1);
        return before;
    }

    @Test
    public void startAdsFollowTheServerList() throws Exception {
        AppStart.start();
        adsAnswered();
        // The 45 comes from the server's config.
        assertEquals(45, new JSONObject(AndroidLauncher.getConfigData()).getInt("showAdIntervalSecond"));
        AndroidLauncher.startNewGame(2);

        // MOST_DELAY 1000; the entry at 90 is stale, so 80 shows
        assertFalse(startAd().contains("show()"));
        assertTrue(logged().contains("FbBlend:server-blend-placement --  FbInterstitial-show()成功"));

        // 80 is capped at one a day: the Baidu ad at 60 opens full screen; closing it reloads it
        startAd();
        // The Baidu entry opens LaunchBaiduActivity with id 20001 in the intent.
        Intent baidu = started();
        assertEquals("20001", baidu.getStringExtra("id"));
        ActivityController<LaunchBaiduActivity> screen = Robolectric.buildActivity(LaunchBaiduActivity.class, baidu).setup();
        assertEquals("Test ad 20001", text(screen.get(), R.id.home_fm_ad_title));
        screen.get().findViewById(R.id.close).performClick();
        assertTrue(screen.get().isFinishing());
        // Destroying the closed screen and idling lets the reload finish, so the next start ad
        // opens the Baidu screen again.
        screen.pause().stop().destroy();
        idle(0);
        startAd();
        assertEquals(LaunchBaiduActivity.class.getName(), started().getComponent().getClassName());

        // Baidu's cap is two; then the built-in blend (50, capped at one by the server)
        startAd();
        // With Baidu's two shows spent, the built-in blend placement shows.
        assertTrue(logged().matches("(?s).*FbBlend:YOUR_FB_BLEND_ONE_HOME_PLACEMENT_ID --  Fb\\w+-show\\(\\)成功.*"));
        startAd();
        // The blend's one show is spent, so the Chartboost entry comes next.
        assertTrue(logged().contains("Chartboost: showInterstitial Default"));
        // nothing ready: the Chartboost fallback
        startAd();
        assertTrue(logged().contains("ChartboostUtil: showInterstitialAd Default"));
    }

    @Test
    public void endAdsKeepTheirDailyCapAndDelayAndSettingsAdOncePerInterval() throws Exception {
        AppStart.start();
        final InterstitialAdManager ads = adsAnswered();
        endAdsLoaded(ads);
        // the first end entry (probability 0) shows at once, and its count of 1 is spent for the day
        AndroidLauncher.showEndAd();
        idle(0);
        // The started intent carries the first end entry's placement id.
        assertEquals("server-end-once", started().getStringExtra("id"));
        // The first entry was used, so end ads are loaded again before the next request.
        endAdsLoaded(ads);
        // the next entry's probability 101 (the draw is 0..100) always waits its delay of 1000 ms
        AndroidLauncher.showEndAd();
        // The 999/1 split pins the delay: nothing has started at 999 ms, and the screen starts at
        // exactly 1000 ms.
        idle(999);
        assertNull(started());
        idle(1);
        Intent end = started();
        assertEquals("server-end-placement", end.getStringExtra("id"));
        Activity screen = Robolectric.buildActivity(LaunchFullAdActivity.class, end).setup().get();
        assertEquals("Test ad server-end-placement", text(screen, R.id.home_fm_ad_title));

        AndroidLauncher.showDailyChallenge();
        Intent daily = started();
        for (int i = 0; i < 3; i++) {
            Robolectric.buildActivity(DailyChallengeActivity.class, daily).setup();
            idle(1000);
        }
        String log = logged();
        // split with limit -1 gives n + 1 parts for n matches, so 2 parts means three openings one
        // second apart logged the settings ad event only once.
        assertEquals(2, log.split("logEvent 广告 -- 设置每日主题显示一次广告", -1).length);
        assertTrue(log.contains("FbBlend:server-blend-placement --  FbInterstitial-show()成功"));
    }

    /**
     * Waits until both the first and second end entries report ready, since the test uses one
     * after the other.
     */
    private static void endAdsLoaded(final InterstitialAdManager ads) throws Exception {
        AndroidLauncher.loadEndAd();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ads.getmEndInterstitialAds().get(0).isAdReady() && ads.getmEndInterstitialAds().get(1).isAdReady();
            }
        });
    }

    /**
     * Hiding removes the banner window at once, and destroying the launcher with the banner up
     * removes it too.
     */
    @Test
    public void bannerShowsAndHides() throws Exception {
        AppStart s = AppStart.start();
        InterstitialAdManager ads = adsAnswered();
        AndroidLauncher.showBannerAd();
        assertTrue(hasBanner(ads));
        AndroidLauncher.hideBannerAd();
        assertFalse(hasBanner(ads));
        idle(0);
        AndroidLauncher.showBannerAd();
        assertTrue(hasBanner(ads));
        // the game closes with the banner up: its window goes too
        s.controller.pause().stop().destroy();
        assertFalse(hasBanner(ads));
    }

    /**
     * ShadowWindowManagerImpl lists the views added through the manager's window manager; a banner
     * is present if any of them is an AdView.
     */
    private static boolean hasBanner(InterstitialAdManager ads) {
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(ads.mWindowManager)).getViews()) {
            if (window instanceof AdView) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pauseScreenShowsANativeAd() throws Exception {
        AppStart s = AppStart.start();
        adsAnswered();
        // Notes the threads already running FotoNativeAd code, so the later wait can tell which
        // ones the pause started.
        final Set<Thread> loaders = adLoadThreads();
        AndroidLauncher.pauseGame();
        final TextView title = (TextView) s.launcher.findViewById(R.id.home_fm_ad_title);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Test ad YOUR_FACEBOOK_PLACEMENT_ID".equals(title.getText().toString());
            }
        });
        assertEquals(View.VISIBLE, s.launcher.findViewById(R.id.home_fm_ad_container).getVisibility());
        // the ad's load thread ends with the load
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True once every thread running FotoNativeAd code was already running before the
                // pause, meaning the pause's load thread has ended.
                return loaders.containsAll(adLoadThreads());
            }
        });
    }

    /**
     * Matches frames of FotoNativeAd and of any class whose name starts with its name, nested
     * classes included.
     */
    private static Set<Thread> adLoadThreads() {
        Set<Thread> threads = new HashSet<Thread>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(FotoNativeAd.class.getName())) {
                    threads.add(thread.getKey());
                }
            }
        }
        return threads;
    }
}
