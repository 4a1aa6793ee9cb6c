package com.quavodor.chat.modules.user.model.parser;

import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.parser.ApiParser;
import com.quavodor.chat.modules.diagnostic.model.parser.DiagnosticParser;

import org.json.JSONException;

/**
 * Parses the notification server's replies to device registration ("SEND_PUSH_NOTIFICATION_STATUS")
 * and delivery tracking ("track_notifications"): only success or the error is read.
 */
public class PushNotificationParser implements ApiParser {

    @Override
    public AppData parseApiResponse(String response, String requestTag) throws JSONException {
        return DiagnosticParser.parseStatus(response);
    }
}
