/*
 * Sends the diagnostic requests to the notification server through the base Manager's postData.
 * One request asks for a test push; the other posts the delivery report to the same endpoint with
 * /report appended. Both send the same three form fields and answer to the given listener under
 * the caller's tag.
 */
package com.quavodor.chat.modules.diagnostic.model.manager;

import android.content.Context;

import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.application.model.manager.Manager;
import com.quavodor.chat.application.model.parser.ApiParser;
import com.quavodor.chat.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the notification server to push a test message to this device's token, and reports back
 * that it arrived.
 */
public class DiagnosticManager extends Manager {

    private static final String DIAGNOSE_URL = "https://www.learning-app.example/notificationapi/diagnose";

    public DiagnosticManager(ApiParser apiParser, OnAPIResponseListener onAPIResponseListener) {
        super(apiParser, onAPIResponseListener);
    }

    public void sendTestingPushNotification(Context context, String requestTag, String fcmToken) {
        postData(DIAGNOSE_URL, null, getParams(context, fcmToken), requestTag);
    }

    public void sendTestingPushNotificationReport(Context context, String requestTag, String fcmToken) {
        postData(DIAGNOSE_URL + "/report", null, getParams(context, fcmToken), requestTag);
    }

    private Map<String, String> getParams(Context context, String fcmToken) {
        Map<String, String> params = new HashMap<>();
        // A null token is sent as an empty string, so the field is always present.
        params.put("access_token", fcmToken == null ? "" : fcmToken);
        params.put("device_id", CommonUtils.getUniqueDeviceId(context));
        params.put("package_id", context.getPackageName());
        return params;
    }
}
