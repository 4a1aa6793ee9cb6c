/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (Firebase's push servers can't be had
 * here): one push, holding its data payload.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data == null ? new HashMap<String, String>() : data));
    }

    /** The push's data payload (key/value pairs). */
    public Map<String, String> getData() {
        return data;
    }
}
