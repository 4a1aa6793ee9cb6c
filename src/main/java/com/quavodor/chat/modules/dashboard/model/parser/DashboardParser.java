package com.quavodor.chat.modules.dashboard.model.parser;

import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.parser.ApiParser;
import com.quavodor.chat.modules.diagnostic.model.parser.DiagnosticParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps an API tag to its parser. Only the tags in the switch are handled. Any other tag gives
 * null instead of an AppData, and a null tag throws NullPointerException from the String switch.
 */
public class DashboardParser implements ApiParser {
    @Override
    public AppData parseApiResponse(String apiResultStr, String apiTag) throws JSONException {
        switch (apiTag) {
            case "get_current_month_attendance":
                return parseStudentAttendanceApiResponse(apiResultStr);
            case "GET_STUDENT_ATTENDANCE_REPORT":
                return parseStudentAttendanceReportApiResponse(apiResultStr);
            case "feedback_post":
                return DiagnosticParser.parseStatus(apiResultStr);
            default:
                break;
        }
        return null;
    }

    private AppData parseStudentAttendanceApiResponse(String apiResultStr) throws JSONException {
        JSONObject mainObject = new JSONObject(apiResultStr);
        AppData mAppData = new AppData();
        // Success means "status" is present and equals 1. A missing status, or any other value,
        // goes to the error branch, which throws JSONException if "error", "code" or "message" is
        // absent.
        if (mainObject.has("status") && mainObject.getInt("status") == 1) {
            // The data array is read but its entries are not parsed
            mainObject.getJSONArray("data");
        } else {
            JSONObject errorObj = mainObject.getJSONObject("error");
            mAppData.setErrorCode(errorObj.getInt("code"));
            mAppData.setErrorMessage(errorObj.getString("message"));
        }
        return mAppData;
    }
    private AppData parseStudentAttendanceReportApiResponse(String apiResultStr) throws JSONException {
        JSONObject mainObject = new JSONObject(apiResultStr);
        AppData mAppData = new AppData();
        // Same rule as the monthly attendance response: only status 1 counts as success. Anything
        // else must carry an "error" object, or parsing throws JSONException.
        if (mainObject.has("status") && mainObject.getInt("status") == 1) {
            // The data array is read but its entries are not parsed
            mainObject.getJSONArray("data");
        } else {
            JSONObject errorObj = mainObject.getJSONObject("error");
            mAppData.setErrorCode(errorObj.getInt("code"));
            mAppData.setErrorMessage(errorObj.getString("message"));
        }
        return mAppData;
    }

}
