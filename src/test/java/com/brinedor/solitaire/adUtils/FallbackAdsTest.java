/*
 * With no StandInServer running, the app start's ad list request fails after its retries, and
 * InterstitialAdManager builds its start and end lists from the BuildConfig ids. The test waits
 * for the end list to hold five entries and the blend ad to be ready. It then checks the types in
 * each list and asks for a start ad, reading from the log that the blend placement shows.
 */
package com.brinedor.solitaire.adUtils;

import static com.brinedor.solitaire.TestSupport.idle;
import static com.brinedor.solitaire.TestSupport.waitFor;
import static com.brinedor.solitaire.adUtils.AdSteps.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinedor.solitaire.android.AndroidLauncher;
import com.brinedor.solitaire.android.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** No ad server: the lists fall back to the BuildConfig ids. */
@RunWith(RobolectricTestRunner.class)
public class FallbackAdsTest {

    @Test
    public void serverDownGivesTheBuiltInListsAndTheFirstByPriorityShows() throws Exception {
        AppStart.start();
        final InterstitialAdManager ads = InterstitialAdManager.getInstance(null);
        // the request fails after its retries
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ads.getmEndInterstitialAds().size() == 5 && ads.fbBlend.ismFbIsReady();
            }
        });
        // Six start entries and five end entries; the strings check their order as well as their
        // types.
        assertEquals("[FbBlend, Admob, FbNative, Admob, BaiNative, Chartboost]", types(ads.getmInterstitialAds()));
        assertEquals("[FbNativeEnd, Admob, Admob, BaiNative, Chartboost]", types(ads.getmEndInterstitialAds()));

        AndroidLauncher.startNewGame(2);
        logged();
        AndroidLauncher.showStartAd();
        // idle(1400) runs past the delay the start ad waits before it shows.
        idle(1400);
        assertTrue(logged().matches("(?s).*FbBlend:YOUR_FB_BLEND_ONE_HOME_PLACEMENT_ID --  Fb\\w+-show\\(\\)成功.*"));
    }

    /**
     * Collects getmType of each entry in list order.
     */
    private static String types(List<BaseInterstitial> list) {
        List<String> types = new ArrayList<String>();
        for (BaseInterstitial ad : list) {
            types.add(ad.getmType());
        }
        return types.toString();
    }
}
