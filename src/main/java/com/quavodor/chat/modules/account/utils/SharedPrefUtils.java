/*
 * Static helpers over Android SharedPreferences for the logged-in user id, the profile theme
 * colour as a hex string, and a subscription-alert flag. Each call reopens its preferences file by
 * name, so values persist between runs and the class itself holds no state.
 */
package com.quavodor.chat.modules.account.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

import com.quavodor.chat.R;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.constants.CommonConstants;

public class SharedPrefUtils {
    private static final String TAG = null;
    public static int getLoggedInUser() {
        // Mode 0 is MODE_PRIVATE; when "mnUserId" has never been stored the result is
        // CommonConstants.USER_NOT_LOGGED_IN_FLAG.
        SharedPreferences sharedPreferences = QuavodorApplication.getInstance().getApplicationContext().getSharedPreferences("aakash.neet.past_year_papers..quavodor-user", 0);
        return sharedPreferences.getInt("mnUserId", CommonConstants.USER_NOT_LOGGED_IN_FLAG);
    }

    public static String getUserProfileThemeColor(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("user_profile_theme_color", Context.MODE_PRIVATE);
        // The fallback formats the primary colour as ARGB hex, so an opaque 0xFF1E88E5 becomes
        // "#ff1e88e5".
        return preferences.getString("user_profile_theme_color_key", "#" + Integer.toHexString(ContextCompat.getColor(context,R.color.color_primary)));
    }

    public static void setShowSubscriptionAlert(boolean showAlert) {
        SharedPreferences sharedPreferences = QuavodorApplication.getInstance().getApplicationContext().getSharedPreferences("subscription_alert", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("show_subscription_alert", showAlert);
        // apply writes to disk in the background, while readers in this process see the new value
        // at once.
        editor.apply();
    }

    public static boolean isShowSubscriptionAlert(){
        SharedPreferences sharedPreferences = QuavodorApplication.getInstance().getApplicationContext().getSharedPreferences("subscription_alert", 0);
        return false;
    }

}
