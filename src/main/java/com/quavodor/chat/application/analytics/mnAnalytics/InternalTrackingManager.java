/*
 * Page-view tracking for the app's own server, through one shared instance.
 * getPageViewTrackingInstance builds an unsaved row stamped with the current time and the
 * logged-in user id. sendInternalTracking stores the row, then sendPendingTracking reads every
 * stored row, posts them together as one JSON body through WebService, and records their ids in
 * sendingIds. The WebService callbacks always clear sendingIds; after a success they first delete
 * the sent rows and start another batch for rows added in the meantime. A non-empty sendingIds
 * means a request is out, so no second batch starts until one of the callbacks has run.
 */
package com.quavodor.chat.application.analytics.mnAnalytics;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.analytics.mnAnalytics.data.TrackingData;
import com.quavodor.chat.application.constants.CommonConstants;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.application.model.manager.WebService;
import com.quavodor.chat.application.model.parser.ApiParser;
import com.quavodor.chat.application.utilities.MLog;
import com.quavodor.chat.application.utilities.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Page views for the app's own analytics. Each view is first kept in the TrackingData table; all
 * kept views then go to the server in one request, and only the ones the server took are
 * deleted. Views that could not be sent wait for the next view.
 */
public class InternalTrackingManager implements OnAPIResponseListener, ApiParser {
    private static final String TAG = "InternalTrackingManager";
    public static final String PAGE_VIEW_URL = CommonConstants.LIVE_SERVER + "/trackingapi/v1/page_views";
    public static final String SEND_ACTIVITY_TRACKING = "SEND_ACTIVITY_TRACKING";

    private static InternalTrackingManager instance;

    /**
     * This object is given to WebService both as the response listener and as the parser.
     */
    private final WebService webService = new WebService(this, this);
    /**
     * Ids of the rows in the request now out, empty when none is pending. The list both blocks
     * overlapping sends and names exactly the rows to delete once the server accepts them.
     */
    private final List<Integer> sendingIds = new ArrayList<>();

    /**
     * Synchronized so two threads asking at the same moment cannot create two instances with
     * separate sendingIds lists.
     */
    public static synchronized InternalTrackingManager getInstance() {
        if (instance == null) {
            instance = new InternalTrackingManager();
        }
        return instance;
    }

    /**
     * Only builds the row; nothing is stored or sent until sendInternalTracking. viewedAt is epoch
     * milliseconds, and the user id is whatever the application reports, including its
     * not-logged-in value.
     */
    public TrackingData getPageViewTrackingInstance(String pageTitle, String referrerName, int referrerTimeSpentInSeconds) {
        TrackingData data = new TrackingData();
        data.setPageTitle(pageTitle);
        data.setReferrerName(referrerName);
        data.setReferrerTimeSpentInSeconds(referrerTimeSpentInSeconds);
        data.setViewedAt(System.currentTimeMillis());
        data.setUserId(QuavodorApplication.getInstance().getLoggedInUserId());
        return data;
    }

    /** Keeps the view and sends every kept view unless a send is already under way. */
    public synchronized void sendInternalTracking(TrackingData trackingData) {
        // A failed insert is only logged; the send below still runs, so older stored views are not
        // held back by one lost view.
        try {
            getDao().create(trackingData);
        } catch (SQLException e) {
            MLog.e(TAG, "page view can not be kept: " + e.getMessage());
        }
        sendPendingTracking();
    }

