/*
 * Turns a raw reply body into AppData according to the request tag. A body without status 1
 * becomes an AppData that holds only the error code and message. Otherwise the tag decides how
 * "data" is read. Profile, board and grade results are written through AuthManager before the
 * AppData is returned. An unmatched tag gets an AppData with no data set.
 */
package com.quavodor.chat.modules.app_init_auth.model.parser;

import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.parser.ApiParser;
import com.quavodor.chat.modules.app_init_auth.model.data.BoardData;
import com.quavodor.chat.modules.app_init_auth.model.data.GradeData;
import com.quavodor.chat.modules.app_init_auth.model.data.NewProfileData;
import com.quavodor.chat.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.chat.modules.dashboard.model.data.ServerTimeData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the user API envelope: {"status":1,"data":...} on success, {"error":{"code","message"}}
 * otherwise. Signed-in profiles, boards and grades are stored as they are parsed.
 */
public class AuthParser implements ApiParser {

    /**
     * Empty unless the one-argument constructor is used; with no boards, "YOUR_GRADE" stores the
     * grades but no board links.
     */
    private ArrayList<BoardData> userBoards = new ArrayList<>();

    public AuthParser() {
    }

    /** The boards whose grades are requested; the grades are recorded against them. */
    public AuthParser(ArrayList<BoardData> userBoards) {
        this.userBoards = userBoards;
    }

    @Override
    public AppData parseApiResponse(String response, String tag) throws JSONException {
        AppData appData = new AppData();
        JSONObject jsonObject = new JSONObject(response);
        // A missing status, or any value other than 1, is an error. The body must then have an
        // error object with code and message, or a JSONException goes to the caller.
        if (!(jsonObject.has("status") && jsonObject.getInt("status") == 1)) {
            JSONObject error = jsonObject.getJSONObject("error");
            appData.setErrorCode(error.getInt("code"));
            appData.setErrorMessage(error.getString("message"));
            return appData;
        }

        // Tags are matched exactly, case included, against the strings callers pass with each
        // request, such as NewRegisterActivity's "REGISTER".
        switch (tag) {
            case "LOGIN":
            case "REGISTER": {
                NewProfileData profileData = new NewProfileData();
                readProfile(jsonObject.getJSONObject("data"), profileData);
                // A fresh profile object is used, so every local field starts at its default, and
                // saving marks it logged in before appData is returned.
                new AuthManager().saveLoggedInUser(profileData);
                appData.setData(profileData);
                break;
            }
            case "NEW_USER_PROFILE_TAG": {
                // Keeps the local-only fields (password, flags) of the stored profile.
                NewProfileData profileData = QuavodorApplication.getInstance().getNewProfileData();
                readProfile(jsonObject.getJSONObject("data"), profileData);
                new AuthManager().updateUserProfile(profileData);
                appData.setData(profileData);
                break;
            }
            case "forgot_password_tag":
                // The result here is the server's message string, not a profile.
                appData.setData(jsonObject.getJSONObject("data").getString("message"));
                break;
            case "UPDATE_PROFILE_VALUE":
                // The result here is the Boolean taken from "updated".
                appData.setData(jsonObject.getJSONObject("data").getBoolean("updated"));
                break;
            case "YOUR_BOARD": {
                // Each element needs "id" and "name", or getInt and getString throw. The boards
                // are saved before they are returned.
                JSONArray array = jsonObject.getJSONArray("data");
                ArrayList<BoardData> boards = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    BoardData board = new BoardData();
                    board.setBoardId(array.getJSONObject(i).getInt("id"));
                    board.setBoardName(array.getJSONObject(i).getString("name"));
                    boards.add(board);
                }
                new AuthManager().saveBoards(boards);
                appData.setData(boards);
                break;
            }
            case "YOUR_GRADE": {
                JSONArray array = jsonObject.getJSONArray("data");
                ArrayList<GradeData> grades = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    GradeData grade = new GradeData();
                    grade.setGradeId(array.getJSONObject(i).getInt("id"));
                    grade.setGradeName(array.getJSONObject(i).getString("name"));
                    grades.add(grade);
                }
                // Links every parsed grade to every board given when the parser was built.
                new AuthManager().saveGrades(grades, userBoards);
                appData.setData(grades);
                break;
            }
            case "get_server_time": {
                ServerTimeData serverTimeData = new ServerTimeData();
                // The result is wrapped in ServerTimeData rather than returned as a bare long.
                serverTimeData.setTimeInMillis(jsonObject.getJSONObject("data").getLong("time"));
                appData.setData(serverTimeData);
                break;
            }
        }
        return appData;
    }

    /**
     * id, name and email are required and throw JSONException when absent. The other fields use
     * opt calls, which give "" or 0, so a missing value overwrites a stored one with that default.
     * For example, a reply without pincode leaves pinCode as "", and navigation then shows
     * PinCodeActivity.
     */
    private void readProfile(JSONObject user, NewProfileData profileData) throws JSONException {
        profileData.setUserId(user.getInt("id"));
        profileData.setFullName(user.getString("name"));
        profileData.setEmail(user.getString("email"));
        profileData.setMobileNumber(user.optString("mobile"));
        profileData.setBoardId(user.optInt("boardId"));
        profileData.setGradeId(user.optInt("gradeId"));
        profileData.setPinCode(user.optString("pincode"));
        profileData.setSubscriptionStatus(user.optInt("subscriptionStatus"));
        profileData.setUserImageUrlOriginal(user.optString("imageUrl"));
    }
}
