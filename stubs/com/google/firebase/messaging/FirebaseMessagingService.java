/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging). The
 * served firebase-messaging needs an initialized FirebaseApp (google-services config) and Google
 * Play services to receive anything. Push delivery is not rebuilt here: this plain Service calls
 * onMessageReceived for a start intent with the action com.google.firebase.MESSAGING_EVENT (the
 * intent's string extras become the message data), and onNewToken is only called by whoever has a
 * token.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
    }

    public void onNewToken(@NonNull String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
                RemoteMessage.Builder builder = new RemoteMessage.Builder("app");
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        Object value = extras.get(key);
                        if (value instanceof String) {
                            builder.addData(key, (String) value);
                        }
                    }
                }
                onMessageReceived(builder.build());
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
