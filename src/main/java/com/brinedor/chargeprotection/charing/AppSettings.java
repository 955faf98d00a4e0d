/*
 * Keeps the app's saved user settings behind static getters and setters, most of which pass a
 * fixed key and a default to SharedPreferencesUitl so callers never handle keys themselves.
 * Location and the widget refresh time skip that helper and use their own named SharedPreferences
 * files, opened through the application context from ChargeLockUtil. The nested Data class holds
 * one-shot tip flags, version records and alarm bookkeeping, and LockScreenSettings holds
 * lock-screen options and the unlock password. Some setters chain state: turning the lock screen
 * off also turns gesture unlock off, which clears the stored password.
 */
package com.brinedor.chargeprotection.charing;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.support.annotation.IntDef;
import android.support.annotation.IntRange;
import android.text.TextUtils;

import com.brinedor.chargeprotection.ChargeLockUtil;
import com.brinedor.chargeprotection.charing.games.utils.CommonUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Holds no instance state, since every field, method and nested class is static. Each key constant
 * is the storage name that its getter and setter must share, so changing a key string leaves
 * values already saved on a device unread.
 */
public class AppSettings {

    /**
     * Temperature unit codes are stored under this key. NONE (-1) is outside the 0..1 range that
     * setTempUnit declares, so it comes back only when a caller passes it as the default.
     */
    private static final String KEY_TEMP_UNIT_TYPE = "key_temp_unit";
    public static final int TEMP_UNIT_TYPE_NONE = -1;
    public static final int TEMP_UNIT_TYPE_CELSIUS = 0;
    public static final int TEMP_UNIT_TYPE_FAHRENHEIT = 1;

    /**
     * Falls back to Celsius (0) when no unit has been stored yet.
     */
    public static int getTempUnit() {
        return getTempUnit(TEMP_UNIT_TYPE_CELSIUS);
    }

    public static int getTempUnit(int unitValue) {
        return SharedPreferencesUitl.getUserDefaultInteger(KEY_TEMP_UNIT_TYPE, unitValue);
    }

    public static void setTempUnit(@IntRange(from = 0, to = 1) int type) {
        SharedPreferencesUitl.setUserDefaultInteger(KEY_TEMP_UNIT_TYPE, type);
    }

    private static final String KEY_WEED_UNIT_TYPE = "key_weed_unit";
    /**
     * Wind unit codes use the same pattern as the temperature codes: NONE (-1) is never written by
     * setWeedUnit and only comes back as a caller-supplied default.
     */
    public static final int WIND_UNIT_TYPE_NONE = -1;
    public static final int WIND_UNIT_TYPE_KMH = 0;
    public static final int WIND_UNIT_TYPE_MPH = 1;
    public static final int WIND_UNIT_TYPE_MS = 2;

    /**
     * Falls back to km/h (0) when nothing has been stored.
     */
    public static int getWeedUnit() {
        return getWeedUnit(WIND_UNIT_TYPE_KMH);
    }

    public static int getWeedUnit(int unitValue) {
        return SharedPreferencesUitl.getUserDefaultInteger(KEY_WEED_UNIT_TYPE, unitValue);
    }

    /**
     * The declared range 0..2 covers km/h, mph and m/s. As with setTempUnit, the range is not
     * enforced at run time.
     */
    public static void setWeedUnit(@IntRange(from = 0, to = 2) int type) {
        SharedPreferencesUitl.setUserDefaultInteger(KEY_WEED_UNIT_TYPE, type);
    }


    /**
     * These key names live inside the TABLE_LOCATION preference file, not the default store, and
     * are shared by setLocationMSG and getLocationMSG.
     */
    public static final String LOCATION_CITY = "Locatin_City";
    public static final String LOCATION_LAC = "Location_Lac";
    public static final String LOCATION_LON = "Location_Lon";
    private static final String KEY_LOCATION_MODE = "location_mode";
    /**
     * Location mode codes read by getLocationMode; auto (0) is the default when nothing is stored.
     */
    public static final int LOCATION_MODE_AUTO = 0;
    public static final int LOCATION_MODE_MANUAL = 1;
    /**
     * File names for the two standalone SharedPreferences files used by the location and widget
     * methods further down.
     */
    public static final String TABLE_LOCATION = "Table_Location";
    public static final String WIDGET_TIME = "Widget_time";
    public static final String TABGLE_WIDGET = "Table_widget";
    private static final String KEY_LOCKER_GAMES = "locker_games";
    private static final String KEY_LAST_PLAY_GAMES = "key_last_play_games";
    private static final String KEY_LAST_PLAY_GAME_NAME = "key_last_play_game_name";
    private static final String KEY_GAMES_PLAY_COUNT = "key_games_play_count";
    private static final String KEY_PLAY_GAMES_CHANGE = "key_play_games_change";
    private static final String KEY_LOCKER_GAME_CLICK = "locker_game_click";
    private static final String KEY_SHOW_CONTELLATION = "key_contellation_closed";
    private static final String KEY_LASTEST_CHECK_APP_UPDATE_TIME = "lastest_check_app_update_time";

