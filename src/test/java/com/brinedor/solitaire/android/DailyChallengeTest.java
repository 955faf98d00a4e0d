/*
 * Drives the daily-challenge calendar with the server started before the app and stopped in
 * finally. A daily win of 900 for today is recorded and uploaded, alongside two other players. The
 * calendar must then show today's date, that score, one medal, the achievement text, a 50% grade
 * and a medal on today's cell. The help, rank and medal buttons are checked. Then the previous
 * month is opened, its first day is chosen and played with three cards, and the result passed back
 * to the launcher must set the stored task date and draw-three mode.
 */
package com.brinedor.solitaire.android;

import static com.brinedor.solitaire.TestSupport.idle;
import static com.brinedor.solitaire.TestSupport.noFastClick;
import static com.brinedor.solitaire.TestSupport.tap;
import static com.brinedor.solitaire.TestSupport.text;
import static com.brinedor.solitaire.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.solitaire.adUtils.GlobalData;
import com.brinedor.solitaire.android.dialogs.ChallengeHelpDialog;
import com.brinedor.solitaire.datastore.ChallengeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DailyChallengeTest {

    @Test
    public void calendarShowsTheDayAndStartsItsGame() throws Exception {
        StandInServer server = StandInServer.create().start();
        // The server is stopped in finally, so a failed assertion does not leave it running.
        try {
            AppStart s = AppStart.start();
            Records.player("player-a");
            Records.otherPlayer("player-b", "Bob", 1000, 90, false, 1);
            Records.otherPlayer("player-c", "Cy", 500, 90, false, 1);
            Records.dailyWin(s, false, 900, 120, 100);
            // The calendar is opened only after Records reports the upload, so the grade can be
            // computed from the server's records.
            Records.waitUploaded(1);

            // showDailyChallenge does its work on the main looper, so idle(0) runs it before the
            // started intent is read. That same intent is reused at the end to hand the daily
            // screen's result back to the launcher.
            AndroidLauncher.showDailyChallenge();
            idle(0);
            Intent daily = shadowOf(s.launcher).getNextStartedActivity();
            final DailyChallengeActivity a = Robolectric.buildActivity(DailyChallengeActivity.class, daily).setup().get();
            // With no date passed in, the screen shows today's date in yyyy/MM/dd form.
            assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), text(a, R.id.textview_challenge_task_date));
            assertEquals("Score: 900", text(a, R.id.textview_challenge_top_score));
            assertEquals("Medals: 1", text(a, R.id.textview_challenge_history_count));
            assertEquals(a.getString(R.string.challenge_achievement_get), text(a, R.id.challenge_achievement));
            // 900 beats one of the two others
            waitFor(new Callable<Boolean>() {
                // The grade is polled through waitFor rather than read once, since it can appear
                // after the other texts are set.
                @Override
                public Boolean call() {
                    return text(a, R.id.textview_challenge_grade).equals("Better than 50% of players");
                }
            });
            // Today's cell is found by its day number, and its medal image must be built from the
            // first achievement drawable.
            int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            ImageView medal = (ImageView) cell(a, today).findViewById(R.id.calendar_cell_image);
            assertEquals(View.VISIBLE, medal.getVisibility());
            assertEquals(R.drawable.icon_calendar_achieve1, shadowOf(medal.getDrawable()).getCreatedFromResId());

            // noFastClick is called before each direct handler call, since the two calls follow
            // each other at once.
            noFastClick();
            a.onHelp(null);
            assertTrue(ShadowDialog.getLatestDialog() instanceof ChallengeHelpDialog);
            noFastClick();
            a.onGotoRank(null);
            Intent rank = shadowOf(a).getNextStartedActivity();
            assertEquals(RankActivity.class.getName(), rank.getComponent().getClassName());
            // The rank screen gets the day's date and the same 50 shown in the grade text.
            assertEquals(Records.TODAY, rank.getStringExtra("rankDate"));
            assertEquals(50, rank.getIntExtra("DefeatRate", -1));
            tap(a.findViewById(R.id.progress_bar_image_level2));
            Intent medals = shadowOf(a).getNextStartedActivity();
            assertEquals(MedalRankActivity.class.getName(), medals.getComponent().getClassName());
            // Tapping the level-2 progress image opens the medal ranking with achievementKind 2.
            assertEquals(2, medals.getIntExtra("achievementKind", -1));

            // a day of last month, played with three cards
            assertFalse(a.findViewById(R.id.calendar_btn_next_month).isEnabled());
            tap(a.findViewById(R.id.calendar_btn_last_month));
            // Day 1 is set before the month is stepped back because cell 1 is tapped below, and
            // the expected task date at 207 is formatted from this same calendar.
            Calendar last = Calendar.getInstance();
            last.set(Calendar.DAY_OF_MONTH, 1);
            last.add(Calendar.MONTH, -1);
            assertEquals(new SimpleDateFormat("MMMM").format(last.getTime()), text(a, R.id.calendar_text_month));
            assertTrue(a.findViewById(R.id.calendar_btn_next_month).isEnabled());
            tap(cell(a, 1).findViewById(R.id.calendar_cell));
            assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(last.getTime()), text(a, R.id.textview_challenge_task_date));
            // Nothing was won on that past day, so its top score shows 0.
            assertEquals("Score: 0", text(a, R.id.textview_challenge_top_score));
            tap(a.findViewById(R.id.btn_play));
            // The play dialog's three-card button must finish the daily screen with result code
            // 12. That code and the result intent are then delivered to the launcher under the
            // original daily intent, as the platform would.
            ShadowDialog.getLatestDialog().findViewById(R.id.new_challenge_dlg_btn_three).performClick();
            assertEquals(12, shadowOf(a).getResultCode());
            shadowOf(s.launcher).receiveResult(daily, 12, shadowOf(a).getResultIntent());
            // Dates are compared through formatDate, so only the day must match and not the time
            // stored with it.
            assertEquals(ChallengeManager.formatDate(last.getTime()),
                    ChallengeManager.formatDate(GlobalData.getDailyChallengeTaskDate(s.launcher)));
            assertTrue(GlobalData.getDailyChallengeTaskMode(s.launcher));
        } finally {
            server.stop();
        }
    }

    /** The calendar cell of day in the shown month, as the grid's adapter makes it. */
    private static View cell(DailyChallengeActivity a, int day) {
        // Each position's view is built afresh by the adapter, so the lookup does not depend on
        // which cells are laid out. The first cell whose day text equals the number is returned,
        // or null if none matches.
        GridView grid = (GridView) a.findViewById(R.id.calendar_view);
        for (int i = 0; i < grid.getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (((TextView) cell.findViewById(R.id.calendar_cell_day_text)).getText().toString().equals("" + day)) {
                return cell;
            }
        }
        return null;
    }
}
