/*
 * Fetches chapter and slo listings from the content API and reads and writes the chapter and
 * textbook tables kept on the device. The two fetch methods only build a URL and pass it with a
 * request tag to the inherited getData, which reports back through the listener given to the
 * constructor. ContentParser handles those responses by tag, and for chapters it calls
 * persistChapterData on a fresh ContentManager. The query methods reach the DAOs through
 * getHelper(). They return null, not an empty list, both when no rows match and when an
 * SQLException is caught, so callers must check for null.
 */
package com.quavodor.chat.modules.content.model.manager;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.application.model.manager.Manager;
import com.quavodor.chat.application.model.parser.ApiParser;
import com.quavodor.chat.application.utilities.MLog;
import com.quavodor.chat.modules.account.model.data.ChapterData;
import com.quavodor.chat.modules.live_class.model.data.Textbook;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ContentManager extends Manager {

    public ContentManager(ApiParser apiParser, OnAPIResponseListener onApiResponseListener) {
        super(apiParser, onApiResponseListener);
    }

    /**
     * Used by ContentParser only for database work. No parser or listener is set, so it is not
     * meant for getData calls.
     */
    public ContentManager() {
    }

    public ContentManager(Dao dao) {
        super(dao);
    }


    /**
     * The response is parsed under the tag "GET_CHAPTER_DATA". The projection must keep every
     * field ContentParser reads, such as textbookDetails and slo.noOfVideo, or those values parse
     * as 0 or empty. The textbook and course ids are placed in the query string as given.
     */
    public void getChapters(String requestTag, String textbookId, String courseId) {

        String uri = "https://content.example/contentapi/v2/chapters?types=number&filters[textbookId]=" + textbookId + "&filters[courseId]=" + courseId + "&filters[sourceId]=2&mn=1&projection=textbookDetails,id,hasAccess,isExtra,name,textbookIds,chapterNo,hasRevisionNotes,hasLp,flow,noOfMCQTest,noOfWrittenTest,hasCurr,hasAccess,hasPracticeQues,isActive,isExtra,noOfLessons,fullImgUrl,hasBoardPaperQuestion,hasSolvedPaperQuestion,hashtmlActivity,slo.noOfVideo,liveTestSeriesCount,samplePaperCount,chapterTestCount,revisionNotesCount,lpCount,solvedPaperVideoCount,ncertVideoCount,lPVideoCount";

        getData(uri, null, requestTag);
    }

    /**
     * Parsed under the tag "fetch_slos", where the parser reads id, title, thumbnail and the
     * chapterDetails array, which this projection supplies.
     */
    public void getSloData(int chapterId, String requestTag) {
        String uri = "https://content.example/contentapi/v1/slos?filters[chapterId]=" + chapterId + "&filters[sourceId]=2&filters[isActive]=1&projection=id,chapterDetails.flow,chapterDetails.chapterId,noOfLogInQuestion,noOfLogedOutQuestion,title,thumbnail,hasPracticeQuestion,hasWorksheet";

        getData(uri, null, requestTag);
    }

    /**
     * Tagged ids are stored as '#'-delimited strings, so each id is wrapped in '#' before the LIKE
     * match. For example, subjectId "5" becomes "%#5#%", which matches "#3#5#" but not "#15#".
     * Only the first matching row is returned, and the query sets no order.
     */
    public Textbook getTextBookData(String subjectId) {
        String taggedSubjectIds = "#" + subjectId + "#";
        String taggedCourseIds= "#" + QuavodorApplication.getInstance().getCourseId() + "#";
        try {
            QueryBuilder<Textbook, Long> queryBuilder = getHelper().getTextbookDao().queryBuilder();
            queryBuilder.where().like("taggedSubjectIds", "%" + taggedSubjectIds+ "%")
            .and()
            .like("taggedCourseIds", "%" + taggedCourseIds+ "%");
            List<Textbook> textbookList = queryBuilder.query();
            if(textbookList!=null && textbookList.size()>0){
                return textbookList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same matching as getTextBookData, narrowed to rows with hasOnlineTuition equal to 1. It
     * returns the whole list, or null when nothing matches.
     */
    public List<Textbook> getTextBooksList(String subjectId) {
        String taggedSubjectIds = "#" + subjectId + "#";
        String taggedCourseIds= "#" + QuavodorApplication.getInstance().getCourseId() + "#";
        try {
            QueryBuilder<Textbook, Long> queryBuilder = getHelper().getTextbookDao().queryBuilder();
            queryBuilder.where().like("taggedSubjectIds", "%" + taggedSubjectIds+ "%")
                    .and()
                    .like("taggedCourseIds", "%" + taggedCourseIds+ "%")
                    .and()
                    .eq("hasOnlineTuition",1);
            List<Textbook> textbookList = queryBuilder.query();
            if(textbookList!=null && textbookList.size()>0){
                return textbookList;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * callBatchTasks runs every write as one batch. Each createOrUpdate has its own catch, so one
     * failing chapter is logged and the rest are still written. An empty or null list returns
     * before the DAO is touched.
     */
    public void persistChapterData(final ArrayList<ChapterData> chapterList) {
        if (chapterList == null || chapterList.isEmpty())
            return;

        try {
            final Dao<ChapterData, Integer> chapterDao = getHelper().getChapterDao();
            chapterDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {

                    for (ChapterData chapterData : chapterList) {
                        try {
                            chapterDao.createOrUpdate(chapterData);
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
     * Returns every chapter stored for one textbook. A chapter that belongs to several textbooks
     * has one row per textbook, so each row is matched by chapterTextbookId.
     */
    public List<ChapterData> getChapterList(long chapterTextbookId) {
        try {
            QueryBuilder<ChapterData, Integer> queryBuilder = getHelper().getChapterDao().queryBuilder();
            queryBuilder.where().eq("chapterTextbookId", chapterTextbookId);

            List<ChapterData> chapterList = queryBuilder.query();
            if (chapterList != null && chapterList.size() > 0) {
                return chapterList;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Both conditions are needed because the same chapterId is stored once per textbook. The first
     * match is returned.
     */
    public ChapterData getChapterData(long textbookId, int chapterId) {
        try {
            QueryBuilder<ChapterData, Integer> queryBuilder = getHelper().getChapterDao().queryBuilder();
            queryBuilder.where().eq("chapterTextbookId", textbookId).and().eq("chapterId", chapterId);

            List<ChapterData> chapterList = queryBuilder.query();
            if (chapterList != null && chapterList.size() > 0) {
                return chapterList.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * ORMLite's update matches the row by the object's id field and returns the number of rows
     * changed. The logged status is 0 when no stored row has that id.
     */
    public void updateChapter(ChapterData chapterData) {
        try {
            int updateStatus = getHelper().getChapterDao().update(chapterData);
            MLog.d("update status", "update status" + updateStatus);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
