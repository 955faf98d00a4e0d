/*
 * Manages the solitaire game's visual themes: a SQLite table of theme records, the card-face,
 * card-back and table textures they point to, and downloads of theme packs. init must run first.
 * It sets up the main-thread handler, asset and file access, the texture folders under the app's
 * files directory, and the preferences object that the current-theme methods lock on. It then
 * seeds the built-in records, each batch once per preference flag. Remote theme lists are merged
 * into the table, and locked themes are re-checked against the player's scores, wins and
 * achievements. A downloaded zip is written to a temp folder, checked, extracted into the texture
 * folder, and its record marked local; texture lookups read from bundled assets or from the files
 * directory depending on each TextureInfo's flag.
 */
package com.brinedor.solitaire.android.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.brinedor.comlib.util.ZipUtil;
import com.brinedor.commonlibrary.util.files.AndroidFiles;
import com.brinedor.commonlibrary.util.files.FileHandle;
import com.brinedor.solitaire.adUtils.AppPayState;
import com.brinedor.solitaire.adUtils.GlobalData;
import com.brinedor.solitaire.datastore.ChallengeManager;
import com.brinedor.solitaire.datastore.ChallengeRecord;
import com.brinedor.solitaire.datastore.DBHelper;
import com.brinedor.solitaire.datastore.GameRecord;
import com.brinedor.solitaire.datastore.GameRecordManager;
import com.brinedor.solitaire.http.AsyncHttpClient;
import com.brinedor.solitaire.http.AsyncHttpResponseHandler;
import com.brinedor.solitaire.netUtils.NetUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.Header;

/**
 * Singleton reached through getInstance; the database, preferences and file methods depend on
 * fields that only init assigns.
 */
public class GameThemeManager {

    /**
     * Identifies one texture by its numeric id and by where its files live: isInAsset true means
     * the bundled assets, read through AssetManager, and false means the app's files directory,
     * where extracted downloads go.
     */
    public static  class TextureInfo {
        public int ID = 0;
        public boolean isInAsset = true;

        public TextureInfo(int id, boolean isAsset) {
            ID = id;
            isInAsset = isAsset;
        }
    }

    private static final String TAG = "GameThemeManager";


    public static final String TEX_PATH                 = "res";                //纹理资源相对根目录
    public static final String TEX_DOWNLOAD_PATH        = TEX_PATH + "/temp";   //纹理资源下载保存目录
    /**
     * Folders under TEX_PATH are shared by the assets root and the files directory, so the same
     * relative path names either a bundled file or a downloaded one; table images are further
     * split by orientation.
     */
    public static final String TEXT_CARD_FACE_PATH      = TEX_PATH + "/card_face";
    public static final String TEXT_CARD_BACK_PATH      = TEX_PATH + "/card_back";
    public static final String TEXT_CARD_TABLE_PATH     = TEX_PATH + "/card_table";
    public static final String TEXT_CARD_TABLE_PORTRAIT_PATH    = TEX_PATH + "/card_table/portrait";
    public static final String TEXT_CARD_TABLE_LAND_PATH        = TEX_PATH + "/card_table/land";
    public static final String TEXT_CARD_FACE_PRE       = "cards_face_";
    public static final String TEXT_CARD_BACK_PRE       = "card_back";
    public static final String TEXT_CARD_TABLE_PRE      = "table_cloth_";
    public static final String FILE_TEXTURE             = "png";

    /**
     * Created lazily by getInstance, with no locking.
     */
    static GameThemeManager instance = null;

    private Context     context     = null;
    private Handler     handler     = null;
    private Thread      mainThread  = null;
    private DBHelper    dbHelper    = null;
    private AssetManager assetManager = null;
    private SharedPreferences preferences = null;
    private String rootPath = "";
    private String tempFilePath = "";
    private String textureFilePath = "";

    /**
     * Resolves internal (asset) and local (files directory) handles; built in init, or on demand
     * by getFiles if init's attempt threw.
     */
    private AndroidFiles files = null;

    /**
     * Listeners of downloads in progress, keyed by theme id; every access synchronizes on the map
     * itself. An entry is added only when a non-null listener is passed, and it is removed when
     * that download fails or finishes.
     */
    private Map<Integer, DownloadGameThemeListener> downloadGameThemeListenerMap = new HashMap<>();

    public static GameThemeManager getInstance() {
        if ( instance == null ) {
            instance = new GameThemeManager();
        }

        return instance;
    }

    /**
     * Builds the full-size table image path; e.g. id 3 in landscape gives
     * res/card_table/land/table_cloth_3.jpg. Unlike preview names, the id is not zero-padded here.
     */
    private static String getCardTableFilePath(int tex_id, boolean isLand) {
        return String.format(Locale.getDefault(), "%s/%s%d.jpg",
                isLand ? TEXT_CARD_TABLE_LAND_PATH : TEXT_CARD_TABLE_PORTRAIT_PATH,
                TEXT_CARD_TABLE_PRE, tex_id);
    }

    /**
     * Preview names pad the id to three digits; e.g. id 7 under TEXT_CARD_FACE_PATH gives
     * res/card_face/007preview.png, and getTextureInfos reads those three digits back.
     */
    private static String getPrevFilePath(int id, String tex_path) {
        return String.format(Locale.getDefault(), "%s/%03dpreview.png", tex_path, id);
    }

