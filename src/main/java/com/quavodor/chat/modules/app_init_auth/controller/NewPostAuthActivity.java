/*
 * Loads the signed-in user's data behind an animated loader, then hands off to the app's
 * navigation. onCreate sends the profile request for the user id held in the application's
 * NewProfileData. Every later request starts from onAPIResponse based on the tag, so the steps run
 * one after another. The last step marks the profile as fetched, saves it, sends the push token
 * and lets AppNavigationManager choose the next screen. A failed course fetch opens OopsActivity
 * with the server's message; other failed results go to the shared error handling.
 */
package com.quavodor.chat.modules.app_init_auth.controller;

import android.os.Bundle;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.quavodor.chat.R;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.constants.CommonConstants;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.modules.app_init_auth.model.data.NewProfileData;
import com.quavodor.chat.modules.app_init_auth.model.maneger.AppNavigationManager;
import com.quavodor.chat.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.chat.modules.app_init_auth.model.parser.AuthParser;
import com.quavodor.chat.modules.live_class.model.manager.LiveClassManager;
import com.quavodor.chat.modules.live_class.model.parser.LiveClassParser;
import com.quavodor.chat.modules.user.model.manager.PushNotificationManager;

import java.util.Set;

import org.json.JSONException;

public class NewPostAuthActivity extends BaseActivity implements OnAPIResponseListener {

    private LottieAnimationView animationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        selectedTheme = 1;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_post_auth);

        animationView = findViewById(R.id.animation_view);
        animationView.setAnimation("lottie/loader_anim.json");
        makeStatusBarDim();
        getProfileData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The animation runs only while the activity is in the foreground: it is cancelled here
        // and restarted in onResume.
        animationView.cancelAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        animationView.playAnimation();
    }

    private void getProfileData() {
        NewProfileData newProfileData = QuavodorApplication.getInstance().getNewProfileData();
        // The user id comes from the profile already held in the application, so the profile must
        // be in place before this screen opens.
        new AuthManager(new AuthParser(), this).getUserProfileData("NEW_USER_PROFILE_TAG", newProfileData.getUserId());
    }

    @Override
    public void onAPIResponse(AppData data, String tag) {
        hideProgressDialog();
        if (data == null || !data.isSucceeded()) {
            if (tag.equals("GET_COURSES")) {
                Bundle bundle = new Bundle();
                // With a null result the bundle has no "errorMsg" entry, so OopsActivity receives
                // no message text.
                if (data !=null){
                    bundle.putString("errorMsg", data.getErrorMessage());
                }

                openActivity(OopsActivity.class, bundle);
                finish();
            } else handleCommonErrors(data);
            return;
        }

        // profile fetched -> courses fetched -> subjects/textbooks fetched -> dashboard (no courses:
        // straight to the dashboard)
        switch (tag) {
            case "NEW_USER_PROFILE_TAG": {
                QuavodorApplication.getInstance().getNewProfileData();
                QuavodorApplication.getInstance().initWebEngageUser();
                // Course details are asked for one fixed course id from CommonConstants, turned
                // into a string.
                new LiveClassManager(new LiveClassParser(), this).getCourseDetail("GET_COURSES", String.valueOf(CommonConstants.NEET_ANATOMY_COURSE_ID));
                break;
            }
            case "GET_COURSES": {
                // The payload is read as a Set and joined with commas: {12, 15} becomes "12,15".
                // An empty set gives "", which skips the subjects call and goes straight to the
                // dashboard.
                String strCourseIds = TextUtils.join(",", (Set)data.getData());
                if(!TextUtils.isEmpty(strCourseIds)) {
                    new LiveClassManager(new LiveClassParser(), this).getSubjectsAndTextbooksFromCourse("GET_SUBJECT_AND_TEXTBOOK_FROM_COURSE",strCourseIds);
                } else {
                    navigateToDashboard();
                }

                break;
            }
            // Last case in the switch, so the missing break has no effect.
            case "GET_SUBJECT_AND_TEXTBOOK_FROM_COURSE": {
                navigateToDashboard();
            }
        }
    }

    private void navigateToDashboard() {
        NewProfileData newProfileData = QuavodorApplication.getInstance().getNewProfileData();
        // The fetched flag is set before saving, so the saved profile records that its details
        // were loaded.
        newProfileData.setProfileDetailFetched(true);

        new AuthManager().updateUserProfile(newProfileData);
        new PushNotificationManager().sendFirebaseTokenToServer(this);

        new AppNavigationManager().navigate(this, QuavodorApplication.getInstance().getNewProfileData());
    }

    @Override
    public void onInternalServerError(String errorMsg, String tag) {
        // Server and parsing errors only show a toast and start no further request, leaving the
        // loader screen open.
        hideProgressDialog();
        showLongToast(errorMsg);
    }

    @Override
    public void onAPIParsingException(JSONException e, String requestTag) {
        hideProgressDialog();
        showLongToast(e.getMessage());
    }
}
