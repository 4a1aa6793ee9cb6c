package com.quavodor.chat;

import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavodor.chat.application.fcm_push.QuavodorMessagingService;
import com.quavodor.stubserver.PushRoutes;
import com.quavodor.stubserver.StubServer;

import org.robolectric.Robolectric;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of push delivery in a run here (the push service of a device): hands the pushes
 * that the stand-in server queued for a device token to the app's messaging service.
 */
public final class PushHost {
    private PushHost() {
    }

    /** Delivers the pushes queued for the token, oldest first; returns how many there were. */
    public static int deliver(StubServer server, String token) {
        JsonArray pushes = PushRoutes.takePushes(server, token);
        QuavodorMessagingService service = Robolectric.setupService(QuavodorMessagingService.class);
        for (JsonElement push : pushes) {
            Bundle data = new Bundle();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) push).entrySet()) {
                data.putString(entry.getKey(), entry.getValue().getAsString());
            }
            service.onMessageReceived(new RemoteMessage(data));
        }
        // What the app sends on (its broadcasts) is handled on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return pushes.size();
    }
}