    /**
     * Prefixes a fixed CDN base to a file name, forming the preview and zip URLs of the seeded
     * online themes.
     */
    private static String makeUrl(String filename) {
        return "http://cdn.dl.example/game/cocos/" + filename;
    }

    /**
     * Posts to the handler bound to the main looper in init; before init the handler is null and
     * the runnable is dropped without error.
     */
    public void runOnUiThread(Runnable runnable) {
        if ( null != handler ) {
            handler.post(runnable);
        }
    }


    /**
     * Must run before the other instance methods, since it assigns the context, handler, database
     * helper, directories and preferences they use.
     */
    public void init(Context context) {
        mainThread = Thread.currentThread();
        this.context = context;
        this.handler = new Handler( context.getMainLooper() );
        // If building the file helper throws, the exception is reported and files stays null;
        // getFiles rebuilds it on first use.
        try {
            this.assetManager = context.getAssets();
            files = new AndroidFiles(assetManager, context.getFilesDir().getAbsolutePath());
        } catch (Exception e ) {
            Crashlytics.logException( e );
        }

        //dbHelper
        dbHelper = DBHelper.getInstance( context );

        //dirs
        initDirs();

        // The seeding below holds the same lock that getNowGameTheme and saveCurrentGameThemeId
        // take, so theme id reads and writes wait until seeding is done.
        preferences = context.getSharedPreferences( "game_theme_manager", Context.MODE_PRIVATE );
        synchronized ( preferences ) {

        //first add default themes
            if ( !preferences.getBoolean("isDefaultDataAdded", false ) ) {
            //custom theme
                GameTheme customGameTheme = GameTheme.makeCustomGameTheme(0, 0, 0);
                saveGameThemeRecord(customGameTheme);
                //classic
                saveGameThemeRecord( GameTheme.makeInnerGameTheme(10, 0, "Classic", 0, 0, 0, "bg_theme_classic", "bg_theme_land_classic", false, null) );
                //royal
                saveGameThemeRecord( GameTheme.makeInnerGameTheme(5, 5, "Royal", 5, 5, 5, "bg_theme_royal", "bg_theme_land_royal", false, null) );
                //classic2
                saveGameThemeRecord(GameTheme.makeInnerGameTheme(11, 6, "Classic2", 0, 6, 0, "bg_theme_classic2", "bg_theme_land_classic2",false,null));

                //romance
                GameTheme.UnlockCondition unlockCondition1 = new GameTheme.UnlockCondition();
                // checkToUnlock feeds this condition's mustPraiseUs flag from
                // GlobalData.isAppPraised when it calls isUnlockable.
                unlockCondition1.mustPraiseUs = true;
                GameTheme romanceGametheme = GameTheme.makeInnerGameTheme(15, 4, "Romance", 4, 4, 4, "bg_theme_romance", "bg_theme_land_romance",true,unlockCondition1);
                saveGameThemeRecord( romanceGametheme );
                //collage
                GameTheme.UnlockCondition unlockCondition2 = new GameTheme.UnlockCondition();
                unlockCondition2.extend = "5000,0";
                GameTheme collageGametheme = GameTheme.makeInnerGameTheme(20, 2, "Collage", 2, 2, 2, "bg_theme_collage", "bg_theme_land_collage", true, unlockCondition2);
                saveGameThemeRecord( collageGametheme );

                //candy
                GameTheme.UnlockCondition unlockCondition3 = new GameTheme.UnlockCondition();
                unlockCondition3.diamondCount = 1;
                GameTheme candyGametheme = GameTheme.makeInnerGameTheme(30, 1, "Candy", 1, 1, 1, "bg_theme_candy", "bg_theme_land_candy", true, unlockCondition3);
                saveGameThemeRecord(candyGametheme);
                //Mystery
                GameTheme.UnlockCondition unlockCondition4 = new GameTheme.UnlockCondition();
                unlockCondition4.extend = "0,20";
                // From here the pass adds online themes: their preview and zip URLs point at the
                // CDN, and their textures exist locally only after downloadGameTheme extracts the
                // zip.
                GameTheme mysteryGametheme = GameTheme.makeInnerOnlineGameTheme(35, 101, "Mystery",
                        101, 101, 101,
                        makeUrl("101mystery_bg.png"),
                        makeUrl("101mystery_bg_land.png"),
                        makeUrl("101Mystery.zip"),true, unlockCondition4);
                saveGameThemeRecord(mysteryGametheme);
                //classical
                GameTheme.UnlockCondition unlockCondition5 = new GameTheme.UnlockCondition();
                unlockCondition5.medalCount = 5;
                GameTheme classicalGametheme = GameTheme.makeInnerOnlineGameTheme(25, 102, "Classical",
                        102, 102, 102,
                        makeUrl("102Classical_bg.png"),
                        makeUrl("102Classical_bg_land.png"),
                        makeUrl("102Classical.zip"),true, unlockCondition5);
                saveGameThemeRecord(classicalGametheme);
                //castle
                GameTheme castleGametheme = GameTheme.makeInnerOnlineGameTheme(16, 104, "Castle",
                        104, 104, 104,
                        makeUrl("104Castle_bg.jpg"),
                        makeUrl("104Castle_bg_land.jpg"),
                        makeUrl("104Castle.zip"), false, null);
                saveGameThemeRecord(castleGametheme);
                //sunset
                GameTheme sunsetGametheme = GameTheme.makeInnerOnlineGameTheme(16, 105, "Sunset",
                        105, 105, 105,
                        makeUrl("105Sunset_bg.jpg"),
                        makeUrl("105Sunset_bg_land.jpg"),
                        makeUrl("105Sunset.zip"), false, null);
                saveGameThemeRecord(sunsetGametheme);
                //bright
                GameTheme brightGametheme = GameTheme.makeInnerOnlineGameTheme(16, 106, "Bright",
                        106, 106, 106,
                        makeUrl("106Bright_bg.jpg"),
                        makeUrl("106Bright_bg_land.jpg"),
                        makeUrl("106Bright.zip"), false, null);
                saveGameThemeRecord(brightGametheme);
                //flowers
                GameTheme flowersGametheme = GameTheme.makeInnerOnlineGameTheme(16, 107, "Flowers",
                    107, 6 , 107,
                    makeUrl("107Flowers_bg.jpg"),
                    makeUrl("107Flowers_bg_land.jpg"),
                    makeUrl("107Flowers.zip"), false, null);
                saveGameThemeRecord(flowersGametheme);
                //mountain
                GameTheme mountainGametheme = GameTheme.makeInnerOnlineGameTheme(17, 108, "Mountain",
                    108, 108,108,
                    makeUrl("108Mountain_bg.png"),
                    makeUrl("108Mountain_bg_land.png"),
                    makeUrl("108Mountain.zip"), false, null);
                saveGameThemeRecord(mountainGametheme);
                //TajMahal
                GameTheme tajMahalGametheme = GameTheme.makeInnerOnlineGameTheme(17, 110, "TajMahal",
                        110, 109,110,
                        makeUrl("110TajMahal_bg.png"),
                        makeUrl("110TajMahal_bg_land.png"),
                        makeUrl("110TajMahal.zip"), false, null);
                saveGameThemeRecord(tajMahalGametheme);
                //Pavilion
                GameTheme pavilionGametheme = GameTheme.makeInnerOnlineGameTheme(17, 111, "Pavilion",
                        111, 111,111,
                        makeUrl("111Pavilion_bg.png"),
                        makeUrl("111Pavilion_bg_land.png"),
                        makeUrl("111Pavilion.zip"), false, null);
                saveGameThemeRecord(pavilionGametheme);
                //Halloween
                GameTheme halloween_Gametheme = GameTheme.makeInnerOnlineGameTheme(36, 113, "Halloween",
                        113, 6,113,
                        makeUrl("113Halloween_bg.png"),
                        makeUrl("113Halloween_bg_land.png"),
                        makeUrl("113Halloween.zip"), false, null);
                saveGameThemeRecord(halloween_Gametheme);
                //Halloween
                GameTheme halloween_Gametheme1 = GameTheme.makeInnerOnlineGameTheme(36, 114, "Halloween",
                        114, 6,114,
                        makeUrl("114Halloween_bg.png"),
                        makeUrl("114Halloween_bg_land.png"),
                        makeUrl("114Halloween.zip"), false, null);
                saveGameThemeRecord(halloween_Gametheme1);

                // The flag is committed synchronously before the unlock check. checkToUnlock then
                // unlocks any seeded locked theme the player already qualifies for, or every
                // locked theme when remove_ads was purchased.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isDefaultDataAdded", true);
                editor.commit();
                checkToUnlock();
            }

            // Second pass adds the two Christmas themes and moves themes 0, 5 and 6 to order 16;
            // updateGameThemeOrder ignores any id missing from the table.
            if (!preferences.getBoolean("isDefaultDataAdded1", false ) ) {
                GameTheme christmas115Gametheme = GameTheme.makeInnerOnlineGameTheme(115, 115, "Christmas",
                        115, 115, 115,
                        makeUrl("115Christmas_bg.png"),
                        makeUrl("115Christmas_bg_land.png"),
                        makeUrl("115Christmas.zip"), false, null);
                saveGameThemeRecord(christmas115Gametheme);

                GameTheme christmas116Gametheme = GameTheme.makeInnerOnlineGameTheme(116, 116, "Christmas",
                        116, 116, 116,
                        makeUrl("116Christmas_bg.png"),
                        makeUrl("116Christmas_bg_land.png"),
                        makeUrl("116Christmas.zip"), false, null);
                saveGameThemeRecord(christmas116Gametheme);

                updateGameThemeOrder(0, 16);
                updateGameThemeOrder(5, 16);
                updateGameThemeOrder(6, 16);

                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isDefaultDataAdded1", true);
                editor.commit();
            } else {
                // On each later init the two Christmas themes get orders equal to their ids, which
                // places them after every theme with a lower order in getGameThemes.
                updateGameThemeOrder(115, 115);
                updateGameThemeOrder(116, 116);
            }

            // Third pass, gated by a separate flag, adds themes 117 and 118 in the same way.
            if (!preferences.getBoolean("isDefaultDataAdded2", false)) {
                GameTheme themeRose = GameTheme.makeInnerOnlineGameTheme(9, 117,
                        "Rose", 117, 117, 117,
                        makeUrl("117Rose_bg.png"),
                        makeUrl("117Rose_bg_land.png"),
                        makeUrl("117Rose.zip"), false, null);
                saveGameThemeRecord(themeRose);

                GameTheme themeBlue = GameTheme.makeInnerOnlineGameTheme(9, 118,
                        "Rose", 118, 118, 118,
                        makeUrl("118Rose_bg.png"),
                        makeUrl("118Rose_bg_land.png"),
                        makeUrl("118Rose.zip"), false, null);
                saveGameThemeRecord(themeBlue);


                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isDefaultDataAdded2", true);
                editor.commit();
            }
        }
    }

