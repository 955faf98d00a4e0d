/*
 * Checks theme unlocking three ways: the order in which GameTheme.isUnlockable weighs its
 * conditions, that a recorded purchase unlocks every theme once a game ends, and that a downloaded
 * theme zip holding an entry that points outside its folder is not installed. The first test needs
 * no activity; the other two start the app through Ui.start, and the download test serves its zip
 * from a StandInServer route.
 */
package com.brinedor.solitaire.android.ui;

import static com.brinedor.solitaire.TestSupport.idle;
import static com.brinedor.solitaire.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brinedor.solitaire.adUtils.AppPayState;
import com.brinedor.solitaire.android.AndroidLauncher;
import com.brinedor.solitaire.android.dialogs.UnlockOneThemeDialog;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.android.theme.GameThemeManager;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Wraps the condition text in braces and parses it with org.json, which accepts the unquoted
     * keys and single-quoted strings the cases use; an empty condition gives an empty object.
     */
    private static boolean unlockable(String condition, int topScore, int wins, int medal, int diamond, int crown,
            int cup, boolean praised) throws Exception {
        return GameTheme.from(new JSONObject("{" + condition + "}"))
                .isUnlockable(topScore, wins, medal, diamond, crown, cup, praised);
    }

    @Test
    public void theFirstConditionSetDecides() throws Exception {
        // A theme with no condition at all is unlockable with every count at zero.
        assertTrue(unlockable("", 0, 0, 0, 0, 0, 0, false));
        // praise comes before every count
        String praiseAndMedals = "conditionMustPraise:true,conditionMedalCount:5";
        // With praise required, high counts of every kind are not enough, while praise alone
        // unlocks even though a medal count of 5 is also set.
        assertFalse(unlockable(praiseAndMedals, 0, 0, 9, 9, 9, 9, false));
        assertTrue(unlockable(praiseAndMedals, 0, 0, 0, 0, 0, 0, true));
        // then medals, diamonds, crowns, cups: only the first set one counts
        assertTrue(unlockable("conditionMedalCount:2,conditionCupCount:5", 0, 0, 2, 0, 0, 0, false));
        // The medal count of 2 decides: one medal fails even though 9 cups exceed the cup count of
        // 5.
        assertFalse(unlockable("conditionMedalCount:2,conditionCupCount:5", 0, 0, 1, 0, 0, 9, false));
        // A medal count of 0 acts as unset, so the next set count decides: 1 diamond meets diamond
        // count 1 and the crown count is never weighed.
        assertTrue(unlockable("conditionMedalCount:0,conditionDiamondCount:1,conditionCrownCount:3", 0, 0, 0, 1, 0, 0, false));
        // Crown count 2 is the first set count, so 1 crown fails even though 9 cups meet cup count
        // 1.
        assertFalse(unlockable("conditionMedalCount:0,conditionCrownCount:2,conditionCupCount:1", 0, 0, 0, 0, 1, 9, false));
        assertTrue(unlockable("conditionMedalCount:0,conditionCupCount:1", 0, 0, 0, 0, 0, 1, false));
        // last "score,wins": the score when set, otherwise the wins
        assertTrue(unlockable("conditionMedalCount:0,conditionExtend:'500,3'", 500, 0, 0, 0, 0, 0, false));
        assertFalse(unlockable("conditionMedalCount:0,conditionExtend:'500,3'", 499, 99, 0, 0, 0, 0, false));
        // With score 0 the wins decide: 3 wins meet 3, while 2 wins fail even with a top score of
        // 9999.
        assertTrue(unlockable("conditionMedalCount:0,conditionExtend:'0,3'", 0, 3, 0, 0, 0, 0, false));
        assertFalse(unlockable("conditionMedalCount:0,conditionExtend:'0,3'", 9999, 2, 0, 0, 0, 0, false));
        // When every condition is zero, no counts unlock the theme, however high they are.
        assertFalse(unlockable("conditionMedalCount:0,conditionExtend:'0,0'", 9999, 99, 9, 9, 9, 9, false));
        assertFalse(unlockable("conditionMedalCount:0", 9999, 99, 9, 9, 9, 9, false));
    }

    @Test
    public void aPurchaseUnlocksEveryTheme() throws Exception {
        Ui.start();
        // setPayIdState records the remove_ads purchase before the game is played, so the end of
        // that game shows UnlockOneThemeDialog and every theme is left unlocked.
        AppPayState.setPayIdState(app, "remove_ads", true);
        AndroidLauncher.startNewGame(2);
        AndroidLauncher.gameOver(100, 60, 90, 2);
        idle(0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UnlockOneThemeDialog);
        for (GameTheme theme : GameThemeManager.getInstance().getGameThemes()) {
            assertFalse(theme.getThemeName(), theme.isLocked());
        }
    }

    @Test
    public void aThemeZipReachingOutsideResIsRefused() throws Exception {
        // The route answers every request under /game/cocos/ on that host with a zip holding one
        // proper preview entry and one entry whose name climbs out with ../.
        StandInServer server = new StandInServer().route("cdn.dl.example", "/game/cocos/", new StandInServer.Service() {
            public void handle(HttpExchange exchange, String path) throws IOException {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ZipOutputStream zip = new ZipOutputStream(bytes);
                zip.putNextEntry(new ZipEntry("card_face/120preview.png"));
                zip.putNextEntry(new ZipEntry("../evil.txt"));
                zip.close();
                StandInServer.send(exchange, 200, "application/zip", bytes.toByteArray());
            }
        }).start();
        try {
            Ui.start();
            GameTheme theme = GameTheme.from(new JSONObject(
                    "{themeId:120,themeName:'Evil',storeType:3,downloadUrl:'http://cdn.dl.example/game/cocos/120Evil.zip'}"));
            // Both listener callbacks add to this list, so once waitFor returns it holds one
            // result for each time the download ended.
            final List<String> results = new ArrayList<String>();
            GameThemeManager.getInstance().downloadGameTheme(theme, new GameThemeManager.DownloadGameThemeListener() {
                public void onStart() {
                }

                public void onProgress(int bytesWritten, int totalSize, float speed) {
                }

                public void onFailed(String message) {
                    results.add(message);
                }

                public void onComplete() {
                    results.add("complete");
                }
            });
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return !results.isEmpty();
                }
            });
            // The download must fail once with exactly this message and never complete; neither
            // entry may be written, not even the proper preview, and the theme keeps its online
            // store type.
            assertEquals("[unzip file failed]", results.toString());
            assertFalse(new File(app.getFilesDir(), "evil.txt").exists());
            assertFalse(new File(app.getFilesDir(), "res/card_face/120preview.png").exists());
            assertEquals(GameTheme.Type.online, theme.getStoreType());
        } finally {
            server.stop();
        }
    }
}
