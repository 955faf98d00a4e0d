/*
 * Defines the SQLite schema for game history, challenge results, challenge medals, game themes and
 * theme plugins, and opens it through SQLiteOpenHelper as one shared instance. onCreate builds all
 * five tables for a new install, while onUpgrade runs only the steps an older stored version
 * lacks, each inside one transaction. Column names are public constants, so record managers build
 * ContentValues and selections from them. Callers either use the synchronized wrappers, which lock
 * this instance, or use the database directly while holding Locker.
 */
package com.brinedor.solitaire.datastore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.crashlytics.android.Crashlytics;
import com.brinedor.solitaire.android.EventLogUtil;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "solotaire.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored version. Each new
     * step needs a branch there and the matching table in onCreate.
     */
    private static final int VERSION = 6;

    /**
     * In the game history table f_when is the primary key, so each finished game is identified by
     * its timestamp.
     */
    public static final String TBL_RECORD = "tbl_record";
    public static final String F_RECORD_WHEN = "f_when";
    public static final String F_RECORD_TIME = "f_time";
    public static final String F_RECORD_SCORE = "f_score";
    public static final String F_RECORD_MOVES = "f_moves";
    public static final String F_RECORD_IS_VEGAS = "f_is_vegas";
    public static final String F_RECORD_IS_RANDOM = "f_is_random";
    public static final String F_RECORD_IS_WIN = "f_is_win";
    public static final String F_RECORD_IS_THREE = "f_is_three";
    public static final String F_RECORD_IS_CHALLENGE = "f_is_challenge";


    /**
     * 挑战任务记录表
     */
    public static final String TBL_CHALLENGE_RECORD = "tbl_challenge_record";
    /**
     * These use the same column names as the game table, but they belong to a separate table,
     * where f_when is also the key.
     */
    public static final String F_CHALLENGE_RECORD_WHEN = "f_when";
    public static final String F_CHALLENGE_RECORD_TIME = "f_time";
    public static final String F_CHALLENGE_RECORD_SCORE = "f_score";
    public static final String F_CHALLENGE_RECORD_MOVES = "f_moves";
    public static final String F_CHALLENGE_RECORD_IS_WIN = "f_is_win";
    public static final String F_CHALLENGE_RECORD_IS_THREE = "f_is_three";
    public static final String F_CHALLENGE_RECORD_WIN_ID = "f_winning_id";
    public static final String F_CHALLENGE_RECORD_TASK_DATE = "f_task_date";// 任务日期
    public static final String F_CHALLENGE_RECORD_IS_UPLOAD = "f_is_upload";

    /**
     * 挑战徽章表
     */
    public static final String TBL_MEDAL_RECORD = "tbl_medal_record";
    /**
     * Here the task date, not f_when, is the primary key, so only one medal row can exist per task
     * date.
     */
    public static final String F_MEDAL_RECORD_WHEN = "f_when";
    public static final String F_MEDAL_RECORD_TASK_DATE = "f_task_date";
    public static final String F_MEDAL_RECORD_MEDAL_COUNT = "f_medal_count";
    public static final String F_MEDAL_RECORD_IS_GET_DIAMOND = "f_is_get_diamond";
    public static final String F_MEDAL_RECORD_IS_GET_CROWN = "f_is_get_crown";
    public static final String F_MEDAL_RECORD_IS_GET_CUP = "f_is_get_cup";


    private static DBHelper instance = null;

    private static final String SQL_CREATE_RECORD =
            "create table if not exists " + TBL_RECORD + "(" +
                    F_RECORD_WHEN + " integer primary key," +
                    F_RECORD_TIME + " integer," +
                    F_RECORD_SCORE + " integer," +
                    F_RECORD_MOVES + " integer," +
                    F_RECORD_IS_VEGAS + " integer," +
                    F_RECORD_IS_RANDOM + " integer," +
                    F_RECORD_IS_WIN + " integer," +
                    F_RECORD_IS_THREE + " integer," +
                    F_RECORD_IS_CHALLENGE + " integer" +
                    ")";


    private static final String SQL_CREATE_CHALLENGE_RECORD =
            "create table if not exists " + TBL_CHALLENGE_RECORD + "(" +
                    F_CHALLENGE_RECORD_WHEN + " integer primary key," +
                    F_CHALLENGE_RECORD_TIME + " integer," +
                    F_CHALLENGE_RECORD_SCORE + " integer," +
                    F_CHALLENGE_RECORD_MOVES + " integer," +
                    F_CHALLENGE_RECORD_WIN_ID + " integer," +
                    F_CHALLENGE_RECORD_TASK_DATE + " text," +
                    F_CHALLENGE_RECORD_IS_WIN + " integer," +
                    F_CHALLENGE_RECORD_IS_UPLOAD + " integer," +
                    F_CHALLENGE_RECORD_IS_THREE + " integer" + ")";


    private static final String SQL_CREATE_MEDAL_RECORD =
            "create table if not exists " + TBL_MEDAL_RECORD + "(" +
                    F_MEDAL_RECORD_WHEN + " integer," +
                    F_MEDAL_RECORD_TASK_DATE + " text primary key," +
                    F_MEDAL_RECORD_MEDAL_COUNT + " integer," +//奖励数
                    F_MEDAL_RECORD_IS_GET_DIAMOND + " integer," +
                    F_MEDAL_RECORD_IS_GET_CROWN + " integer," +
                    F_MEDAL_RECORD_IS_GET_CUP + " integer" + ")";


    /**
     * 修改记录表结构：增加 f_is_three 列
     */
    private static final String SQL_ALERT_RECORD =
            "ALTER TABLE " + TBL_RECORD + " ADD COLUMN " + F_RECORD_IS_THREE + " integer(0)";


    /**
     * GameRecordManager holds this shared monitor around its direct database calls. The
     * synchronized wrappers below lock the DBHelper instance, which is a different monitor.
     */
    public static Object Locker = new Object();

    public DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    public static DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All five creates run in one transaction. If any of them throws, the exception is only
        // logged and setTransactionSuccessful is skipped, so endTransaction rolls back every table
        // made here.
        db.beginTransaction();
        try {
            db.execSQL(SQL_CREATE_RECORD);
            db.execSQL(SQL_CREATE_CHALLENGE_RECORD);
            db.execSQL(SQL_CREATE_MEDAL_RECORD);
            // The theme and plugin statements are repeated word for word in onUpgrade. "if not
            // exists" lets either path run them on a database that already has the table.
            db.execSQL("create table if not exists tbl_game_theme(themeId integer primary key,themeOrder integer,themeName text,storeType integer,cardTableId integer,cardFaceId integer,cardBackId integer,downloadUrl text,previewBgUrl text,previewBgLandUrl text,previewBgResId text,previewBgLandResId text,isNeedUnlock integer,isLocked integer,versionCode integer,conditionMedalCount integer,conditionDiamondCount integer,conditionCrownCount integer,conditionCupCount integer,conditionMustPraise integer,conditionExtend integer)");
            db.execSQL("create table if not exists tbl_theme_plugin(package text primary key,icon text,state integer,version integer,theme integer)");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The branches are cumulative, each running when the stored version predates it. From
        // version 2, the medal, theme and plugin tables are created and the version-4 ALTER is
        // skipped. From version 5, only the plugin table is added.
        db.beginTransaction();
        try {
            if (oldVersion <= 1) {
                // Adds the draw-three column to game tables from version 1, then creates the
                // challenge table that version lacked.
                db.execSQL(SQL_ALERT_RECORD);
                db.execSQL(SQL_CREATE_CHALLENGE_RECORD);
            }

            if (oldVersion <= 2) {
                db.execSQL(SQL_CREATE_MEDAL_RECORD);
            }
            if (oldVersion <= 3) {
                db.execSQL("create table if not exists tbl_game_theme(themeId integer primary key,themeOrder integer,themeName text,storeType integer,cardTableId integer,cardFaceId integer,cardBackId integer,downloadUrl text,previewBgUrl text,previewBgLandUrl text,previewBgResId text,previewBgLandResId text,isNeedUnlock integer,isLocked integer,versionCode integer,conditionMedalCount integer,conditionDiamondCount integer,conditionCrownCount integer,conditionCupCount integer,conditionMustPraise integer,conditionExtend integer)");
            }
            // Only a version-4 database needs this. Older ones get tbl_game_theme from the
            // statement above, which already has themeOrder, and adding the column again would
            // fail.
            if (oldVersion == 4) {
                db.execSQL("ALTER TABLE tbl_game_theme ADD COLUMN themeOrder integer(0)");
            }
            if (oldVersion <= 5) {
                db.execSQL("create table if not exists tbl_theme_plugin(package text primary key,icon text,state integer,version integer,theme integer)");
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // A failure is reported both as an analytics event naming the two versions and as a
            // crash report. The transaction then ends unmarked, so all upgrade steps are rolled
            // back.
            EventLogUtil.logEvent("数据库升级失败 " + oldVersion + " to " + newVersion);
            Crashlytics.logException(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Each wrapper holds this instance's lock only for the call. insert returns the new row id, or
     * -1 on failure; delete and update return the affected row count.
     */
    public synchronized long insert(String table, String nullColumnHack, ContentValues values) {
        return getWritableDatabase().insert(table, nullColumnHack, values);
    }

    public synchronized long delete(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    public synchronized long update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    /**
     * The caller must close the returned cursor, and the lock is already released by the time rows
     * are read.
     */
    public synchronized Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }
}
