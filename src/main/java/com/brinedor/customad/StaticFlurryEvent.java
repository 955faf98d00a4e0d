package com.brinedor.customad;

import com.brinedor.solitaire.android.EventLogUtil;

public class StaticFlurryEvent {

    /** One event with one attribute, as EventLogUtil logs it. */
    public static void logFabricEvent(String event, String key, String value) {
        EventLogUtil.logEvent(event, key, value);
    }
}
