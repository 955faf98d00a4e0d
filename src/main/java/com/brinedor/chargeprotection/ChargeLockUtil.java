package com.brinedor.chargeprotection;

import android.app.Application;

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

    public static void setConfigData(ConfigData data) {
        configData = data;
    }

    public static ConfigData getConfigData() {
        return configData;
    }

    /**
     * Asked of the config on each call: the host may not have its Application when it sets it.
     */
    public static Application getApplication() {
        return configData.getApplication();
    }

    public static void setLogUtil(LogUtil util) {
        logUtil = util;
    }

    public static void log(String event, String key, String value) {
        if (logUtil != null) {
            logUtil.event(event, key, value);
        }
    }
}
