/*
 * Saves three standard games and opens the statistics screen through the launcher. It checks the
 * six figures on the combined, one-card, three-card and Vegas views, and the played count in the
 * share text. It also checks that reset empties the store. shown() and share() read from the
 * activity held in the field.
 */
package com.brinedor.solitaire.android;

import static com.brinedor.solitaire.TestSupport.idle;
import static com.brinedor.solitaire.TestSupport.tap;
import static com.brinedor.solitaire.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import com.brinedor.solitaire.datastore.GameRecord;
import com.brinedor.solitaire.datastore.GameRecordManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticTest {

    private StatisticActivity a;

    @Test
    public void statisticsSumUpTheSavedGames() throws Exception {
        AppStart s = AppStart.start();
        // standard games: two wins (one of over an hour) and a loss
        GameRecordManager games = GameRecordManager.getInstance(s.launcher);
        // 3725 seconds is 1:02:05; the last flag false puts this game and the loss on the one-card
        // view, and true puts the second game on the three-card view.
        games.addRecord(new GameRecord(1000L, 3725, 500, 120, false, false, true, false));
        games.addRecord(new GameRecord(2000L, 95, 800, 140, false, false, true, true));
        games.addRecord(new GameRecord(3000L, 40, 0, 30, false, false, false, false));

        AndroidLauncher.showStatistic();
        idle(0);
        a = Robolectric.buildActivity(StatisticActivity.class, shadowOf(s.launcher).getNextStartedActivity()).setup().get();
        // won, win rate, played, fastest win, fewest moves, high score
        assertEquals("2 66% 3 00:01:35 120 800", shown());
        tap(a.findViewById(R.id.jy_statistics_onecard_btn));
        assertEquals("1 50% 2 01:02:05 120 500", shown());
        tap(a.findViewById(R.id.jy_statistics_threecards_btn));
        assertEquals("1 100% 1 00:01:35 140 800", shown());
        assertEquals("I have played 1 games of Solitaire!", share());

        // no Vegas games yet
        Records.swipe(a, true);
        assertTrue(((RadioButton) a.findViewById(R.id.jy_statistics_vegas_btn)).isChecked());
        // An empty view shows plain zeros, with "0" for the fastest time rather than a clock
        // format.
        assertEquals("0 0% 0 0 0 0", shown());
        assertEquals("I have played 0 games of Solitaire!", share());

        tap(a.findViewById(R.id.jy_statistics_standard_btn));
        // Reset on the standard view empties the store, which getAllRecordsCount confirms below.
        tap(a.findViewById(R.id.jy_statistics_reset_btn));
        assertEquals("0 0% 0 0 0 0", shown());
        assertEquals("I have played 0 games of Solitaire!", share());
        assertEquals(0, games.getAllRecordsCount());
    }

    private String shown() {
        int[] ids = {R.id.jy_statistics_gameswon_Tv, R.id.jy_statistics_winrate_Tv, R.id.jy_statistics_gamesplayed_Tv,
                R.id.jy_statistics_fastestwin_Tv, R.id.jy_statistics_fewestmoves_Tv, R.id.jy_statistics_highscore_Tv};
        String text = "";
        // Each value gets a leading space and trim removes the first one, giving six
        // space-separated figures.
        for (int id : ids) {
            text += " " + text(a, id);
        }
        return text.trim();
    }

    private String share() throws Exception {
        String text = Records.share(a, R.id.jy_statistics_share_ImgV, R.id.jy_sharepopup_facebook)
                .getStringExtra(Intent.EXTRA_TEXT);
        // Cuts the text at the space before the appended web address so only the sentence is
        // compared; without such an address indexOf gives -1 and substring throws.
        return text.substring(0, text.indexOf(" https://"));
    }
}