    private static final String KEY_REMOVE_ACTIVITY_CLICKED = "key_remove_activity_clicked";
    private static final String KEY_INFO_PUSH_TIME_HOURS = "info_push_time_hours";
    private static final String KEY_INFO_PUSH_TIME_MINUTES = "info_push_time_minutes";
    private static final String KEY_WIDGET_ENABLE = "appwidge_enable";
    private static final String FEATURE_LOCK_SCREEN = "feature_lock_screen";
    private static final String FEATURE_USER_CLOSE_QUICK_TOOLS = "user_close_quick_tools";
    private static final String FEATURE_CHARGING_LOCK_SCREEN = "feature_charging_lock_screen";
    private static final String FEATURE_QUICK_TOOLS = "feature_quick_tools";
    private static final String FEATURE_WEATHER_BALL = "feature_weather_ball";
    private static final String FEATURE_INFORMATION_PUSH = "feature_information_push";
    private static final String FEATURE_WEATHER_ALARM_CLOCK = "feature_weather_alarm";
    private static final String FEATURE_WEATHER_NOTIFICATION = "feature_weather_notification";
    private static final String FEATURE_SEARCH_NOTIFICATION = "feature_search_notification";
    private static final String KEY_GO_RUN_DATA = "key_go_run_data";
    private static final String KEY_NEWS_VIDEO_DATA = "key_news_video_data";
    private static final String KEY_LOCKER_THEME = "key_locker_theme";
    private static final String KEY_LOCKER_THEME_USED = "key_locker_theme_used";
    private static final String KEY_FUNCTION_GUIDE_TEMP = "key_function_guide_temp";
    private static final String KEY_AD_CLOSED = "ad_closed";
    private static final String KEY_FUNCTION_GUIDE_CLOSED = "function_guide_closed";
    private static final String KEY_LAST_PLAY_TIME = "key_last_play_time";

    private static final String KEY_FEATURE_CHARGING_LOCK_SCREEN_GUIDE_CLOSE = "feature_charging_lock_screen_guide_close";
    private static final String KEY_FEATURE_LOCK_SCREEN_GUIDE_CLOSE = "feature_lock_screen_guide_close";
    private static final String KEY_FEATURE_QUICK_TOOLS_GUIDE_CLOSE = "feature_quick_tools_guide_close";
    private static final String KEY_FEATURE_WEATHER_BALL_GUIDE_CLOSE = "feature_weather_ball_guide_close";
    private static final String KEY_FEATURE_INFORMATION_PUSH_GUIDE_CLOSE = "feature_information_push_guide_close";
    private static final String KEY_FEATURE_WEATHER_ALARM_GUIDE_CLOSE = "feature_weather_alarm_guide_close";
    private static final String KEY_FEATURE_WEATHER_NOTIFICATION_GUIDE_CLOSE = "feature_weather_notification_guide_close";
    private static final String KEY_FEATURE_REMOVE_ADS_GUIDE_CLOSE = "feature_remove_ads_guide_close";

    /**
     * Returns 0 when nothing has been recorded yet, so a caller that computes now minus this value
     * gets the full epoch time. That makes "never played" look like a very long time ago.
     */
    public static long getLastPlayTime() {
        return SharedPreferencesUitl.getUserDefaultLong(KEY_LAST_PLAY_TIME, 0);
    }

    /**
     * Takes no argument and always stamps the current wall-clock time. If the user changes the
     * device clock, later differences can be off or negative.
     */
    public static void setLastPlayTime() {
        SharedPreferencesUitl.setUserDefaultLong(KEY_LAST_PLAY_TIME, System.currentTimeMillis());
    }

    /**
     * Both conditions must hold, and the stored flag defaults to true. Because && short-circuits,
     * CommonUtils.isEnglishUser() is not called at all once the flag has been stored as false.
     */
    public static boolean isShowHoroscope() {
        return SharedPreferencesUitl.getUserDefaultBool(KEY_SHOW_CONTELLATION, true) && CommonUtils.isEnglishUser();
    }

    /**
     * Stores show as given: passing true makes isShowHoroscope's flag true, and passing false
     * hides the horoscope whatever the user's language.
     */
    public static void switchContellationHide(boolean show) {
        SharedPreferencesUitl.setUserDefaultBool(KEY_SHOW_CONTELLATION, show);
    }

    public static boolean ifCheckedAppUpdate() {
        return false;
    }

    /**
     * A null or empty name is ignored, so the last non-empty value stays stored. The getter
     * returns null until a name has been saved once.
     */
    public static void setLastPlayGameName(String playGame) {
        if (!TextUtils.isEmpty(playGame)) {
            SharedPreferencesUitl.setUserDefaultString(KEY_LAST_PLAY_GAME_NAME, playGame);
        }
    }

    public static String getLastPlayGameName() {
        return SharedPreferencesUitl.getUserDefaultString(KEY_LAST_PLAY_GAME_NAME, null);
    }

    /**
     * Same guard as setLastPlayGameName, but it writes a separate key; the two values are kept
     * apart.
     */
    public static void setLastPlayGame(String playGame) {
        if (!TextUtils.isEmpty(playGame)) {
            SharedPreferencesUitl.setUserDefaultString(KEY_LAST_PLAY_GAMES, playGame);
        }
    }

