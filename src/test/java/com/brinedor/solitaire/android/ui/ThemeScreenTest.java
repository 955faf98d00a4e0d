/*
 * Exercises the theme screen opened from the launcher: choosing a theme, the unlock dialog for
 * each kind of lock, downloading and updating an online theme, and building a custom theme in
 * CustomGameThemeActivity. Row views come from Ui.row, which builds a new view from the list's
 * adapter each time, so a row is looked up again after every change instead of being kept. Each
 * check of what reaches the engine records the GL queue size first and then reads only what was
 * queued after it, through engineCalls for method names and Ui.sentTheme for the face, back and
 * table ids. The download test starts a StandInServer and stops it in a finally block.
 */
package com.brinedor.solitaire.android.ui;

import static com.brinedor.solitaire.TestSupport.engineCalls;
import static com.brinedor.solitaire.TestSupport.idle;
import static com.brinedor.solitaire.TestSupport.tap;
import static com.brinedor.solitaire.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.solitaire.adUtils.GlobalData;
import com.brinedor.solitaire.android.AndroidLauncher;
import com.brinedor.solitaire.android.CustomGameThemeActivity;
import com.brinedor.solitaire.android.DailyChallengeActivity;
import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.fragments.GameThemeSettingFragment;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.android.theme.GameThemeManager;
import com.brinedor.solitaire.datastore.ChallengeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final GameThemeManager themes = GameThemeManager.getInstance();

    /**
     * Opens the theme screen as the engine would and runs idle so the fragment and its list exist
     * before rows are read.
     */
    private static void openThemes() {
        AndroidLauncher.openTheme(0);
        idle(0);
    }

    @Test
    public void aChosenThemeIsAppliedOnBack() throws Exception {
        AndroidLauncher launcher = (AndroidLauncher) Ui.start();
        openThemes();
        tap(Ui.row(5).findViewById(R.id.theme_item_container));
        // Tapping a row only selects it: the current theme is still 6 until the back button
        // applies the choice.
        assertEquals(6, themes.getNowGameTheme().getThemeId());
        int n = launcher.getGLQueue().size();
        Ui.tap(R.id.theme_btn_back);
        assertFalse(GameThemeSettingFragment.getInstance().isAdded());
        // On back, theme 5 is sent as face, back and table 5, the engine gets javaCallChangeTheme
        // before javaCallResumeGame, and 5 becomes the current theme.
        assertEquals("5,5,5", Ui.sentTheme(n));
        assertEquals(Arrays.asList("javaCallChangeTheme", "javaCallResumeGame"), engineCalls(launcher, n));
        assertEquals(5, themes.getNowGameTheme().getThemeId());
    }

    @Test
    public void lockedThemesOpenTheirUnlockDialogs() throws Exception {
        AndroidLauncher launcher = (AndroidLauncher) Ui.start();
        openThemes();
        // praise: any answer unlocks, and the unlock is kept
        tap(Ui.row(4).findViewById(R.id.theme_item_btn_operate));
        // The five-star button in the praise dialog marks the app praised and opens the store page
        // for this package, whose URI ends with details?id= and the package name.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.unlock_dlg_btn_five));
        assertTrue(GlobalData.isAppPraised(app));
        assertTrue(shadowOf(app).getNextStartedActivity().getData().toString().endsWith("details?id=" + app.getPackageName()));
        Ui.tap(R.id.theme_btn_back);
        // Leaving and reopening the screen rebuilds the rows, which shows the unlock was stored
        // and not only drawn.
        openThemes();
        assertFalse(themes.findGameTheme(4).isLocked());
        assertEquals(View.INVISIBLE, Ui.row(4).findViewById(R.id.theme_item_mask_lock).getVisibility());

        // top score and games won: "go" leads back to the game
        tap(Ui.row(2).findViewById(R.id.theme_item_container));
        Dialog score = ShadowDialog.getLatestDialog();
        // Theme 2 is locked by top score, shown as the top score string filled with 5000.
        assertEquals(app.getString(R.string.condition_top_score, 5000),
                ((TextView) score.findViewById(R.id.unlock_dlg_text_condition)).getText().toString());
        // The go button closes the theme screen so the player is back at the game.
        tap(score.findViewById(R.id.unlock_dlg_btn_go));
        assertFalse(GameThemeSettingFragment.getInstance().isAdded());
        openThemes();
        tap(Ui.row(101).findViewById(R.id.theme_item_container));
        Dialog wins = ShadowDialog.getLatestDialog();
        // Theme 101 is locked by games won, shown as the play count string filled with 20.
        assertEquals(app.getString(R.string.condition_play_count, 20),
                ((TextView) wins.findViewById(R.id.unlock_dlg_text_condition)).getText().toString());

        // a challenge reward: the day picked in the daily challenge reaches the launcher
        wins.dismiss();
        tap(Ui.row(1).findViewById(R.id.theme_item_container));
        Dialog challenge = ShadowDialog.getLatestDialog();
        // A challenge-reward theme shows its needed count as "x1".
        assertEquals("x1", ((TextView) challenge.findViewById(R.id.unlock_dlg_text_condition)).getText().toString());
        tap(challenge.findViewById(R.id.unlock_dlg_btn_go));
        // The go button starts DailyChallengeActivity for a result; receiveResult then hands the
        // launcher result code 12 with today's date as taskDate and isThree true.
        ShadowActivity.IntentForResult daily = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(DailyChallengeActivity.class.getName(), daily.intent.getComponent().getClassName());
        int n = launcher.getGLQueue().size();
        shadowOf(launcher).receiveResult(daily.intent, 12,
                new Intent().putExtra("taskDate", ChallengeManager.formatDate(new Date())).putExtra("isThree", true));
        idle(0);
        // The launcher resumes the engine and then sends the draw-three setting taken from the
        // isThree extra.
        assertEquals(Arrays.asList("javaCallResumeGame", "javaCallSettingDrawThreeCard"), engineCalls(launcher, n));
    }

    @Test
    public void anOnlineThemeDownloadsFromTheCdnAndBecomesLocal() throws Exception {
        StandInServer server = StandInServer.create().start();
        try {
            AndroidLauncher launcher = (AndroidLauncher) Ui.start();
            openThemes();
            // the remote list adds its theme
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return Ui.row(119) != null;
                }
            });
            assertEquals(app.getString(R.string.download),
                    ((Button) Ui.row(104).findViewById(R.id.theme_item_btn_operate)).getText().toString());
            tap(Ui.row(104).findViewById(R.id.theme_item_btn_operate));
            // The download finishes on another thread, so the test waits until theme 104's store
            // type turns local.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return themes.findGameTheme(104).getStoreType() == GameTheme.Type.local;
                }
            });
            File res = new File(app.getFilesDir(), "res");
            // All five files must exist under the files directory's res folder: a preview each for
            // face, back and table, and a table cloth each for portrait and land.
            for (String name : new String[]{"card_face/104preview.png", "card_back/104preview.png",
                    "card_table/104preview.png", "card_table/portrait/table_cloth_104.jpg", "card_table/land/table_cloth_104.jpg"}) {
                assertTrue(name, new File(res, name).isFile());
            }
            // its cards join the custom theme's choices
            boolean listed = false;
            for (GameThemeManager.TextureInfo back : themes.getAllCardBacks()) {
                // The downloaded back must be listed with isInAsset false, as its image lives in
                // the files directory rather than in the bundled assets.
                listed |= back.ID == 104 && !back.isInAsset;
            }
            assertTrue(listed);
            assertNotNull(themes.getCardTableImage(104, true));
            assertEquals(app.getString(R.string.apply),
                    ((Button) Ui.row(104).findViewById(R.id.theme_item_btn_operate)).getText().toString());
            tap(Ui.row(104).findViewById(R.id.theme_item_container));
            int n = launcher.getGLQueue().size();
            Ui.tap(R.id.theme_btn_back);
            assertEquals("104,104,104", Ui.sentTheme(n));

            // a newer version of it is out: while the update downloads, its row shows that
            GameTheme theme = themes.findGameTheme(104);
            // Saving the theme with the update store type makes the next visit to the screen offer
            // an update for it.
            theme.setStoreType(GameTheme.Type.update);
            themes.saveGameThemeRecord(theme);
            openThemes();
            tap(Ui.row(104).findViewById(R.id.theme_item_btn_operate));
            // While the update downloads, the row's button is disabled and its progress bar
            // visible; both are read from a newly built row, so they follow the theme's state and
            // not a view left from the tap.
            assertFalse(Ui.row(104).findViewById(R.id.theme_item_btn_operate).isEnabled());
            assertEquals(View.VISIBLE, Ui.row(104).findViewById(R.id.theme_item_download_progress).getVisibility());
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return themes.findGameTheme(104).getStoreType() == GameTheme.Type.local;
                }
            });
        } finally {
            server.stop();
        }
    }

    @Test
    public void aCustomThemeIsSavedAndApplied() throws Exception {
        AndroidLauncher launcher = (AndroidLauncher) Ui.start();
        openThemes();
        Ui.tap(R.id.theme_btn_custom);
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        // The launcher receives the custom activity's result under request code 9, and the same
        // intent is used to build that activity here.
        assertEquals(9, request.requestCode);
        CustomGameThemeActivity custom = Robolectric.buildActivity(CustomGameThemeActivity.class, request.intent).setup().get();
        // the cards of locked themes (1, 2, 4) are not offered
        LinearLayout faces = (LinearLayout) custom.findViewById(R.id.custom_theme_list_face);
        // Only three faces are offered because the cards of locked themes are left out.
        assertEquals(3, faces.getChildCount());
        // The face at position 2 and the back at position 1 give the saved ids 6 and 5; the table
        // stays 0.
        tap(faces.getChildAt(2));
        tap(((LinearLayout) custom.findViewById(R.id.custom_theme_list_back)).getChildAt(1));
        tap(custom.findViewById(R.id.custom_theme_btn_confirm));
        assertEquals(Activity.RESULT_OK, shadowOf(custom).getResultCode());
        GameTheme saved = themes.getCustomGameTheme();
        assertEquals("6,5,0", saved.getCardFaceID() + "," + saved.getCardBackID() + "," + saved.getCardTableID());

        int n = launcher.getGLQueue().size();
        shadowOf(launcher).receiveResult(request.intent, Activity.RESULT_OK, null);
        idle(500);
        assertEquals("6,5,0", Ui.sentTheme(n));
        // Once the result reaches the launcher, the saved custom theme is sent as 6,5,0 and
        // becomes current under theme id -1.
        assertEquals(-1, themes.getNowGameTheme().getThemeId());
        // applied once: a later visit with no choice sends nothing
        openThemes();
        n = launcher.getGLQueue().size();
        Ui.tap(R.id.theme_btn_back);
        // A second visit with nothing picked sends no theme, so the custom theme is not sent
        // again.
        assertNull(Ui.sentTheme(n));

        // cancel returns nothing and keeps the saved theme
        openThemes();
        Ui.tap(R.id.theme_btn_custom);
        custom = Robolectric.buildActivity(CustomGameThemeActivity.class,
                shadowOf(launcher).getNextStartedActivityForResult().intent).setup().get();
        tap(((LinearLayout) custom.findViewById(R.id.custom_theme_list_face)).getChildAt(0));
        // Cancel returns RESULT_CANCELED and drops the face picked at position 0, leaving face 6
        // saved.
        tap(custom.findViewById(R.id.custom_theme_btn_cancel));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(custom).getResultCode());
        assertEquals(6, themes.getCustomGameTheme().getCardFaceID());
    }
}
