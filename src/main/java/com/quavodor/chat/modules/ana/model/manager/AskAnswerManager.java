/*
 * Builds parameter maps for ask-and-answer server calls and hands each one to Manager's postData,
 * or to uploadFiles when files go along, passing the caller's tag through unchanged. The class
 * keeps no state of its own: each method fills a new HashMap from its arguments, a Bundle, an
 * AnAFilterData filter, Utils.getUserId or the application's logged-in profile. Four list methods
 * and fetchPopularQues post to the same getQuestionList endpoint and differ only in which flag
 * parameters they set to "1" and where subject and topic come from. Likes, flags, answers, new
 * questions, search and subject or chapter lookups use other endpoints.
 */
package com.quavodor.chat.modules.ana.model.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.application.model.manager.Manager;
import com.quavodor.chat.application.model.parser.ApiParser;
import com.quavodor.chat.application.utilities.MLog;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.modules.ana.AnAConstants;
import com.quavodor.chat.modules.ana.model.data.AnAFilterData;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AskAnswerManager extends Manager {

    public AskAnswerManager(ApiParser apiParser, OnAPIResponseListener onAPIResponseListener) {
        super(apiParser, onAPIResponseListener);
    }

    /**
     * Passes no parser or listener to Manager and relies on Manager's no-argument constructor.
     */
    public AskAnswerManager() {
    }

    /**
     * Mode codes: DEFAULT is 1, TRAINEE_CHAT is 1 + 2 = 3, QA is 4 and HOME_DEMO is 5, so 2 is
     * never one of them; nothing in this class reads them.
     */
    public interface EXPERT_MODE {
        int DEFAULT = 1;
        int TRAINEE_CHAT = EXPERT_MODE.DEFAULT + 2;
        int QA = TRAINEE_CHAT + 1;
        int HOME_DEMO = QA + 1;
    }

    /**
     * Subject and topic come from the filter only when it is applied, and each is then sent only
     * if non-zero, with topicId taken from the filter's batch id; an applied filter with both ids
     * 0 sends neither key and ignores the topicId and subjectId arguments. Otherwise the arguments
     * are sent as given, even if null. The bundle must be non-null, and Bundle.getString gives
     * null for a missing curriculumId, gradeId, offset or limit.
     */
    public void AskandAnswerQuestionList(String tag, Bundle bundle, AnAFilterData anaFilterData,String topicId,String subjectId) {
        Map<String, String> params = new HashMap<>();
        if (anaFilterData != null && anaFilterData.isFilterApplied()) {
            if (anaFilterData.getSelectedSubjectId() != 0)
                params.put("subjectId", String.valueOf(anaFilterData.getSelectedSubjectId()));
            if (anaFilterData.getSectedBatchId() != 0)
                params.put("topicId", String.valueOf(anaFilterData.getSectedBatchId()));
        }else{
            params.put("topicId", topicId);
            params.put("subjectId", subjectId);
        }
        params.put("curriculumId", bundle.getString("curriculumId"));
        params.put("gradeId", bundle.getString("gradeId"));
        params.put("expertQuestionList", String.valueOf(1));
        params.put("userDetailFlag", String.valueOf(1));
        params.put("expertAnswerQuestionList", String.valueOf(1));
        params.put("pagingFlag", String.valueOf(1));
        params.put("offset", bundle.getString("offset"));
        params.put("limit", bundle.getString("limit"));
        params.put("anaSourceId", "2");
        postData("https://www.qa-portal.example/askanswerapi/v1/getQuestionList", null, params, tag);
    }

    /**
     * Filter ids go in first, and each later put of the same key replaces them; unlike the other
     * list calls, chapterId can be sent here and curriculumId is fixed at "0".
     */
    public void AsknAnswerRecommendedList(String tag, Bundle bundle, AnAFilterData anaFilterData,String topicId,String subjectId) {
        Map<String, String> params = new HashMap<>();
        if (anaFilterData != null && anaFilterData.isFilterApplied()) {
            if (anaFilterData.getSelectedSubjectId() != 0)
                params.put("subjectId", String.valueOf(anaFilterData.getSelectedSubjectId()));
            if (anaFilterData.getSelectedChapterId() != 0)
                params.put("chapterId", String.valueOf(anaFilterData.getSelectedChapterId()));
        }
        // Bundle values override the filter's: with a filter chapterId of 12 and a bundle
        // chapterId of "7", "7" is sent.
        if(bundle.containsKey("subjectId")) {
            params.put("subjectId", String.valueOf(bundle.getString("subjectId")));
        }
        if(bundle.containsKey("chapterId")) {
            params.put("chapterId", String.valueOf(bundle.getString("chapterId")));
        }
        params.put("curriculumId", "0");
        params.put("gradeId", bundle.getString("gradeId"));
        params.put("recommendedQuestionList", String.valueOf(1));
        params.put("userDetailFlag", String.valueOf(1));
        params.put("pagingFlag", String.valueOf(1));
        params.put("offset", bundle.getString("offset"));
        params.put("limit", bundle.getString("limit"));
        params.put("userId", Utils.getUserId());
        params.put("topicId", topicId);
        // Written last, so this subjectId replaces any from the filter or bundle above, and
        // topicId is always the argument.
        params.put("subjectId", subjectId);
        params.put("anaSourceId", "2");
        postData("https://www.qa-portal.example/askanswerapi/v1/getQuestionList", null, params, tag);
    }

    /**
     * Same subject and topic rules as AskandAnswerQuestionList, but this call adds the
     * TOTAL_QUESTIONS and ANSWERABLE_QUESTION_LIST flags set to "1" and does not send
     * expertAnswerQuestionList.
     */
    public void postOpenQuestionList(String tag, Bundle bundle, AnAFilterData anaFilterData,String topicId,String subjectId) {

        Map<String, String> params = new HashMap<>();
        if (anaFilterData != null && anaFilterData.isFilterApplied()) {
            if (anaFilterData.getSelectedSubjectId() != 0)
                params.put("subjectId", String.valueOf(anaFilterData.getSelectedSubjectId()));
            if (anaFilterData.getSectedBatchId() != 0)
                params.put("topicId", String.valueOf(anaFilterData.getSectedBatchId()));
        }else{
            params.put("topicId", topicId);
            params.put("subjectId", subjectId);
        }
        params.put("curriculumId", bundle.getString("curriculumId"));
        params.put("gradeId", bundle.getString("gradeId"));
        params.put("userDetailFlag", String.valueOf(1));
        params.put(AnAConstants.TOTAL_QUESTIONS, String.valueOf(1));
        params.put("pagingFlag", String.valueOf(1));
        params.put("offset", bundle.getString("offset"));
        params.put("limit", bundle.getString("limit"));
        params.put(AnAConstants.ANSWERABLE_QUESTION_LIST, String.valueOf(1));
        params.put("expertQuestionList", String.valueOf(1));
        params.put("anaSourceId", "2");
        postData("https://www.qa-portal.example/askanswerapi/v1/getQuestionList", null, params, tag);
    }

    /**
     * Sends the current user id and no curriculum, grade or filter values.
     */
    public void muQuestionAnswerData(String tag, Bundle bundle,String topicId,String subjectId) {
        Map<String, String> params = new HashMap<>();
        params.put("userDetailFlag", String.valueOf(1));
        params.put(AnAConstants.TOTAL_QUESTIONS, String.valueOf(1));
        params.put("pagingFlag", String.valueOf(1));
        params.put("offset", bundle.getString("offset"));
        params.put("limit", bundle.getString("limit"));
        // The bundle's questionStatus value is used as the parameter name, set to "1"; if the
        // bundle lacks it, HashMap stores the flag under a null key.
        params.put(bundle.getString("questionStatus"), String.valueOf(1));
        params.put("userId", Utils.getUserId());
        params.put("topicId", topicId);
        params.put("subjectId", subjectId);
        params.put("anaSourceId", "2");
        postData("https://www.qa-portal.example/askanswerapi/v1/getQuestionList", null, params, tag);
    }

    /**
     * Always goes out through uploadFiles, whether or not fileMap holds anything; questionId is
     * sent as its decimal text.
     */
    public void addUserAnswer(String tag, int questionId, String html, HashMap<String, File> fileMap) {
        Map<String, String> params = new HashMap<>();
        params.put("questionId", questionId + "");
        params.put("html", html);
        params.put("userId", Utils.getUserId());
        params.put("anaSourceId", "2");
        uploadFiles("https://www.qa-portal.example/askanswerapi/v1/putAnswer", null, params, fileMap, tag);
    }

    /**
     * The same search endpoint is used either way; only a non-null, non-empty fileMap switches to
     * uploadFiles. String.valueOf turns a null keywords into the text "null".
     */
    public void searchAskAnswer(String tag, int offset, int limit, String keywords, HashMap<String, File> fileMap, String Source) {
        Map<String, String> params = new HashMap<>();
        params.put("userDetailFlag", String.valueOf(1));
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        params.put(AnAConstants.KEYWORD, String.valueOf(keywords));
        params.put("source", Source);
        if(fileMap != null && fileMap.size()>0) {
            uploadFiles(AnAConstants.MN_ASKANDANSWER_SEARCH_LIST, null, params, fileMap, tag);
        } else {
            postData(AnAConstants.MN_ASKANDANSWER_SEARCH_LIST, null, params, tag);
        }
        MLog.d("ApiParser","callSearchApiResponse");
    }

    /**
     * Numeric ids are sent as decimal text, while userId and isPaidUser come from the application
     * instance, so its profile data must be non-null; featureType is fixed at "5" and the call
     * always uses uploadFiles.
     */
    public void askQuestion(String tag, String html, HashMap<String, File> fileMap, int curriculumId,
                            int gradeId, int featureId, int subjectId, int textbookId, int chapterId, String referer) {

        Map<String, String> params = new HashMap<>();
        params.put("html", html);
        params.put("curriculumId", curriculumId+"");
        params.put("gradeId", gradeId+"");
        params.put("subjectId", subjectId+"");
        params.put("textbookId", textbookId+"");
        params.put("chapterId", chapterId+"");
        params.put("referer", referer);
        params.put("userId", QuavodorApplication.getInstance().getLoggedInUserId()+"");
        params.put("isPaidUser", QuavodorApplication.getInstance().getNewProfileData().getSubscriptionStatus()+"");
        params.put("anaSourceId", "2");
        params.put("featureType", "5");
        params.put("featureId", featureId+"");
        uploadFiles("https://www.qa-portal.example/askanswerapi/v1/putQuestion", null, params, fileMap, tag);
    }

    /**
     * getAnaSubjects and getAnaChapters post to the same MN_ANA_SUBJECTS endpoint and differ only
     * in the resource value and the subjectId that getAnaChapters adds; curriculumId is the
     * profile's board id.
     */
    public void getAnaSubjects(String tag) {
        Map<String, String> params = new HashMap<>();
        params.put("resource", "subjects");
        params.put("curriculumId", QuavodorApplication.getInstance().getNewProfileData().getBoardId()+"");
        params.put("gradeId", QuavodorApplication.getInstance().getNewProfileData().getGradeId()+"");
        postData(AnAConstants.MN_ANA_SUBJECTS, null, params, tag);
    }

    public void getAnaChapters(String tag, int subjectId) {
        Map<String, String> params = new HashMap<>();
        params.put("resource", "textbooksWithChapters");
        params.put("curriculumId", QuavodorApplication.getInstance().getNewProfileData().getBoardId()+"");
        params.put("gradeId", QuavodorApplication.getInstance().getNewProfileData().getGradeId()+"");
        params.put("subjectId", ""+subjectId);
        postData(AnAConstants.MN_ANA_SUBJECTS, null, params, tag);
    }

    /**
     * Any non-empty source, whatever its value, sends the literal "SEARCH"; null or "" leaves
     * source out.
     */
    public void getQuestionThread(String tag, String questionId, String source) {
        Map<String, String> params = new HashMap<>();
        params.put("anaSourceId", "2");
        params.put("userDetailFlag", String.valueOf(1));
        params.put("isQuesitonLike", String.valueOf(1));
        params.put("questionId", questionId);
        if(!TextUtils.isEmpty(source)) {
            params.put("source", "SEARCH");
        }
        postData("https://www.qa-portal.example/askanswerapi/v1/getAnswersForQuestion", null, params, tag);
    }

    /**
     * likeQuestion and likeAnswer are identical pass-throughs, so passing the right questionFlag
     * is up to the caller.
     */
    public void likeQuestion(String tag, int id, int rating, String questionFlag) {
        likeQuestionAnswer(tag,id, rating, questionFlag);
    }

    public void likeAnswer(String tag, int id, int rating, String questionFlag) {
        likeQuestionAnswer(tag, id, rating, questionFlag);
    }

    /**
     * Serves both questions and answers, and only questionFlag tells the server which kind of id
     * messageId holds.
     */
    public void likeQuestionAnswer(String tag, int id, int rating, String questionFlag) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", Utils.getUserId());
        params.put("messageId", String.valueOf(id));
        params.put("rating", String.valueOf(rating));
        params.put("isQuestion", questionFlag);
        postData("https://www.qa-portal.example/askanswerapi/v1/putMessageLike", null, params, tag);
    }

    /**
     * The id is always sent under the questionId key, whatever questionFlag holds.
     */
    public void flagQuestionAnswer(String tag, String id, int inappropriateId, String otherText, String questionFlag) {
        Map<String, String> params = new HashMap<>();
        params.put("questionId", id);
        params.put("userId", Utils.getUserId());
        params.put("isQuestion", questionFlag);
        params.put("inappropriateId", String.valueOf(inappropriateId));
        // otherSpecifyText is sent only for inappropriateId 3; String.valueOf sends a null
        // otherText as "null".
        if(inappropriateId == 3) {
            params.put("otherSpecifyText", String.valueOf(otherText));
        }
        postData(AnAConstants.MN_ASKANDANSWER_FLAG_MARKED, null, params, tag);
    }
    /**
     * The source argument is passed to postData as the tag, and grade and user come from the
     * profile rather than from Utils.getUserId as in the other calls.
     */
    public void fetchPopularQues(String subjectId, String chapterId, int limit, int offset, String source) {
        String gradeId = QuavodorApplication.getInstance().getNewProfileData().getGradeId()+"";
        String userId = QuavodorApplication.getInstance().getNewProfileData().getUserId()+"";
        Map<String, String> params = new HashMap<>();
        params.put("userDetailFlag", "1");
        params.put("gradeId", gradeId);
        params.put("subjectId", subjectId);
        params.put("chapterId", chapterId);
        params.put("popularQuestionList", "1");
        params.put("userId", userId);
        params.put("offset", offset+"");
        params.put("limit", limit+"");
        params.put("anaSourceId", "2");
        postData("https://www.qa-portal.example/askanswerapi/v1/getQuestionList", null, params, source);

    }

}
