/*
 * Drives the daily rank screen, in the first test against a local server. The second test runs
 * with no server, then no network, then with both back. The first test uploads two other players'
 * wins and the player's own one-card and three-card wins, and enters a name through the
 * first-visit dialog. It then checks the score, moves and first-play boards, the player's rank and
 * defeat rate, the new name on the server, sharing, and the replay result handed back to the
 * launcher. In the second test two rank screens and a medal screen must each reach a refresh
 * button, close through the network-fault dialog when the network is gone, and load on refresh
 * once server and network return.
 */
package com.brinedor.solitaire.android;

import static com.brinedor.solitaire.TestSupport.idle;
import static com.brinedor.solitaire.TestSupport.tap;
import static com.brinedor.solitaire.TestSupport.text;
import static com.brinedor.solitaire.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.brinedor.solitaire.adUtils.GlobalData;
import com.brinedor.solitaire.android.dialogs.NetFaultDialog;
import com.brinedor.solitaire.datastore.ChallengeManager;
import com.brinedor.solitaire.netUtils.NetSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RankScreenTest {

    @Test
    public void todaysBoardsRankTheDaysWins() throws Exception {
        StandInServer server = StandInServer.create().start();
        try {
            AppStart s = AppStart.start();
            Records.player("player-a");
            // Bob's win is one-card with score 1000 and 120 moves, Cy's is three-card with 600 and
            // 80; each also gets one medal.
            Records.otherPlayer("player-b", "Bob", 1000, 120, false, 1);
            Records.otherPlayer("player-c", "Cy", 600, 80, true, 1);
            // A three-card win of 700 points in 90 seconds and 100 moves; the next is one-card
            // with 800 points, 100 seconds and 90 moves.
            Records.dailyWin(s, true, 700, 90, 100);
            Records.dailyWin(s, false, 800, 100, 90);
            // The boards are opened only after both local wins are marked uploaded, so the server
            // already holds them when the screen loads.
            Records.waitUploaded(2);

            AndroidLauncher.showRanklingList();
            idle(0);
            // The launcher's intent is kept because receiveResult below must be given the same
            // intent to deliver the replay result.
            Intent intent = shadowOf(s.launcher).getNextStartedActivity();
            final RankActivity a = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
            // a first visit asks for a name
            Dialog rename = ShadowDialog.getLatestDialog();
            ((EditText) rename.findViewById(R.id.rename_dlg_editT)).setText("Alice");
            rename.findViewById(R.id.rename_dlg_btn_confirm).performClick();
            assertEquals("Alice", NetSharePreference.getInstance(s.launcher).getUserName());
            // The defeat rate shows "--" while it has no value, so the wait also requires a number
            // there and not only a hidden loading bar.
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return a.findViewById(R.id.jy_rank_loading_bar).getVisibility() == View.GONE
                            && !text(a, R.id.jy_rank_defeatrate_Tv).contains("--");
                }
            });
            tap(a.findViewById(R.id.radio_btn_rank_kind_three_card));
            final RecyclerView list = (RecyclerView) a.findViewById(R.id.jy_rank_recycleView);
            // The three-card board lists only three-card wins: the player's 700 above Cy's 600,
            // without Bob's one-card win.
            assertEquals("me 700", row(list, 0));
            assertEquals("Cy 600", row(list, 1));
            assertEquals("1", text(a, R.id.rank_text_my_rank));
            // the local best of the day: top score, fastest time
            assertEquals("800", text(a, R.id.jy_rank_mscore_Tv));
            assertEquals("00:01:30", text(a, R.id.jy_rank_mtime_Tv));
            // 800 beats one of the two others
            assertEquals("Better than 50% of players", text(a, R.id.jy_rank_defeatrate_Tv));

            tap(a.findViewById(R.id.radio_btn_rank_kind_one_card));
            tap(a.findViewById(R.id.jy_rank_beeline_btn));
            // The one-card moves board sorts by fewest moves and shows moves in the score cell:
            // the player's 90 before Bob's 120.
            assertEquals("me 90", row(list, 0));
            assertEquals("Bob 120", row(list, 1));
            assertEquals("1", text(a, R.id.rank_text_my_rank));
            // A rightward swipe from the moves board selects the first-play board, ranked by
            // score, where Bob's 1000 puts the player's 800 second.
            Records.swipe(a, false);
            assertTrue(((RadioButton) a.findViewById(R.id.jy_rank_firstplay_btn)).isChecked());
            assertEquals("Bob 1000", row(list, 0));
            assertEquals("2", text(a, R.id.rank_text_my_rank));
            // others see the new name
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return Records.medals().contains("Alice");
                }
            });

            Intent share = Records.share(a, R.id.jy_rank_share_ImgV, R.id.jy_sharepopup_twitter);
            assertEquals("com.twitter.android", share.getPackage());
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(a.getString(R.string.rankshare)));
            // replay today's game with the chosen cards
            tap(a.findViewById(R.id.radio_btn_rank_kind_three_card));
            tap(a.findViewById(R.id.jy_rank_replay_btn));
            // Result code 12 is the same code dailyWin hands the launcher to start a daily game.
            assertEquals(12, shadowOf(a).getResultCode());
            // The screen's result goes back to the launcher, and the two assertions after it show
            // the launcher storing today's date and the chosen mode.
            shadowOf(s.launcher).receiveResult(intent, 12, shadowOf(a).getResultIntent());
            assertEquals(Records.TODAY, ChallengeManager.formatDate(GlobalData.getDailyChallengeTaskDate(s.launcher)));
            assertTrue(GlobalData.getDailyChallengeTaskMode(s.launcher));
        } finally {
            server.stop();
        }
    }

    @Test
    public void offlineTheRankScreensSayItAndNoneStaysLoading() throws Exception {
        // Presets the name that the first test enters through the rename dialog.
        NetSharePreference.getInstance(RuntimeEnvironment.getApplication()).setUserName("Alice");
        // no server: a failed load offers a refresh
        final RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        final RankActivity rank2 = Robolectric.buildActivity(RankActivity.class).setup().get();
        final MedalRankActivity medals = Robolectric.buildActivity(MedalRankActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rank.findViewById(R.id.jy_rank_refresh_btn).getVisibility() == View.VISIBLE
                        && rank2.findViewById(R.id.jy_rank_refresh_btn).getVisibility() == View.VISIBLE
                        && medals.findViewById(R.id.jy_medalrank_refresh_btn).getVisibility() == View.VISIBLE;
            }
        });
        // After the failed load, no progress view stays visible and the defeat rate keeps its "--"
        // placeholder.
        assertEquals(View.GONE, rank.findViewById(R.id.jy_rank_loading_progress).getVisibility());
        assertEquals("Better than --% of players", text(rank, R.id.jy_rank_defeatrate_Tv));
        assertEquals(View.GONE, medals.findViewById(R.id.jy_medalrank_loading_progress).getVisibility());

        // no network: the dialog closes the screen, at the start or on a refresh
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network info can be restored after the offline checks.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, a refresh tap raises the fault dialog; a newly built medal
        // screen raises it at creation.
        tap(rank.findViewById(R.id.jy_rank_refresh_btn));
        closesOnTheDialog(rank);
        closesOnTheDialog(Robolectric.buildActivity(MedalRankActivity.class).setup().get());

        // back online, a refresh loads
        shadowOf(cm).setActiveNetworkInfo(online);
        StandInServer server = StandInServer.create().start();
        try {
            // the board shown after the load is the checked three-card one
            Records.otherPlayer("player-b", "Bob", 1000, 120, true, 1);
            // The board is chosen before the refresh so the loaded rows are the three-card ones,
            // where Bob's new win is listed.
            tap(rank2.findViewById(R.id.radio_btn_rank_kind_three_card));
            tap(rank2.findViewById(R.id.jy_rank_refresh_btn));
            tap(medals.findViewById(R.id.jy_medalrank_refresh_btn));
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return rank2.findViewById(R.id.jy_rank_loading_bar).getVisibility() == View.GONE
                            && medals.findViewById(R.id.jy_medalrank_loading_bar).getVisibility() == View.GONE;
                }
            });
            assertEquals("Bob 1000", row((RecyclerView) rank2.findViewById(R.id.jy_rank_recycleView), 0));
            assertEquals("Bob", Records.cell((RecyclerView) medals.findViewById(R.id.jy_medalrank_recycleView), 0,
                    R.id.jy_medalrank_item_user));
        } finally {
            server.stop();
        }
    }

    /**
     * Requires the latest dialog to be a showing network-fault dialog whose acknowledge button
     * finishes the given activity; call it right after the action that should raise the dialog.
     */
    private static void closesOnTheDialog(Activity a) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NetFaultDialog && dialog.isShowing());
        dialog.findViewById(R.id.net_dlg_btn_know).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * Joins the user and score cells with a space, as in "Cy 600"; on the moves board the score
     * cell holds moves.
     */
    private static String row(RecyclerView list, int i) {
        return Records.cell(list, i, R.id.jy_rank_item_user) + " " + Records.cell(list, i, R.id.jy_rank_item_score);
    }
}
