/*
 * Holds the host app's configuration and an optional event logger in static fields for the
 * charging module to read. Setting the configuration also registers a receiver for power-connected
 * broadcasts. That receiver starts ChargeLockActivity in a new task when the lock-screen
 * preference is on. getApplication reads through the configuration, so it works only after
 * setConfigData.
 */
package com.brinedor.chargeprotection;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brinedor.chargeprotection.charing.locksceen.PreferenceHelper;

import java.util.Map;

public class ChargeLockUtil {

    public interface ConfigData {
        Application getApplication();

        int getAppIconRes();

        void onClickSetting();

        String getLockScreenAdId();

        String getGameBannerAdId();

        String getDefaultGameFileName();

        String getGameConfigUrl();
    }

    public interface LogUtil {
        void event(String event);

        void event(String event, String key, String value);

        void event(String event, Map<String, String> params);
    }

    private static ConfigData configData;
    private static LogUtil logUtil;

    /**
     * Also opens the lock screen on the application's power-connected broadcasts while its switch is on.
     */
    public static void setConfigData(ConfigData data) {
        configData = data;
        // Registered on the application, so the receiver lives with the process rather than with
        // any one activity.
        data.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (PreferenceHelper.isShowLockScreen(context)) {
                    // NEW_TASK is needed because the receiver's context is not an activity.
                    context.startActivity(new Intent(context, ChargeLockActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
    }

    public static ConfigData getConfigData() {
        return configData;
    }

    public static Application getApplication() {
        // Throws NullPointerException if setConfigData has not run yet.
        return configData.getApplication();
    }

    public static void setLogUtil(LogUtil util) {
        logUtil = util;
    }

    public static void log(String event, String key, String value) {
        // Logging is optional: without a LogUtil, events are dropped.
        if (logUtil != null) {
            logUtil.event(event, key, value);
        }
    }
}