    public static String getLastPlayGame() {
        return SharedPreferencesUitl.getUserDefaultString(KEY_LAST_PLAY_GAMES, null);
    }

    public static boolean isLockerThemeUsed() {
        return SharedPreferencesUitl.getUserDefaultBool(KEY_LOCKER_THEME_USED, false);
    }

    public static void setLockerThemeUsed(boolean used) {
        SharedPreferencesUitl.setUserDefaultBool(KEY_LOCKER_THEME_USED, used);
    }

    /**
     * All the guide-closed getters in this class default to false. Each guide therefore counts as
     * open until its switch method stores true.
     */
    public static boolean isRemoveAdsGuideClosed() {
        return SharedPreferencesUitl.getUserDefaultBool(KEY_FEATURE_REMOVE_ADS_GUIDE_CLOSE, false);
    }

    public static void switchRemoveAdsGuideClosed(boolean closed) {
        SharedPreferencesUitl.setUserDefaultBool(KEY_FEATURE_REMOVE_ADS_GUIDE_CLOSE, closed);
    }

    public static boolean isLockScreenGuideClosed() {
        return SharedPreferencesUitl.getUserDefaultBool(KEY_FEATURE_LOCK_SCREEN_GUIDE_CLOSE, false);
    }

    public static void switchLockScreenGuideClosed(boolean closed) {
        SharedPreferencesUitl.setUserDefaultBool(KEY_FEATURE_LOCK_SCREEN_GUIDE_CLOSE, closed);
    }

    public static String getFunctionGuideTempList() {

        // Returns null when nothing has been saved; callers must handle that before parsing the
        // list text.
        return SharedPreferencesUitl.getUserDefaultString(KEY_FUNCTION_GUIDE_TEMP, null);
    }

    public static void setFunctionGuideTempList(String info) {

        SharedPreferencesUitl.setUserDefaultString(KEY_FUNCTION_GUIDE_TEMP, info);
    }

    /**
     * The flag is written under KEY_AD_CLOSED exactly as passed. isADClosed defaults to true, so
     * ads count as closed until false is stored here.
     */
    public static void switchADStatus(boolean status) {
        SharedPreferencesUitl.setUserDefaultBool(KEY_AD_CLOSED, status);
    }

    public static boolean isADClosed() {
        return SharedPreferencesUitl.getUserDefaultBool(KEY_AD_CLOSED, true);
    }

    /**
     * Reads the flag written by switchFunctionGuideShow; passing true there makes this return
     * true.
     */
    public static boolean isFunctionGuideNeverShow() {

        return SharedPreferencesUitl.getUserDefaultBool(KEY_FUNCTION_GUIDE_CLOSED, false);
    }

    public static void switchFunctionGuideShow(boolean show) {
        SharedPreferencesUitl.setUserDefaultBool(KEY_FUNCTION_GUIDE_CLOSED, show);
    }

    public static boolean isADActivityClicked() {
        return SharedPreferencesUitl.getUserDefaultBool(KEY_REMOVE_ACTIVITY_CLICKED, false);
    }

    public static void setADActivityClicked(boolean clicked) {
        SharedPreferencesUitl.setUserDefaultBool(KEY_REMOVE_ACTIVITY_CLICKED, clicked);
    }

    /**
     * The key is the prefix joined to the package name. For example, "a.b" reads
     * "key_games_play_countа.b"-style composed keys, giving one counter per package and 0 for a
     * package never counted. A null pkgName becomes the text "null" in the key.
     */
    public static int getGamePlayCount(String pkgName) {
        return SharedPreferencesUitl.getUserDefaultInteger(KEY_GAMES_PLAY_COUNT + pkgName, 0);
    }

    /**
     * Read-then-write increment. For example, a stored 2 becomes 3; a package seen for the first
     * time goes from the default 0 to 1.
     */
    public static void setGamePlayCount(String pkgName) {
        int count = getGamePlayCount(pkgName);
        SharedPreferencesUitl.setUserDefaultInteger(KEY_GAMES_PLAY_COUNT + pkgName, ++count);
    }

    public static void setPlayGameStatus(boolean status) {
        SharedPreferencesUitl.setUserDefaultBool(KEY_PLAY_GAMES_CHANGE, status);
    }

    /**
     * Defaults to false; set through setPlayGameStatus.
     */
    public static boolean isPlayGameChange() {
        return SharedPreferencesUitl.getUserDefaultBool(KEY_PLAY_GAMES_CHANGE, false);
    }

    public static boolean isInformationPushGuideClosed() {
        return SharedPreferencesUitl.getUserDefaultBool(KEY_FEATURE_INFORMATION_PUSH_GUIDE_CLOSE, false);
    }

    public static void switchInformationPushGuideClosed(boolean closed) {
        SharedPreferencesUitl.setUserDefaultBool(KEY_FEATURE_INFORMATION_PUSH_GUIDE_CLOSE, closed);
    }

    public static boolean isNotificationGuideClosed() {
        return SharedPreferencesUitl.getUserDefaultBool(KEY_FEATURE_WEATHER_NOTIFICATION_GUIDE_CLOSE, false);
    }

