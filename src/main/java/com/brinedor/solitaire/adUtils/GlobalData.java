/*
 * Groups app-wide helpers, most of them static. Flags and settings are kept in the "app_setting"
 * SharedPreferences file, and each setter commits synchronously and returns whether the write
 * succeeded. The helpers also build intents to open an app, the Play Store, a rating page or an
 * email client, and track a new player's first days of play for event logging. A lazily created
 * singleton adds one instance-level service: an ad id lookup map that falls back to a BuildConfig
 * field of the same name. With a null context, most helpers return their default without touching
 * storage.
 */
package com.brinedor.solitaire.adUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.solitaire.Helper.Variables;
import com.brinedor.solitaire.android.BuildConfig;
import com.brinedor.solitaire.android.EventLogUtil;
import com.brinedor.solitaire.android.GameApplication;
import com.brinedor.solitaire.datastore.ChallengeManager;
import com.brinedor.solitaire.datastore.GameRecordManager;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class GlobalData {

    /**
     * Every preference helper below reads and writes this one file, so keys must be unique across
     * all of them.
     */
    private static final String NAME = "app_setting";
    private static String HISTORY_LOAD_TIME_NAME = "HISTORY_LOAD_TIME_NAME";
    private static String HISTORY_LOAD_TIME_KEY = "HISTORY_LOAD_TIME_KEY";
    /**
     * Created on first call to instance() and shared after that.
     */
    private static GlobalData instance = null;

    private NativeContentAd nativeContentAd = null;
    private long loadSecTime = 0;
    /**
     * Maps a key to an ad id; read by getAdIdFromIdsMap before it falls back to BuildConfig.
     */
    private Map<String, String> adIds = new HashMap<String, String>();

    /**
     * The null check runs twice, once without the lock and once inside it, so two racing first
     * callers still end up with one instance.
     */
    public static GlobalData instance() {
        if (instance == null) {
            synchronized (GlobalData.class) {
                if (instance == null) {
                    instance = new GlobalData();
                }
            }
        }
        return instance;
    }

    /**
     * commit writes synchronously; the result is false if the write fails or the context is null.
     */
    public static boolean setAppUsed(Context context, boolean isUsed) {
        boolean result = false;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isAppUsed", isUsed);
            result = editor.commit();
        }
        return result;
    }

    /**
     * A missing key reads as false, so a fresh install reports first use until setAppUsed(context,
     * true) is committed. A null context reports false.
     */
    public static boolean isAppFirstUse(Context context) {
        boolean firstUse = false;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            boolean isUsed = preferences.getBoolean("isAppUsed", false);
            firstUse = !isUsed;
        }
        return firstUse;
    }

    public static boolean setDailyChallengeMode(Context context, boolean isDailyChallengeMode) {
        boolean result = false;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isDailyChallengeMode", isDailyChallengeMode);
            result = editor.commit();
        }
        return result;
    }

    public static boolean isDailyChallengeMode(Context context) {
        boolean isDailyChallengeMode = false;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            isDailyChallengeMode = preferences.getBoolean("isDailyChallengeMode", false);
        }
        return isDailyChallengeMode;
    }

    public static boolean setDailyChallengeTaskDate(Context context, Date date) {
        boolean result = false;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Stored as text through ChallengeManager.formatDate, and must be read back with the
            // matching parseDate.
            editor.putString("dailyChallengeTaskDate", ChallengeManager.formatDate(date));
            result = editor.commit();
        }
        return result;
    }

    public static Date getDailyChallengeTaskDate(Context context) {
        if (context == null)
            return null;

        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // When nothing was ever saved, the empty default goes straight to
        // ChallengeManager.parseDate, which decides the result.
        String dateStr = preferences.getString("dailyChallengeTaskDate", "");
        return ChallengeManager.parseDate(dateStr);
    }

    /**
     * Only sets the flag to true; nothing in this class clears it.
     */
    public static boolean setAppPraised(Context context) {
        boolean result = false;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isAppPraised", true);
            result = editor.commit();
        }
        return result;
    }

    public static boolean isAppPraised(Context context) {
        boolean isAppPraised = false;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            isAppPraised = preferences.getBoolean("isAppPraised", false);
        }
        return isAppPraised;
    }

    /**
     * The package name is the text after the first '=', up to the first '&' if that comes later.
     * "details?id=pkg.name&hl=en" gives "pkg.name", and "details?id=pkg.name" gives the rest of
     * the string. A URL without '=' does nothing. An installed package is launched; otherwise the
     * store page opens.
     */
    public static void launchOrDownloadApp(Context context, String googleplayUrl) {

        if (!TextUtils.isEmpty(googleplayUrl)) {
            int startIdx = googleplayUrl.indexOf('=');
            int endIdx = googleplayUrl.indexOf('&');
            String packageName = null;
            if (startIdx >= 0) {
                if (endIdx > startIdx)
                    packageName = googleplayUrl.substring(startIdx + 1, endIdx);
                else
                    packageName = googleplayUrl.substring(startIdx + 1);

                if (TCommUtil.isInstalled(context, packageName)) {
                    PackageManager pm = context.getPackageManager();
                    Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
                    // The package can be installed without a launchable activity, in which case
                    // nothing starts.
                    if (launchIntent != null) {
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(launchIntent);
                    }
                } else {
                    // Passes isApk false, so the URL is used as given unless it starts with
                    // "com.", and isGoogleApk true, so the store app is preferred.
                    openGooglePlayMarket(context, googleplayUrl, false, true);
                }

            }
        }

    }

    /**
     * Treats url as a bare package name (isApk true) and swallows any Throwable.
     */
    public static void openGooglePlayMarket(Context context, String url) {
        try {
            openGooglePlayMarket(context, url, true, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void openGooglePlayMarket(Context context, String url, boolean isApk, boolean isGoogleApk) {
        if (context != null) {

            String post = url;
            // Bare package names, and any url when isApk is set, become a market details URI; full
            // URLs pass through unchanged.
            if (url.startsWith("com.") || isApk) {
                post = "market://details?id=" + url;
            }

            try {

                // When the store app is installed, its launcher activity class is resolved and set
                // on the VIEW intent. If resolution fails the intent stays implicit and the system
                // picks a handler.
                if (isGoogleApk && TCommUtil.isInstalled(context, "com.android.vending")) {
                    Uri uri = Uri.parse(post);

                    Intent it = new Intent(Intent.ACTION_MAIN);
                    it.setPackage("com.android.vending");
                    it.addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName ac = it.resolveActivity(context.getPackageManager());
                    String className = (ac == null ? null : ac.getClassName());

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // A non-Activity context cannot start an activity into an existing task, hence
                    // NEW_TASK.
                    if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (className != null && !className.equals("") && !className.equals("null"))
                        intent.setClassName("com.android.vending", className);

                    context.startActivity(intent);
                } else {
                    Uri uri = Uri.parse(post);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                }


            } catch (ActivityNotFoundException e) {
                // Failures are logged to Crashlytics and not rethrown, so callers never see a
                // missing store or browser.
                Crashlytics.logException(e);
            } catch (Throwable e) {
                Crashlytics.logException(e);
            }

        }

    }

    public void addKeyValueToIdsMap(String key, String value) {
        // Recreates the map if it is null, so adds never throw.
        if (adIds == null) adIds = new HashMap<>();
        adIds.put(key, value);
    }

    /**
     * Map values win. A missing or empty value falls back to the public static BuildConfig field
     * named by key, read through reflection. If that field is absent, the exception is printed and
     * the map's value (null, or an empty string) is returned.
     */
    public String getAdIdFromIdsMap(String key) {
        String adId = null;
        if (adIds != null && adIds.size() > 0) adId = adIds.get(key);

        // fall back to the BuildConfig field of the same name
        if(adId ==null || adId.length() == 0)
        {
            try {

                // get(null) reads a static field; toString turns non-string constants into text.
                adId=  BuildConfig.class.getField(key).get(null).toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return adId;
    }

    private static long lastClickTime = 0;

    /**
     * A click is fast if it falls within 500 ms of the last accepted click, and only accepted
     * clicks move lastClickTime. Taps at 0, 300 and 600 ms give accepted, fast, accepted, because
     * 600 - 0 is at least 500. synchronized keeps the read and update together.
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean result = false;
        if (time - lastClickTime < 500) {
            result = true;
        }else{
            lastClickTime = time;
        }
        return result;
    }

    /**
     * 每日挑战是否为三张模式
     */
    public static boolean getDailyChallengeTaskMode(Context context) {
        // The same key literal is repeated in the setter below; both must stay identical.
        final String DAILY_CHALLENGE_IS_THREE_CARDS = "daily_challenge_is_three";
        boolean result = false;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            result = preferences.getBoolean(DAILY_CHALLENGE_IS_THREE_CARDS, false);
        }
        return result;
    }

    /**
     * 设置每日挑战是否为三张模式
     */
    public static boolean setDailyChallengeTaskMode(Context context, boolean isThree) {
        final String DAILY_CHALLENGE_IS_THREE_CARDS = "daily_challenge_is_three";
        boolean result = false;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            result = preferences.edit().putBoolean(DAILY_CHALLENGE_IS_THREE_CARDS, isThree).commit();
        }
        return result;
    }

    /**
     * Counts distinct GMT calendar days for a new player and logs a "new game" event with the day
     * number and user id. A stored -1 means the player has not been classified yet. If game or
     * challenge records already exist, the player counts as old, is stored as 1000 and is never
     * logged. Otherwise the count starts at 0, and each call on a new day adds one. Logging runs
     * while the stored count is below 7, so days 1 through 8 are logged: the call that raises 6 to
     * 7 still logs day 8.
     */
    public static void newUserPlayEvent(final Context context) {
        SharedPreferences share = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        int statisticsDays = share.getInt("statisticsDays", -1);
        //兼容老用户
        if (statisticsDays < 0) {
            boolean isOldUser = false;
            GameRecordManager recordManager = GameRecordManager.getInstance(context);
            int count = recordManager.getAllRecordsCount();
            if (count > 0) {
                isOldUser = true;
            }
            if (!isOldUser) {
                ChallengeManager challengeManager = ChallengeManager.getInstance(context);
                count = challengeManager.getAllRecordsCount();
                if (count > 0) {
                    isOldUser = true;
                }
            }
            if (isOldUser) {    //过滤老用户
                // 1000 is well over the cutoff of 7, so every later call skips logging.
                share.edit().putInt("statisticsDays", 1000).commit();
                return;
            }
            // Only the in-memory value changes here; the first-record branch below writes the
            // stored 0.
            statisticsDays = 0;
        }
        if (statisticsDays < 7) {   //还未超过记录天数
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Days roll over at midnight GMT, not at local midnight.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String currentT = sdf.format(new java.util.Date());
            String lastDateT = share.getString("lastDate", "");
            SharedPreferences.Editor edit = share.edit();
            edit.putString("lastDate", currentT);
            if (lastDateT.isEmpty()) { //首次记录
                edit.putInt("statisticsDays", 0);
            } else {    //上一次记录不是同一天,累积天数
                // A repeat call on the same day leaves the count unchanged but still logs the
                // event.
                if (!lastDateT.equals(currentT)) {
                    statisticsDays += 1;
                    edit.putInt("statisticsDays", statisticsDays);
                }
            }
            edit.commit();
            EventLogUtil.logEvent(String.format("第%d天--新开局", statisticsDays + 1), "userId", GameApplication.userID + "");
        }
    }

    /**
     * Looks for the Play Store among the handlers of a market URI for this app, pins the intent to
     * that component and starts it. If no such handler is found or an exception occurs before
     * marketFound is set, it opens the store web page in a browser instead.
     */
    public static void openAppRating(Context context) {
        String appId = context.getPackageName();

        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
        boolean marketFound = false;
        try {
            // find all applications able to handle our rateIntent
            final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(rateIntent, 0);
            for (ResolveInfo otherApp : otherApps) {
                // look for Google Play application
                if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {

                    ActivityInfo otherAppActivity = otherApp.activityInfo;
                    ComponentName componentName = new ComponentName(otherAppActivity.applicationInfo.packageName, otherAppActivity.name);
                    // make sure it does NOT open in the stack of your activity
                    // and reparent the task if needed
                    rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    // this make sure only the Google Play app is allowed to
                    // intercept the intent
                    rateIntent.setComponent(componentName);
                    context.startActivity(rateIntent);
                    // Set only after startActivity returns, so a throw inside the loop still leads
                    // to the web fallback.
                    marketFound = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // if GP not present on device, open web browser
        if (!marketFound) {
            try {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                if (!(context instanceof Activity)) webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(webIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends an ACTION_SEND intent with the address, subject and body as extras, always through a
     * chooser titled "Sending mail...".
     */
    public static void sendGmail(Context context, String emailaddress, String title, String message) {
        final Intent intent = new Intent();
        //设置Action
        intent.setAction(Intent.ACTION_SEND);
        //设置类型
        intent.setType("plain/text");
        //设置邮件LIST(可选)
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailaddress});
        //设置主题
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        //设置邮件内容
        intent.putExtra(Intent.EXTRA_TEXT, message);
        context.startActivity(Intent.createChooser(intent, "Sending mail..."));
    }

    /**
     * Uses a mailto URI with ACTION_VIEW, so only apps that handle mailto links are offered in the
     * chooser.
     */
    public static void sendEmail(Context context, String emailaddress, String title, String message) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        Uri data = Uri.parse("mailto:" + emailaddress);
        intent.setData(data);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, message);

        context.startActivity(Intent.createChooser(intent, "Sending mail..."));
    }

    public static void feedBackToUs(Context context) {
        // Uses a fixed support address and subject with an empty body.
        sendEmail(context, "support@feedback.example", "[solitaire] suggestion", "");
    }

    /**
     * Builds a Message with what set to Variables.GAME_START and the game type in arg1, for a
     * handler that switches on what.
     */
    public static Message makeGameStartMessage(int type) {
        Message msg = new Message();
        msg.what = Variables.GAME_START;
        msg.arg1 = type;
        return msg;
    }

    public static boolean isDurationChristmas() {
        Date current = new Date();

        // GregorianCalendar months are zero-based, so 11 is the twelfth month. Both instants use
        // the default time zone, and before/after exclude the two ends.
        Date start = new GregorianCalendar(2016,11,18).getTime();
        Date end = new GregorianCalendar(2016,11,31,23,59).getTime();

        return current.before(end) && current.after(start);
    }

    private static final String SHOW_AD_INTERVAL_SECOND = "showAdIntervalSecond";
    private static final String LOCK_SCREEN_ENABLE = "lockscreen";

    public static boolean saveShowAdIntervalSecond(Context context, int showAdIntervalSecond) {
        boolean result = false;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(SHOW_AD_INTERVAL_SECOND, showAdIntervalSecond);
            result = editor.commit();
        }
        return result;
    }

    public static int getShowAdIntervalSecond(Context context) {
        // Defaults to 30 when the value was never saved or the context is null.
        int showAdIntervalSecond = 30;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            showAdIntervalSecond = preferences.getInt(SHOW_AD_INTERVAL_SECOND, 30);
        }
        return showAdIntervalSecond;
    }

    /**
     * 锁屏是否开启
     */
    public static boolean isLockScreenEnable(Context context) {
        // Defaults to false, so the lock screen feature is off until setLockScreenEnable(context,
        // true) is committed.
        boolean isEnable = false;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            isEnable = preferences.getBoolean(LOCK_SCREEN_ENABLE, false);
        }
        return isEnable;
    }

    /**
     * 设置锁屏开关
     */
    public static boolean setLockScreenEnable(Context context, boolean enable) {
        boolean result = false;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            result = preferences.edit().putBoolean(LOCK_SCREEN_ENABLE, enable).commit();
        }
        return result;
    }

}
