/*
 * Turns a raw user-API reply into an AppData. The result type is chosen from the tag before
 * anything is read, so the country tag gets a CountryData even on the error path. Only a reply
 * whose status is present and equals 1 counts as a success; any other reply has its error object's
 * code and message copied onto the result. On success the data object is read according to the
 * tag, and a tag matching neither case returns the AppData with nothing set.
 */
package com.quavodor.chat.modules.account.model.parser;

import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.parser.ApiParser;
import com.quavodor.chat.modules.account.model.data.CountryData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the user API envelope ({"status":1,"data":{...}} or {"error":{"code","message"}}). The
 * country lookup answers with the CountryData itself, pin-code checks with a Boolean.
 */
public class UserApiParser implements ApiParser {

    @Override
    public AppData parseApiResponse(String response, String tag) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        AppData appData = "current_country_detail".equals(tag) ? new CountryData() : new AppData();
        // A missing status key, or any value other than 1 such as 0, takes this branch, which then
        // requires an error object to be present.
        if (!(jsonObject.has("status") && jsonObject.getInt("status") == 1)) {
            JSONObject error = jsonObject.getJSONObject("error");
            appData.setErrorCode(error.getInt("code"));
            appData.setErrorMessage(error.getString("message"));
            return appData;
        }
        JSONObject data = jsonObject.getJSONObject("data");
        switch (tag) {
            case "current_country_detail":
                ((CountryData) appData).setCountryCode(data.getString("country_code"));
                break;
            case "validate_pincode":
                appData.setData(data.getBoolean("valid"));
                break;
        }
        return appData;
    }
}
