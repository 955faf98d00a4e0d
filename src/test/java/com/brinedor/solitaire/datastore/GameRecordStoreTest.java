/*
 * Runs under Robolectric against the app's SQLite database. One test lists the tables the helper
 * creates. The other takes three records from unwon to won through GameRecordManager, checks
 * counts, top records and the time-ordered list, then clears them.
 */
package com.brinedor.solitaire.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameRecordStoreTest {
    private GameRecordManager manager;

    @Before
    public void setUp() {
        manager = GameRecordManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void createsItsFiveTables() {
        // Asks sqlite_master directly through DBHelper rather than the manager; the tbl_% pattern
        // leaves out SQLite's own tables and android_metadata.
        Cursor c = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select name from sqlite_master where type='table' and name like 'tbl_%' order by name", null);
        List<String> names = new ArrayList<String>();
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        // Ordered by name in the query, so any added, dropped or renamed tbl_ table changes this
        // one string.
        assertEquals("[tbl_challenge_record, tbl_game_theme, tbl_medal_record, tbl_record, tbl_theme_plugin]",
                names.toString());
    }

    @Test
    public void gameAddedAtStartIsUpdatedWhenWon() {
        // as AndroidLauncher does: a placeholder row at startNewGame, then the win under the same id
        manager.addRecord(new GameRecord(1000L, 0, 0, 0, false, false, false, true));
        // Arguments as the asserts below read them back: time, take time, score, moves, two flags,
        // the win flag, then the flag isThree returns.
        manager.addRecord(new GameRecord(2000L, 0, 0, 0, false, false, false, false));
        // Only this record sets the fifth flag, which a true argument in the queries below
        // selects.
        manager.addRecord(new GameRecord(3000L, 0, 0, 0, true, false, false, false));
        assertEquals(3, manager.getAllRecordsCount());
        assertEquals(0, manager.getWinRecordsCount());
        assertNull(manager.getTopRecord(false));

        // Same time values as two added rows: both become wins and the count stays 3.
        manager.updateRecord(new GameRecord(1000L, 95, 700, 120, false, false, true, true));
        manager.updateRecord(new GameRecord(2000L, 80, 900, 100, false, false, true, false));
        assertEquals(3, manager.getAllRecordsCount());
        assertEquals(2, manager.getWinRecordsCount());

        // Record 2000 leads 1000 on score, time and moves alike, so no single ordering field is
        // shown here.
        GameRecord top = manager.getTopRecord(false);
        assertEquals(2000L, top.getWhen());
        assertEquals(900, top.getScore());
        assertEquals(80, top.getTakeTime());
        assertEquals(100, top.getMoves());
        assertTrue(top.isWin());
        List<GameRecord> tops = manager.getTopRecords(false, 20);
        assertEquals(2, tops.size());
        assertEquals(700, tops.get(1).getScore());
        assertTrue(tops.get(1).isThree());
        // the Vegas game was never won
        assertNull(manager.getTopRecord(true));
        // The unwon 3000 record is listed, so this query does not filter on wins.
        assertEquals(1, manager.getAllRecordsOrderByTime(true).size());

        manager.clearHistory();
        assertEquals(0, manager.getAllRecordsCount());
    }
}
