/*
 * Stand-in for the WebEngage analytics SDK (com.webengage:android-sdk), which is not served here.
 * Only the members this app calls. Nothing is sent anywhere: every call is written to the log
 * under the tag "WebEngage". Written from the app's callers.
 */
package com.webengage.sdk.android;

public final class WebEngage {

    private static final WebEngage INSTANCE = new WebEngage();

    private final Analytics analytics = new Analytics();
    private final User user = new User();

    private WebEngage() {
    }

    public static WebEngage get() {
        return INSTANCE;
    }

    public Analytics analytics() {
        return analytics;
    }

    public User user() {
        return user;
    }
}
