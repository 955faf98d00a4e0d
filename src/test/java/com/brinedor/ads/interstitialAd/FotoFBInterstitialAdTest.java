/*
 * Checks the interstitial wrapper's load and show rules. An empty id reports failure, while a real
 * id reports load only after queued work runs. The ad is not valid until it has loaded, and a
 * loaded ad shows once and is invalid afterwards.
 */
package com.brinedor.ads.interstitialAd;

import static com.brinedor.solitaire.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brinedor.solitaire.adUtils.AdSteps;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FotoFBInterstitialAdTest {

    @ClassRule
    public static final ExternalResource SERVER = AdSteps.server();

    @Test
    public void noIdFailsAtOnceAnAdShowsOnce() throws Exception {
        AdSteps.adsAnswered();
        Application app = RuntimeEnvironment.getApplication();
        final List<String> heard = new ArrayList<String>();
        FotoFBInterstitialAd ad = new FotoFBInterstitialAd();
        ad.lisenter = new FInterstitialAd.FInterstitialAdListener() {
            @Override
            public void onLoad(FInterstitialAd loaded) {
                heard.add("load");
            }

            @Override
            public void onFailed(FInterstitialAd failed) {
                heard.add("failed");
            }
        };
        ad.loadInterstitialAd(app, "");
        ad.loadInterstitialAd(app, "fb-interstitial-placement");
        // Before idle the load is still pending, so the ad is not yet valid.
        assertFalse(ad.isValid());
        idle(0);
        // The failure for the empty id is heard before the load of the real one.
        assertEquals("[failed, load]", heard.toString());
        assertTrue(ad.show(app, true));
        // Showing uses the ad up, so a second show returns false.
        assertFalse(ad.isValid());
        assertFalse(ad.show(app, true));
    }
}