    /**
     * Both folders sit under the files directory. A path is set to null when its folder can't be
     * created, and DealZipTask checks for null before writing anything.
     */
    private void initDirs() {
        rootPath = context.getFilesDir().getAbsolutePath();
        tempFilePath = rootPath + "/" + TEX_DOWNLOAD_PATH;
        File tempFile = new File(tempFilePath);
        if ( !tempFile.exists() ) {
            if ( !tempFile.mkdirs() ) {
                tempFilePath = null;
            }
        }
        textureFilePath = rootPath + "/" + TEX_PATH;
        File textureFile = new File(textureFilePath);
        if ( !textureFile.exists() ) {
            if ( !textureFile.mkdirs() ) {
                textureFilePath = null;
            }
        }
    }

    private AndroidFiles getFiles() {
        if ( files == null ) {
            files = new AndroidFiles(context.getAssets(), context.getFilesDir().getAbsolutePath());
        }
        return files;
    }

    public GameTheme getCurrentGameTheme() {
        return getNowGameTheme();
    }

    /**
     * Falls back to theme id 6 when no id has been saved, and returns null if the stored id has no
     * row. Synchronizing on preferences throws NullPointerException if init has not run.
     */
    public GameTheme getNowGameTheme() {
        synchronized (preferences) {
            int theme_id = preferences.getInt("theme_id", 6);
            return findGameTheme(theme_id);
        }
    }

