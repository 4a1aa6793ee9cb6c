/*
 * Turns a reply body into an AppData chosen by the request tag. Every reply first goes through
 * parseError, so an "error" key returns a failed AppData before any tag-specific parsing. The
 * question-thread case lets AskAnswerParser build the base question, then walks the raw JSON again
 * to add the user's like and flag state and the answers. The assignment and rating cases read a
 * "data" member, and any other tag keeps only the "message" text. Parsing rating options also
 * hands them to AnAManager for storage.
 */
package com.quavodor.chat.modules.doubts.model.parser;

import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.parser.ApiParser;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.modules.ana.model.parser.AskAnswerParser;
import com.quavodor.chat.modules.dashboard.model.data.RateData;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerExpertAnswerData;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerExpertQuestionData;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerInitData;
import com.quavodor.chat.modules.doubts.model.data.AssignData;
import com.quavodor.chat.modules.doubts.model.manager.AnAManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the expert-chat replies of AnAManager and the question thread. A reply
 * {"error":{"code":..,"message":..}} (or a plain "error" text) gives a failed AppData.
 */
public class AnAParser implements ApiParser {

    @Override
    public AppData parseApiResponse(String response, String tag) throws JSONException {
        // A null response becomes an empty string, which org.json rejects with a JSONException, so
        // the caller sees a parsing failure.
        JSONObject json = new JSONObject(response == null ? "" : response);
        AppData error = parseError(json);
        if (error != null) {
            return error;
        }
        // Tags are matched exactly and case-sensitively; any tag not listed falls through to the
        // default branch.
        switch (tag) {
            case "ASKANSWER_QUESTION_THREAD_TAG":
                return parseQuestionThread(response, json);
            case "HAS_QUESTION_ASSIGNED":
                return parseAssignData(json);
            case "req_tag_get_rating_options":
                return parseRatingOptions(json);
            default:
                // rating sent, chat sent, event tracked: only success matters.
                return new AppData().setData(json.optString("message"));
        }
    }

    /**
     * Returns null when the reply has no "error" key, which parseApiResponse reads as success. An
     * object value supplies both code and message; any other value, e.g. "error":"Session
     * expired", is taken as the message text with no code set here.
     */
    private AppData parseError(JSONObject json) {
        if (!json.has("error")) {
            return null;
        }
        AppData appData = new AppData();
        JSONObject error = json.optJSONObject("error");
        if (error != null) {
            appData.setErrorCode(error.optInt("code"));
            appData.setErrorMessage(error.optString("message"));
        } else {
            appData.setErrorMessage(json.optString("error"));
        }
        return appData;
    }

    /**
     * Same shape as a question list ({"questionList":{key: question}, "allUserArr":{...}}) with one
     * question, whose "Answer" object holds all its answers in order. Whether the user liked or
     * flagged the question and each answer comes from their "likedBy"/"flaggedBy" ids.
     */
    private AppData parseQuestionThread(String response, JSONObject json) throws JSONException {
        // Builds the question data from the full response text; a null result or an empty list
        // means the thread holds no question.
        AskandAnswerInitData initData = AskAnswerParser.parseExpertAnswerResponse(response, true, false, "");
        if (initData == null || initData.getQuestionList().isEmpty()) {
            return new AppData().setErrorMessage("Question not found");
        }
        AskandAnswerExpertQuestionData question = initData.getQuestionList().get(0).getQuestion();
        JSONObject questionList = json.getJSONObject("questionList");
        // Only the first key of questionList is read, and the data at index 0 is taken to be that
        // same question.
        JSONObject questionJson = questionList.getJSONObject(questionList.keys().next());
        question.setIsLiked(byUser(questionJson.optJSONObject("likedBy")));
        question.setIsFlagged(byUser(questionJson.optJSONObject("flaggedBy")));
        JSONObject answers = questionJson.optJSONObject("Answer");
        if (answers != null) {
            // Each answer is built fresh, filled by AskAnswerParser.setAnswerObject, and given its
            // own like and flag state before it is added to the question.
            for (Iterator<String> keys = answers.keys(); keys.hasNext(); ) {
                JSONObject answerJson = answers.getJSONObject(keys.next());
                AskandAnswerExpertAnswerData answer = new AskandAnswerExpertAnswerData();
                AskAnswerParser.setAnswerObject(answer, answerJson);
                answer.setIsLiked(byUser(answerJson.optJSONObject("likedBy")));
                answer.setIsFlagged(byUser(answerJson.optJSONObject("flaggedBy")));
                question.addAnswersList(answer);
            }
        }
        // The enriched question is set back on initData, which is what the caller receives.
        initData.setAskandAnswerExpertQuestionData(question);
        return initData;
    }

    /** "1" when the user is among the ids of a {"0": userId, ...} object (likedBy/flaggedBy). */
    private static String byUser(JSONObject userIds) {
        // A null likedBy or flaggedBy leaves the iterator null, so the loop never runs and the
        // result is "0". Only values are compared, so keys can be anything; e.g.
        // {"0":"12","1":"40"} with user id "40" gives "1".
        String me = Utils.getUserId();
        for (Iterator<String> keys = userIds == null ? null : userIds.keys(); keys != null && keys.hasNext(); ) {
            if (me.equals(userIds.optString(keys.next()))) {
                return "1";
            }
        }
        return "0";
    }

    private AppData parseAssignData(JSONObject json) throws JSONException {
        JSONObject data = json.getJSONObject("data");
        AssignData assignData = new AssignData();
        assignData.setQuestionId(data.optLong("questionId"));
        // Only 1 counts as assigned; any other value, or a missing key (optInt gives 0), reads as
        // not assigned.
        assignData.setAssigned(data.optInt("isAssigned") == 1);
        assignData.setAssignedTo(data.optString("assignedTo"));
        return assignData;
    }

    /**
     * {"data":[{"id","rateCategoryName":"star1".."star5","description"}]} grouped by star; the
     * options are also kept on the device for the next time.
     */
    private AppData parseRatingOptions(JSONObject json) throws JSONException {
        JSONArray data = json.getJSONArray("data");
        HashMap<String, ArrayList<RateData>> rateMap = new HashMap<>();
        List<RateData> all = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            RateData rateData = new RateData();
            // getInt and getString throw JSONException when an item lacks id or rateCategoryName,
            // which aborts the whole parse; a missing description becomes "".
            rateData.setId(item.getInt("id"));
            rateData.setRateCategoryName(item.getString("rateCategoryName"));
            rateData.setDescription(item.optString("description"));
            all.add(rateData);
            // A category name seen for the first time gets a new list, so e.g. three "star4" items
            // with ids 7, 8 and 9 end up in one list in array order.
            if (!rateMap.containsKey(rateData.getRateCategoryName())) {
                rateMap.put(rateData.getRateCategoryName(), new ArrayList<RateData>());
            }
            rateMap.get(rateData.getRateCategoryName()).add(rateData);
        }
        // The flat list of every option is stored before the grouped map is returned, so storage
        // happens even if the caller ignores the result.
        new AnAManager().saveRateOptions(all);
        return new AppData().setData(rateMap);
    }
}
