/*
 * Stand-in for the WebEngage SDK's analytics interface (com.webengage:android-sdk is not served
 * here). Events and screens are only written to the log under the tag "WebEngage".
 */
package com.webengage.sdk.android;

import android.util.Log;

import java.util.Map;

public final class Analytics {

    static final String TAG = "WebEngage";

    Analytics() {
    }

    public void track(String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    public void track(String eventName, Map<String, ? extends Object> attributes) {
        Log.i(TAG, "event " + eventName + " " + attributes);
    }

    public void screenNavigated(String screenName) {
        Log.i(TAG, "screen " + screenName);
    }
}
