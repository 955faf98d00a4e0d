/*
 * Drives the app's dialogs from a started UI in two tests. The first plays wins through the
 * launcher's engine calls: the rating prompt appears at the fifth and fifteenth wins, and a high
 * score brings the theme unlock. The second shows dialogs directly with a shared listener that
 * records button indexes. It also checks the network-fault dialog, the help pages, the recommend
 * flag and the share popup's click reporting.
 */
package com.brinedor.solitaire.android.ui;

import static com.brinedor.solitaire.TestSupport.idle;
import static com.brinedor.solitaire.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinedor.solitaire.adUtils.GlobalData;
import com.brinedor.solitaire.android.AndroidLauncher;
import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.dialogs.BaseNoBannerDialog;
import com.brinedor.solitaire.android.dialogs.ChallengeHelpDialog;
import com.brinedor.solitaire.android.dialogs.DlgBtnClickListener;
import com.brinedor.solitaire.android.dialogs.FiveFractionDialog;
import com.brinedor.solitaire.android.dialogs.NewChallengeGameDialog;
import com.brinedor.solitaire.android.dialogs.PRODialog;
import com.brinedor.solitaire.android.dialogs.RecommendDialog;
import com.brinedor.solitaire.android.dialogs.UnlockOneThemeDialog;
import com.brinedor.solitaire.android.fragments.GameThemeSettingFragment;
import com.brinedor.solitaire.android.theme.GameThemeManager;
import com.brinedor.solitaire.android.views.SharePopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Button indexes in the order the shared listener receives them, checked as one list after
     * three dialogs.
     */
    private final List<Integer> clicks = new ArrayList<Integer>();
    private final DlgBtnClickListener listener = new DlgBtnClickListener() {
        public void onClick(int index) {
            clicks.add(index);
        }
    };

    /** The engine's calls for a won game; the app handles them at once (on its main thread). */
    private static void win(int score) {
        // Each win starts a game first, passing the same 2 to both calls.
        AndroidLauncher.startNewGame(2);
        AndroidLauncher.gameOver(score, 60, 90, 2);
    }

    @Test
    public void winsAskForARatingOrOfferTheUnlockedTheme() throws Exception {
        Ui.start();
        for (int i = 0; i < 4; i++) {
            win(100);
        }
        // Four wins are not enough for the rating prompt.
        assertFalse(ShadowDialog.getLatestDialog() instanceof FiveFractionDialog);
        // with no app for store links, rating only closes the prompt; it asks again at 15 wins
        win(100);
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, so the
        // rate tap cannot open a store link and the app stays unpraised.
        shadowOf(app).checkActivities(true);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_rate));
        assertFalse(GlobalData.isAppPraised(app));
        shadowOf(app).checkActivities(false);
        // Nine more wins bring the total to fourteen, so the next win is the fifteenth.
        for (int i = 0; i < 9; i++) {
            win(100);
        }
        // the rating prompt animates until answered
        win(100);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof FiveFractionDialog);
        assertTrue(rate.isShowing());
        tap(rate.findViewById(R.id.btn_rate));
        assertFalse(rate.isShowing());
        assertTrue(GlobalData.isAppPraised(app));
        // Rating opens the market details page of this package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());

        // A 5000-point win unlocks theme 2 and announces it; the dialog's use button then opens
        // the theme settings fragment.
        win(5000);
        Dialog unlocked = ShadowDialog.getLatestDialog();
        assertTrue(unlocked instanceof UnlockOneThemeDialog);
        assertFalse(GameThemeManager.getInstance().findGameTheme(2).isLocked());
        tap(unlocked.findViewById(R.id.unlocked_dlg_btn_use));
        assertTrue(GameThemeSettingFragment.getInstance().isAdded());
    }

    /**
     * Attaches the shared click listener before showing and idles so the dialog's views are laid
     * out before any tap.
     */
    private BaseNoBannerDialog shown(BaseNoBannerDialog dlg) {
        dlg.setListener(listener);
        dlg.show();
        idle(0);
        return dlg;
    }

    @Test
    public void dialogsReportTheirButtons() throws Exception {
        Context ctx = Ui.start();
        // With no active network, opening a theme shows the network-fault dialog instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AndroidLauncher.openTheme(0);
        idle(0);
        Dialog offline = ShadowDialog.getLatestDialog();
        tap(offline.findViewById(R.id.net_dlg_btn_know));
        assertFalse(offline.isShowing());

        tap(shown(new NewChallengeGameDialog(ctx, null)).findViewById(R.id.new_challenge_dlg_btn_three));
        tap(shown(new NewChallengeGameDialog(ctx, null)).findViewById(R.id.part_one_card));
        Dialog pro = shown(new PRODialog(ctx, "$1.99"));
        assertEquals("$1.99", ((Button) pro.findViewById(R.id.pro_dlg_btn_pay)).getText().toString());
        tap(pro.findViewById(R.id.pro_dlg_btn_pay));
        // The three-card button reports 1, the one-card part 0 and the pay button 0.
        assertEquals("[1, 0, 0]", clicks.toString());

        Dialog help = shown(new ChallengeHelpDialog(ctx));
        // Next moves the help to page 2 of 3 without closing it; only close dismisses it.
        tap(help.findViewById(R.id.challenge_help_dlg_btn_next));
        assertTrue(help.isShowing());
        assertEquals("2/3", ((TextView) help.findViewById(R.id.challenge_help_dlg_text_index)).getText().toString());
        tap(help.findViewById(R.id.challenge_help_dlg_btn_close));
        assertFalse(help.isShowing());

        Dialog recommend = shown(new RecommendDialog(ctx));
        tap(recommend.findViewById(R.id.recommend_play));
        // Playing the recommendation stores that it was made and starts a VIEW intent.
        assertTrue(RecommendDialog.getHasRecommend(ctx));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        final List<Integer> shares = new ArrayList<Integer>();
        SharePopupWindow share = new SharePopupWindow(Ui.launcher, new View.OnClickListener() {
            public void onClick(View v) {
                shares.add(v.getId());
            }
        });
        // The popup passes the clicked target view itself to its listener, so its id identifies
        // the target.
        share.showAtLocation(Ui.launcher.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        tap(share.getContentView().findViewById(R.id.jy_sharepopup_twitter));
        assertEquals(R.id.jy_sharepopup_twitter, (int) shares.get(0));
    }
}
