/*
 * Keeps daily solitaire challenge results in the SQLite table tbl_challenge_record and derives one
 * medal row per task date in tbl_medal_record, from which diamond, crown and cup awards follow on
 * cycles of 30 medals. saveRecord is the main write path: it inserts the result, for wins raises
 * the day's medal row, and when a user id is set sends the result through NetUtil, marking the row
 * uploaded once the server confirms. checkForUpload runs a migration from past wins to medal rows
 * once, then resends wins still unuploaded and pushes medal totals until that succeeds. Database
 * reads and writes are each taken inside a lock on DBHelper.Locker, and both tables key task dates
 * by their yyyy-MM-dd text, so date conversion must match the stored format.
 */
package com.brinedor.solitaire.datastore;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.brinedor.solitaire.android.GameApplication;
import com.brinedor.solitaire.netUtils.NetUtil;
import com.brinedor.solitaire.netUtils.NetUtil.NetDefeatRateListener;
import com.brinedor.solitaire.netUtils.NetUtil.NetResultListener;
import com.brinedor.solitaire.netUtils.NetUtil.NetUploadListener;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChallengeManager {
    final private static String TAG = "ChallengeManager";

    /**
     * Shared instance created lazily by getInstance; once it is set, later getInstance calls
     * return it and ignore their context argument.
     */
    private static ChallengeManager instance = null;
    
    private Context context = null;
    private DBHelper dbHelper = null;
    /**
     * Private preferences file holding the migration flag, the isFixed flag and the entries
     * written by UploadMedalListener.
     */
    private SharedPreferences preferences = null;
    
    /**
     * One row of tbl_medal_record, the medal state for a single task date; when is the epoch
     * millisecond time the row was last written and medalCount is the medals earned that day.
     */
    public static class MedalRecord {
        public long when = 0;
        public Date taskDate = null;
        public int medalCount = 0;
        public boolean isGetDiamond = false;
        public boolean isGetCrown = false;
        public boolean isGetCup = false;
    }
    
    /**
     * Totals computed by getAchievementInfo and sent to the server; diamond and crown are 0 or 1,
     * cup counts full cycles of 30 medals.
     */
    public static class AchievementInfo {
        public int medal = 0;
        public int diamond = 0;
        public int crown = 0;
        public int cup = 0;
    }
    
    /**
     * Opens the private preferences file challenge_data2; the database helper comes from
     * DBHelper.getInstance.
     */
    public ChallengeManager(Context context) {
        this.context = context;
        this.dbHelper = DBHelper.getInstance(context);
        this.preferences = context.getSharedPreferences("challenge_data2",
                Context.MODE_PRIVATE);
    }
    
    static public ChallengeManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChallengeManager(context);
        }
        return instance;
    }
    
    /**
     * Packs a calendar day in the default time zone into a decimal number Y*10000 + M*100 + D, so
     * month and day each take two digits and the numbers sort in calendar order; Calendar.MONTH is
     * zero-based, hence the +1, and null gives 0.
     */
    static public int dateToNumber(Date date) {
        if (date == null) {
            return 0;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        return 10000 * year + 100 * month + day;
    }
    
    /**
     * Produces the yyyy-MM-dd text used as the f_task_date key in both tables and as a preferences
     * key in UploadMedalListener; a fresh SimpleDateFormat per call avoids sharing one, since that
     * class is not thread-safe. Null gives an empty string.
     */
    static public String formatDate(Date date) {
        if (date == null) {
            return "";
        }
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date);
    }
    
    /**
     * Inverse of formatDate; null or empty input returns null, and so does text that does not
     * parse, after the stack trace is printed, so callers can receive null task dates from
     * malformed rows.
     */
    static public Date parseDate(String dateStr) {
        Date ret = null;
        if (!TextUtils.isEmpty(dateStr)) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            try {
                ret = df.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
    
    /**
     * Compares only year, month and day in the default time zone, so two instants hours apart on
     * the same day are equal; if either argument is null the result is false, even when both are
     * null.
     */
    static public boolean isDateEqual(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH));
    }
    
    // 根据挑战日期算出对应的大赛选择
    static public int getWinningId(Date taskDate) {
        // Maps the task day's yyyymmdd number into 1..323 by remainder plus one, so the same day
        // always gives the same id; a day number that is a multiple of 323 gives 1 and one leaving
        // remainder 322 gives 323.
        Calendar cal = Calendar.getInstance();
        cal.setTime(taskDate);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int winningDay = year * 10000 + month * 100 + day;
        
        return (winningDay % 323) + 1;
    }

    // 是否挑战成功
    public boolean isChallengeSuccessful(Date date) {
        // A day counts as completed when at least one winning row exists for its task date.
        return getTopRecord(date) != null;
    }
    
    // 获取最好的记录
    public ChallengeRecord getBestRecord(Date date) {
        // Builds a composite: it keeps the first record of the score-descending list, the top
        // score, and overwrites its take time and moves with the smallest values found among all
        // wins of that day, which may come from different games. The change stays on the returned
        // object and is not written to the database; an empty list yields null.
        List<ChallengeRecord> records = getChallengeSuccessfulRecords(date);
        
        // -1 marks that no value has been seen yet.
        int minTakeTime = -1;
        int minMoves = -1;
        ChallengeRecord bestRecord = null;
        for ( ChallengeRecord record : records ) {
            if ( bestRecord == null ) {
                bestRecord = record;
            }
            
            if ( minTakeTime < 0 || record.getTakeTime() < minTakeTime ) {
                minTakeTime = record.getTakeTime();
            }
            if ( minMoves < 0 || record.getMoves() < minMoves ) {
                minMoves = record.getMoves();
            }
        }
        
        if ( bestRecord != null ) {
            bestRecord.setTakeTime(minTakeTime);
            bestRecord.setMoves(minMoves);
        }
        
        return bestRecord;
    }
    
    // 获取最好的记录
    public ChallengeRecord getTopRecord(Date date) {
        // Highest-scoring win for the day, limited to one row; ties on score come back in whatever
        // order SQLite returns. Null when the day has no wins or no cursor is returned.
        ChallengeRecord ret = null;
        
        synchronized (DBHelper.Locker) {
            String selection = "f_is_win=1 and f_task_date=?";
            String[] selectionArgs = { formatDate(date) };
            String orderBy = "f_score desc";
            String limit = "1";
            Cursor c = dbHelper.getReadableDatabase().query(
                    "tbl_challenge_record", null, selection, selectionArgs,
                    null, null, orderBy, limit);
            if (c != null) {
                if (c.moveToFirst()) {
                    ret = cursorToObject(c);
                }
                c.close();
            }
        }
        
        return ret;
    }
    
    // 获取最好的记录
    public ChallengeRecord getTopRecordOfAll() {
        ChallengeRecord ret = null;
        
        synchronized (DBHelper.Locker) {
            // Same query as getTopRecord without the date filter, so it gives the best score over
            // every day.
            String selection = "f_is_win=1";
            String orderBy = "f_score desc";
            String limit = "1";
            Cursor c = dbHelper.getReadableDatabase().query(
                    "tbl_challenge_record", null, selection, null, null,
                    null, orderBy, limit);
            if (c != null) {
                if (c.moveToFirst()) {
                    ret = cursorToObject(c);
                }
                c.close();
            }
        }
        
        return ret;
    }
    
    // 获取第一个记录
    public ChallengeRecord getFirstRecord(Date date) {
        ChallengeRecord ret = null;
        
        synchronized (DBHelper.Locker) {
            // Ordering by f_when ascending returns the earliest win recorded for the day rather
            // than the best one.
            String selection = "f_is_win=1 and f_task_date=?";
            String[] selectionArgs = { formatDate(date) };
            String orderBy = "f_when asc";
            String limit = "1";
            Cursor c = dbHelper.getReadableDatabase().query(
                    "tbl_challenge_record", null, selection, selectionArgs,
                    null, null, orderBy, limit);
            if (c != null) {
                if (c.moveToFirst()) {
                    ret = cursorToObject(c);
                }
                c.close();
            }
        }
        
        return ret;
    }
    
    // 获取所有挑战成功的记录，按分数排序
    public List<ChallengeRecord> getChallengeSuccessfulRecords(Date date) {
        String orderBy = "f_score desc";
        // Both public variants delegate here so they share the same win and task-date filter and
        // differ only in ordering.
        return getChallengeSuccessfulRecordsOrderBy(date, orderBy);
    }
    
    // 获取所有挑战成功的记录，按时间排序
    public List<ChallengeRecord> getChallengeSuccessfulRecordsOrderByWhen(Date date) {
        String orderBy = "f_when asc";
        return getChallengeSuccessfulRecordsOrderBy(date, orderBy);
    }
    
    private List<ChallengeRecord> getChallengeSuccessfulRecordsOrderBy(
            Date date, String orderBy) {
        // Stays null only when the query yields no cursor; a day without wins gives an empty list.
        List<ChallengeRecord> ret = null;
        
        synchronized (DBHelper.Locker) {
            String selection = "f_is_win=1 and f_task_date=?";
            String[] selectionArgs = { formatDate(date) };
            Cursor c = dbHelper.getReadableDatabase().query(
                    "tbl_challenge_record", null, selection, selectionArgs,
                    null, null, orderBy);
            if (c != null) {
                ret = new ArrayList<ChallengeRecord>();
                // moveToNext from the position before the first row visits every row once, in the
                // requested order.
                while (c.moveToNext()) {
                    ChallengeRecord r = cursorToObject(c);
                    if (r != null) {
                        ret.add(r);
                    }
                }
                c.close();
            }
        }
        
        return ret;
    }
    
    public int getAllRecordsCount() {
        int ret = 0;
        
        synchronized (DBHelper.Locker) {
            // Counts every row, wins and losses, by loading the whole table and reading the cursor
            // size rather than issuing a COUNT query.
            Cursor c = dbHelper.getReadableDatabase().query(
                    "tbl_challenge_record", null, null, null, null,
                    null, null);
            if (c != null) {
                ret = c.getCount();
                c.close();
                Log.v(TAG, "getAllRecordsCount -> " + ret);
            }
        }
        
        return ret;
    }
    
    public int getAllWinRecordsCount() {
        int ret = 0;
        
        synchronized (DBHelper.Locker) {
            // Only winning rows are counted.
            String selection = "f_is_win=1";
            Cursor c = dbHelper.getReadableDatabase().query(
                    "tbl_challenge_record", null, selection, null, null,
                    null, null);
            if (c != null) {
                ret = c.getCount();
                c.close();
            }
        }
        
        return ret;
    }
    
    // 把对象插入DB中
    public void saveRecord(final ChallengeRecord record) {
        // Records without a task date are dropped silently, since every lookup keys on the
        // formatted task date.
        if ( record == null || record.getTaskDate() == null ) {
            return;
        }
        
        synchronized (DBHelper.Locker) {
            // The insert runs inside the lock; the medal update and upload below run after it is
            // released, and saveMedalRecord takes the lock itself for each step.
            ContentValues values = objectToContentValues(record);
            if (values != null) {
                dbHelper.getWritableDatabase().insert(
                        "tbl_challenge_record", null, values);
            }
        }
        
        if ( record.isWin() ) {
            // A win with isThree set earns two medals, any other win one. saveMedalRecord returns
            // true only if this raised the day's medal count; that value is sent as isFirstOn and
            // also triggers a resend of medal totals.
            int medalCount = record.isThree() ? 2 : 1;
            boolean isFirstOn = saveMedalRecord(medalCount, record.getTaskDate());
            
            // 上传服务器
            uploadRecord(record, isFirstOn, new NetUploadListener() {
                @Override
                public void NetUploadResponse(boolean isSuccessed,
                        String defeatRate) {
                    // On server success the uploaded flag is set and the row rewritten through
                    // updateRecord, which matches on f_when; on failure the stored flag stays as
                    // inserted, so checkForUpload picks the row up later.
                    if ( isSuccessed ) {
                        // 标识为已上传
                        record.setUploaded(true);
                        ChallengeManager.this.updateRecord(record);
                    }
                }
            });
        }
    }
    
    /**
     * Does nothing without a user id, so wins saved while signed out keep their unuploaded flag.
     * The winning id is sent as a string and the task date as its yyyymmdd number.
     */
    private void uploadRecord(final ChallengeRecord record, boolean isFirstOn,
            final NetUploadListener listener) {
        if (!TextUtils.isEmpty(GameApplication.userID)) {
            NetUtil netUtil = NetUtil.getInstance();
            netUtil.uploadRecord(GameApplication.userID, record.getScore(),
                    record.getMoves(), record.getTakeTime(), isFirstOn,
                    record.isThree(), "" + record.getWinningId(),
                    dateToNumber(record.getTaskDate()),
                    new NetUploadListener() {
                        @Override
                        public void NetUploadResponse(boolean isSuccessed,
                                String defeatRate) {
                            Log.i(TAG, "NetUploadResponse: result=" + isSuccessed);
                            
                            if ( listener != null ) {
                                listener.NetUploadResponse(isSuccessed, defeatRate);
                            }
                        }
                    });
            
            // When the medal count changed, the recomputed totals are pushed as well; both
            // callbacks are empty, so this path neither logs nor retries the result.
            if ( isFirstOn ) {
                AchievementInfo info = getAchievementInfo();
                NetUtil.getInstance().fixMedalData(GameApplication.userID,
                        info.medal, info.diamond, info.crown, info.cup,
                        new NetResultListener() {
                            @Override
                            public void onSuccess(String result) {
                                
                            }
                            
                            @Override
                            public void onFailure(int errCode, String e) {
                                
                            }
                        });
            }
        }
    }
    
    /**
     * Per-record callback used by checkForUpload; like the anonymous listener in saveRecord, it
     * marks the row uploaded once the server accepts it.
     */
    class UploadRecordListener implements NetUploadListener {
        private ChallengeRecord record = null;
        public UploadRecordListener(ChallengeRecord record) {
            this.record = record;
        }
        public void NetUploadResponse(boolean isSuccessed, String defeatRate) {
            if (isSuccessed) {
                record.setUploaded(true);
                ChallengeManager.this.updateRecord(record);
            }
        }
    }

    public interface GetDefeatRateListener {
        public void onResult(Date date, int defeatRate);
    }
    
    /**
     * No callback fires when no user id is set. The server rate is rounded half up to an int, so
     * 37.5 becomes 38 and 37.4 becomes 37; an invalid date reports 0, and the requested date is
     * passed back with the result.
     */
    public void getDefeatRate(Date date, final GetDefeatRateListener listener) {
        if (!TextUtils.isEmpty(GameApplication.userID)) {
            NetUtil netUtil = NetUtil.getInstance();
            netUtil.getDefeatRate(GameApplication.userID,
                    dateToNumber(date), new NetDefeatRateListener() {
                        @Override
                        public void NetDefeatResponse(double defeatRate) {
                            if (listener != null) {
                                listener.onResult(date,
                                        (int) (defeatRate + 0.5));
                            }
                        }

                        @Override
                        public void NetDefeatDateInValid() {
                            if (listener != null) {
                                listener.onResult(date, 0);
                            }
                        }
                    });
        }
    }
    
    // 更新DB中的记录
    private void updateRecord(final ChallengeRecord record) {
        // Rows are identified by f_when alone, so every row sharing that timestamp is overwritten
        // with this record's values.
        synchronized (DBHelper.Locker) {
            ContentValues values = objectToContentValues(record);
            String whereClause = "f_when=?";
            String[] whereArgs = { "" + record.getWhen() };
            if (values != null) {
                dbHelper.getWritableDatabase().update(
                        "tbl_challenge_record", values, whereClause,
                        whereArgs);
            }
        }
    }
    
    /**
     * month is 1-based and must be in 1..12, otherwise the array index throws. February follows
     * the Gregorian rule: 1900 is divisible by 100 but not by 400, giving 28, while 2000 gives 29.
     */
    static public int getDayOfMonth(int year, int month) {
        int ret = 31;
        
        int[] dayOfMonth = {
                31, // 1月
                28, // 2月，平年
                31, // 3月
                30, // 4月
                31, // 5月
                30, // 6月
                31, // 7月
                31, // 8月
                30, // 9月
                31, // 10月
                30, // 11月
                31  // 12月
        };
        
        if ( month == 2 ) {
            boolean isLeapYear = (year % 4 == 0 && year % 100 != 0) ||
                    (year % 400 == 0);
            ret = isLeapYear ? 29 : 28;
        } else {
            ret = dayOfMonth[month - 1];
        }
        
        return ret;
    }
    
    /**
     * Outcome for one task date, as returned by getAchievementKind.
     */
    public enum AchievementKind {
        ak_not_complete,
        ak_complete_same_day,
        ak_complete_other_day,
        ak_get_diamond,
        ak_get_crown,
        ak_get_cup,
        ak_get_double_medal
    };
    
    public AchievementKind getAchievementKind(Date taskDate) {
        // The medal row's when holds its last write time, so the same-day test compares when the
        // medal was last earned or raised with the task date. Both branches check awards in the
        // order diamond, crown, cup, double medal and differ only in the fallback kind.
        MedalRecord medalRecord = findMedalRecord(taskDate);
        
        if ( medalRecord == null ) {
            return AchievementKind.ak_not_complete;
        }
        
        Date completeDate = new Date(medalRecord.when);
        boolean isTheSameDay = isDateEqual(completeDate, medalRecord.taskDate);
        if ( isTheSameDay ) {
            if ( medalRecord.isGetDiamond ) {
                return AchievementKind.ak_get_diamond;
            } else if ( medalRecord.isGetCrown ) {
                return AchievementKind.ak_get_crown;
            } else if ( medalRecord.isGetCup ) {
                return AchievementKind.ak_get_cup;
            } else if ( medalRecord.medalCount == 2 ) {
                return AchievementKind.ak_get_double_medal;
            }
            return AchievementKind.ak_complete_same_day;
        } else {
            if ( medalRecord.isGetDiamond ) {
                return AchievementKind.ak_get_diamond;
            } else if ( medalRecord.isGetCrown ) {
                return AchievementKind.ak_get_crown;
            } else if ( medalRecord.isGetCup ) {
                return AchievementKind.ak_get_cup;
            } else if ( medalRecord.medalCount == 2 ) {
                return AchievementKind.ak_get_double_medal;
            }
            return AchievementKind.ak_complete_other_day;
        }
    }

    /**
     * The constructor at once stores kind under the task date's yyyy-MM-dd key, while onFailure
     * increments a counter stored under kind itself; a cleared weak reference turns both steps
     * into no-ops.
     */
    class UploadMedalListener implements NetResultListener {
        private String kind = "";
        private Date date = null;
        private WeakReference<SharedPreferences> preferences = null;
        
        public UploadMedalListener(Date date, String kind,
                WeakReference<SharedPreferences> ref) {
            this.date = date;
            this.kind = kind;
            this.preferences = ref;
            
            if ( preferences.get() != null ) {
                preferences.get().edit()
                    .putString(formatDate(date), kind).commit();
            }
        }
        
        @Override
        public void onSuccess(String result) {
        }
        
        @Override
        public void onFailure(int errCode, String e) {
            if ( preferences.get() != null ) {
                int num = preferences.get().getInt(kind, 0);
                preferences.get().edit().putInt(kind, num+1).commit();
            }
        }
    }
    
    /**
     * The migration runs before any upload so tbl_medal_record is filled from past wins before
     * totals are sent; the flag is written only after updateDatabase2to3 returns, so the migration
     * repeats until it completes once.
     */
    public void checkForUpload() {
        // 升级
        boolean ret = preferences.getBoolean("is_update_db_2_3", false);
        if ( !ret ) {
            updateDatabase2to3();
            preferences.edit().putBoolean("is_update_db_2_3", true).commit();
        }

        if (!TextUtils.isEmpty(GameApplication.userID)) {
            // 上传尚在失败的成绩
            synchronized (DBHelper.Locker) {
                // Resends every win still marked unuploaded; isFirstOn is always false here, and
                // medal totals go through fixWrongData instead.
                String selection = "f_is_win=1 and f_is_upload=0";
                Cursor c = dbHelper.getReadableDatabase().query(
                        "tbl_challenge_record", null, selection, null, null,
                        null, null);
                if (c != null) {
                    List<ChallengeRecord> records = new ArrayList<ChallengeRecord>();
                    while (c.moveToNext()) {
                        ChallengeRecord r = cursorToObject(c);
                        if (r != null) {
                            records.add(r);
                        }
                    }
                    // Rows are collected and the cursor closed before sending, but the upload
                    // calls are still issued while the lock is held.
                    c.close();

                    NetUtil netUtil = NetUtil.getInstance();
                    for (ChallengeRecord record : records) {
                        netUtil.uploadRecord(
                                GameApplication.userID,
                                record.getScore(),
                                record.getMoves(),
                                record.getTakeTime(),
                                false,
                                record.isThree(),
                                "" + record.getWinningId(),
                                dateToNumber(record
                                        .getTaskDate()),
                                new UploadRecordListener(record));
                    }
                }
                
                
            }
            
            // Runs after the uploads are issued, and only for a signed-in user.
            fixWrongData();
        }
    }
    
    private void fixWrongData() {
        // Sends the locally derived medal totals; only onSuccess sets isFixed, so after a failure
        // the next checkForUpload sends them again.
        boolean isFixed = preferences.getBoolean("isFixed", false);
        if ( !isFixed ) {
            AchievementInfo info = getAchievementInfo();
            NetUtil.getInstance().fixMedalData(GameApplication.userID,
                    info.medal, info.diamond, info.crown, info.cup,
                    new NetResultListener() {
                        @Override
                        public void onSuccess(String result) {
                            Log.i(TAG, "fixWrongData: success");
                            preferences.edit().putBoolean("isFixed", true).commit();
                        }
                        
                        @Override
                        public void onFailure(int errCode, String e) {
                            Log.i(TAG, "fixWrongData: err:" + e);
                        }
                    });
        }
        
    }
    
    /**
     * Column mapping shared by insert and update. Booleans go in through ContentValues and are
     * read back as integers by cursorToObject, matching the f_is_win=1 and f_is_upload=0 filters;
     * lookups compare f_task_date with formatDate output, so getTaskDateStr has to give the same
     * yyyy-MM-dd text.
     */
    private ContentValues objectToContentValues(ChallengeRecord r) {
        if (r == null) {
            return null;
        }
        
        ContentValues ret = new ContentValues();
        ret.put("f_when", r.getWhen());
        ret.put("f_time", r.getTakeTime());
        ret.put("f_score", r.getScore());
        ret.put("f_moves", r.getMoves());
        ret.put("f_is_three", r.isThree());
        ret.put("f_winning_id", r.getWinningId());
        ret.put("f_task_date", r.getTaskDateStr());
        ret.put("f_is_win", r.isWin());
        ret.put("f_is_upload", r.isUploaded());
        return ret;
    }
    
    private ChallengeRecord cursorToObject(Cursor c) {
        if (c == null) {
            return null;
        }
        
        // Columns are looked up by name, so their order in the table does not matter; any integer
        // above 0 counts as true, and task date text that does not parse becomes a null date.
        long when = c.getLong(c.getColumnIndex("f_when"));
        int takeTime = c.getInt(c.getColumnIndex("f_time"));
        int score = c.getInt(c.getColumnIndex("f_score"));
        int moves = c.getInt(c.getColumnIndex("f_moves"));
        boolean isThree = c.getInt(c.getColumnIndex("f_is_three")) > 0 ? true : false;
        boolean isWin = c.getInt(c.getColumnIndex("f_is_win")) > 0 ? true : false;
        boolean isUploaded = c.getInt(c.getColumnIndex("f_is_upload")) > 0 ? true : false;
        int winningId = c.getInt(c.getColumnIndex("f_winning_id"));
        String taskDateStr = c.getString(c.getColumnIndex("f_task_date"));
        return new ChallengeRecord(winningId, parseDate(taskDateStr), when, takeTime, score, moves, isWin, isThree, isUploaded);
    }
    
    /**
     * Deletes challenge rows only; tbl_medal_record is left as is, so medal totals and
     * getAchievementKind keep their values.
     */
    public void clearHistory() {
        synchronized (DBHelper.Locker) {
            dbHelper.getWritableDatabase().delete(
                    "tbl_challenge_record", null, null);
        }
    }
    
    // 获取奖牌相关信息
    public AchievementInfo getAchievementInfo() {
        // Derives awards from the medal total alone, with total being full cycles of 30 plus the
        // remainder: 45 medals give 1 + 15 = 16, so diamond 1, crown 0, cup 1; 25 medals give 25,
        // so diamond and crown are both 1 and cup 0.
        AchievementInfo ret = new AchievementInfo();
        
        ret.medal = getMedalCount();

        int total = ret.medal / 30;
        total += ret.medal % 30;
        ret.diamond = total >= 10 ? 1 : 0;
        ret.crown = total >= 20 ? 1 : 0;
        ret.cup = ret.medal / 30;
        
        return ret;
    }
    
    // 获取奖牌总数
    private int getMedalCount() {
        // Sums f_medal_count over all medal rows, one row per task date.
        int ret = 0;
        synchronized (DBHelper.Locker) {
            Cursor c = dbHelper.getReadableDatabase().query(
                    "tbl_medal_record", null, null, null, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    MedalRecord record = cursorToMedalRecord(c);
                    if (record != null) {
                        ret += record.medalCount;
                    }
                }
                c.close();
            }
        }
        return ret;
    }
    
    // 保存炫耀奖牌记录(medalCount-获取到的奖牌数)
    private boolean saveMedalRecord(int medalCount, Date taskDate) {
        // Acts only when the day has no medal row or the new count is higher, so a later win with
        // the same or a lower count changes nothing and returns false.
        boolean ret = false;
        
        MedalRecord medalRecord = findMedalRecord(taskDate);
        
        if (medalRecord == null || medalRecord.medalCount < medalCount) {
            if (medalRecord == null) {
                medalRecord = new MedalRecord();
                medalRecord.when = System.currentTimeMillis();
                medalRecord.taskDate = taskDate;
                medalRecord.medalCount = medalCount;
                
                // The award depends on where the running total lands modulo 30: 9 old medals plus
                // 1 gives 10, a diamond; 19 plus 1 gives 20, a crown; 29 plus 1 gives 30, a cup. A
                // two-medal win can jump a mark, as 29 plus 2 gives 31 and no award.
                int oldMedalCount = getMedalCount();
                int totalCount = oldMedalCount + medalCount;
                
                int restMedalCount = totalCount % 30;
                if ( restMedalCount == 10 ) {
                    // 得到钻石
                    medalRecord.isGetDiamond = true;
                } else if ( restMedalCount == 20 ) {
                    // 得到皇冠
                    medalRecord.isGetCrown = true;
                } else if ( totalCount > 0 ) {
                    // The totalCount check keeps a total of zero from counting as a cup.
                    if ( restMedalCount == 0 ) {
                        // 得到奖杯
                        medalRecord.isGetCup = true;
                    }
                }
                
                synchronized (DBHelper.Locker) {
                    dbHelper.getWritableDatabase().insert("tbl_medal_record",
                            null, medalRecordToContentValues(medalRecord));
                }
            } else {
                // The day's old count is replaced, not added: with 20 medals in total, 1 of them
                // from this day, raising it to 2 gives 20 + 2 - 1 = 21. Award flags already on the
                // row are kept and a new one may be added.
                int oldMedalCount = getMedalCount();
                int totalCount = oldMedalCount + medalCount - medalRecord.medalCount;
                
                medalRecord.when = System.currentTimeMillis();
                medalRecord.medalCount = medalCount;
                int restMedalCount = totalCount % 30;
                if ( restMedalCount == 10 ) {
                    // 得到钻石
                    medalRecord.isGetDiamond = true;
                } else if ( restMedalCount == 20 ) {
                    // 得到皇冠
                    medalRecord.isGetCrown = true;
                } else if ( totalCount > 0 ) {
                    if ( restMedalCount == 0 ) {
                        // 得到奖杯
                        medalRecord.isGetCup = true;
                    }
                }
                
                // The row is matched by its task date text, the same key findMedalRecord used to
                // load it.
                String whereClause = "f_task_date=?";
                String[] whereArgs = { formatDate(taskDate) };
                
                synchronized (DBHelper.Locker) {
                    dbHelper.getWritableDatabase().update("tbl_medal_record",
                            medalRecordToContentValues(medalRecord),
                            whereClause, whereArgs);
                }
            }
            
            ret = true;
        }
        
        return ret;
    }
    
    /**
     * Returns the first row for the task date, or null when there is none or the query gives no
     * cursor.
     */
    private MedalRecord findMedalRecord(Date taskDate) {
        MedalRecord ret = null;
        
        synchronized (DBHelper.Locker) {
            String selection = "f_task_date=?";
            String[] selectionArgs = { formatDate(taskDate) };
            Cursor c = dbHelper.getReadableDatabase().query(
                    "tbl_medal_record", null, selection, selectionArgs,
                    null, null, null);
            if (c != null) {
                if (c.getCount() == 0) {
                    c.close();
                } else {
                    while (c.moveToNext()) {
                        ret = cursorToMedalRecord(c);
                        break;
                    }
                    c.close();
                }
            }
        }
        
        return ret;
    }
    
    /**
     * Inverse of cursorToMedalRecord; when stays in epoch milliseconds and taskDate is written
     * through formatDate.
     */
    private ContentValues medalRecordToContentValues(MedalRecord r) {
        if (r == null) {
            return null;
        }
        
        ContentValues ret = new ContentValues();
        ret.put("f_when", r.when);
        ret.put("f_task_date", formatDate(r.taskDate));
        ret.put("f_medal_count", r.medalCount);
        ret.put("f_is_get_diamond", r.isGetDiamond);
        ret.put("f_is_get_crown", r.isGetCrown);
        ret.put("f_is_get_cup", r.isGetCup);
        return ret;
    }
    
    private MedalRecord cursorToMedalRecord(Cursor c) {
        if (c == null) {
            return null;
        }
        
        MedalRecord ret = new MedalRecord();
        
        ret.when = c.getLong(c.getColumnIndex("f_when"));
        String taskDateStr = c.getString(c.getColumnIndex("f_task_date"));
        ret.taskDate = parseDate(taskDateStr);
        ret.medalCount = c.getInt(c.getColumnIndex("f_medal_count"));
        ret.isGetDiamond = (c.getInt(c.getColumnIndex("f_is_get_diamond")) > 0) ? true : false;
        ret.isGetCrown = (c.getInt(c.getColumnIndex("f_is_get_crown")) > 0) ? true : false;
        ret.isGetCup = (c.getInt(c.getColumnIndex("f_is_get_cup")) > 0) ? true : false;
        
        return ret;
    }

    // 根据已有的挑战成功记录生成奖牌记录
    public void updateDatabase2to3() {
        // Rebuilds medal rows from existing wins in order of f_when, so awards follow the order in
        // which days were first won. Each distinct task day gets one row worth a single medal,
        // whatever its isThree value, and its when is the earliest win of that day.
        synchronized (DBHelper.Locker) {
            String selection = "f_is_win=1";
            String orderBy = "f_when asc";
            Cursor c = dbHelper.getReadableDatabase().query(
                    "tbl_challenge_record", null, selection, null, null,
                    null, orderBy);
            if (c != null) {
                List<MedalRecord> medalRecords = new ArrayList<ChallengeManager.MedalRecord>();
                
                int medalCount = 0;
                while (c.moveToNext()) {
                    ChallengeRecord r = cursorToObject(c);
                    if (r != null) {
                        // Duplicate days are found by a linear scan of the rows built so far,
                        // comparing calendar days; a row whose task date did not parse never
                        // matches, since isDateEqual returns false for null, and gets a row of its
                        // own.
                        boolean isHaved = false;
                        for (MedalRecord medalRecord : medalRecords) {
                            if (isDateEqual(medalRecord.taskDate,
                                    r.getTaskDate())) {
                                isHaved = true;
                                break;
                            }
                        }

                        if (!isHaved) {
                            MedalRecord medalRecord = new MedalRecord();
                            medalRecord.when = r.getWhen();
                            medalRecord.taskDate = r.getTaskDate();
                            medalRecord.medalCount = 1;
                            ++medalCount;
                            
                            // medalCount is the running number of distinct days, so the 10th day
                            // gets a diamond, the 20th a crown and the 30th a cup, repeating every
                            // 30.
                            int restMedalCount = medalCount % 30;
                            if ( restMedalCount == 10 ) {
                                // 得到钻石
                                medalRecord.isGetDiamond = true;
                            } else if ( restMedalCount == 20 ) {
                                // 得到皇冠
                                medalRecord.isGetCrown = true;
                            } else if ( medalCount > 0 ) {
                                if ( restMedalCount == 0 ) {
                                    // 得到奖杯
                                    medalRecord.isGetCup = true;
                                }
                            }
                            
                            medalRecords.add(medalRecord);
                        }
                    }
                }
                c.close();
                
                // Inserts happen after the cursor is closed, still inside the same lock.
                for (MedalRecord medalRecord : medalRecords) {
                    dbHelper.getWritableDatabase().insert(
                            "tbl_medal_record", null,
                            medalRecordToContentValues(medalRecord));
                }
            }
        }
    }
}