    public static void switchNotificationGuideClosed(boolean closed) {
        SharedPreferencesUitl.setUserDefaultBool(KEY_FEATURE_WEATHER_NOTIFICATION_GUIDE_CLOSE, closed);
    }

    public static boolean isWeatherBallGuideClosed() {
        return SharedPreferencesUitl.getUserDefaultBool(KEY_FEATURE_WEATHER_BALL_GUIDE_CLOSE, false);
    }

    public static void switchWeatherBallGuideClosed(boolean closed) {
        SharedPreferencesUitl.setUserDefaultBool(KEY_FEATURE_WEATHER_BALL_GUIDE_CLOSE, closed);
    }

    public static boolean isWeatherAlarmGuideClosed() {
        return SharedPreferencesUitl.getUserDefaultBool(KEY_FEATURE_WEATHER_ALARM_GUIDE_CLOSE, false);
    }

    public static void switchWeatherAlarmGuideClosed(boolean closed) {
        SharedPreferencesUitl.setUserDefaultBool(KEY_FEATURE_WEATHER_ALARM_GUIDE_CLOSE, closed);
    }

    public static boolean isChargingGuideClosed() {
        return SharedPreferencesUitl.getUserDefaultBool(KEY_FEATURE_CHARGING_LOCK_SCREEN_GUIDE_CLOSE, false);
    }

    public static void switchChargingGuideClosed(boolean closed) {
        SharedPreferencesUitl.setUserDefaultBool(KEY_FEATURE_CHARGING_LOCK_SCREEN_GUIDE_CLOSE, closed);
    }

    public static boolean isQuickToolsClosed() {
        return SharedPreferencesUitl.getUserDefaultBool(KEY_FEATURE_QUICK_TOOLS_GUIDE_CLOSE, false);
    }

    public static void switchQuickToolsGuideClosed(boolean closed) {
        SharedPreferencesUitl.setUserDefaultBool(KEY_FEATURE_QUICK_TOOLS_GUIDE_CLOSE, closed);
    }

    /**
     * Theme index defaults to 0. The setter stores any int without checking it against the
     * available themes.
     */
    public static int getLockerTheme() {
        return SharedPreferencesUitl.getUserDefaultInteger(KEY_LOCKER_THEME, 0);
    }

    public static void setLockerTheme(int theme) {
        SharedPreferencesUitl.setUserDefaultInteger(KEY_LOCKER_THEME, theme);
    }

    public static void setAlarmClockEnable(boolean enable) {
        SharedPreferencesUitl.setUserDefaultBool(FEATURE_WEATHER_ALARM_CLOCK, enable);
    }

    /**
     * Reads the flag that setAlarmClockEnable writes; defaults to false.
     */
    public static boolean enableAlarmClock() {
        return SharedPreferencesUitl.getUserDefaultBool(FEATURE_WEATHER_ALARM_CLOCK, false);
    }

    /**
     * Defaults to false; the value is written by switchChargingLocker.
     */
    public static boolean enableCharingLocker() {
        return SharedPreferencesUitl.getUserDefaultBool(FEATURE_CHARGING_LOCK_SCREEN, false);
    }

    /**
     * Reads through SharedPreferencesUitl.getBoolean with the application context, while
     * switchLockScreenFeature writes through setUserDefaultBool. Defaults to false.
     */
    public static boolean canLockScreenFeature() {
        return SharedPreferencesUitl.getBoolean(ChargeLockUtil.getApplication(), FEATURE_LOCK_SCREEN, false);
    }

    public static boolean canWeatherBallFeature() {
        return SharedPreferencesUitl.getUserDefaultBool(FEATURE_WEATHER_BALL, false);
    }

    public static boolean canInformationPushFeature() {
        return SharedPreferencesUitl.getBoolean(ChargeLockUtil.getApplication(), FEATURE_INFORMATION_PUSH, false);
    }

    public static boolean enableWidget() {
        return false;
    }

    public static void recordWidgetEnable(boolean enable) {
        SharedPreferencesUitl.setUserDefaultBool(KEY_WIDGET_ENABLE, enable);
    }

