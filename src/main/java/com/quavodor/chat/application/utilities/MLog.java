/*
 * Three level methods, d, e and i, each pass the tag through tag() and forward to the Log call of
 * the same level.
 */
package com.quavodor.chat.application.utilities;

import android.util.Log;

/**
 * The app's logger over android.util.Log. A null tag is logged under "Quavodor".
 */
public class MLog {
    private static final String DEFAULT_TAG = "Quavodor";

    public static void d(String tag, String message) {
        // String.valueOf turns a null message into the text "null", so Log never receives null.
        Log.d(tag(tag), String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag(tag), String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag(tag), String.valueOf(message));
    }

    private static String tag(String tag) {
        return tag == null ? DEFAULT_TAG : tag;
    }
}