    private void sendPendingTracking() {
        // A batch is already out. The new row stays in the table and is picked up by the next call
        // that finds this list empty.
        if (!sendingIds.isEmpty()) {
            return;
        }
        List<TrackingData> pending;
        try {
            // Reads every stored row, including rows left over from earlier sends that failed.
            pending = getDao().queryForAll();
        } catch (SQLException e) {
            MLog.e(TAG, "page views can not be read: " + e.getMessage());
            return;
        }
        if (pending.isEmpty()) {
            return;
        }
        // Builds a body such as
        // {"deviceId":…,"appVersion":…,"views":[{"pageTitle":"Home","referrerName":null,"referrerTimeSpent":12,"viewedAt":…,"userId":7}]}.
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        JSONObject body = new JSONObject();
        JSONArray views = new JSONArray();
        try {
            body.put("deviceId", Utils.getDeviceId(context));
            body.put("appVersion", Utils.getAppVersionCode(context));
            for (TrackingData data : pending) {
                JSONObject view = new JSONObject();
                view.put("pageTitle", data.getPageTitle());
                // org.json drops a key whose value is put as Java null, so JSONObject.NULL keeps
                // "referrerName" present as an explicit null.
                view.put("referrerName", data.getReferrerName() == null ? JSONObject.NULL : data.getReferrerName());
                view.put("referrerTimeSpent", data.getReferrerTimeSpentInSeconds());
                view.put("viewedAt", data.getViewedAt());
                view.put("userId", data.getUserId());
                views.put(view);
                // Ids are collected while the body is built, so the ids later deleted match
                // exactly the views in this body.
                sendingIds.add(data.getId());
            }
            body.put("views", views);
        } catch (JSONException e) {
            // No request goes out, so the ids are dropped; otherwise every later call would see a
            // send under way and never send again.
            sendingIds.clear();
            MLog.e(TAG, "page views can not be written: " + e.getMessage());
            return;
        }
        webService.postJSONRequest(PAGE_VIEW_URL, null, body, SEND_ACTIVITY_TRACKING);
    }

    /** {"status":1,"data":{...}} is a success; otherwise the "error" object describes the failure. */
    @Override
    public AppData parseApiResponse(String response, String requestTag) throws JSONException {
        // For example, {"status":0,"error":{"code":5,"message":"bad"}} gives error code 5 and
        // message "bad"; a failure without an "error" object gives code 0 and the fixed message.
        JSONObject json = new JSONObject(response);
        AppData appData = new AppData();
        if (json.optInt("status") == 1) {
            appData.setData(json.opt("data"));
        } else {
            JSONObject error = json.optJSONObject("error");
            appData.setErrorCode(error == null ? 0 : error.optInt("code"));
            appData.setErrorMessage(error == null ? "Page views not accepted" : error.optString("message"));
        }
        return appData;
    }

    @Override
    public synchronized void onAPIResponse(AppData appData, String requestTag) {
        // A null AppData counts as a failure, so the rows stay stored.
        boolean sent = appData != null && appData.isSucceeded();
        if (sent) {
            try {
                // A copy is passed, so the clear below cannot change the list deleteIds works on.
                getDao().deleteIds(new ArrayList<>(sendingIds));
            } catch (SQLException e) {
                MLog.e(TAG, "sent page views can not be removed: " + e.getMessage());
                // If the delete fails, the rows are still stored, and resending them right away
                // would only post them twice; they go with the next view instead.
                sent = false;
            }
        }
        // Cleared on every outcome so that a later call can start a new batch.
        sendingIds.clear();
        if (sent) {
            // Rows added while the request was out are sent now instead of waiting for the next
            // view.
            sendPendingTracking();
        }
    }

    @Override
    public synchronized void onInternalServerError(String errorMessage, String requestTag) {
        MLog.e(TAG, "page views not sent: " + errorMessage);
        // The rows stay stored and are resent, together with new ones, by the next
        // sendInternalTracking.
        sendingIds.clear();
    }

    @Override
    public synchronized void onAPIParsingException(JSONException e, String requestTag) {
        MLog.e(TAG, "page view answer not understood: " + e.getMessage());
        sendingIds.clear();
    }

    /**
     * Throws instead of logging so each caller can log its own message and choose how to go on.
     */
    private Dao<TrackingData, Integer> getDao() throws SQLException {
        return QuavodorApplication.getInstance().getHelper().getTrackingDataDao();
    }
}
