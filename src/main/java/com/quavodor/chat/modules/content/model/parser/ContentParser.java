/*
 * Turns content API JSON into AppData, choosing a parser by the request tag. A chapter response
 * produces one ChapterData for each textbook entry of each chapter, carrying counts, flags, a
 * summed video count and the chapter's slo list. That list is stored on the device through
 * ContentManager before the AppData is returned. A slos response produces SloData objects with
 * their tagged chapter ids, or an error code and message when the status is not 1. Any other tag
 * yields null.
 */
package com.quavodor.chat.modules.content.model.parser;

import android.text.TextUtils;

import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.parser.ApiParser;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.modules.account.model.data.ChapterData;
import com.quavodor.chat.modules.content.model.data.SloData;
import com.quavodor.chat.modules.content.model.manager.ContentManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentParser implements ApiParser {

    private static final String TAG = "ContentParser";

    @Override
    public AppData parseApiResponse(String response, String requestTag) throws JSONException {

        // A switch on a String throws NullPointerException when requestTag is null.
        switch (requestTag) {

            case "GET_CHAPTER_DATA":
                return parseChapterResponse(response);
            case "fetch_slos":
                return parseSlosResponse(response);

        }
        return null;
    }

    private AppData parseChapterResponse(String response) throws JSONException {

        AppData appData = new AppData();
        ArrayList<ChapterData> chapters = new ArrayList<>();
        JSONObject rootObj = new JSONObject(response);
        // getString turns a numeric 1 into "1", so both 1 and "1" pass. When the status is missing
        // or not 1, the returned AppData has no data and no error, and nothing is saved.
        if (rootObj.has("status") && rootObj.getString("status").equalsIgnoreCase("1")) {
            JSONArray parentAr = rootObj.getJSONArray("data");
            for (int i = 0; i < parentAr.length(); i++) {

                JSONObject obj = parentAr.getJSONObject(i);
                JSONArray textbookArray = obj.optJSONArray("textbookDetails");
                JSONArray sloArray = obj.optJSONArray("slo");
                // A chapter listed under two textbooks yields two ChapterData objects with the
                // same chapterId but different chapterTextbookId values. A chapter with no
                // textbookDetails yields none.
                if (textbookArray != null) {
                    for (int r = 0; r < textbookArray.length(); r++) {
                        ChapterData chapterData = new ChapterData();
                        JSONObject textbookObject = textbookArray.getJSONObject(r);
                        long textbookId = textbookObject.getLong("textbookId");
                        chapterData.setChapterTextbookId(textbookId);

                        // Reset for each textbook entry, so every copy of the chapter gets the
                        // same total. For example, slo entries with 3 and 4 videos give 7; a
                        // missing noOfVideo counts as 0.
                        int videoCount = 0;

                        JSONArray slosArray = obj.optJSONArray("slo");
                        if (slosArray != null) {
                            for (int s = 0; s < slosArray.length(); s++) {
                                JSONObject jsonObject = slosArray.getJSONObject(s);
                                int noOfVideo = jsonObject.optInt("noOfVideo");
                                videoCount = videoCount + noOfVideo;
                            }
                        }

                        chapterData.setVideoCount(videoCount);
                        chapterData.setChapterName(obj.getString("name"));
                        chapterData.setChapterNo(obj.optInt("chapterNo"));
                        chapterData.setChapterId(obj.optInt("id"));
                        chapterData.setHasRevisionNotes(obj.optInt("hasRevisionNotes"));
                        chapterData.setHasLp(obj.optInt("hasLp"));
                        chapterData.setHasCurr(obj.optInt("hasCurr"));
                        chapterData.setHasPuzzle(Utils.parseInt(obj.optString("hashtmlActivity"),0));
                        // Set only when the key is present; otherwise ChapterData keeps its own
                        // default.
                        if (obj.has("hasAccess")) {
                            chapterData.setHasAccess(Utils.parseInt(obj.getString("hasAccess"), 0));
                        }
                        chapterData.setHasBoardPaperQuestion(Utils.parseInt(obj.optString("hasBoardPaperQuestion"), 0));
                        chapterData.setHasSolvedPaperQuestion(Utils.parseInt(obj.optString("hasSolvedPaperQuestion"), 0));
                        chapterData.setHasPracticeQues(obj.optInt("hasPracticeQues"));
                        chapterData.setIsActive(obj.optInt("isActive"));
                        chapterData.setIsExtra(obj.optInt("isExtra"));
                        chapterData.setNoOfMCQTest(obj.optInt("noOfMCQTest"));
                        chapterData.setNoOfWrittenTest(obj.optInt("noOfWrittenTest"));
                        chapterData.setImageUrl(obj.optString("fullImgUrl"));
                        chapterData.setLiveTestSeriesCount(obj.optInt("liveTestSeriesCount"));
                        chapterData.setSamplePaperCount(obj.optInt("samplePaperCount"));
                        chapterData.setChapterTestCount(obj.optInt("chapterTestCount"));
                        chapterData.setRevisionNotesCount(obj.optInt("revisionNotesCount"));
                        chapterData.setLpCount(obj.optInt("lpCount"));
                        chapterData.setSolvedPaperVideoCount(obj.optInt("solvedPaperVideoCount"));
                        chapterData.setNcertVideoCount(obj.optInt("ncertVideoCount"));
                        chapterData.setLpVideoCount(obj.optInt("lPVideoCount"));

                        String noOfLessonsStr = obj.optString("noOfLessons");
                        if (!noOfLessonsStr.equalsIgnoreCase("null") &&!TextUtils.isEmpty(noOfLessonsStr)) {

                        }
                        chapterData.setNumberOfLessons(obj.optInt("noOfLessons", 0));

                        // Uses the textbook entry's test counts, unlike the chapter-level counts
                        // above. For example, 0 MCQ tests plus 2 written tests gives 1.
                        if (textbookArray.getJSONObject(r).optInt("noOfMCQTest")+textbookArray.getJSONObject(r).optInt("noOfWrittenTest") >=1) {
                            chapterData.setHasChapterTest(1);
                        } else {
                            chapterData.setHasChapterTest(0);
                        }

                        // A new list is built for each textbook entry, so copies of the chapter do
                        // not share SloData objects. When the chapter has no slo entries,
                        // chapterSloDetails is left unset.
                        ArrayList<SloData> sloDataArrayList = new ArrayList<>();
                        if (sloArray != null && sloArray.length() > 0) {
                            for (int j = 0; j < sloArray.length(); j++) {
                                JSONObject jsonObject = sloArray.getJSONObject(j);
                                SloData sloData = new SloData();

                                // In this response the slo id key is "sloId". The slos response
                                // reads it from "id".
                                sloData.setSloId(Utils.parseInt(jsonObject.optString("sloId"),0));
                                sloData.setSloTitle(jsonObject.optString("title"));
                                sloData.setSloDefaultThumbnail(jsonObject.optString("thumbnail"));
                                sloData.setHasPracticeQuestion(jsonObject.optInt("hasPracticeQuestion"));
                                sloData.setHasWorksheet(jsonObject.optInt("hasWorksheet"));


                                sloDataArrayList.add(sloData);
                            }
                            chapterData.setChapterSloDetails(sloDataArrayList);

                        }

                        // Flow comes from the textbook entry's "chapterFlow", so the same chapter
                        // can carry a different flow for each textbook.
                        chapterData.setFlow(textbookArray.getJSONObject(r).optInt("chapterFlow"));

                        chapters.add(chapterData);
                    }
                }

            }
            appData.setData(chapters);
            // The write runs synchronously during parsing, so the rows are in the database before
            // the caller receives the AppData.
            ContentManager contentManager = new ContentManager();
            contentManager.persistChapterData(chapters);
        }

        return appData;
    }


    private AppData parseSlosResponse(String response) throws JSONException {
        AppData appData = new AppData();

        List<SloData> localSlosList = new ArrayList<>();

        JSONObject rootObj = new JSONObject(response);
        // Here status is read with getInt, so a status string that is not a number throws
        // JSONException.
        if (rootObj.has("status") && rootObj.getInt("status") == 1) {

            JSONArray jArray = rootObj.getJSONArray("data");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject slosObject = jArray.getJSONObject(i);
                SloData sloData = new SloData();

                sloData.setSloId(Utils.parseInt(slosObject.optString("id"), 0));
                sloData.setSloTitle(slosObject.optString("title"));
                sloData.setSloDefaultThumbnail(slosObject.optString("thumbnail"));

                // getJSONArray throws JSONException when chapterDetails is absent, which ends the
                // whole parse rather than skipping this slo.
                JSONArray chapterDetailsArray = slosObject.getJSONArray("chapterDetails");
                if (chapterDetailsArray != null && chapterDetailsArray.length() > 0) {
                    ArrayList<String> taggedChapterIds = new ArrayList<>();

                    for (int j = 0; j < chapterDetailsArray.length(); j++) {
                        JSONObject chapterDetailsObject = chapterDetailsArray.getJSONObject(j);
                        // optString gives "" for a missing chapterId, and that empty entry is
                        // still joined. For example, ids 12 and 15 give "12,15".
                        taggedChapterIds.add(chapterDetailsObject.optString("chapterId"));
                    }

                    if (!taggedChapterIds.isEmpty()) {
                        sloData.setTaggedChapterIds(TextUtils.join(",", taggedChapterIds));
                    }
                }

                localSlosList.add(sloData);
            }
            appData.setData(localSlosList);

        } else {
            // The error branch needs an "error" object with both code and message, or it throws
            // JSONException.
            JSONObject errorObject = rootObj.getJSONObject("error");
            appData.setErrorCode(errorObject.getInt("code"));
            appData.setErrorMessage(errorObject.getString("message"));

        }


        return appData;
    }

}