    /**
     * apply queues the disk write; the new value is visible to getNowGameTheme at once through the
     * same preferences object.
     */
    public void saveCurrentGameThemeId(int id) {
        synchronized (preferences) {
            preferences.edit().putInt("theme_id", id).apply();
        }
    }


    /**
     * Callbacks for requestGameThemes: either the merged full list read back from the table, or
     * the failure message.
     */
    public interface RequestGameThemesListener {
        void onRequestResult(List<GameTheme> gameThemes);
        void onRequestFailed(String message);
    }

    /**
     * 请求远程主题列表
     */
    public void requestGameThemes(final RequestGameThemesListener mlistener) {
        // For each remote theme, a match in the table is found by indexOf, so by GameTheme.equals.
        // A match is rewritten only when the remote versionCode is higher, and then only if the
        // stored copy is local (the remote record is marked update before writing) or online
        // (written as is). Other store types keep their row, and unmatched remote themes are
        // inserted.
        NetUtil.getInstance().getGameThemes(new NetUtil.NetGameThemeListener() {
            @Override
            public void onSuccess(List<GameTheme> gameThemesNew) {
                List<GameTheme> oldGameThemes = getGameThemes();
                for (GameTheme gameTheme : gameThemesNew) {
                    int index = oldGameThemes.indexOf(gameTheme);
                    if (index >= 0) {
                        GameTheme oldTheme = oldGameThemes.get(index);
                        if (oldTheme.getVersionCode() < gameTheme.getVersionCode()) {
                            if (oldTheme.getStoreType() == GameTheme.Type.local) {
                                gameTheme.setStoreType(GameTheme.Type.update);
                                updateGameTheme(gameTheme);
                            } else if ( oldTheme.getStoreType() == GameTheme.Type.online ) {
                                updateGameTheme( gameTheme );
                            }
                        }
                        // Removing the matched entry leaves oldGameThemes holding only unmatched
                        // rows; the leftovers are not used afterwards, so a theme missing from the
                        // remote list stays in the table.
                        oldGameThemes.remove( index );
                    } else {
                        insertGameTheme( gameTheme );
                    }
                }
                // New or updated records may be locked, so unlock checks run before the listener
                // receives the list, which is re-read in themeOrder.
                checkToUnlock();

                if (mlistener != null) {
                    List<GameTheme> allThemes = getGameThemes();
                    mlistener.onRequestResult(allThemes);
                }
            }

            @Override
            public void onFailure(int httpStatus, String error_message) {
                if ( mlistener != null ) {
                    mlistener.onRequestFailed(error_message);
                }
            }
        });
    }


    /**
     * Every row with themeId above -1, sorted by themeOrder ascending; an empty table gives an
     * empty list.
     */
    public List<GameTheme> getGameThemes() {
        synchronized (DBHelper.Locker) {
            List<GameTheme> gameThemes = new ArrayList<>();
            String where = "themeId>-1";
            String orderBy = "themeOrder asc";
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query( GameTheme.TABLE, null, where, null, null, null, orderBy );
            if ( cursor != null ) {
                while ( cursor.moveToNext() ) {
                    GameTheme gameTheme = GameTheme.from( cursor );
                    gameThemes.add( gameTheme );
                }
                cursor.close();
            }
            return gameThemes;
        }
    }

