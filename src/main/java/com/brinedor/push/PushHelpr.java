/*
 * Schedules a once-a-day local reminder and decides at fire time whether to post it. init stores
 * the application context, listener and icons in static fields that the other methods read, so it
 * must run first. updateUseState records the last use time. registerActive stores the active-day
 * window and then re-arms or cancels the daily alarm through wakeUpLocal. ReminderReceiver posts
 * the listener's notification only when the last use falls inside that window.
 */
package com.brinedor.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.util.Calendar;

/**
 * Local push: a daily reminder, posted while the app was used within the days given to
 * registerActive. The listener builds its notification.
 */
public class PushHelpr {

    public static final String GCMTOKENTAG = "GCMToken";
    public static int s_appIcon;
    public static int s_pushIcon;
    public static String s_defaultTitle;
    public static Class s_mainClass;

    /**
     * Hour of day, in the device's local time zone, at which the repeating alarm first fires.
     */
    private static final int REMINDER_HOUR = 19;
    /**
     * Fixed notification id, so a new reminder replaces the previous one instead of stacking.
     */
    private static final int REMINDER_ID = 2;
    private static Context s_context;
    private static PushHelprLisener s_listener;

    public static void init(Context context, String appName, Class<?> mainClass, int appIcon, int pushIcon,
            String senderId, boolean debug, PushHelprLisener listener) {
        // The application context is stored, so the static field never holds on to the caller's
        // activity.
        s_context = context.getApplicationContext();
        s_defaultTitle = appName;
        s_mainClass = mainClass;
        s_appIcon = appIcon;
        s_pushIcon = pushIcon;
        s_listener = listener;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("push_helpr", Context.MODE_PRIVATE);
    }

    public static void updateUseState() {
        prefs(s_context).edit().putLong("lastUse", System.currentTimeMillis()).apply();
    }

    public static void registerActive(boolean enable, int days) {
        // Disabling stores 0, which makes wakeUpLocal cancel the alarm.
        prefs(s_context).edit().putInt("activeDays", enable ? days : 0).apply();
        wakeUpLocal(s_context);
    }

    /**
     * Arms the reminder for every day at REMINDER_HOUR, or cancels it when it is off.
     */
    public static void wakeUpLocal(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same Intent target and request code yield a matching PendingIntent each time, so the
        // cancel branch removes an alarm armed earlier by this method.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, ReminderReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (prefs(context).getInt("activeDays", 0) > 0) {
            Calendar at = Calendar.getInstance();
            at.set(Calendar.HOUR_OF_DAY, REMINDER_HOUR);
            at.set(Calendar.MINUTE, 0);
            // If 19:00 today has already passed, the first trigger moves to tomorrow; at 20:30 the
            // alarm starts at 19:00 the next day.
            if (at.getTimeInMillis() <= System.currentTimeMillis()) {
                at.add(Calendar.DAY_OF_YEAR, 1);
            }
            am.setRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
        } else {
            am.cancel(pi);
        }
    }

    public static void logException(Throwable throwable) {
        // Relies on init having set the listener.
        s_listener.logException(throwable);
    }

    /**
     * There is no custom layout, so NotificationMaker builds its own.
     */
    public static Notification getCustomNotification(Context context, String contentTitle, String contentText,
            int smallIcon, Bitmap largeIcon) {
        return null;
    }

    public static class ReminderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SharedPreferences prefs = prefs(context);
            // If updateUseState never ran, lastUse defaults to 0, so idle spans the whole epoch
            // and no reminder is posted.
            long idle = System.currentTimeMillis() - prefs.getLong("lastUse", 0);
            // The window is activeDays times one day; with 3 days that is 259,200,000 ms, so a
            // user idle for 2 days gets the reminder and one idle for 4 days does not.
            if (idle <= prefs.getInt("activeDays", 0) * AlarmManager.INTERVAL_DAY) {
                Notification notification = s_listener.getNotification(context, s_defaultTitle, null, s_appIcon, null);
                if (notification != null) {
                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                            .notify(REMINDER_ID, notification);
                }
            }
        }
    }
}
