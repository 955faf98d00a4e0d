/*
 * Uses a local server started for this test. It uploads the player's daily win and two other
 * players' medal counts, then waits until the server's medal list shows all three. It opens the
 * medal screen on its diamond tab and walks the four tabs by tap and swipe, checking each tab's
 * rows and the share text. The server is stopped in the finally block whatever the outcome.
 */
package com.brinedor.solitaire.android;

import static com.brinedor.solitaire.TestSupport.tap;
import static com.brinedor.solitaire.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.brinedor.solitaire.datastore.ChallengeManager;
import com.brinedor.solitaire.datastore.ChallengeRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MedalRankTest {

    @Test
    public void medalListsFollowTheUploadedCounts() throws Exception {
        StandInServer server = StandInServer.create().start();
        try {
            // the player's daily win, uploaded once the app knows its id
            final ChallengeManager challenges = ChallengeManager.getInstance(RuntimeEnvironment.getApplication());
            challenges.saveRecord(new ChallengeRecord(1, new Date(), 1, 100, 500, 90, true, false, false));
            Records.player("player-a");
            challenges.checkForUpload();
            // medals, then diamonds, crowns and cups at 10, 20 and 30 of them
            Records.otherPlayer("player-b", "Bob", 25, 0, false, 25);
            Records.otherPlayer("player-c", "Cy", 31, 0, false, 31);
            // Polls until the server ranks all three players by medal count; player-a has no name
            // set, so the server reports its uid in the name place.
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return Records.medals().equals("medals [Cy 31, Bob 25, player-a 1]");
                }
            });

            // as the calendar's diamond icon opens it
            final MedalRankActivity a = Robolectric.buildActivity(MedalRankActivity.class,
                    new Intent().putExtra("achievementKind", 2)).setup().get();
            final RecyclerView list = (RecyclerView) a.findViewById(R.id.jy_medalrank_recycleView);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return a.findViewById(R.id.jy_medalrank_loading_bar).getVisibility() == View.GONE;
                }
            });
            // achievementKind 2 opens the screen with the diamond tab selected.
            assertTrue(((RadioButton) a.findViewById(R.id.jy_medalrank_diamond_btn)).isChecked());
            // Diamond rows sort by count, Cy's 3 before Bob's 2; player-a, with 1 medal and so 0
            // diamonds, is left out, giving two rows.
            assertEquals("Cy " + Records.TODAY + " 3", row(list, 0));
            assertEquals("Bob " + Records.TODAY + " 2", row(list, 1));
            assertEquals(2, list.getAdapter().getItemCount());
            tap(a.findViewById(R.id.jy_medalrank_cup_btn));
            // Only Cy reaches 30 medals, so the cup tab has a single row.
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("Cy " + Records.TODAY + " 1", row(list, 0));
            // A rightward swipe from the cup tab selects the crown tab, where Bob and Cy each hold
            // one crown.
            Records.swipe(a, false);
            assertTrue(((RadioButton) a.findViewById(R.id.jy_medalrank_crown_btn)).isChecked());
            assertEquals("Bob " + Records.TODAY + " 1", row(list, 0));
            assertEquals(2, list.getAdapter().getItemCount());
            tap(a.findViewById(R.id.jy_medalrank_medal_btn));
            assertEquals("Cy " + Records.TODAY + " 31", row(list, 0));
            // On the medal tab the player's own row shows "me" rather than the uid the server
            // returns, third after 31 and 25.
            assertEquals("me " + Records.TODAY + " 1", row(list, 2));

            // The "more" target wraps the share in another intent, so the text is read from the
            // intent carried in EXTRA_INTENT.
            Intent share = Records.share(a, R.id.jy_medalrank_share_ImgV, R.id.jy_sharepopup_more)
                    .getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(a.getString(R.string.rankshare)));
        } finally {
            server.stop();
        }
    }

    private static String row(RecyclerView list, int i) {
        return Records.cell(list, i, R.id.jy_medalrank_item_user) + " " + Records.cell(list, i, R.id.jy_medalrank_item_time)
                + " " + Records.cell(list, i, R.id.jy_medalrank_item_reward);
    }
}