    /**
     * Unlocked themes stored as asset, local, update or external; online and custom rows are left
     * out.
     */
    private List<GameTheme> getValidGameThemes() {
        synchronized (DBHelper.Locker) {
            List<GameTheme> gameThemes = new ArrayList<>();
            String where = "isLocked=0 and ("
                    + "storeType=" + GameTheme.Type.asset.toIntValue() + " or "
                    + "storeType=" + GameTheme.Type.local.toIntValue() + " or "
                    + "storeType=" + GameTheme.Type.update.toIntValue() + " or "
                    + "storeType=" + GameTheme.Type.external.toIntValue() + ")";
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query( GameTheme.TABLE, null, where, null, null, null, null );
            if ( cursor != null ) {
                while ( cursor.moveToNext() ) {
                    GameTheme gameTheme = GameTheme.from( cursor );
                    gameThemes.add( gameTheme );
                }
                cursor.close();
            }
            return gameThemes;
        }
    }

    /**
     * Unordered query; callers use only its contents, not its order.
     */
    private List<GameTheme> getLockedGameThemes() {
        synchronized (DBHelper.Locker) {
            List<GameTheme> gameThemes = new ArrayList<>();
            String where = "isLocked=1";
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query( GameTheme.TABLE, null, where, null, null, null, null );
            if ( cursor != null ) {
                while ( cursor.moveToNext() ) {
                    GameTheme gameTheme = GameTheme.from( cursor );
                    gameThemes.add( gameTheme );
                }
                cursor.close();
            }
            return gameThemes;
        }
    }

    /**
     * Returns the first row with the custom store type, or null when there is none; init seeds one
     * such record through makeCustomGameTheme.
     */
    public GameTheme getCustomGameTheme() {
        synchronized (DBHelper.Locker) {
            GameTheme gameTheme = null;
            String where = "storeType=" + GameTheme.Type.custom.toIntValue();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query( GameTheme.TABLE, null, where, null, null, null, null );
            if ( cursor != null ) {
                if ( cursor.moveToNext() ) {
                    gameTheme = GameTheme.from( cursor );
                }
                cursor.close();
            }
            return gameTheme;
        }
    }

    /**
     * Gathers the player's best score, total wins, achievement counts and praise state. It then
     * unlocks each locked theme whose condition passes, or every locked theme when remove_ads was
     * purchased. It returns the first theme it unlocked in query order, or null when none
     * qualified.
     */
    public GameTheme checkToUnlock() {
        boolean hasPayRomoveAds = AppPayState.getPayIdState(context,"remove_ads");
        ChallengeManager.AchievementInfo achievementInfo = ChallengeManager.getInstance( context ).getAchievementInfo();
        boolean isAppPraised = GlobalData.isAppPraised( context );
        GameRecord topRecord = GameRecordManager.getInstance(context).getTopRecord(false);
        GameRecord topRecordVegas = GameRecordManager.getInstance(context).getTopRecord(true);
        //get the max score
        int myScore = topRecord==null?0:topRecord.getScore();
        if(topRecordVegas!=null && topRecordVegas.getScore()>myScore){
            myScore = topRecordVegas.getScore();
        }
        ChallengeRecord topRecordChallenge = ChallengeManager.getInstance(context).getTopRecordOfAll();
        if(topRecordChallenge!=null && topRecordChallenge.getScore()>myScore){
            myScore = topRecordChallenge.getScore();
        }
        // Wins from regular games and challenges are added together before the checks.
        int winCount = GameRecordManager.getInstance(context).getWinRecordsCount();
        winCount += ChallengeManager.getInstance(context).getAllWinRecordsCount();

        List<GameTheme> gameThemes = getLockedGameThemes();
        GameTheme unlockedGameTheme = null;
        for (GameTheme gameTheme : gameThemes ) {
            if (hasPayRomoveAds || gameTheme.isUnlockable( myScore,winCount, achievementInfo.medal, achievementInfo.diamond, achievementInfo.crown, achievementInfo.cup, isAppPraised ) ) {
                gameTheme.unlocked();
                // Each unlock is written as soon as it passes, so a failure partway through leaves
                // the earlier unlocks saved.
                updateGameTheme( gameTheme );
                if(unlockedGameTheme==null){
                    unlockedGameTheme = gameTheme;
                }
            }
        }
        return unlockedGameTheme;
    }

    /**
     * Unlocks every locked row without checking any condition.
     */
    public void unlockAllThemes(){
        List<GameTheme> gameThemes = getLockedGameThemes();
        for (GameTheme gameTheme : gameThemes ) {
            gameTheme.unlocked();
            updateGameTheme(gameTheme);
        }
    }

    /**
     * Lets a screen reattach to a download started earlier; returns null when no download is
     * running for that id, or when it was started without a listener.
     */
    public DownloadGameThemeListener getDownloadGameThemeListener(int themeId) {
        synchronized ( downloadGameThemeListenerMap ) {
            return downloadGameThemeListenerMap.get( themeId );
        }
    }

    /**
     * Forwards HTTP progress to the theme's listener and hands the finished body to DealZipTask.
     */
    class AsyncHttpDownloadHandle extends AsyncHttpResponseHandler {

        private GameTheme gameTheme;
        private DownloadGameThemeListener listener;

