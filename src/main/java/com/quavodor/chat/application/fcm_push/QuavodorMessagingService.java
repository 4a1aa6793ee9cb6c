package com.quavodor.chat.application.fcm_push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quavodor.chat.modules.user.model.manager.PushNotificationManager;

/**
 * Receives the app's push messages and hands their data to FCMNotificationHandling; a new token is
 * registered with the notification server.
 */
public class QuavodorMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        new FCMNotificationHandling(getApplicationContext()).sendPushNotifications(remoteMessage.getData());
    }

    @Override
    public void onNewToken(String token) {
        new PushNotificationManager().sendFirebaseTokenToServer(getApplicationContext(), token);
    }
}
