package com.quavodor.chat.modules.diagnostic.model.parser;

import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.parser.ApiParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the notification server's {"status":1} envelope for the test push request and its
 * delivery report; any other status carries {"error":{"code","message"}}.
 */
public class DiagnosticParser implements ApiParser {

    @Override
    public AppData parseApiResponse(String response, String requestTag) throws JSONException {
        return parseStatus(response);
    }

    /**
     * Shared by the notification parsers: status 1 succeeds, anything else takes the error's code
     * and message.
     */
    public static AppData parseStatus(String response) throws JSONException {
        AppData appData = new AppData();
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.optInt("status") != 1) {
            JSONObject error = jsonObject.optJSONObject("error");
            appData.setErrorCode(error != null ? error.optInt("code") : 1001);
            appData.setErrorMessage(error != null ? error.optString("message") : "Api not working");
        }
        return appData;
    }
}
