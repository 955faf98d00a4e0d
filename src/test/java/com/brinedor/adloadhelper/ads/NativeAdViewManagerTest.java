/*
 * Runs the native ad manager against a test ad server. The bundled config alone gives the lock
 * placement an hour's cache time, and fetching the server config adds a placement with ten minutes
 * and persists it in shared preferences. Ads for an id are pooled and delivered through the
 * listener, and on a new install the lock id loads without du. Asking twice for the interstitial
 * loads it only once.
 */
package com.brinedor.adloadhelper.ads;

import static com.brinedor.solitaire.TestSupport.idle;
import static com.brinedor.solitaire.adUtils.AdSteps.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brinedor.adloadhelper.ads.adsbean.NativeAdBase;
import com.brinedor.solitaire.adUtils.AdSteps;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The native ad config (bundled, then from dl.example), the pool of ads per id, the FB interstitial. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdViewManagerTest {
    private static final String LOCK = "YOUR_LOCK_SCREEN_AD_PLACEMENT_ID";

    @ClassRule
    public static final ExternalResource SERVER = AdSteps.server();

    @Test
    public void configRefreshesOnTheTimeTickAndAdsComeFromThePool() throws Exception {
        AdSteps.adsAnswered();
        Application app = RuntimeEnvironment.getApplication();
        NativeAdViewManager ads = NativeAdViewManager.getInstance();
        // 3600000 ms is one hour.
        assertEquals(3600000L, ads.getCacheTimeNode(LOCK).cacheTime);
        // The server placement is unknown until the config has been fetched.
        assertNull(ads.getCacheTimeNode("server-native-placement"));
        // a new user; the server's rate_ads 0 draws no lottery
        AdSteps.nativeConfigFetched();
        // 600000 ms is ten minutes.
        assertEquals(600000L, ads.getCacheTimeNode("server-native-placement").cacheTime);
        assertTrue(app.getSharedPreferences("sharePreferences_cachetime", 0).getString("allads_cachetimes", "")
                .contains("server-native-placement"));

        final NativeAdBase[] loaded = new NativeAdBase[1];
        IAdViewCallBackListener listener = new IAdViewCallBackListener() {
            @Override
            public void adviewLoad(NativeAdBase ad) {
                loaded[0] = ad;
            }

            @Override
            public void adviewLoadError(NativeAdBase ad) {
            }

            @Override
            public void adviewClick(NativeAdBase ad) {
            }
        };
        logged();
        // a new install gets Facebook alone until the id's days to DU (3 by default) have passed
        NativeAdBase lock = ads.getOrCreateNativeAdViewByID(app, LOCK, -1, listener, 0, true);
        // Lets queued work run so the load callback fires before the check.
        idle(0);
        assertSame(lock, loaded[0]);
        assertEquals("Test ad " + LOCK, lock.getTitle());
        // A second request for the same id returns the pooled object instead of loading again.
        assertSame(lock, ads.getOrCreateNativeAdViewByID(app, LOCK, -1, listener, 0, true));
        assertFalse(logged().contains("du.loadAd"));
        ads.getOrCreateNativeAdViewByID(app, "server-native-placement", -1, listener, 0, true);
        // The server placement does load through du, with id 30001.
        assertTrue(logged().contains("du.loadAd, id-->>30001"));

        // shown as soon as it loads, then not again within its interval
        ads.loadInterstitialAd(app, "fb-interstitial-placement");
        idle(0);
        ads.loadInterstitialAd(app, "fb-interstitial-placement");
        idle(0);
        // split with limit -1 gives one more part than there are matches, so 2 parts means exactly
        // one "Interstitial onAdLoaded".
        assertEquals(2, logged().split("Interstitial onAdLoaded", -1).length);
    }
}
