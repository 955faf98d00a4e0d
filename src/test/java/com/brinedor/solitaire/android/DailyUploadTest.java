/*
 * Follows a daily win from local storage to the server. A win recorded before the player id is
 * known is stored with its score but marked not uploaded, and it earns the same-day medal kind.
 * Once the id is set, checkForUpload sends it, and the server's medal count for the player reaches
 * 1. A later three-card win is uploaded without that call; it raises the achievement kind to
 * double medal and the count to 2.
 */
package com.brinedor.solitaire.android;

import static com.brinedor.solitaire.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brinedor.solitaire.datastore.ChallengeManager;
import com.brinedor.solitaire.datastore.ChallengeManager.AchievementKind;
import com.brinedor.solitaire.datastore.ChallengeRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DailyUploadTest {

    @Test
    public void dailyWinsAreSavedAndUploaded() throws Exception {
        StandInServer server = StandInServer.create().start();
        try {
            AppStart s = AppStart.start();
            ChallengeManager challenges = ChallengeManager.getInstance(s.launcher);
            // won before the app knows its id: kept for upload
            Records.dailyWin(s, false, 700, 150, 110);
            ChallengeRecord first = challenges.getTopRecord(new Date());
            assertEquals(700, first.getScore());
            assertFalse(first.isUploaded());
            assertEquals(AchievementKind.ak_complete_same_day, challenges.getAchievementKind(new Date()));
            // the id known, the start-time check uploads it and the medal count
            Records.player("player-a");
            // Called directly because the app's own start ran before any player id existed.
            challenges.checkForUpload();
            Records.waitUploaded(1);
            waitMedals("medals [player-a 1]");
            // a three-card win is uploaded at once and makes the day's medal double
            Records.dailyWin(s, true, 900, 100, 95);
            Records.waitUploaded(2);
            assertEquals(AchievementKind.ak_get_double_medal, challenges.getAchievementKind(new Date()));
            waitMedals("medals [player-a 2]");
        } finally {
            server.stop();
        }
    }

    /**
     * Polls Records.medals until its text equals the expected line, e.g. "medals [player-a 2]"
     * after the second win.
     */
    private static void waitMedals(final String medals) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Records.medals().equals(medals);
            }
        });
    }
}