        private long downloadStartTime = 0;

        public AsyncHttpDownloadHandle(GameTheme gameTheme, DownloadGameThemeListener listener) {
            this.gameTheme = gameTheme;
            this.listener = listener;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Start time for the average speed computed in onProgress.
            downloadStartTime = System.currentTimeMillis();
            if ( listener != null ) {
                listener.onStart();
            }
        }

        @Override
        public void onProgress(int bytesWritten, int totalSize) {
            super.onProgress(bytesWritten, totalSize);
            if ( null != listener ) {

                // Example: 512000 bytes after 2000 ms is 500 KB over 2 s, so 250 KB/s. Math.max
                // keeps the divisor at least 1 ms when progress arrives in the same millisecond as
                // onStart.
                long nowTime = System.currentTimeMillis();
                // bytesWritten counts from the start, so the average speed is over the whole download.
                float speed = bytesWritten / 1024.0f / (Math.max(1, nowTime - downloadStartTime) / 1000.0f);

                listener.onProgress(bytesWritten, totalSize, speed);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Writing and unzipping run on the AsyncTask thread pool rather than the callback
            // thread; the listener is notified, and the map entry removed, in onPostExecute.
            DealZipTask dealZipTask = new DealZipTask(gameTheme, listener);
            dealZipTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, responseBody );
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A map entry exists only when a listener was given at download time, so removing it
            // under the same null check matches how it was added.
            if ( listener != null ) {
                listener.onFailed("" + error);
                synchronized ( downloadGameThemeListenerMap ) {
                    downloadGameThemeListenerMap.remove( gameTheme.getThemeId() );
                }
            }
        }
    }

    /**
     * 异步解压文件
     */
    class DealZipTask extends AsyncTask<byte[], Integer, Boolean> {

        private GameTheme gameTheme;
        private DownloadGameThemeListener listener;

