/*
 * Sends the expert-chat requests of ask and answer and keeps the local tables that go with them.
 * Each request method fills a string map of parameters and passes it, with the caller's tag, to
 * postData, getData or uploadFiles of Manager, and the replies reach the OnAPIResponseListener
 * given to the constructor. The table methods reach ORMLite DAOs through getHelper(). Each of them
 * catches SQLException, prints it and then returns an empty list or does nothing, so callers never
 * see a database error.
 */
package com.quavodor.chat.modules.doubts.model.manager;

import com.quavodor.chat.application.constants.RequestTagConstants;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.application.model.manager.Manager;
import com.quavodor.chat.application.model.parser.ApiParser;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.modules.dashboard.model.data.RateData;
import com.quavodor.chat.modules.doubts.model.data.ChatMessageInfo;
import com.quavodor.chat.modules.doubts.model.data.NewQuestionAskedData;
import com.quavodor.chat.modules.doubts.model.data.RateSessionData;
import com.quavodor.chat.modules.doubts.model.parser.AnAParser;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Expert-chat side of ask and answer: a question's thread, ratings of a chat session, whether a
 * question was taken by another expert, chats saved while offline, and event tracking; plus the
 * local tables that keep pending chats, rate sessions and incoming questions.
 */
public class AnAManager extends Manager {

    /**
     * Base address shared by every endpoint; each method appends its endpoint name, such as
     * putChat.
     */
    private static final String ANA_API = "https://www.qa-portal.example/askanswerapi/v1/";

    public AnAManager(ApiParser apiParser, OnAPIResponseListener onAPIResponseListener) {
        super(apiParser, onAPIResponseListener);
    }

    /**
     * Sets up neither a parser nor a listener; the table methods rely only on getHelper().
     */
    public AnAManager() {
    }

    /**
     * Reports a step of an expert chat (received, accepted, dismissed, rated, ...) by its code.
     * Nobody waits for the reply.
     */
    public static void trackANAEvents(String userId, String questionId, String eventCode) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("questionId", questionId);
        params.put("eventType", eventCode);
        // A throwaway manager with an empty listener, so a reply, a server error or a parsing
        // failure is simply dropped. Because the method is static, the caller needs no manager of
        // its own.
        new AnAManager(new AnAParser(), new OnAPIResponseListener() {
            @Override
            public void onAPIResponse(AppData appData, String tag) {
            }

            @Override
            public void onInternalServerError(String errorMessage, String tag) {
            }

            @Override
            public void onAPIParsingException(JSONException e, String tag) {
            }
        }).postData(ANA_API + "trackAnaEvents", null, params, RequestTagConstants.TRACK_ANA_EVENTS);
    }

    public void getQuestionThread(String tag, String questionId) {
        Map<String, String> params = new HashMap<>();
        params.put("anaSourceId", "2");
        params.put("userDetailFlag", "1");
        params.put("isQuesitonLike", "1");
        params.put("questionId", questionId);
        // The thread is requested for the user that Utils.getUserId() returns, unlike
        // trackANAEvents, which takes the user id as an argument.
        params.put("userId", Utils.getUserId());
        postData(ANA_API + "getAnswersForQuestion", null, params, tag);
    }

    public void isQuestionAlreadyAssigned(long questionId, String tag) {
        Map<String, String> params = new HashMap<>();
        // The long id is turned into a string because every parameter map holds strings.
        params.put("questionId", String.valueOf(questionId));
        params.put("userId", Utils.getUserId());
        postData(ANA_API + "isQuestionAssigned", null, params, tag);
    }

    /**
     * Returns the URL asked, so a failure can be reported with it.
     */
    public String getQuestionRatingOptions(String tag) {
        String url = ANA_API + "getRatingOptions";
        // No parameters are sent, and the request goes out before the URL is returned.
        getData(url, null, tag);
        return url;
    }

    public void putRating(String tag, String questionId, String rateId, String comment) {
        Map<String, String> params = new HashMap<>();
        params.put("questionId", questionId);
        params.put("rateId", rateId);
        // A null comment is sent as an empty string so the map never holds null; putChat does the
        // same for the message.
        params.put("comment", comment == null ? "" : comment);
        params.put("userId", Utils.getUserId());
        postData(ANA_API + "putRating", null, params, tag);
    }

    /**
     * Sends a chat message; with an "image" file it goes as a multipart upload.
     */
    public void putChat(String tag, String questionId, String chatMsg, HashMap<String, File> files) {
        Map<String, String> params = new HashMap<>();
        params.put("questionId", questionId);
        params.put("message", chatMsg == null ? "" : chatMsg);
        params.put("userId", Utils.getUserId());
        // A null or empty file map means a plain post. Otherwise the upload gets its own copy of
        // the map, so later changes by the caller do not touch it.
        if (files != null && !files.isEmpty()) {
            uploadFiles(ANA_API + "putChat", null, params, new HashMap<String, File>(files), tag);
        } else {
            postData(ANA_API + "putChat", null, params, tag);
        }
    }

    public List<ChatMessageInfo> getSavedChats() {
        try {
            // Every saved message is returned at once. After an SQLException the list is empty, so
            // a caller looping over it sends nothing.
            return getHelper().getChatInfoDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public void deleteChatEntry(int id) {
        try {
            // The id is the generated key of ChatMessageInfo, as getId returns it.
            getHelper().getChatInfoDao().deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The rating reasons last fetched from the server (AnAParser keeps them).
     */
    public List<RateData> getRateOptions() {
        try {
            return getHelper().getRateDataIntegerDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public void saveRateOptions(List<RateData> rateOptions) {
        try {
            // Every old row is deleted first, so the table holds only the options of the latest
            // call.
            getHelper().getRateDataIntegerDao().deleteBuilder().delete();
            for (RateData rateData : rateOptions) {
                getHelper().getRateDataIntegerDao().create(rateData);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void createRateSessionEntry(RateSessionData rateSessionData) {
        try {
            // Keyed by questionId, so a second entry for the same question replaces the first,
            // tryCount included.
            getHelper().getRateSessionDataDao().createOrUpdate(rateSessionData);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts one more try at rating this session (the session is created when missing).
     */
    public void increaseRateTryFor(String questionId) {
        try {
            // A missing session becomes a new row with tryCount 1, and one at 2 moves to 3; a
            // newly created row has no userId.
            RateSessionData session = getHelper().getRateSessionDataDao().queryForId(questionId);
            if (session == null) {
                session = new RateSessionData();
                session.setQuestionId(questionId);
            }
            session.setTryCount(session.getTryCount() + 1);
            getHelper().getRateSessionDataDao().createOrUpdate(session);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteRateSessionEntry(String questionId) {
        try {
            getHelper().getRateSessionDataDao().deleteById(questionId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addNewQuestionAskedData(NewQuestionAskedData data) {
        try {
            // The same questionId arriving twice leaves one row holding the later values.
            getHelper().getNewQuestionAskedDao().createOrUpdate(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteNewQuestionDataById(long questionId) {
        try {
            getHelper().getNewQuestionAskedDao().deleteById(questionId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