    /**
     * Asks AppWidgetManager how many instances of the given provider the user has placed, and
     * returns true when there is at least one.
     */
    private static boolean enableWidget(Class<? extends AppWidgetProvider> clazz) {

        int appWidgetIds[] = AppWidgetManager.getInstance(ChargeLockUtil.getApplication())
                .getAppWidgetIds(new ComponentName(ChargeLockUtil.getApplication(), clazz));


        if (appWidgetIds.length > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean canShowQuickToolsFeature() {
        return SharedPreferencesUitl.getBoolean(ChargeLockUtil.getApplication(), FEATURE_QUICK_TOOLS, false);
    }


    public static boolean canSearchNotificationFeature() {
        return SharedPreferencesUitl.getBoolean(ChargeLockUtil.getApplication(), FEATURE_SEARCH_NOTIFICATION, false);
    }

    public static boolean canWeatherNotificationFeature() {
        return SharedPreferencesUitl.getBoolean(ChargeLockUtil.getApplication(), FEATURE_WEATHER_NOTIFICATION, false);
    }

    /**
     * Stores the lock-screen flag first. When switched is false, it then turns gesture unlock off
     * as well.
     */
    public static void switchLockScreenFeature(boolean switched) {
        SharedPreferencesUitl.setUserDefaultBool(FEATURE_LOCK_SCREEN, switched);

        if (!switched) {
            if (LockScreenSettings.getLockScreenPattern() == LockScreenSettings.LOCK_SCREEN_TYPE_RIGHT_SLIDE) {
            }
        }
        // Turning gesture unlock off also clears the saved password. As a result, switching the
        // lock screen back on does not bring back the old password.
        if (!switched) {
            LockScreenSettings.switchGestureUnlockFeature(false);
        }
    }


    public static void switchChargingLocker(boolean switched) {
        if (switched && !canLockScreenFeature()) {
        }
        // Stores the charging lock-screen flag as passed; enableCharingLocker reads it back, with
        // false as its default.
        SharedPreferencesUitl.setUserDefaultBool(FEATURE_CHARGING_LOCK_SCREEN, switched);
    }


    /**
     * The mode is stored without validation; getLocationMode falls back to LOCATION_MODE_AUTO.
     */
    public static void setLocationMode(int mode) {
        SharedPreferencesUitl.setUserDefaultInteger(KEY_LOCATION_MODE, mode);
    }

    public static int getLocationMode() {
        return SharedPreferencesUitl.getUserDefaultInteger(KEY_LOCATION_MODE, LOCATION_MODE_AUTO);
    }

    /**
     * A null or empty games string is ignored, so the previous list stays. getLockerGames returns
     * null until a list has been saved once.
     */
    public static void setLockerGames(String games) {
        if (!TextUtils.isEmpty(games)) {
            SharedPreferencesUitl.setUserDefaultString(KEY_LOCKER_GAMES, games);
        }
    }


    public static String getLockerGames() {
        return SharedPreferencesUitl.getUserDefaultString(KEY_LOCKER_GAMES, null);
    }


    /**
     * Hours and minutes go to two separate keys in two separate calls, and neither value is
     * range-checked.
     */
    public static void saveTimerPushInfo(int hours, int minuts) {
        SharedPreferencesUitl.setUserDefaultInteger(KEY_INFO_PUSH_TIME_HOURS, hours);
        SharedPreferencesUitl.setUserDefaultInteger(KEY_INFO_PUSH_TIME_MINUTES, minuts);
    }

    /**
     * Writes to the TABLE_LOCATION file rather than the store used by SharedPreferencesUitl. All
     * three values are staged on one editor, so they are committed together.
     */
    public static void setLocationMSG(double lac, double lon, String city) {
        SharedPreferences sharedPreferences = ChargeLockUtil.getApplication().getSharedPreferences(TABLE_LOCATION, Context.MODE_APPEND);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Coordinates are saved as text; String.valueOf of a double parses back to the same double
        // through Double.parseDouble in getLocationMSG.
        editor.putString(LOCATION_LAC, String.valueOf(lac));
        editor.putString(LOCATION_LON, String.valueOf(lon));
        editor.putString(LOCATION_CITY, city);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // without reporting failure.
        editor.apply();
    }

    /**
     * Rebuilds a Location from the three saved strings, or returns null if any of them is missing.
     */
    public static Location getLocationMSG() {
        SharedPreferences sharedPreferences = ChargeLockUtil.getApplication().getSharedPreferences(TABLE_LOCATION, Context.MODE_APPEND);
        String Lac = sharedPreferences.getString(LOCATION_LAC, null);
        String Lon = sharedPreferences.getString(LOCATION_LON, null);
        String City = sharedPreferences.getString(LOCATION_CITY, null);
        Location location = null;
        // All three values must be non-null and non-empty. For example, saved coordinates with an
        // empty city still return null.
        if (Lac != null && Lon != null && !Lac.isEmpty() && !Lon.isEmpty() && City != null && !City.isEmpty()) {
            location = new Location("");
            location.setLatitude(Double.parseDouble(Lac));
            location.setLongitude(Double.parseDouble(Lon));
            // Location has no city field, so the city name is carried in the provider string;
            // callers read it back with getProvider().
            location.setProvider(City);
        }
        return location;
    }

    /**
     * Stores the timestamp in its own TABGLE_WIDGET file using one chained edit and apply.
     */
    public static void setWidgetUpdate(long time) {
        ChargeLockUtil.getApplication().getSharedPreferences(TABGLE_WIDGET, Context.MODE_APPEND).edit().putLong(WIDGET_TIME, time).apply();
    }

    /**
     * Returns 0 when no update time has been stored.
     */
    public static long getWidgetUpdate() {
        SharedPreferences sharedPreferences = ChargeLockUtil.getApplication().getSharedPreferences(TABGLE_WIDGET, Context.MODE_APPEND);
        return sharedPreferences.getLong(WIDGET_TIME, 0);
    }


    /**
     * Defaults to false. The flag is written by setUserCloseQuickTools, directly or through
     * switchQuickToolsFeature.
     */
    public static boolean isUserCloseQuickTools() {
        return SharedPreferencesUitl.getBoolean(ChargeLockUtil.getApplication(), FEATURE_USER_CLOSE_QUICK_TOOLS, false);
    }

    public static void setUserCloseQuickTools(boolean status) {
        SharedPreferencesUitl.setUserDefaultBool(FEATURE_USER_CLOSE_QUICK_TOOLS, status);
    }

    public static void switchInformationPushFeature(boolean switched) {
        SharedPreferencesUitl.setUserDefaultBool(FEATURE_INFORMATION_PUSH, switched);
    }

    public static void switchWeatherBallFeature(boolean switched) {
        SharedPreferencesUitl.setUserDefaultBool(FEATURE_WEATHER_BALL, switched);
    }

    public static void switchWeatherNotificationFeature(boolean switched) {
        SharedPreferencesUitl.setUserDefaultBool(FEATURE_WEATHER_NOTIFICATION, switched);
    }

    public static void switchSearchNotificationFeature(boolean switched) {
        SharedPreferencesUitl.setUserDefaultBool(FEATURE_SEARCH_NOTIFICATION, switched);
    }

    public static void switchQuickToolsFeature(boolean switched) {
        // The user-closed flag is written first and always holds the opposite of the feature flag.
        // For example, switching quick tools off stores true here and false for
        // FEATURE_QUICK_TOOLS.
        setUserCloseQuickTools(!switched);
        SharedPreferencesUitl.setUserDefaultBool(FEATURE_QUICK_TOOLS, switched);
    }

    public static int getLockerGameClickTimes() {
        return SharedPreferencesUitl.getUserDefaultInteger(KEY_LOCKER_GAME_CLICK, 0);
    }

    /**
     * Increments the click counter by one from its stored value; for example, 4 becomes 5, and the
     * first click after a reset gives 1.
     */
    public static void recordLockerGameClick() {
        int times = getLockerGameClickTimes();
        SharedPreferencesUitl.setUserDefaultInteger(KEY_LOCKER_GAME_CLICK, ++times);
    }

    /**
     * Puts the counter back to 0, which is also the value reported before any click has been
     * recorded.
     */
    public static void resetLockerGameClick() {
        SharedPreferencesUitl.setUserDefaultInteger(KEY_LOCKER_GAME_CLICK, 0);
    }


    /**
     * Groups one-time UI flags, version numbers and alarm bookkeeping. They use the same
     * SharedPreferencesUitl store as the outer class.
     */
    public static class Data {
        private static final String KEY_FIVE_RATE_TIP = "key_show_five_rate";
        private static final String KEY_SHOW_LOCKER_TIP = "key_show_locker_tip";
        private static final String KEY_SHOW_TOOLS_TIP = "key_show_tool_tip";
        private static final String KEY_SHOW_CHARGING_TIP = "key_show_charging";
        private static final String KEY_USER_LASTEST_VERSION = "key_user_lastest_version";
        private static final String KEY_USER_INSTALL_VERSION = "key_user_install_version";
        private static final String KEY_WALLPAPER_CURRENT_VERSION = "key_wallpaper_current_version";

        private static final String KEY_USED_ALARM = "key_used_alarm";
        private static final String KEY_DISPLAY_ALARM_NAVIGATION = "key_display_alarm_navigation";
        private static final String KEY_SHOW_ALARM_TIP = "key_show_alarm_tip";
        private static final String KEY_ENABLE_ALARM_CLOCK_NUM = "key_enable_alarm_clock_num";
        private static final String KEY_LASTEST_TRIGGERED_TIME_PUSH_NOTIFICATION = "key_lastest_triggered_push_notification";

        private static final String KEY_SHOW_UNLOCK_TYPE_TIP = "key_show_unlock_type_tip";
        private static final String KEY_DISPAY_WIDGETS_TAB_TIPS = "key_display_widgets_tab";


        /**
         * Each "showen" tip flag defaults to false, and its record method only ever writes true.
         * Once a tip has been shown, nothing here sets it back to false.
         */
        public static boolean isShowenRateTip() {
            return SharedPreferencesUitl.getUserDefaultBool(KEY_FIVE_RATE_TIP, false);
        }

        public static void recordUserShowenRateTip() {
            SharedPreferencesUitl.setUserDefaultBool(KEY_FIVE_RATE_TIP, true);
        }

        public static boolean isShowenLockerTip() {
            return SharedPreferencesUitl.getUserDefaultBool(KEY_SHOW_LOCKER_TIP, false);
        }

        public static void recordUserShowenLockerTip() {
            SharedPreferencesUitl.setUserDefaultBool(KEY_SHOW_LOCKER_TIP, true);
        }

        public static boolean isShowenToolsTip() {
            return SharedPreferencesUitl.getUserDefaultBool(KEY_SHOW_TOOLS_TIP, false);
        }

        public static void recordUserShowenToolsTip() {
            SharedPreferencesUitl.setUserDefaultBool(KEY_SHOW_TOOLS_TIP, true);
        }

        public static boolean isShowenChargingLockerTip() {
            return SharedPreferencesUitl.getUserDefaultBool(KEY_SHOW_CHARGING_TIP, false);
        }

        public static void recordUserShowenChargingLockerTip() {
            SharedPreferencesUitl.setUserDefaultBool(KEY_SHOW_CHARGING_TIP, true);
        }

        /**
         * Overwrites the stored value with the running app's version code on every call, unlike
         * recordUserInstallVersion.
         */
        public static void recordUserLastestVersion() {
            SharedPreferencesUitl.setUserDefaultInteger(KEY_USER_LASTEST_VERSION, CommonUtils.getVersionCode(ChargeLockUtil.getApplication()));
        }

        public static int getUserLastestVersion() {
            return SharedPreferencesUitl.getUserDefaultInteger(KEY_USER_LASTEST_VERSION, 0);
        }

        /**
         * Writes only while the stored value is still 0, so the first recorded version is kept.
         * For example, 12 recorded on first run stays 12 after an upgrade to 15.
         */
        public static void recordUserInstallVersion() {
            int installV = SharedPreferencesUitl.getUserDefaultInteger(KEY_USER_INSTALL_VERSION, 0);

            if (installV == 0) {
                SharedPreferencesUitl.setUserDefaultInteger(KEY_USER_INSTALL_VERSION, CommonUtils.getVersionCode(ChargeLockUtil.getApplication()));
            }
        }

        public static int getUserInstallVersion() {
            return SharedPreferencesUitl.getUserDefaultInteger(KEY_USER_INSTALL_VERSION, 0);
        }

        /**
         * Returns 0 until recordWallpaperVersion has stored a version.
         */
        public static long getWallpaperVersion() {
            return SharedPreferencesUitl.getUserDefaultLong(KEY_WALLPAPER_CURRENT_VERSION,0);
        }

        public static void recordWallpaperVersion(long version) {
            SharedPreferencesUitl.setUserDefaultLong(KEY_WALLPAPER_CURRENT_VERSION,version);
        }

        /**
         * Defaults to true, so the navigation shows until closeAlarmNavigation stores false;
         * nothing here turns it back on.
         */
        public static boolean isDisplayAlarmNavigation(){
            return SharedPreferencesUitl.getUserDefaultBool(KEY_DISPLAY_ALARM_NAVIGATION, true);
        }
        public static void closeAlarmNavigation(){
            SharedPreferencesUitl.setUserDefaultBool(KEY_DISPLAY_ALARM_NAVIGATION, false);
        }

        public static boolean isUsedAlarm(){
            return SharedPreferencesUitl.getUserDefaultBool(KEY_USED_ALARM, false);
        }
        public static void recordUsedAlarm(){
            SharedPreferencesUitl.setUserDefaultBool(KEY_USED_ALARM, true);
        }

        /**
         * Returns 0 when no push notification has been triggered yet; the recorder stores the
         * current wall-clock time.
         */
        public static long getLastestTriggeredPushNotification() {
            return SharedPreferencesUitl.getUserDefaultLong(KEY_LASTEST_TRIGGERED_TIME_PUSH_NOTIFICATION, 0);
        }
        public static void recordLastestTriggeredPushNotification() {
            SharedPreferencesUitl.setUserDefaultLong(KEY_LASTEST_TRIGGERED_TIME_PUSH_NOTIFICATION, System.currentTimeMillis());
        }
        public static boolean isShowenAlarmTip(){
            return SharedPreferencesUitl.getUserDefaultBool(KEY_SHOW_ALARM_TIP, false);
        }

        public static void recordUserShowenAlarmTip() {
            SharedPreferencesUitl.setUserDefaultBool(KEY_SHOW_ALARM_TIP, true);
        }

        /**
         * Stores the count exactly as passed, with no check that it is non-negative; the getter
         * defaults to 0.
         */
        public static void recordEnableAlarmClockNum(int num) {
            SharedPreferencesUitl.setUserDefaultInteger(KEY_ENABLE_ALARM_CLOCK_NUM, num);
        }

        public static int getEnableAlarmClockNum() {
            return SharedPreferencesUitl.getUserDefaultInteger(KEY_ENABLE_ALARM_CLOCK_NUM, 0);
        }

        public static boolean isShowenUnlockerTypeTip() {
            return SharedPreferencesUitl.getUserDefaultBool(KEY_SHOW_UNLOCK_TYPE_TIP, false);
        }

        public static void recordShowenUnlockTypeTip() {
            SharedPreferencesUitl.setUserDefaultBool(KEY_SHOW_UNLOCK_TYPE_TIP, true);
        }

        public static boolean isShowenWidgetsTabTip() {
            return SharedPreferencesUitl.getUserDefaultBool(KEY_DISPAY_WIDGETS_TAB_TIPS, false);
        }

        public static void recordShowenWidgetsTabTip() {
            SharedPreferencesUitl.setUserDefaultBool(KEY_DISPAY_WIDGETS_TAB_TIPS, true);
        }


    }


    /**
     * Holds lock-screen options: module toggles, unlock slide pattern, gesture-unlock flag,
     * password and background image path.
     */
    public static class LockScreenSettings {

        private static final String KEY_LOCK_SCREEN_PATTERN = "key_lock_screen_pattern";
        private static final String KEY_LOCK_SCREEN_IMAGE_PATH = "key_lock_screen_image";
        private static final String KEY_LOCK_SCREEN_TYPE = "key_lock_screen_type";
        private static final String KEY_LOCK_SCREEN_PASSWORD = "key_lock_screen_password";
        private static final String FEATURE_GESTURE_UNLOCK = "feature_gesture_unlock";

        private static final String FEATURE_LOCK_SCREEN_NEWS = "feature_lock_screen_news";
        private static final String FEATURE_LOCK_SCREEN_WEATHER = "feature_lock_screen_weather";
        private static final String FEATURE_LOCK_SCREEN_GAME = "feature_lock_screen_game";
        private static final String FEATURE_LOCK_SCREEN_SEARCH = "feature_lock_screen_search";
        private static final String FEATURE_LOCK_SCREEN_VOICE = "feature_lock_screen_voice";

        /**
         * Slide pattern codes. NONE (-1) is also the value getLockScreenPattern returns when no
         * pattern has been stored.
         */
        public static final int LOCK_SCREEN_TYPE_NONE = -1;
        public static final int LOCK_SCREEN_TYPE_UP_SLIDE = 0;
        public static final int LOCK_SCREEN_TYPE_RIGHT_SLIDE = 1;

        @IntDef({LOCK_SCREEN_TYPE_NONE, LOCK_SCREEN_TYPE_UP_SLIDE, LOCK_SCREEN_TYPE_RIGHT_SLIDE})
        @Retention(RetentionPolicy.SOURCE)
        public @interface ScreenPattern {
        }

        /**
         * The search module counts as open by default (true) until setLockerSearchOpen stores
         * false; the weather and game checks below follow the same rule.
         */
        public static boolean isLockerSearchOpen() {
            if (SharedPreferencesUitl.getUserDefaultBool(FEATURE_LOCK_SCREEN_SEARCH, true)) {
                return true;
            }
            return false;
        }

        public static boolean isLockerWeatherOpen() {
            if (SharedPreferencesUitl.getUserDefaultBool(FEATURE_LOCK_SCREEN_WEATHER, true)) {
                return true;
            }
            return false;
        }

        public static boolean isLockerGameOpen() {
            if (SharedPreferencesUitl.getUserDefaultBool(FEATURE_LOCK_SCREEN_GAME, true)) {
                return true;
            }
            return false;
        }

        public static void setLockerSearchOpen(boolean open) {
            SharedPreferencesUitl.setUserDefaultBool(FEATURE_LOCK_SCREEN_SEARCH, open);
        }

        public static void setLockerWeatherOpen(boolean open) {
            SharedPreferencesUitl.setUserDefaultBool(FEATURE_LOCK_SCREEN_WEATHER, open);
        }

        public static void setLockerGameOpen(boolean open) {
            SharedPreferencesUitl.setUserDefaultBool(FEATURE_LOCK_SCREEN_GAME, open);
        }

        /**
         * Defaults to false; switchLockScreenVoice writes this flag.
         */
        public static boolean canLockScreenVoice() {
            return SharedPreferencesUitl.getBoolean(ChargeLockUtil.getApplication(), FEATURE_LOCK_SCREEN_VOICE, false);
        }

        /**
         * Stores the flag first. When switched is false, it also clears the password, so the next
         * enable starts without one.
         */
        public static void switchGestureUnlockFeature(boolean switched) {
            SharedPreferencesUitl.setUserDefaultBool(FEATURE_GESTURE_UNLOCK, switched);
            if (!switched) // reset password
            {
                setLockScreenPassword("");
            }
        }

        /**
         * Reads through the application-context getBoolean path, with false as the default.
         */
        public static boolean canGestureUnlockFeature() {
            return SharedPreferencesUitl.getBoolean(ChargeLockUtil.getApplication(), FEATURE_GESTURE_UNLOCK, false);
        }

        public static void switchLockScreenVoice(boolean switched) {
            SharedPreferencesUitl.setUserDefaultBool(FEATURE_LOCK_SCREEN_VOICE, switched);
        }

        public static void setLockScreenPassword(String password) {
            SharedPreferencesUitl.setUserDefaultString(KEY_LOCK_SCREEN_PASSWORD, password);
        }

        /**
         * Defaults to the empty string, the same value switchGestureUnlockFeature writes when it
         * turns gesture unlock off.
         */
        public static String getLockScreenPossword() {
            return SharedPreferencesUitl.getUserDefaultString(KEY_LOCK_SCREEN_PASSWORD, "");
        }

        public static void setLockScreenPattern(@ScreenPattern int pattern) {
            SharedPreferencesUitl.setUserDefaultInteger(KEY_LOCK_SCREEN_PATTERN, pattern);
        }

        public static int getLockScreenPattern() {
            return SharedPreferencesUitl.getUserDefaultInteger(KEY_LOCK_SCREEN_PATTERN, LOCK_SCREEN_TYPE_NONE);
        }


        public static void setLockScreenImage(String imagePath) {
            SharedPreferencesUitl.setUserDefaultString(KEY_LOCK_SCREEN_IMAGE_PATH, imagePath);
        }

        /**
         * Falls back to an image bundled in the app's assets when no custom path has been stored.
         */
        public static String getLockScreenImage() {

            return SharedPreferencesUitl.getUserDefaultString(KEY_LOCK_SCREEN_IMAGE_PATH, "file:///android_asset/wallpaper_blur.jpg");
        }

    }
}
