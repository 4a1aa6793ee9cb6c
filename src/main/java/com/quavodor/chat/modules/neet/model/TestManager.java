/*
 * Builds content-API request URLs for question lists and question details and sends them, or posts
 * answer responses as JSON, through the inherited getData and postJSONRequest under a
 * caller-supplied tag. It also keeps a local ORMLite table of TestQuestionData rows, looked up by
 * the current user and course plus subject, textbook, chapter, slo and question id. A match is
 * updated in place and a miss is inserted, either one at a time through saveTestQuestion or in one
 * batch through persistTestQuestions. Read queries filter the same table by chapter and by
 * attemptStatus, answerStatus and syncStatus; attempted NOT_SYNCED rows are what
 * getUnsyncedTestQuestionsList returns, and markQuestionSynced flips syncStatus to SYNCED by
 * question id. Every database method prints and swallows SQLException, so failures show up as
 * empty lists, null lookups or unchanged rows.
 */
package com.quavodor.chat.modules.neet.model;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.application.model.manager.Manager;
import com.quavodor.chat.application.model.parser.ApiParser;
import com.quavodor.chat.application.utilities.MLog;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.modules.neet.TestConstants;
import com.quavodor.chat.modules.neet.data.TestQuestionData;
import com.quavodor.chat.modules.neet.data.TestQuestionSyncData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestManager extends Manager {

    /**
     * Holds the parser passed to the two-argument constructor; the no-arg constructor leaves it
     * null.
     */
    ApiParser apiParser;

    public TestManager(ApiParser parser, OnAPIResponseListener responseListener) {
        super(parser, responseListener);
        apiParser = parser;
    }
    public TestManager(){}

    /**
     * Trims sloId first, so a null sloId throws NullPointerException. With course 5 and sloId " 12
     * ", the query string starts "?filters[courseId]=5&filters[sourceId]=2&filters[sloId]=12". The
     * finished URL goes to getData with mTag and a null second argument.
     */
    public void getPreviousyearQuestions(final String mTag, String sloId) {
        sloId = sloId.trim();
        StringBuilder builder = new StringBuilder("https://www.edu-portal.example/contentapi/v2/questions");
        builder.append("?filters[courseId]=").append(QuavodorApplication.getInstance().getCourseId());
        builder.append("&filters[sourceId]=2&filters[sloId]=").append(sloId);
        builder.append("&filters[examNameId]=2,4,10&filters[testFeature]=3");
        // The projection limits the returned fields to the ones listed.
        builder.append("&projection=id,question,testQuestionFlow,examYear,examName,examType,sloId");
        String url = builder.toString();
        getData(url, null, mTag);
    }

    /**
     * Differs from getSimilarQuestionsDetail only by the extra filters[metaInfo]=1. questionId
     * becomes a path segment, so id 345 gives
     * ".../questions/345?filters[metaInfo]=1&filters[sourceId]=2".
     */
    public void getQuestionDetail(final String mTag, String questionId) {
        StringBuilder builder = new StringBuilder("https://www.edu-portal.example/contentapi/v2/questions/");
        builder.append(questionId);
        builder.append("?filters[metaInfo]=1&filters[sourceId]=2");
        String url = builder.toString();
        getData(url, null, mTag);
    }

    public void getSimilarQuestionsDetail(final String mTag, String questionId) {
        StringBuilder builder = new StringBuilder("https://www.edu-portal.example/contentapi/v2/questions/");
        builder.append(questionId);
        builder.append("?filters[sourceId]=2");
        String url = builder.toString();
        getData(url, null, mTag);
    }


    /**
     * The body comes from getDataToSync, which returns null for a null or empty list, so
     * postJSONRequest then receives a null body.
     */
    public void postQuestionDataToServer(final String mTag, ArrayList<TestQuestionSyncData> questionlist) {
        String strUrl = "https://www.edu-portal.example/contentapi/v2/questions/_save_entrance_user_response";
        postJSONRequest(strUrl, null, getDataToSync(questionlist), mTag);
    }


    /**
     * Upserts each question inside ORMLite's callBatchTasks, so the whole loop runs as one batch
     * task on the DAO instead of as separate calls. A null or empty list returns without touching
     * the database.
     */
    public void persistTestQuestions(
            final ArrayList<TestQuestionData> testQuestionsList) {
        if (testQuestionsList == null || testQuestionsList.isEmpty()) {
            return;
        }
        try {
            final Dao<TestQuestionData, Integer> testQuestionDataDao = getHelper().getTestQuestionDao();
            testQuestionDataDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (TestQuestionData testQuestionData : testQuestionsList) {
                        // The try/catch sits inside the loop, so a question that fails is printed
                        // and skipped while the rest of the batch continues.
                        try {
                            TestQuestionData existingTestQuestionData = getExistingTestQuestion(testQuestionDataDao, testQuestionData);
                            // A miss on the seven-column key inserts the incoming object itself as
                            // a new row.
                            if (existingTestQuestionData == null) {
                                int rowsAffected = testQuestionDataDao.create(testQuestionData);
                                MLog.d("DBOPERATION11", "create" + rowsAffected);
                            } else {
                                updateTestQuestion(testQuestionDataDao, testQuestionData, existingTestQuestionData);
                                // updateTestQuestion returns nothing, so the update log always
                                // shows -1 instead of a row count.
                                int rowsAffected = -1;
                                MLog.d("DBOPERATION11", "update" + rowsAffected);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts without checking for an existing row, because saveTestQuestion does that check
     * first. Errors from fetching the DAO or from create are only printed.
     */
    private void insertTestQuestion(TestQuestionData testQuestionData) {
        try {
            Dao<TestQuestionData, Integer> testQuestionDataDao
                    = getHelper().getTestQuestionDao();
            try {
                int rowsAffected = testQuestionDataDao.create(testQuestionData);
                MLog.d("DBOPERATION", "insertTestQuestion" + rowsAffected);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Used by saveTestQuestion. It copies the identity fields, questionFlow, attemptStatus and
     * answerStatus, but not question text, options, answer or syncStatus, so this path records the
     * attempt without changing content. userId and courseId come from the incoming object, not
     * from the application.
     */
    private void updateTestQuestion(TestQuestionData newTestQuestionData, TestQuestionData existingTestQuestionData) {
        try {
            existingTestQuestionData.setUserId(newTestQuestionData.getUserId());
            existingTestQuestionData.setCourseId(newTestQuestionData.getCourseId());
            existingTestQuestionData.setSubjectId(newTestQuestionData.getSubjectId());
            existingTestQuestionData.setTextbookId(newTestQuestionData.getTextbookId());
            existingTestQuestionData.setChapterId(newTestQuestionData.getChapterId());
            existingTestQuestionData.setSloId(newTestQuestionData.getSloId());
            existingTestQuestionData.setQuestionId(newTestQuestionData.getQuestionId());
            // Exam name, type and year keep their stored values when the incoming value is null or
            // empty (TextUtils.isEmpty is true for both), so a partial record cannot blank them.
            if (!TextUtils.isEmpty(newTestQuestionData.getExamName())) {
                existingTestQuestionData.setExamName(newTestQuestionData.getExamName());
            } else {
                existingTestQuestionData.setExamName(existingTestQuestionData.getExamName());
            }

            if (!TextUtils.isEmpty(newTestQuestionData.getExamType())) {
                existingTestQuestionData.setExamType(newTestQuestionData.getExamType());
            } else {
                existingTestQuestionData.setExamType(existingTestQuestionData.getExamType());
            }

            if (!TextUtils.isEmpty(newTestQuestionData.getExamYear())) {
                existingTestQuestionData.setExamYear(newTestQuestionData.getExamYear());
            } else {
                existingTestQuestionData.setExamYear(existingTestQuestionData.getExamYear());
            }

            existingTestQuestionData.setQuestionFlow(newTestQuestionData.getQuestionFlow());
            existingTestQuestionData.setAttemptStatus(newTestQuestionData.getAttemptStatus());
            existingTestQuestionData.setAnswerStatus(newTestQuestionData.getAnswerStatus());
            Dao<TestQuestionData, Integer> testQuestionDataDao
                    = getHelper().getTestQuestionDao();
            int rowsAffected = testQuestionDataDao.update(existingTestQuestionData);
            MLog.d("DBOPERATION", "updateTestQuestion" + rowsAffected);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the row up with getTestQuestion, then inserts it or applies the two-argument
     * updateTestQuestion. The lookup and the write are separate calls with no shared transaction.
     */
    public void saveTestQuestion(TestQuestionData testQuestionData) {
        TestQuestionData existingTestQuestionData = getTestQuestion( testQuestionData);
        if (existingTestQuestionData == null) {
            insertTestQuestion(testQuestionData);
        } else {
            updateTestQuestion(testQuestionData, existingTestQuestionData);
        }
    }


    /**
     * Returns the first matching row, or null when there is none or the query fails; with
     * duplicate rows, only the first one is updated. userId comes from getNewProfileData here,
     * while the sync methods use getLoggedInUserId, and courseId is compared as getCourseId
     * returns it.
     */
    private TestQuestionData getExistingTestQuestion(Dao<TestQuestionData, Integer> testQuestionDataDao, TestQuestionData testQuestionData) {
        try {
            QueryBuilder<TestQuestionData, Integer> builder = testQuestionDataDao.queryBuilder();
            builder.where().eq("userId", QuavodorApplication.getInstance().getNewProfileData().getUserId())
                    .and()
                    .eq("courseId", QuavodorApplication.getInstance().getCourseId())
                    .and()
                    .eq("subjectId", testQuestionData.getSubjectId())
                    .and()
                    .eq("textbookId", testQuestionData.getTextbookId())
                    .and()
                    .eq("chapterId", testQuestionData.getChapterId())
                    .and()
                    .eq("sloId", testQuestionData.getSloId())
                    .and()
                    .eq("questionId", testQuestionData.getQuestionId());
            List<TestQuestionData> matchingQuestions = builder.query();
            if (matchingQuestions != null && matchingQuestions.size() > 0) {
                return matchingQuestions.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Used by persistTestQuestions. It overwrites userId and courseId with the current application
     * values (courseId goes through Utils.parseInt with fallback 0) and copies content, dR1 to dR4
     * and syncStatus. attemptStatus and answerStatus stay as stored, so reloading question content
     * keeps the user's attempt state.
     */
    private void updateTestQuestion(Dao<TestQuestionData, Integer> testQuestionDataDao, TestQuestionData testQuestionData,
                                    TestQuestionData existingTestQuestionData) {
        try {
            existingTestQuestionData.setUserId(QuavodorApplication.getInstance().getNewProfileData().getUserId());
            existingTestQuestionData.setCourseId(Utils.parseInt(QuavodorApplication.getInstance().getCourseId(), 0));
            existingTestQuestionData.setSubjectId(testQuestionData.getSubjectId());
            existingTestQuestionData.setTextbookId(testQuestionData.getTextbookId());
            existingTestQuestionData.setChapterId(testQuestionData.getChapterId());
            existingTestQuestionData.setSloId(testQuestionData.getSloId());
            existingTestQuestionData.setQuestionId(testQuestionData.getQuestionId());
            if (!TextUtils.isEmpty(testQuestionData.getExamName())) {
                existingTestQuestionData.setExamName(testQuestionData.getExamName());
            } else {
                existingTestQuestionData.setExamName(existingTestQuestionData.getExamName());
            }

            if (!TextUtils.isEmpty(testQuestionData.getExamType())) {
                existingTestQuestionData.setExamType(testQuestionData.getExamType());
            } else {
                existingTestQuestionData.setExamType(existingTestQuestionData.getExamType());
            }

            if (!TextUtils.isEmpty(testQuestionData.getExamYear())) {
                existingTestQuestionData.setExamYear(testQuestionData.getExamYear());
            } else {
                existingTestQuestionData.setExamYear(existingTestQuestionData.getExamYear());
            }

            existingTestQuestionData.setQuestionFlow(testQuestionData.getQuestionFlow());
            existingTestQuestionData.setQuestion(testQuestionData.getQuestion());
            existingTestQuestionData.setSolution(testQuestionData.getSolution());
            existingTestQuestionData.setOption1(testQuestionData.getOption1());
            existingTestQuestionData.setOption2(testQuestionData.getOption2());
            existingTestQuestionData.setOption3(testQuestionData.getOption3());
            existingTestQuestionData.setOption4(testQuestionData.getOption4());
            existingTestQuestionData.setOption5(testQuestionData.getOption5());
            existingTestQuestionData.setAnswer(testQuestionData.getAnswer());
            existingTestQuestionData.setSloId(testQuestionData.getSloId());
            existingTestQuestionData.setSimilarQuestionIds(testQuestionData.getSimilarQuestionIds());
            existingTestQuestionData.setUnderlyingConcept(testQuestionData.getUnderlyingConcept());
            existingTestQuestionData.setNcertReference(testQuestionData.getNcertReference());
            existingTestQuestionData.setPossibleCases(testQuestionData.getPossibleCases());
            existingTestQuestionData.setdR1(testQuestionData.getdR1());
            existingTestQuestionData.setdR2(testQuestionData.getdR2());
            existingTestQuestionData.setdR3(testQuestionData.getdR3());
            existingTestQuestionData.setdR4(testQuestionData.getdR4());
            // The incoming syncStatus replaces the stored one, so an already synced row takes
            // whatever status the new object carries.
            existingTestQuestionData.setSyncStatus(testQuestionData.getSyncStatus());
            int rowsAffected = testQuestionDataDao.update(existingTestQuestionData);
            MLog.d("DBOPERATION", "updateTestQuestion" + rowsAffected);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same query as getExistingTestQuestion but fetches its own DAO, so callers outside a
     * batch can use it.
     */
    private TestQuestionData  getTestQuestion(TestQuestionData testQuestionData) {
        try {
            Dao<TestQuestionData, Integer> testQuestionDataDao
                    = getHelper().getTestQuestionDao();
            QueryBuilder<TestQuestionData, Integer> builder = testQuestionDataDao.queryBuilder();
            builder.where().eq("userId", QuavodorApplication.getInstance().getNewProfileData().getUserId())
                    .and()
                    .eq("courseId", QuavodorApplication.getInstance().getCourseId())
                    .and()
                    .eq("subjectId", testQuestionData.getSubjectId())
                    .and()
                    .eq("textbookId", testQuestionData.getTextbookId())
                    .and()
                    .eq("chapterId", testQuestionData.getChapterId())
                    .and()
                    .eq("sloId", testQuestionData.getSloId())
                    .and()
                    .eq("questionId", testQuestionData.getQuestionId());
            List<TestQuestionData> matchingQuestions = builder.query();
            if (matchingQuestions != null && matchingQuestions.size() > 0) {
                return matchingQuestions.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The values in slosIdsList are matched against the questionId column, not sloId. Results are
     * sorted by questionFlow ascending, and an empty list comes back when nothing matches or the
     * query fails.
     */
    public ArrayList<TestQuestionData> getDbTestQuestionsList(ArrayList<Integer> slosIdsList,
                                                              int subjectsId, long textBookId,
                                                              int chapterId) {
        ArrayList<TestQuestionData> testQuestionDataArrayList = new ArrayList<>();
        try {
            Dao<TestQuestionData, Integer> testQuestionDataDao
                    = getHelper().getTestQuestionDao();
            QueryBuilder<TestQuestionData, Integer> builder = testQuestionDataDao.queryBuilder();
            builder.where()
                    .in("questionId", slosIdsList)
                    .and()
                    .eq("userId", QuavodorApplication.getInstance().getNewProfileData().getUserId())
                    .and()
                    .eq("courseId", QuavodorApplication.getInstance().getCourseId())
                    .and()
                    .eq("subjectId", subjectsId)
                    .and()
                    .eq("textbookId", textBookId)
                    .and()
                    .eq("chapterId", chapterId);
            builder.orderBy("questionFlow", true);
            testQuestionDataArrayList = (ArrayList<TestQuestionData>) builder.query();
            if (testQuestionDataArrayList != null && testQuestionDataArrayList.size() > 0) {
                return testQuestionDataArrayList;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return testQuestionDataArrayList;
    }

    /**
     * Filters only by question ids, user and course, so matching rows from any subject, textbook
     * or chapter come back, in no set order.
     */
    public ArrayList<TestQuestionData> getDbTestQuestionsListByQuestionId(ArrayList<Integer> questionIdsList) {
        ArrayList<TestQuestionData> testQuestionDataArrayList = new ArrayList<>();
        try {
            Dao<TestQuestionData, Integer> testQuestionDataDao
                    = getHelper().getTestQuestionDao();
            QueryBuilder<TestQuestionData, Integer> builder = testQuestionDataDao.queryBuilder();
            builder.where()
                    .in("questionId", questionIdsList)
                    .and()
                    .eq("userId", QuavodorApplication.getInstance().getNewProfileData().getUserId())
                    .and()
                    .eq("courseId", QuavodorApplication.getInstance().getCourseId());
            testQuestionDataArrayList = (ArrayList<TestQuestionData>) builder.query();
            if (testQuestionDataArrayList != null && testQuestionDataArrayList.size() > 0) {
                return testQuestionDataArrayList;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return testQuestionDataArrayList;
    }

    /**
     * Returns every stored row for the chapter, attempted or not, with no ordering.
     */
    public ArrayList<TestQuestionData> getAllTestQuestionsListByChapter(int subjectsId, long textBookId,
                                                                        int chapterId) {
        ArrayList<TestQuestionData> testQuestionDataArrayList = new ArrayList<>();
        try {
            Dao<TestQuestionData, Integer> testQuestionDataDao
                    = getHelper().getTestQuestionDao();
            QueryBuilder<TestQuestionData, Integer> builder = testQuestionDataDao.queryBuilder();
            builder.where()
                    .eq("userId", QuavodorApplication.getInstance().getNewProfileData().getUserId())
                    .and()
                    .eq("courseId", QuavodorApplication.getInstance().getCourseId())
                    .and()
                    .eq("subjectId", subjectsId)
                    .and()
                    .eq("textbookId", textBookId)
                    .and()
                    .eq("chapterId", chapterId);
            testQuestionDataArrayList = (ArrayList<TestQuestionData>) builder.query();
            if (testQuestionDataArrayList != null && testQuestionDataArrayList.size() > 0) {
                return testQuestionDataArrayList;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return testQuestionDataArrayList;

    }


    /**
     * Uses the same filters as getDbTestQuestionsList plus attemptStatus false, but without the
     * questionFlow ordering.
     */
    public ArrayList<TestQuestionData> getAllUnAttemptedQuestionsList(ArrayList<Integer> slosIdsList,
                                                                      int subjectsId, long textBookId,
                                                                      int chapterId) {
        ArrayList<TestQuestionData> testQuestionDataArrayList = new ArrayList<>();
        try {
            Dao<TestQuestionData, Integer> testQuestionDataDao
                    = getHelper().getTestQuestionDao();
            QueryBuilder<TestQuestionData, Integer> builder = testQuestionDataDao.queryBuilder();
            builder.where()
                    .in("questionId", slosIdsList)
                    .and()
                    .eq("userId", QuavodorApplication.getInstance().getNewProfileData().getUserId())
                    .and()
                    .eq("courseId", QuavodorApplication.getInstance().getCourseId())
                    .and()
                    .eq("subjectId", subjectsId)
                    .and()
                    .eq("textbookId", textBookId)
                    .and()
                    .eq("chapterId", chapterId)
                    .and()
                    .eq("attemptStatus", false);
            testQuestionDataArrayList = (ArrayList<TestQuestionData>) builder.query();
            if (testQuestionDataArrayList != null && testQuestionDataArrayList.size() > 0) {
                return testQuestionDataArrayList;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return testQuestionDataArrayList;
    }

    /**
     * The same query with attemptStatus true, so only rows that have an attempt are returned.
     */
    public ArrayList<TestQuestionData> getAllAttemptedQuestionsList(ArrayList<Integer> slosIdsList,
                                                                    int subjectsId, long textBookId,
                                                                    int chapterId) {
        ArrayList<TestQuestionData> testQuestionDataArrayList = new ArrayList<>();
        try {
            Dao<TestQuestionData, Integer> testQuestionDataDao
                    = getHelper().getTestQuestionDao();
            QueryBuilder<TestQuestionData, Integer> builder = testQuestionDataDao.queryBuilder();
            builder.where()
                    .in("questionId", slosIdsList)
                    .and()
                    .eq("userId", QuavodorApplication.getInstance().getNewProfileData().getUserId())
                    .and()
                    .eq("courseId", QuavodorApplication.getInstance().getCourseId())
                    .and()
                    .eq("subjectId", subjectsId)
                    .and()
                    .eq("textbookId", textBookId)
                    .and()
                    .eq("chapterId", chapterId)
                    .and()
                    .eq("attemptStatus", true);
            testQuestionDataArrayList = (ArrayList<TestQuestionData>) builder.query();
            if (testQuestionDataArrayList != null && testQuestionDataArrayList.size() > 0) {
                return testQuestionDataArrayList;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return testQuestionDataArrayList;
    }

    /**
     * Requires both attemptStatus and answerStatus to be true, so a row with answerStatus true
     * that is not attempted is left out.
     */
    public ArrayList<TestQuestionData> getCorrectQuestionsList(ArrayList<Integer> slosIdsList,
                                                               int subjectsId, long textBookId,
                                                               int chapterId) {
        ArrayList<TestQuestionData> testQuestionDataArrayList = new ArrayList<>();
        try {
            Dao<TestQuestionData, Integer> testQuestionDataDao
                    = getHelper().getTestQuestionDao();
            QueryBuilder<TestQuestionData, Integer> builder = testQuestionDataDao.queryBuilder();
            builder.where()
                    .in("questionId", slosIdsList)
                    .and()
                    .eq("userId", QuavodorApplication.getInstance().getNewProfileData().getUserId())
                    .and()
                    .eq("courseId", QuavodorApplication.getInstance().getCourseId())
                    .and()
                    .eq("subjectId", subjectsId)
                    .and()
                    .eq("textbookId", textBookId)
                    .and()
                    .eq("chapterId", chapterId)
                    .and()
                    .eq("attemptStatus", true)
                    .and()
                    .eq("answerStatus", true);
            testQuestionDataArrayList = (ArrayList<TestQuestionData>) builder.query();
            if (testQuestionDataArrayList != null && testQuestionDataArrayList.size() > 0) {
                return testQuestionDataArrayList;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return testQuestionDataArrayList;
    }


    /**
     * Covers every course and chapter for the logged-in user. limit(90) caps each call, and with
     * no ordering the database decides which 90 rows come back. A failed query returns the initial
     * empty list.
     */
    public List<TestQuestionData>getUnsyncedTestQuestionsList() {
        List<TestQuestionData> testQuestionDataArrayList = new ArrayList<>();
        try {
            Dao<TestQuestionData, Integer> testQuestionDataDao
                    = getHelper().getTestQuestionDao();
            QueryBuilder<TestQuestionData, Integer> builder = testQuestionDataDao.queryBuilder();
            builder.where()
                    .eq("userId", QuavodorApplication.getInstance().getLoggedInUserId())
                    .and()
                    .eq("attemptStatus", true)
                    .and()
                    .eq("syncStatus", TestConstants.QuestionSyncStatus.NOT_SYNCED);
            builder.limit(90L);
            testQuestionDataArrayList = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return testQuestionDataArrayList;

    }



    /**
     * Turns each item into a JSON object of string values and wraps the array under
     * "question_responses"; null or empty input returns null. userId and courseId are taken from
     * the application for every entry, not from the item. The "" + value concatenation turns
     * numbers into strings, so courseId 5 is sent as "5".
     */
    private JSONObject getDataToSync(ArrayList<TestQuestionSyncData> testQuestionsList) {
        if (testQuestionsList == null || testQuestionsList.isEmpty()) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < testQuestionsList.size(); i++) {
            JSONObject toJSONObject = new JSONObject();
            TestQuestionSyncData testQuestionData = testQuestionsList.get(i);
            putStringInJSONObject(toJSONObject, "userId", "" + QuavodorApplication.getInstance().getLoggedInUserId());
            putStringInJSONObject(toJSONObject, "courseId", "" + QuavodorApplication.getInstance().getCourseId());
            putStringInJSONObject(toJSONObject, "subjectId", "" + testQuestionData.getSubjectId());
            putStringInJSONObject(toJSONObject, "textbookId", "" + testQuestionData.getTextBookId());
            putStringInJSONObject(toJSONObject, "chapterId", "" + testQuestionData.getChapterId());
            putStringInJSONObject(toJSONObject, "questionId", "" + testQuestionData.getQuestionId());
            putStringInJSONObject(toJSONObject, "isCorrect", "" + testQuestionData.getIsCorrect());
            putStringInJSONObject(toJSONObject, "isNPQ", "" + testQuestionData.getIsNPQ());
            jsonArray.put(toJSONObject);
        }
        JSONObject jsonObject = new JSONObject();
        putObjectInJSONObject(jsonObject, "question_responses", jsonArray);
        return jsonObject;
    }


    /**
     * Builds a one-element list from the arguments without reading the database. The int flags
     * become strings, so isCorrect 1 becomes "1"; the result is the list type that
     * postQuestionDataToServer takes.
     */
    public ArrayList<TestQuestionSyncData> getUnSyncedTestQuestionsDataList(
            String subjectsId, String textBookId,
            String chapterId, String questionId, int isCorrect, int isNPQ) {
        ArrayList<TestQuestionSyncData> dataList = new ArrayList<TestQuestionSyncData>();
        TestQuestionSyncData data = new TestQuestionSyncData();
        data.setUserId("" + QuavodorApplication.getInstance().getLoggedInUserId());
        data.setCourseId("" + QuavodorApplication.getInstance().getCourseId());
        data.setQuestionId(questionId);
        data.setSubjectId(subjectsId);
        data.setTextBookId(textBookId);
        data.setChapterId(chapterId);
        data.setIsCorrect("" + isCorrect);
        data.setIsNPQ("" + isNPQ);
        dataList.add(data);
        return dataList;
    }

    public void markQuestionSynced(ArrayList<Integer> ids) {
        try {
            Dao<TestQuestionData, Integer> testQuestionDataDao
                    = getHelper().getTestQuestionDao();
            UpdateBuilder<TestQuestionData, Integer> updateBuilder = testQuestionDataDao.updateBuilder();
                // Matches on questionId and the logged-in user, whose rows were posted. Rows with
                // these ids are marked for every course and chapter, whatever their attempt state.
                updateBuilder.where().in("questionId", ids)
                        .and()
                        .eq("userId", QuavodorApplication.getInstance().getLoggedInUserId());
            // Sets syncStatus to SYNCED on all matched rows in one UPDATE statement, without
            // loading them.
            updateBuilder.updateColumnValue("syncStatus", TestConstants.QuestionSyncStatus.SYNCED);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


}
