/*
 * Builds user API requests and hands them, each with a tag, to the inherited postData and getData.
 * The two-argument constructor passes a parser and listener up to Manager for those requests, and
 * the no-argument form serves the local storage calls. Storage methods use the ORMLite DAOs from
 * getHelper and catch SQLException themselves, only printing it. The login state is kept in two
 * places, the profile row's loggedIn column and the user id in the MN_USER preferences.
 * saveLoggedInUser and updateAllProfileLoggedOut change both together.
 */
package com.quavodor.chat.modules.app_init_auth.model.maneger;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.constants.CommonConstants;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.application.model.manager.Manager;
import com.quavodor.chat.application.model.parser.ApiParser;
import com.quavodor.chat.modules.app_init_auth.model.data.BoardData;
import com.quavodor.chat.modules.app_init_auth.model.data.BoardGradeMappingData;
import com.quavodor.chat.modules.app_init_auth.model.data.GradeData;
import com.quavodor.chat.modules.app_init_auth.model.data.NewProfileData;
import com.quavodor.chat.utils.SharedPrefConstants;
import com.quavodor.chat.utils.SharedPrefUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sign-in, registration and profile requests of the user API, and the local profile, board and
 * grade tables. The logged-in user id lives where SharedPrefUtils.getLoggedInUser reads it.
 */
public class AuthManager extends Manager {

    /**
     * Login and registration post to this same path and differ only in the op_code query value.
     */
    private static final String USERS_API = CommonConstants.LIVE_SERVER + "/userapi/users";

    public AuthManager(ApiParser apiParser, OnAPIResponseListener onAPIResponseListener) {
        super(apiParser, onAPIResponseListener);
    }

    public AuthManager() {
    }

    /**
     * The credentials go as form parameters. AuthParser parses and saves the returned profile only
     * when the tag is "LOGIN".
     */
    public void doLogin(String tag, String loginId, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("loginId", loginId);
        params.put("password", password);
        postData(USERS_API + "?op_code=login", null, params, tag);
    }

    /**
     * Both ids are sent as decimal strings under the CommonConstants keys.
     */
    public void register(String tag, String name, String email, String mobile, String password, int boardId, int gradeId) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("email", email);
        params.put("mobile", mobile);
        params.put("password", password);
        params.put(CommonConstants.KEY_BOARD_ID, String.valueOf(boardId));
        params.put(CommonConstants.KEY_GRADE_ID, String.valueOf(gradeId));
        postData(USERS_API + "?op_code=register", null, params, tag);
    }

    /**
     * Only tells the server. Local state is cleared separately, through updateAllProfileLoggedOut.
     */
    public void logout(String tag) {
        Map<String, String> params = new HashMap<>();
        params.put(CommonConstants.API_PARAM_USER_ID, String.valueOf(SharedPrefUtils.getLoggedInUser()));
        postData(CommonConstants.USER_LOGOUT, null, params, tag);
    }

    public void forgotPassword(String tag, String email) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        postData(CommonConstants.USER_FORGOT_PASSWORD, null, params, tag);
    }

    /**
     * The user id is appended to the same path that updateProfileValue uses; reading is a GET and
     * updating is a POST.
     */
    public void getUserProfileData(String tag, int userId) {
        getData(CommonConstants.API_UPDATE_PRFOILE + userId, null, tag);
    }

    public void updateProfileValue(String tag, int userId, Map<String, String> params) {
        postData(CommonConstants.API_UPDATE_PRFOILE + userId, null, params, tag);
    }

    public void pullBoardFromServer(String tag) {
        getData(CommonConstants.LIVE_SERVER + "/userapi/boards", null, tag);
    }

    /**
     * AuthParser matches grade replies by the "YOUR_GRADE" tag and links them to the boards it was
     * built with.
     */
    public void pullGradeFromServer(String tag, String curriculumIds) {
        getData(CommonConstants.LIVE_SERVER + "/userapi/grades?curriculumIds=" + curriculumIds, null, tag);
    }

    public void getCurrentTimeFromServer(String tag) {
        getData(CommonConstants.LIVE_SERVER + CommonConstants.GET_SERVER_TIME_URL, null, tag);
    }

    /**
     * Looks only at the stored id compared with the not-logged-in constant; the profile table is
     * not consulted.
     */
    public boolean isUserLoggedIn() {
        return SharedPrefUtils.getLoggedInUser() != CommonConstants.USER_NOT_LOGGED_IN_FLAG;
    }

    /** Stores a freshly signed-in profile and makes its user the logged-in one. */
    public void saveLoggedInUser(NewProfileData profileData) {
        // The flag is set before the row is written, so the stored row has loggedIn true. commit
        // writes the preference synchronously, so a navigation that follows at once already finds
        // the id.
        profileData.setLoggedIn(true);
        updateUserProfile(profileData);
        userPrefs().edit().putInt(SharedPrefConstants.MN_USER_ID, profileData.getUserId()).commit();
    }

    public void updateUserProfile(NewProfileData profileData) {
        try {
            // Inserts the profile or replaces the row with the same userId. A database error is
            // only printed, and the caller gets no signal.
            getHelper().getProfileDataDao().createOrUpdate(profileData);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateAllProfileLoggedOut() {
        try {
            Dao<NewProfileData, Integer> dao = getHelper().getProfileDataDao();
            // Sets loggedIn to false on every profile row, not just the current user's.
            dao.updateBuilder().updateColumnValue("loggedIn", false).update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Removed even when the table update failed, so the preference is cleared in either case.
        userPrefs().edit().remove(SharedPrefConstants.MN_USER_ID).commit();
    }

    public ArrayList<BoardData> getBoardList() {
        try {
            // The DAO result is copied into an ArrayList for the adapters. null, not an empty
            // list, means a database error, so callers must check for it.
            return new ArrayList<>(getHelper().getBoardDao().queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveBoards(List<BoardData> boards) {
        try {
            // One createOrUpdate per board, keyed by boardId. An exception ends the loop, and the
            // boards saved before it stay saved.
            for (BoardData board : boards) {
                getHelper().getBoardDao().createOrUpdate(board);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<GradeData> getGradeList() {
        try {
            return new ArrayList<>(getHelper().getGradeDao().queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Stores the grades and, for each of the given boards, which grades it offers. */
    public void saveGrades(List<GradeData> grades, List<BoardData> boards) {
        try {
            for (GradeData grade : grades) {
                getHelper().getGradeDao().createOrUpdate(grade);
                for (BoardData board : boards) {
                    // For G grades and B boards this runs G×B lookups. Checking before each create
                    // keeps the unique board and grade pair from being broken on a repeat fetch.
                    // Example: grades 9 and 10 with boards 1 and 2 store (1,9), (2,9), (1,10) and
                    // (2,10), and a second run adds nothing.
                    Dao<BoardGradeMappingData, Integer> mappingDao = getHelper().getBoardGradeMappingDao();
                    Map<String, Object> key = new HashMap<>();
                    key.put("boardId", board.getBoardId());
                    key.put("gradeId", grade.getGradeId());
                    if (mappingDao.queryForFieldValuesArgs(key).isEmpty()) {
                        mappingDao.create(new BoardGradeMappingData(board.getBoardId(), grade.getGradeId()));
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetched through the application context on every call, so no activity is needed.
     */
    private static android.content.SharedPreferences userPrefs() {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        return context.getSharedPreferences(SharedPrefConstants.MN_USER, 0);
    }
}
