/*
 * Saves and reads finished games in the game history table through the shared DBHelper, and
 * answers the statistics queries built on it: best winning scores, full history in time order, and
 * counts of all games and of wins. Each public method holds DBHelper.Locker while it uses the
 * database. Queries turn rows into GameRecord objects and close their cursor before returning. Two
 * private converters map records to rows and must stay in step with DBHelper's column constants.
 */
package com.brinedor.solitaire.datastore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GameRecordManager {
    private DBHelper dbHelper = null;
    private static GameRecordManager instance = null;

    public static String TAG = "GameRecordManager";

    private GameRecordManager(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    /**
     * The manager is built on the first call and reused afterwards, and it shares DBHelper's
     * single instance.
     */
    public static GameRecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new GameRecordManager(context);
        }
        return instance;
    }

    /**
     * A null record gives null, which addRecord and updateRecord treat as nothing to write.
     */
    private ContentValues objectToContentValues(GameRecord gameObj) {
        if (gameObj == null) {
            return null;
        }
        ContentValues vs = new ContentValues();
        vs.put(DBHelper.F_RECORD_WHEN, gameObj.getWhen());
        vs.put(DBHelper.F_RECORD_TIME, gameObj.getTakeTime());
        vs.put(DBHelper.F_RECORD_SCORE, gameObj.getScore());
        vs.put(DBHelper.F_RECORD_MOVES, gameObj.getMoves());
        vs.put(DBHelper.F_RECORD_IS_VEGAS, gameObj.isVegas());
        vs.put(DBHelper.F_RECORD_IS_RANDOM, gameObj.isRandom());
        vs.put(DBHelper.F_RECORD_IS_CHALLENGE, gameObj.isChallenge());
        vs.put(DBHelper.F_RECORD_IS_WIN, gameObj.isWin());
        vs.put(DBHelper.F_RECORD_IS_THREE, gameObj.isThree());

        return vs;
    }

    private GameRecord cursorToObject(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        // Columns are looked up by name, so queries pass null for the column list to get every
        // column.
        long when = cursor.getLong(cursor.getColumnIndex(DBHelper.F_RECORD_WHEN));
        int takeTime = cursor.getInt(cursor.getColumnIndex(DBHelper.F_RECORD_TIME));
        int score = cursor.getInt(cursor.getColumnIndex(DBHelper.F_RECORD_SCORE));
        int moves = cursor.getInt(cursor.getColumnIndex(DBHelper.F_RECORD_MOVES));
        // Any stored value above zero counts as true. Flags written as Boolean come back as 1 or
        // 0.
        boolean isVegas = cursor.getInt(cursor.getColumnIndex(DBHelper.F_RECORD_IS_VEGAS)) > 0 ? true : false;
        boolean isRandom = cursor.getInt(cursor.getColumnIndex(DBHelper.F_RECORD_IS_RANDOM)) > 0 ? true : false;
        boolean isChallenge = cursor.getInt(cursor.getColumnIndex(DBHelper.F_RECORD_IS_CHALLENGE)) > 0 ? true : false;
        boolean isWin = cursor.getInt(cursor.getColumnIndex(DBHelper.F_RECORD_IS_WIN)) > 0 ? true : false;
        boolean isThree = cursor.getInt(cursor.getColumnIndex(DBHelper.F_RECORD_IS_THREE)) > 0 ? true : false;

        return new GameRecord(when, takeTime, score, moves, isVegas, isRandom, isWin, isChallenge, isThree);
    }

    public void addRecord(GameRecord obj) {
        synchronized (DBHelper.Locker) {
            ContentValues values = objectToContentValues(obj);
            if (values != null) {
                // Because the timestamp is the primary key, a second game with the same when gets
                // no new row.
                dbHelper.getWritableDatabase().insert(DBHelper.TBL_RECORD, null, values);
            }
        }
    }

    public void updateRecord(GameRecord obj) {
        synchronized (DBHelper.Locker) {
            ContentValues values = objectToContentValues(obj);
            if (values != null) {
                // Matching on the primary key touches at most one row, and every column is
                // rewritten from obj. If no row has that timestamp, nothing changes.
                String whereClause = DBHelper.F_RECORD_WHEN + "=?";
                String[] whereArgs = new String[]{String.valueOf(obj.getWhen())};
                dbHelper.getWritableDatabase().update(DBHelper.TBL_RECORD, values, whereClause, whereArgs);
            }
        }
    }

    public GameRecord getTopRecord(boolean isVegas) {
        GameRecord obj = null;
        synchronized (DBHelper.Locker) {
            // Only wins in the requested scoring mode count. Rows are sorted by highest score and
            // the limit keeps one, so the result is null when no such win exists.
            String selection = DBHelper.F_RECORD_IS_WIN + "=1 and " + DBHelper.F_RECORD_IS_VEGAS + "=?";
            String[] selectionArgs = new String[]{isVegas ? "1" : "0"};
            String orderBy = DBHelper.F_RECORD_SCORE + " desc";//score desc
            String limit = "1";
            Cursor cursor = dbHelper.getReadableDatabase()
                    .query(DBHelper.TBL_RECORD, null, selection, selectionArgs, null, null, orderBy, limit);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    obj = cursorToObject(cursor);
                }
                cursor.close();
            }
        }
        return obj;
    }

    public List<GameRecord> getTopRecords(boolean isVegas, int howMany) {
        synchronized (DBHelper.Locker) {
            List<GameRecord> records = null;

            String selection = DBHelper.F_RECORD_IS_WIN + "=1 and " + DBHelper.F_RECORD_IS_VEGAS + "=?";
            String[] selectionArgs = new String[]{isVegas ? "1" : "0"};
            String orderBy = DBHelper.F_RECORD_SCORE + " desc";//score desc
            // howMany becomes the LIMIT text: 10 gives "10", so at most ten wins come back, best
            // first. When none match, the result is an empty list, not null.
            String limit = "" + howMany;
            Cursor cursor = dbHelper.getReadableDatabase()
                    .query(DBHelper.TBL_RECORD, null, selection, selectionArgs, null, null, orderBy, limit);
            if (cursor != null) {
                records = new ArrayList<GameRecord>();
                while (cursor.moveToNext()) {
                    GameRecord record = cursorToObject(cursor);
                    if (record != null) {
                        records.add(record);
                    }
                }
                cursor.close();
            }

            return records;
        }
    }

    public List<GameRecord> getAllRecordsOrderByTime(boolean isVegas) {
        synchronized (DBHelper.Locker) {
            List<GameRecord> records = null;

            // Unlike the top-score queries, this keeps losses too, ordered oldest first by when.
            String selection = DBHelper.F_RECORD_IS_VEGAS + "=?";
            String[] selectionArgs = new String[]{isVegas ? "1" : "0"};
            String orderBy = DBHelper.F_RECORD_WHEN + " asc";//when asc
            Cursor cursor = dbHelper.getReadableDatabase()
                    .query(DBHelper.TBL_RECORD, null, selection, selectionArgs, null, null, orderBy);
            if (cursor != null) {
                records = new ArrayList<GameRecord>();
                while (cursor.moveToNext()) {
                    GameRecord record = cursorToObject(cursor);
                    if (record != null) {
                        records.add(record);
                    }
                }
                cursor.close();
            }

            return records;
        }
    }

    public int getAllRecordsCount() {
        synchronized (DBHelper.Locker) {
            int result = 0;

            // Counts by fetching every row in both scoring modes and reading the cursor size.
            Cursor cursor = dbHelper.getReadableDatabase()
                    .query(DBHelper.TBL_RECORD, null, null, null, null, null, null);
            if (cursor != null) {
                result = cursor.getCount();
                cursor.close();
            }
            Log.v(TAG, "getAllRecordsCount -> " + result);
            return result;
        }
    }

    /**
     * Removes every game row in both modes and leaves the challenge and medal tables as they are.
     * It locks both this manager and Locker.
     */
    public synchronized void clearHistory() {
        synchronized (DBHelper.Locker) {
            dbHelper.getWritableDatabase()
                    .delete(DBHelper.TBL_RECORD, null, null);
        }
    }

    public int getWinRecordsCount() {
        synchronized (DBHelper.Locker) {
            int result = 0;

            // Counts wins across both scoring modes, unlike getTopRecords, which filters by mode.
            String selection = DBHelper.F_RECORD_IS_WIN + "=1";

            Cursor cursor = dbHelper.getReadableDatabase()
                    .query(DBHelper.TBL_RECORD, null, selection, null, null, null, null);
            if (cursor != null) {
                result = cursor.getCount();
                cursor.close();
            }
            return result;
        }
    }
}
