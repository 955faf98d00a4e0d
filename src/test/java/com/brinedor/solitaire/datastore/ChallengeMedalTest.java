/*
 * Saves daily challenge wins through ChallengeManager one day at a time and checks each day's
 * achievement kind and the running medal, diamond, crown and cup totals. The day starts 100 days
 * back and moves forward 44 days in all, so every win falls in the past, and when gives each
 * record a distinct, increasing value.
 */
package com.brinedor.solitaire.datastore;

import static org.junit.Assert.assertEquals;

import com.brinedor.solitaire.datastore.ChallengeManager.AchievementKind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ChallengeMedalTest {
    private final ChallengeManager challenges = ChallengeManager.getInstance(RuntimeEnvironment.getApplication());
    private final Calendar day = Calendar.getInstance();
    private long when = 1;

    @Test
    public void medalsDiamondsCrownsAndCupsFollowTheWins() {
        day.add(Calendar.DAY_OF_MONTH, -100);
        // a three-card win is worth two medals; a later one-card win of the day keeps them
        win(false);
        win(true);
        win(false);
        assertEquals(AchievementKind.ak_get_double_medal, challenges.getAchievementKind(day.getTime()));
        assertEquals("2 0 0 0", info());
        // Seven single wins on the following days bring the medals to 9, each an ordinary
        // ak_complete_other_day.
        days(7);
        assertEquals(AchievementKind.ak_complete_other_day, challenges.getAchievementKind(day.getTime()));
        // the tenth medal brings a diamond, the twentieth a crown, the thirtieth a cup
        days(1);
        // Medal 10 gives a diamond, medal 20 a crown and medal 30 a cup, at which the diamond and
        // crown totals drop back to 0; 15 more days make 45 medals with one diamond again.
        assertEquals(AchievementKind.ak_get_diamond, challenges.getAchievementKind(day.getTime()));
        assertEquals("10 1 0 0", info());
        days(10);
        assertEquals(AchievementKind.ak_get_crown, challenges.getAchievementKind(day.getTime()));
        assertEquals("20 1 1 0", info());
        days(10);
        assertEquals(AchievementKind.ak_get_cup, challenges.getAchievementKind(day.getTime()));
        assertEquals("30 0 0 1", info());
        days(15);
        assertEquals("45 1 0 1", info());
    }

    private void days(int n) {
        for (int i = 0; i < n; i++) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            win(false);
        }
    }

    /**
     * Each record takes the winning id for its date, a new when value and the three-card flag; the
     * other values are the same for every win.
     */
    private void win(boolean three) {
        Date date = day.getTime();
        challenges.saveRecord(new ChallengeRecord(ChallengeManager.getWinningId(date), date, when++, 100, 500, 90,
                true, three, false));
    }

    private String info() {
        ChallengeManager.AchievementInfo info = challenges.getAchievementInfo();
        return info.medal + " " + info.diamond + " " + info.crown + " " + info.cup;
    }
}
