/*
 * Turns raw API responses into AppData objects, choosing a parser by request tag: question lists,
 * previous-years questions, or a sync acknowledgement. The constructor that was used decides what
 * context is available. The subject, textbook and chapter ids are stamped onto parsed questions
 * and used to read them back from the database. The unsynced list is read only when a sync
 * response succeeds. Both question parsers build TestQuestionData objects, sort them, number their
 * flow, and for stored fetches persist them through TestManager, returning the database copy when
 * the lookup finds rows. Unreadable responses become error 1001 on the returned AppData.
 */
package com.quavodor.chat.modules.neet.model;

import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.parser.ApiParser;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.modules.neet.data.TestQuestionData;
import com.quavodor.chat.modules.neet.data.TestQuestionSyncData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestParser implements ApiParser {
    /**
     * Zero unless the three-argument constructor is used; these ids are copied onto stored
     * questions and passed to the database lookup that follows persisting.
     */
    private int subjectId;
    private long textBookId;
    private int chapterId;
    /**
     * Set only by the list constructor; on a successful sync response its question ids are the
     * ones marked as synced.
     */
    private ArrayList<TestQuestionSyncData> unSyncedTestQuestionsList;

    public TestParser() {
    }

    public TestParser(ArrayList<TestQuestionSyncData> unSyncedTestQuestionsList) {
        this.unSyncedTestQuestionsList = unSyncedTestQuestionsList;
    }

    public TestParser(int subjectId, long textBookId, int chapterId) {
        this.subjectId = subjectId;
        this.textBookId = textBookId;
        this.chapterId = chapterId;
    }

    @Override
    public AppData parseApiResponse(String response, String requestTag) throws JSONException {
        if (response == null) {
            return null;
        }
        switch (requestTag) {
            case "request_tag_get_questions":
            case "request_tag_get_similar_questions":
                return parseTestQuestions(response, requestTag);
            case "REQUEST_TAG_POST_QUESTION_DATA_TO_SERVER":
                return parseSyncedQuestionResponse(response);
            case "REQUEST_TAG_GET_PRE_YEAR_QUESTIONS":
                return parsePreYearsQuestions(response, requestTag);
        }
        return null;
    }

    /**
     * For both question tags this parses the data array in server order, assigns flow positions,
     * and stores the questions only for the main fetch. A response that can't be read is logged
     * and comes back as error 1001.
     */
    private AppData parseTestQuestions(String response, String requestTag) {
        AppData appData = new AppData();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Status 1 means success. Any other value reads the error object's code and message,
            // falling back to 1001 when that object is missing.
            if (jsonObject.getInt("status") == 1) {
                ArrayList<TestQuestionData> testQuestionDataArrayList = new ArrayList<>();
                JSONObject data = null;
                JSONArray questions = jsonObject.getJSONArray("data");
                for (int i = 0; i < questions.length(); i++) {
                    data = questions.getJSONObject(i);
                    TestQuestionData questionData = new TestQuestionData();
                    // Only the main fetch stamps user, course and chapter context, because only
                    // those questions are persisted below; similar questions keep the defaults.
                    if ("request_tag_get_questions".equals(requestTag)) {
                        questionData.setUserId(QuavodorApplication.getInstance().getNewProfileData().getUserId());
                        questionData.setCourseId(Utils.parseInt(QuavodorApplication.getInstance().getCourseId(), 0));
                        questionData.setSubjectId(subjectId);
                        questionData.setTextbookId(textBookId);
                        questionData.setChapterId(chapterId);
                    }
                    // A missing or non-numeric id becomes -1, so such questions share that id in
                    // the list.
                    questionData.setQuestionId(Utils.parseInt(data.optString("id"), -1));
                    // Any reading-comprehension HTML is placed in front of the question text, so
                    // the passage is shown before the question.
                    String questionTitle = Utils.parseString(data.optString("rcHtml")) + (data.optString("question"));
                    questionData.setQuestion(questionTitle);
                    questionData.setSolution(data.optString("solution"));
                    questionData.setOption1(data.optString("option1"));
                    questionData.setOption2(data.optString("option2"));
                    questionData.setOption3(data.optString("option3"));
                    questionData.setOption4(data.optString("option4"));
                    questionData.setOption5(data.optString("option5"));
                    questionData.setAnswer(Utils.parseInt(data.optString("answer"), 0));
                    questionData.setSloId(Utils.parseInt(data.optString("sloId"), -1));

                    // meta is optional; without it the concept, reference, reason and
                    // similar-question fields stay unset.
                    JSONObject meta = data.optJSONObject("meta");
                    if (meta != null) {
                        String UC = meta.optString("UC");
                        String NR = meta.optString("NR");
                        String NPC = meta.optString("NPC");
                        String DR1 = meta.optString("DR1");
                        String DR2 = meta.optString("DR2");
                        String DR3 = meta.optString("DR3");
                        String DR4 = meta.optString("DR4");
                        questionData.setUnderlyingConcept(UC);
                        questionData.setNcertReference(NR);
                        questionData.setPossibleCases(NPC);
                        questionData.setdR1(DR1);
                        questionData.setdR2(DR2);
                        questionData.setdR3(DR3);
                        questionData.setdR4(DR4);
                        questionData.setSimilarQuestionIds(meta.optString("NPQ"));
                    }

                    testQuestionDataArrayList.add(questionData);
                }
                // An empty data array leaves the AppData with neither data nor an error code.
                if (!testQuestionDataArrayList.isEmpty()) {
                    // Sorts newest exam year first: comparing "2019" with "2021" gives 2021 - 2019
                    // = 2, so 2019 moves after 2021. Years that don't parse count as 0 and go
                    // last. Collections.sort is stable, so equal years keep the response order.
                    Collections.sort(testQuestionDataArrayList, new Comparator<TestQuestionData>() {
                        @Override
                        public int compare(TestQuestionData lhs, TestQuestionData rhs) {
                            return Utils.parseInt(rhs.getExamYear(), 0) - Utils.parseInt(lhs.getExamYear(), 0);
                        }
                    });
                    ArrayList<Integer> questionIds = new ArrayList<>();
                    // questionFlow is the 0-based position after sorting, and ids are gathered in
                    // the same order for the lookup.
                    for (int i = 0; i < testQuestionDataArrayList.size(); i++) {
                        testQuestionDataArrayList.get(i).setQuestionFlow(i);
                        questionIds.add(testQuestionDataArrayList.get(i).getQuestionId());
                    }
                    if ("request_tag_get_questions".equals(requestTag)) {
                        TestManager testManager = new TestManager();
                        // Saving first lets the lookup find these rows; the stored copy is
                        // preferred, with the freshly parsed list used when the query returns null
                        // or nothing.
                        testManager.persistTestQuestions(testQuestionDataArrayList);
                        List<TestQuestionData> testQuestionDataList = testManager.getDbTestQuestionsList(questionIds, subjectId, textBookId, chapterId);
                        if (testQuestionDataList == null || testQuestionDataList.isEmpty()) {
                            appData.setData(testQuestionDataArrayList);
                        } else {
                            appData.setData(testQuestionDataList);
                        }
                    } else {
                        appData.setData(testQuestionDataArrayList);
                    }
                }
            } else {
                try {
                    appData.setErrorCode(jsonObject.getJSONObject("error").optInt("code"));
                    appData.setErrorMessage(jsonObject.getJSONObject("error").optString("message"));
                } catch (Exception e) {
                    appData.setErrorCode(1001);
                    appData.setErrorMessage("Api not working");
                }
            }
        } catch (Exception e) {
            // Covers a missing status or data key and any parse failure inside the loop; a partly
            // built list is dropped.
            e.printStackTrace();
            appData.setErrorCode(1001);
            appData.setErrorMessage("Api not working");
        }
        return appData;
    }

    /**
     * Unlike parseTestQuestions, this always stamps context ids, reads exam name, type and year
     * instead of options, solution and meta, and always persists. With real exam years, the sort
     * here orders questions newest first.
     */
    private AppData parsePreYearsQuestions(String response, String requestTag) {
        AppData appData = new AppData();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("status") == 1) {
                ArrayList<TestQuestionData> testQuestionDataArrayList = new ArrayList<>();
                JSONObject data = null;
                JSONArray questions = jsonObject.getJSONArray("data");
                for (int i = 0; i < questions.length(); i++) {
                    data = questions.getJSONObject(i);
                    TestQuestionData questionData = new TestQuestionData();
                    questionData.setUserId(QuavodorApplication.getInstance().getNewProfileData().getUserId());
                    questionData.setCourseId(Utils.parseInt(QuavodorApplication.getInstance().getCourseId(), 0));
                    questionData.setSubjectId(subjectId);
                    questionData.setTextbookId(textBookId);
                    questionData.setChapterId(chapterId);
                    // optInt gives 0 for a missing sloId, where the other parser falls back to -1.
                    questionData.setSloId(data.optInt("sloId"));
                    questionData.setQuestionId(Utils.parseInt(data.optString("id"), -1));
                    String questionTitle = Utils.parseString(data.optString("rcHtml")) + (data.optString("question"));
                    questionData.setQuestion(questionTitle);
                    questionData.setExamName(Utils.parseString(data.optString("examName"),""));
                    questionData.setExamType(Utils.parseString(data.optString("examType")));
                    questionData.setExamYear(Utils.parseString(data.optString("examYear")));
                    testQuestionDataArrayList.add(questionData);
                }
                if (!testQuestionDataArrayList.isEmpty()) {
                    Collections.sort(testQuestionDataArrayList, new Comparator<TestQuestionData>() {
                        @Override
                        public int compare(TestQuestionData lhs, TestQuestionData rhs) {
                            return Utils.parseInt(rhs.getExamYear(), 0) - Utils.parseInt(lhs.getExamYear(), 0);
                        }
                    });
                    ArrayList<Integer> questionIds = new ArrayList<>();
                    for (int i = 0; i < testQuestionDataArrayList.size(); i++) {
                        testQuestionDataArrayList.get(i).setQuestionFlow(i);
                        questionIds.add(testQuestionDataArrayList.get(i).getQuestionId());
                    }
                    TestManager testManager = new TestManager();
                    testManager.persistTestQuestions(testQuestionDataArrayList);
                    List<TestQuestionData> testQuestionDataList = testManager.getDbTestQuestionsList(questionIds, subjectId, textBookId, chapterId);
                    if (testQuestionDataList == null || testQuestionDataList.isEmpty()) {
                        appData.setData(testQuestionDataArrayList);
                    } else {
                        appData.setData(testQuestionDataList);
                    }
                }
            } else {
                try {
                    appData.setErrorCode(jsonObject.getJSONObject("error").optInt("code"));
                    appData.setErrorMessage(jsonObject.getJSONObject("error").optString("message"));
                } catch (Exception e) {
                    appData.setErrorCode(1001);
                    appData.setErrorMessage("Api not working");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            appData.setErrorCode(1001);
            appData.setErrorMessage("Api not working");
        }
        return appData;
    }


    /**
     * On success marks every question in the unsynced list as synced through TestManager, without
     * reading anything from the response body. Success with a null or empty list changes nothing.
     * All exceptions are caught here, so the declared JSONException does not escape.
     */
    private AppData parseSyncedQuestionResponse(String response) throws JSONException {
        AppData appData = new AppData();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("status") == 1) {
                if (unSyncedTestQuestionsList != null && !unSyncedTestQuestionsList.isEmpty()) {
                    ArrayList<Integer> syncedIds = new ArrayList<>();
                    for (int i = 0; i < unSyncedTestQuestionsList.size(); i++) {
                        // Ids that don't parse are marked as 0.
                        syncedIds.add(Utils.parseInt(unSyncedTestQuestionsList.get(i).getQuestionId(), 0));
                    }
                    new TestManager().markQuestionSynced(syncedIds);
                }
            } else {
                try {
                    appData.setErrorCode(jsonObject.getJSONObject("error").optInt("code"));
                    appData.setErrorMessage(jsonObject.getJSONObject("error").optString("message"));
                } catch (Exception e) {
                    appData.setErrorCode(1001);
                    appData.setErrorMessage("Api not working");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            appData.setErrorCode(1001);
            appData.setErrorMessage("Api not working");
        }
        return appData;
    }
}
