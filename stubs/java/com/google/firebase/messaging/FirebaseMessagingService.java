// Stand-in for the Firebase Cloud Messaging service: a start with a message intent goes to zzm,
// which hands the message, read from the intent's "from", "title" and "body" extras, to
// onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void zzm(Intent intent) {
        onMessageReceived(new RemoteMessage(intent.getStringExtra("from"),
                intent.getStringExtra("title"), intent.getStringExtra("body")));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            zzm(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
