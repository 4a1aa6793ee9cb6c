/*
 * Registers this device's push token with a notification service and reports notification tracking
 * events. sendFirebaseTokenToServer fetches the token asynchronously. If the user is logged in, it
 * keeps the token in deviceAccessToken and posts the registration fields through a second manager
 * whose listener is this object. When that post succeeds, onAPIResponse saves the token to shared
 * preferences. The tracking methods send events either as posted fields or as URL query
 * parameters.
 */
package com.quavodor.chat.modules.user.model.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.j256.ormlite.dao.Dao;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.application.model.manager.Manager;
import com.quavodor.chat.application.model.parser.ApiParser;
import com.quavodor.chat.application.utilities.MLog;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.chat.modules.user.model.parser.PushNotificationParser;
import com.quavodor.chat.utils.CommonUtils;
import com.quavodor.chat.utils.SharedPrefUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class PushNotificationManager extends Manager implements OnAPIResponseListener {


    public static final int OPEN_EVENT = 1;
    public static final int DELIVER_EVENT = 2;

    /**
     * Written just before the registration post and read when its response arrives. It lives on
     * the listener instance, not on the manager that makes the request.
     */
    private String deviceAccessToken;

    public PushNotificationManager(ApiParser apiParser, OnAPIResponseListener onAPIResponseListener) {
        super(apiParser, onAPIResponseListener);
    }

    public PushNotificationManager() {
    }

    public PushNotificationManager(Dao dao) {
        super(dao);
    }

    public void sendPushNotificationStatus(String requestTag, Map<String, String> params) {
        postData("https://www.learning-app.example/notificationapi/devices", null, params, requestTag);
    }

    public void getPushNotificationStatus(String requestTag, String deviceId, String packageId) {
        // Asks only for the status field of the device entry, filtered to the given package.
        getData("https://www.learning-app.example/notificationapi/devices/" + deviceId + "?fields=status&filters[package_id]=" + packageId, null, requestTag);
    }

    public void postTrackingEventsOnServer(String requestTag, HashMap<String, String> requestParams) {
        postData("https://www.learning-app.example/notificationapi/track?mode=1", null, requestParams, requestTag);
    }

    /**
     * messageType decides which id slot schedularId fills. For "NE" with "42", statsId is 42 and
     * schedulerId is 0. For "NB" with "42", statsId is 0 and schedulerId is 42. Any other type
     * sends both as 0. A null type or id sends nothing.
     */
    public void postNotificationTracking(String requestTag, String messageType, String schedularId, int mode) {
        String statsId = "0";
        if (messageType != null && schedularId != null) {
            switch (messageType) {
                case "NE":
                    statsId = schedularId;
                    schedularId = "0";
                    break;
                case "NB":
                    break;
                default:
                    schedularId = "0";
                    break;
            }

            // mode is sent as the action parameter, alongside the device id.
            getData("https://www.learning-app.example/notificationapi/track?mode=1" + "&statsId=" + statsId + "&action=" + mode + "&deviceId=" + Utils.getDeviceId(QuavodorApplication.getInstance().getApplicationContext()) + "&schedulerId=" + schedularId, null, requestTag);
        }

    }

    public void sendFirebaseTokenToServer(final Context context) {
        // The token arrives later on the success callback; an empty token is skipped, and no
        // failure listener is attached.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String token = instanceIdResult.getToken();
                if(!TextUtils.isEmpty(token)){
                    sendFirebaseTokenToServer(context, token);
                }
            }
        });
    }

    public void sendFirebaseTokenToServer(Context context, String token) {
        MLog.e("Push Token", "received");
        AuthManager authManager = new AuthManager();
        // When logged out, nothing is sent and deviceAccessToken keeps its previous value.
        if (authManager.isUserLoggedIn()) {
            deviceAccessToken = token;
            Map<String, String> params = getPushParams(context, token, true);
            // Passing this as listener routes the response back to the instance that holds
            // deviceAccessToken.
            new PushNotificationManager(new PushNotificationParser(), this).sendPushNotificationStatus("SEND_PUSH_NOTIFICATION_STATUS", params);
        }
    }

    /**
     * isLogIn picks the "logged_in" key or the "isLogOut" key. access_token is left out when the
     * token is empty, while status is always "1" and push_mode always "3".
     */
    public Map<String, String> getPushParams(Context context, String token, boolean isLogIn) {
        Map<String, String> hash = new HashMap<String, String>();
        hash.put("package_id", context.getPackageName());
        hash.put("device_id", CommonUtils.getUniqueDeviceId(context));
        hash.put("os_version", "Android " + Build.VERSION.RELEASE);
        hash.put("app_version", CommonUtils.getVersion(context));
        if (isLogIn)
            hash.put("logged_in", "1");
        else
            hash.put("isLogOut", "1");

        hash.put("status", "1");
        if (!TextUtils.isEmpty(token))
            hash.put("access_token", token);
        hash.put("push_mode", "3");
        if (CommonUtils.isTablet(context)) {
            hash.put("device_type", "Tab");
        } else {
            hash.put("device_type", "Phone");
        }
        return hash;
    }


    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        // Only a successful registration response saves the token; other tags and failed responses
        // are ignored.
        if (appData != null && appData.isSucceeded()) {
            switch (requestTag) {
                case "SEND_PUSH_NOTIFICATION_STATUS":
                    if (!TextUtils.isEmpty(deviceAccessToken)) {
                        SharedPrefUtils.updateFCMAccessToken(deviceAccessToken);
                    }
                    break;
            }
        }
    }

    @Override
    public void onAPIParsingException(JSONException e, String requestTag) {

    }

    @Override
    public void onInternalServerError(String errorMessage, String requestTag) {

    }
}
