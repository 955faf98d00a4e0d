/*
 * Seeds the game store with twenty-one standard wins, one standard loss with a higher score and
 * one Vegas win. It then opens the high-score screen the way the engine does. The standard board
 * must rank only wins, keep twenty and drop the lowest. A swipe must switch to the Vegas board,
 * whose top score feeds the share text.
 */
package com.brinedor.solitaire.android;

import static com.brinedor.solitaire.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.brinedor.solitaire.datastore.GameRecord;
import com.brinedor.solitaire.datastore.GameRecordManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HighScoreTest {

    @Test
    public void highScoresListTheTopTwentyWins() throws Exception {
        AppStart s = AppStart.start();
        GameRecordManager games = GameRecordManager.getInstance(s.launcher);
        long now = System.currentTimeMillis();
        // 21 standard wins, a better loss, and one Vegas win
        for (int i = 1; i <= 21; i++) {
            // Win i is dated i days back and scores i*10, so scores run from 10 to 210 and the
            // oldest win holds the top score; the 10 is the one the twenty-row cap drops.
            games.addRecord(new GameRecord(now - i * 86400000L, 100, i * 10, 100, false, false, true, i % 2 == 0));
        }
        // This game scores 5000 but is not a win, so it must not appear on either board.
        games.addRecord(new GameRecord(now, 100, 5000, 100, false, false, false, false));
        games.addRecord(new GameRecord(now + 1, 100, 52, 100, true, false, true, false));

        // opened by the engine; its result resumes the game
        AndroidLauncher.showHighScore();
        idle(0);
        // The screen is started for a result, so its intent comes from the for-result queue;
        // resolving it proves that a declared activity matches the intent.
        ShadowActivity.IntentForResult started = shadowOf(s.launcher).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        assertNotNull(s.launcher.getPackageManager().resolveActivity(started.intent, 0));
        HighScoreActivity a = Robolectric.buildActivity(HighScoreActivity.class, started.intent).setup().get();
        idle(20);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.jy_highscore_recycleView);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.jy_highscore_emptynote).getVisibility());
        // Row 0's rank cell is empty text, so the row reads " 210 ..." with a leading space; the
        // date is the 21-days-old win's, formatted yy/MM/dd.
        assertEquals(" 210 " + new SimpleDateFormat("yy/MM/dd").format(new Date(now - 21 * 86400000L)), row(list, 0));
        // Row 3 shows rank 4 with score 180, the fourth of 210, 200, 190 and 180.
        assertEquals("4 180", row(list, 3).substring(0, 5));

        // A leftward swipe moves from the standard board to the Vegas board, which holds only the
        // 52-point win.
        Records.swipe(a, true);
        assertTrue(((RadioButton) a.findViewById(R.id.jy_highscore_vegas_btn)).isChecked());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("52", Records.cell(list, 0, R.id.jy_highscore_item_score));

        // The share text quotes the current board's top score, here 52 from the Vegas board.
        Intent share = Records.share(a, R.id.jy_highscore_share_ImgV, R.id.jy_sharepopup_message);
        assertEquals("com.facebook.orca", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("My top score in Solitaire is 52!"));
    }

    private static String row(RecyclerView list, int i) {
        return Records.cell(list, i, R.id.jy_highscore_item_ranknum) + " " + Records.cell(list, i, R.id.jy_highscore_item_score)
                + " " + Records.cell(list, i, R.id.jy_highscore_item_date);
    }
}
