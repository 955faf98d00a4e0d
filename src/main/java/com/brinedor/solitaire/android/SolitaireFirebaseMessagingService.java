/*
 * Receives Firebase push messages, wakes local push handling through PushHelpr and shows the
 * message's title and body as a system notification that opens AndroidLauncher. The zzm override
 * wraps the superclass call, so any Throwable it raises is printed and reported as an event
 * instead of propagating.
 */
package com.brinedor.solitaire.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.brinedor.push.PushHelpr;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class SolitaireFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {

            Log.d(TAG, "From: " + remoteMessage.getFrom());
            // For a message without a notification payload, getNotification() returns null, so
            // this line throws and the catch below ends handling before anything is posted.
            Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());

            PushHelpr.wakeUpLocal(getApplicationContext());

            RemoteMessage.Notification remoteNotification = remoteMessage.getNotification();

            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            Notification.Builder builder = new Notification.Builder(this);

            Intent intentActivity= new Intent(this, AndroidLauncher.class);
            intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates it each
            // time.
            PendingIntent pi = PendingIntent.getActivity(this, 0, intentActivity, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setSmallIcon(R.drawable.logo)
                    .setContentTitle(remoteNotification.getTitle())
                    .setContentText(remoteNotification.getBody())
                    .setAutoCancel(true)
                    .setContentIntent(pi);

            Notification notification;
            // Notification.Builder.build() exists from API 16; older versions use
            // getNotification().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.build();
            } else {
                notification = builder.getNotification();
            }

            // The fixed id 1 means each new message replaces the previous notification rather than
            // adding another.
            nm.notify(1, notification);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void zzm(Intent intent) {

        try{
            super.zzm(intent);
        }catch (Throwable e){
            e.printStackTrace();
            EventLogUtil.logEvent("Firebase异常",e.getMessage(),e.toString());
        }
    }
}
