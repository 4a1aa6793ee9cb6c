/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (Firebase's push servers can't
 * be had here): a plain Service with the two callbacks the app overrides. Pushes reach it through
 * deliver(), which is what the local push delivery of a run here calls.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called for each push with its data payload. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called when this install gets a new push token. */
    public void onNewToken(String token) {
    }

    /** Hands one push to onMessageReceived, as the push service does on a device. */
    public final void deliver(RemoteMessage remoteMessage) {
        onMessageReceived(remoteMessage);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
