package com.quavodor.chat.modules.app_init_auth.model.maneger;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.quavodor.chat.modules.app_init_auth.controller.NewLoginActivity;
import com.quavodor.chat.modules.app_init_auth.controller.NewPostAuthActivity;
import com.quavodor.chat.modules.app_init_auth.controller.PinCodeActivity;
import com.quavodor.chat.modules.app_init_auth.model.data.NewProfileData;
import com.quavodor.chat.modules.dashboard.controller.DashboardActivity;

/**
 * Opens the screen a user belongs on, as a new task: the login screen when nobody is logged in,
 * the data bootstrap while the profile details are not fetched, else the dashboard (with the pin
 * code screen on top while the profile has no pin code).
 */
public class AppNavigationManager {

    public void navigate(Activity activity, NewProfileData profileData) {
        Intent intent;
        boolean needsPinCode = false;
        if (profileData == null || !new AuthManager().isUserLoggedIn()) {
            intent = new Intent(activity, NewLoginActivity.class).putExtra("flow_type", 0);
        } else if (!profileData.isProfileDetailFetched()) {
            intent = new Intent(activity, NewPostAuthActivity.class);
        } else {
            intent = new Intent(activity, DashboardActivity.class);
            needsPinCode = TextUtils.isEmpty(profileData.getPinCode());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (needsPinCode) {
            activity.startActivities(new Intent[]{intent, new Intent(activity, PinCodeActivity.class)});
        } else {
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
