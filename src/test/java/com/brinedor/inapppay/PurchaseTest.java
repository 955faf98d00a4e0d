/*
 * Robolectric tests of the remove-ads purchase. IabHelper.OWNED holds the purchases reported as
 * owned and is cleared after each test; the config's isNoAds flag, the ad views and the theme
 * locks show the result. One test opens the price dialog and pays with nothing owned. The other
 * starts with the remove-ads purchase owned and checks that the pause ad, the price dialog and the
 * theme locks all give way. The class rule keeps StandInServer up for every test, so the app
 * start's ad list request gets an answer.
 */
package com.brinedor.inapppay;

import static com.brinedor.solitaire.TestSupport.idle;
import static com.brinedor.solitaire.TestSupport.lastEngineCall;
import static com.brinedor.solitaire.adUtils.AdSteps.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.brinedor.solitaire.adUtils.AdSteps;
import com.brinedor.solitaire.adUtils.InterstitialAdManager;
import com.brinedor.solitaire.android.AndroidLauncher;
import com.brinedor.solitaire.android.AppStart;
import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.dialogs.PRODialog;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.android.theme.GameThemeManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** "Remove ads" through the billing stand-in, which answers unpaid unless a test owns the purchase. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    @ClassRule
    public static final ExternalResource SERVER = AdSteps.server();

    /**
     * OWNED is static and outlives a test in the shared JVM; clearing it keeps an owned purchase
     * from reaching the next test.
     */
    @After
    public void unpaid() {
        IabHelper.OWNED.clear();
    }

    /**
     * Reads isNoAds from the launcher's config JSON.
     */
    private static boolean noAds() throws Exception {
        return new JSONObject(AndroidLauncher.getConfigData()).getBoolean("isNoAds");
    }

    @Test
    public void priceThenAnUnpaidPurchaseResumesTheGame() throws Exception {
        AppStart s = AppStart.start();
        AdSteps.adsAnswered();
        AndroidLauncher.openIPA();
        Dialog price = ShadowDialog.getLatestDialog();
        Button pay = (Button) price.findViewById(R.id.pro_dlg_btn_pay);
        assertEquals("$1.99", pay.getText().toString());
        pay.performClick();
        idle(0);
        // After the unpaid purchase, the last runnable queued for the engine calls
        // javaCallResumeGame, and the failed-transaction toast is shown.
        assertTrue(lastEngineCall(s.launcher).contains("javaCallResumeGame"));
        assertEquals(RuntimeEnvironment.getApplication().getString(com.fgames.cocos.solitaire.R.string.ad_transacte_failed_tip),
                ShadowToast.getTextOfLatestToast());
        assertFalse(noAds());
    }

    @Test
    public void aRestoredPurchaseRemovesPauseAdsAndUnlocksThemes() throws Exception {
        // Owned before the app starts, so the purchase is already found during start-up.
        IabHelper.OWNED.add(new Purchase(InterstitialAdManager.REMOVE_ADS));
        AppStart s = AppStart.start();
        AdSteps.adsAnswered();
        assertTrue(noAds());
        AndroidLauncher.pauseGame();
        // On pause, no native ad load is logged and the ad container stays invisible.
        assertFalse(logged().contains("load Du Ad"));
        assertEquals(View.INVISIBLE, s.launcher.findViewById(R.id.home_fm_ad_container).getVisibility());

        AndroidLauncher.openIPA();
        // With the purchase owned, openIPA shows no price dialog and resumes the game at once.
        assertFalse(ShadowDialog.getLatestDialog() instanceof PRODialog);
        assertTrue(lastEngineCall(s.launcher).contains("javaCallResumeGame"));

        // Some themes are locked at first; one finished game with ads removed leaves none locked.
        assertTrue(lockedThemes() > 0);
        AndroidLauncher.startNewGame(2);
        AndroidLauncher.gameOver(100, 60, 80, 2);
        assertEquals(0, lockedThemes());
    }

    private static int lockedThemes() {
        int locked = 0;
        for (GameTheme theme : GameThemeManager.getInstance().getGameThemes()) {
            if (theme.isLocked()) {
                locked++;
            }
        }
        return locked;
    }
}
