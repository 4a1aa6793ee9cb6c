/*
 * Stand-in for the WebEngage SDK's user interface (com.webengage:android-sdk is not served here).
 * Only the member this app calls: it writes the login to the log under the tag "WebEngage".
 */
package com.webengage.sdk.android;

import android.util.Log;

public final class User {

    User() {
    }

    public void login(String userId) {
        Log.i(Analytics.TAG, "login " + userId);
    }
}
