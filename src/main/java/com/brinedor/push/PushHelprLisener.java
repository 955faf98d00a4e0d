/*
 * Callbacks the host app implements for the push code: building the reminder notification, giving
 * a country code, and logging events and exceptions.
 */
package com.brinedor.push;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

public interface PushHelprLisener {
    Notification getNotification(Context context, String contentTitle, String contentText, int largeIconId, Bitmap bmp);

    String getCountryCode();

    void logFabricEvent(String fabricEvent);

    void logFabricEvent(String fabricEvent, String key, String value);

    void logException(Throwable throwable);
}