        public DealZipTask(GameTheme gameTheme, DownloadGameThemeListener listener) {
            this.gameTheme = gameTheme;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(byte[]... params) {

            // Runs off the main thread. The result is true only when the zip was written, every
            // entry lies inside the texture folder, and extraction did not throw.
            byte[] zipData = params[0];
            boolean finalResult = false;
            // Either path is null when initDirs couldn't create its folder; then nothing is
            // written and the task reports failure.
            if ( textureFilePath != null && tempFilePath != null ) {
                // Example: theme name Mystery with id 101 gives <files>/res/temp/Mystery101.zip.
                String zipFile = tempFilePath + "/" + gameTheme.getThemeName() + gameTheme.getThemeId() + ".zip";
                Log.v(TAG, "download game theme zipFilePath:" + zipFile);
                File file = new File(zipFile);
                try {
                    // The name comes from theme data, so a name with path parts such as .. could
                    // resolve outside the temp folder; such a file is refused before anything is
                    // written.
                    if ( !isInsideDir(new File(tempFilePath), file) ) {
                        return false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                // A file left by an earlier attempt is reused rather than recreated.
                if ( !file.exists() ) {
                    try {
                        if ( !file.createNewFile() ) {
                            return false;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                // If writing the bytes fails, extraction is not attempted and finalResult stays
                // false.
                boolean isStoredSuccess = ZipUtil.zipDatatoFile(zipData, zipFile);
                Log.v(TAG, "download game theme store zip data to file success:" + isStoredSuccess);
                if ( isStoredSuccess ) {
                    boolean isUpZipSuccess = true;
                    try {
                        // Every entry is checked before any is extracted into the res folder, so a
                        // zip with even one escaping entry extracts nothing.
                        if ( isZipEntriesInside(file, textureFilePath) ) {
                            ZipUtil.upZipFile(file, textureFilePath);
                        } else {
                            isUpZipSuccess = false;
                            Log.v(TAG, "download game theme upZipFile fail! entry outside target directory");
                        }
                    } catch (Exception e) {
                        isUpZipSuccess = false;
                        Log.v(TAG, "download game theme upZipFile fail! message:" + e.getMessage());
                    }
                    // The zip is deleted only after a successful extraction; on failure it stays
                    // in the temp folder.
                    if ( isUpZipSuccess ) {
                        if ( file.exists() ) {
                            file.delete();
                        }
                    }
                    finalResult = isUpZipSuccess;
                }
            }
            return finalResult;
        }

        @Override
        protected void onPostExecute(Boolean finalResult) {
            // Runs on the main thread. On success the record is marked local and upserted before
            // the listener hears onComplete; either way the map entry is dropped.
            if ( finalResult ) {
                gameTheme.setStoreType( GameTheme.Type.local );
                saveGameThemeRecord(gameTheme);
                if ( listener != null ) {
                    listener.onComplete();
                    synchronized ( downloadGameThemeListenerMap ) {
                        downloadGameThemeListenerMap.remove( gameTheme.getThemeId() );
                    }
                }
            } else {
                if ( listener != null ) {
                    listener.onFailed("unzip file failed");
                    synchronized ( downloadGameThemeListenerMap ) {
                        downloadGameThemeListenerMap.remove( gameTheme.getThemeId() );
                    }
                }
            }
            super.onPostExecute(finalResult);
        }
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links. The trailing separator means
     * neither the folder itself nor a sibling with a longer name counts as inside; e.g.
     * /a/res/temp2/x is not inside /a/res/temp.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(base);
    }

    /**
     * Returns false at the first entry whose resolved path leaves destDir, e.g. ../x.png, and true
     * for a zip with no entries. The ZipFile is closed in finally even when the check throws.
     */
    private static boolean isZipEntriesInside(File zip, String destDir) throws IOException {
        File dest = new File(destDir);
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while ( entries.hasMoreElements() ) {
                ZipEntry entry = entries.nextElement();
                if ( !isInsideDir(dest, new File(dest, entry.getName())) ) {
                    return false;
                }
            }
        } finally {
            zipFile.close();
        }
        return true;
    }

    /**
     * A null theme is ignored. The listener is registered before the request starts, so
     * getDownloadGameThemeListener finds it at once; starting a second download of the same id
     * replaces the stored listener.
     */
    public void downloadGameTheme(final GameTheme gameTheme, final DownloadGameThemeListener downloadGameThemeListener) {
        if ( gameTheme != null ) {

            if ( downloadGameThemeListener != null ) {
                synchronized ( downloadGameThemeListenerMap ) {
                    downloadGameThemeListenerMap.put( gameTheme.getThemeId(), downloadGameThemeListener );
                }
            }

            final AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            AsyncHttpResponseHandler responseHandler = new AsyncHttpDownloadHandle(gameTheme, downloadGameThemeListener);
            // The whole response body arrives as one byte array in onSuccess, and DealZipTask then
            // writes it to disk.
            asyncHttpClient.get(gameTheme.getDownloadUrl(), responseHandler);
        }
    }

    public interface DownloadGameThemeListener {
        void onStart();
        void onProgress(int bytesWritten, int totalSize, float speed);
        void onFailed(String message);
        void onComplete();
    }

    /**
     * Lists preview files under filePath in both the bundled assets and the files directory, and
     * parses each id from the first three characters of its name; e.g. 012preview.png gives 12.
     * Ids in removedIds are skipped, and an id present in both sources appears twice, once with
     * each flag. A name shorter than three characters, or one not starting with digits, makes the
     * parse throw.
     */
    private List<TextureInfo> getTextureInfos(String filePath, List<Integer> removedIds) {
        String ext = "preview.png";
        FileHandle[] files = getFiles().internal( filePath ).list( ext );
        FileHandle[] localFiles = getFiles().local( rootPath + "/" + filePath).list(ext);

        List<TextureInfo> textureInfoList = new ArrayList<TextureInfo>();

        for (FileHandle file : files) {
            Integer index = Integer.valueOf(file.nameWithoutExtension().substring(0, 3));
            if(!removedIds.contains(index)){
                textureInfoList.add(new TextureInfo(index, true));
            }
        }
        for (FileHandle file : localFiles) {
            Integer index = Integer.valueOf(file.nameWithoutExtension().substring(0, 3));
            if(!removedIds.contains(index)) {
                textureInfoList.add(new TextureInfo(index, false));
            }
        }
        return textureInfoList;
    }

    /**
     * Excludes the card-face id of every locked theme, so textures that belong only to locked
     * themes are not offered.
     */
    public List<TextureInfo> getAllCardFaces() {
        List<Integer> removedIds = new ArrayList<Integer>();
        List<GameTheme> lockedThemes = getLockedGameThemes();
        for(GameTheme gameTheme : lockedThemes){
            removedIds.add(gameTheme.getCardFaceID());
        }
        return getTextureInfos(TEXT_CARD_FACE_PATH,removedIds);
    }

    /**
     * Same filter as getAllCardFaces, using each locked theme's card-back id.
     */
    public List<TextureInfo> getAllCardBacks() {
        List<Integer> removedIds = new ArrayList<Integer>();
        List<GameTheme> lockedThemes = getLockedGameThemes();
        for(GameTheme gameTheme : lockedThemes){
            removedIds.add(gameTheme.getCardBackID());
        }
        return getTextureInfos(TEXT_CARD_BACK_PATH,removedIds);
    }

    /**
     * Same filter using table ids. Previews are read from res/card_table itself, not from the
     * orientation subfolders.
     */
    public List<TextureInfo> getAllCardTables() {
        List<Integer> removedIds = new ArrayList<Integer>();
        List<GameTheme> lockedThemes = getLockedGameThemes();
        for(GameTheme gameTheme : lockedThemes){
            removedIds.add(gameTheme.getCardTableID());
        }
        return getTextureInfos(TEXT_CARD_TABLE_PATH,removedIds);
    }

    /**
     * Preview paths are rebuilt from the id with three-digit padding, then read from the assets or
     * the files directory according to the info's flag.
     */
    public Drawable getCardFacePreviewImage(TextureInfo textureInfo) {
        String filePath = getPrevFilePath(textureInfo.ID, TEXT_CARD_FACE_PATH);
        return getDrawable(filePath, textureInfo.isInAsset);
    }

    public Drawable getCardBackPreviewImage(TextureInfo textureInfo) {
        String filePath = getPrevFilePath(textureInfo.ID, TEXT_CARD_BACK_PATH);
        return getDrawable(filePath, textureInfo.isInAsset);
    }

    public Drawable getCardTablePreviewImage(TextureInfo textureInfo) {
        String filePath = getPrevFilePath(textureInfo.ID, TEXT_CARD_TABLE_PATH);
        return getDrawable(filePath, textureInfo.isInAsset);
    }

    /**
     * Ids below 100 are read from bundled assets and others from the files directory. If the
     * requested orientation is missing, the other one is tried, and null is returned when neither
     * exists.
     */
    public Drawable getCardTableImage(int id, boolean isLandscape) {
        String filePath = getCardTableFilePath(id, isLandscape);
        if (id < 100) {
            //Test if exist in Asset
            FileHandle fh = getFiles().internal(filePath);
            if (fh.exists()) {
                return getDrawable(filePath, true);
            } else {
                filePath = getCardTableFilePath(id, !isLandscape);
                if (getFiles().internal(filePath).exists()) {
                    return getDrawable(filePath, true);
                } else {
                    return null;
                }
            }
        } else {
            FileHandle lfh = getFiles().local(rootPath + "/" + filePath);
            if (lfh.exists()) {
                return getDrawable(filePath, false);
            } else {
                filePath = getCardTableFilePath(id, !isLandscape);
                if (getFiles().local(rootPath + "/" + filePath).exists()) {
                    return getDrawable(filePath, false);
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the file is missing or can't be decoded; an IOException is printed, not
     * thrown. Local paths are resolved against rootPath.
     */
    private Drawable getDrawable(String filePath, boolean isInAsset) {
        Bitmap bitmap = null;
        try {
            if (isInAsset) {
                InputStream is = assetManager.open(filePath);
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } else {
                bitmap = BitmapFactory.decodeFile(rootPath + "/" + filePath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable drawable;
        if (bitmap != null) {
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        } else {
            drawable = null;
        }
        return drawable;
    }

    /**
     * Upsert: inserts when findGameTheme finds no row with the id, otherwise overwrites that row.
     * Returns true when the insert gave a positive row id or the update changed at least one row;
     * a null theme returns false.
     */
    public boolean saveGameThemeRecord(GameTheme gameTheme) {
        boolean result = false;
        if ( gameTheme != null ) {
            if ( findGameTheme(gameTheme.getThemeId()) == null ) {
                synchronized (DBHelper.Locker) {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    long index = db.insert( GameTheme.TABLE, null, gameTheme.toContentValues() );
                    if ( index > 0 ) {
                        result = true;
                    }
                }
            } else {
                synchronized (DBHelper.Locker) {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    int count = db.update(GameTheme.TABLE, gameTheme.toContentValues(), "themeId=" + gameTheme.getThemeId(), null);
                    if ( count > 0 ) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * insert game theme
     */
    private boolean insertGameTheme(GameTheme gameTheme) {
        boolean result = false;
        if ( gameTheme != null ) {
            synchronized (DBHelper.Locker) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                long index = db.insert( GameTheme.TABLE, null, gameTheme.toContentValues() );
                if ( index > 0 ) {
                    result = true;
                }
            }
        }
        return result;
    }
    /**
     * Rewrites the whole row selected by themeId. Returns false, and inserts nothing, when no row
     * has that id.
     */
    private boolean updateGameTheme(GameTheme gameTheme) {
        boolean result = false;
        if ( gameTheme != null ) {
            synchronized (DBHelper.Locker) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                int count = db.update(GameTheme.TABLE, gameTheme.toContentValues(), "themeId=" + gameTheme.getThemeId(), null);
                if ( count > 0 ) {
                    result = true;
                }
            }
        }
        return result;
    }

    //Update the order of theme
    private void updateGameThemeOrder(int themeId, int theme_order) {
        GameTheme gameTheme = findGameTheme(themeId);
        if (gameTheme != null) {
            gameTheme.setThemeOrder(theme_order);
            updateGameTheme(gameTheme);
        }
    }

    //set default theme order
    private void sortDefaultGameTheme(){
        List<GameTheme> gameThemeList = getGameThemes();
        for(GameTheme gameTheme : gameThemeList){
            if(gameTheme.getThemeId() == 5){
                gameTheme.setThemeOrder(5);
            }else if(gameTheme.getThemeId() == 0){
                gameTheme.setThemeOrder(10);
            }else if(gameTheme.getThemeId() == 4){
                gameTheme.setThemeOrder(15);
            }else if(gameTheme.getThemeId() == 2){
                gameTheme.setThemeOrder(20);
            }else if(gameTheme.getThemeId() == 102){
                gameTheme.setThemeOrder(25);
            }else if(gameTheme.getThemeId() == 1){
                gameTheme.setThemeOrder(30);
            }else if(gameTheme.getThemeId() == 101){
                gameTheme.setThemeOrder(35);
            }
            updateGameTheme(gameTheme);
        }
    }


    /**
     * Passes the id as a bound argument and returns the first matching row, or null when there is
     * none.
     */
    public GameTheme findGameTheme(int themeId) {
        synchronized (DBHelper.Locker) {
            GameTheme gameTheme = null;
            String where = "themeId=?";
            String[] whereArgs = {String.valueOf(themeId)};
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query( GameTheme.TABLE, null, where, whereArgs, null, null, null );
            if ( cursor != null ) {
                if ( cursor.moveToNext() ) {
                    gameTheme = GameTheme.from( cursor );
                }
                cursor.close();
            }
            return gameTheme;
        }
    }

}
