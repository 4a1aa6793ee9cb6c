package com.quavodor.chat.application.utilities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.modules.doubts.model.data.NewQuestionAskedData;
import com.quavodor.chat.utils.NetworkUtils;
import com.webengage.sdk.android.WebEngage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers shared by the screens and managers.
 */
public class Utils {

    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    /** The number in value (spaces trimmed), or defaultValue when there is none. */
    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String parseString(String value) {
        return parseString(value, "");
    }

    /** value itself, or defaultValue when it is null or the text "null" (a JSON null read as text). */
    public static String parseString(String value, String defaultValue) {
        if (value == null || "null".equalsIgnoreCase(value.trim())) {
            return defaultValue;
        }
        return value;
    }

    public static void trackWebEngageEvent(String eventName) {
        WebEngage.get().analytics().track(eventName);
    }

    public static void trackWebEngageEvent(String eventName, Map<String, Object> attributes) {
        WebEngage.get().analytics().track(eventName, attributes);
    }

    /** The logged-in user's id as text, "-1" when nobody is logged in. */
    public static String getUserId() {
        return String.valueOf(QuavodorApplication.getInstance().getLoggedInUserId());
    }

    /** Midnight at the start of today, device time zone. */
    public static long getTodayMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * A pushed question can be offered to the expert when it names the question and the asking
     * user and its waiting time has not run out.
     */
    public static boolean isValidNewQuestion(NewQuestionAskedData data) {
        return data != null
                && data.getQuestionId() > 0
                && !TextUtils.isEmpty(data.getAskingUserId())
                && getLeftTimeMSForWaiting(data) > 0;
    }

    /**
     * Milliseconds left until the question's wait time (minutes) runs out, counted from when the
     * server says it was asked, or from when the push arrived if the server time is missing.
     */
    public static long getLeftTimeMSForWaiting(NewQuestionAskedData data) {
        long askedAt = data.getActualAskedTimeAtServer() > 0 ? data.getActualAskedTimeAtServer() : data.getAskedTimeStamp();
        return askedAt + data.getWaitTime() * 60L * 1000L - System.currentTimeMillis();
    }

    /** Copies every value, keeping its type (int, long, String, boolean, double and arrays). */
    public static Bundle convertPersistableBundleIntoBundle(PersistableBundleCompat extras) {
        Bundle bundle = new Bundle();
        if (extras == null) {
            return bundle;
        }
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof int[]) {
                bundle.putIntArray(key, (int[]) value);
            } else if (value instanceof long[]) {
                bundle.putLongArray(key, (long[]) value);
            } else if (value instanceof double[]) {
                bundle.putDoubleArray(key, (double[]) value);
            } else if (value instanceof String[]) {
                bundle.putStringArray(key, (String[]) value);
            } else if (value instanceof PersistableBundleCompat) {
                bundle.putBundle(key, convertPersistableBundleIntoBundle((PersistableBundleCompat) value));
            }
        }
        return bundle;
    }

    public static boolean isInternetConnected(Context context) {
        return NetworkUtils.isConnected(context);
    }

    /** "hello world" -> "Hello world". */
    public static String makeFirstCharCapital(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    public static void hideKeyboardOnLeavingScreen(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Keeps the keyboard closed when the screen opens. */
    public static void hideKeyboardOnLoadingScreen(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /** The addresses of the Google accounts on the device (needs GET_ACCOUNTS before Android 8). */
    public static ArrayList<String> getGoogleAccountEmails(Context context) {
        ArrayList<String> emails = new ArrayList<>();
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            if (android.util.Patterns.EMAIL_ADDRESS.matcher(account.name).matches() && !emails.contains(account.name)) {
                emails.add(account.name);
            }
        }
        return emails;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Reads "yyyy-MM-dd HH:mm:ss" in the device time zone; null when the text doesn't match. */
    public static Date convertyyyyMMdd_HHMMSSintoDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
