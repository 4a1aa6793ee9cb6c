/*
 * Checks how stored chapter and practice-question rows are keyed. A chapter listed under two
 * textbooks gets one row per textbook, and parsing the same response twice adds no duplicates.
 * Progress is stored per textbook-and-chapter pair. A question joins the unsynced upload list only
 * after it is saved as attempted, and leaves the list once marked synced.
 */
package com.quavodor.chat.modules.account.model.data;

import com.quavodor.chat.modules.app_init_auth.model.data.NewProfileData;
import com.quavodor.chat.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.chat.modules.content.model.manager.ContentManager;
import com.quavodor.chat.modules.content.model.parser.ContentParser;
import com.quavodor.chat.modules.neet.data.TestQuestionData;
import com.quavodor.chat.modules.neet.model.TestManager;
import com.quavodor.chat.modules.neet.model.TestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The keys and defaults of stored rows that the chapter list and the practice upload rest on. */
@RunWith(RobolectricTestRunner.class)
public class StoredRowKeysTest {

    /**
     * One chapter, 501, appears under two textbooks, 71 and 72.
     */
    private static final String CHAPTERS = "{\"status\":\"1\",\"data\":[{\"id\":501,\"name\":\"Optics\","
            + "\"textbookDetails\":[{\"textbookId\":71,\"chapterFlow\":1},{\"textbookId\":72,\"chapterFlow\":4}]}]}";

    @Test
    public void aChapterIsStoredOncePerTextbookAndKeepsItsOwnProgress() throws Exception {
        ContentParser parser = new ContentParser();
        parser.parseApiResponse(CHAPTERS, "GET_CHAPTER_DATA");
        // Parsing the same response a second time must not add rows; the counts of 1 below check
        // this.
        parser.parseApiResponse(CHAPTERS, "GET_CHAPTER_DATA");
        ContentManager manager = new ContentManager();
        assertEquals(1, manager.getChapterList(71).size());
        assertEquals(1, manager.getChapterList(72).size());

        ChapterData chapter = manager.getChapterData(71, 501);
        chapter.setProgress(40f);
        // Only the row for textbook 71 is updated; chapter 501 under textbook 72 keeps its default
        // progress of 0.
        manager.updateChapter(chapter);
        assertEquals(40f, manager.getChapterData(71, 501).getProgress(), 0f);
        assertEquals(0f, manager.getChapterData(72, 501).getProgress(), 0f);
    }

    @Test
    public void anAttemptedQuestionWaitsForUploadUntilMarkedSynced() throws Exception {
        NewProfileData profile = new NewProfileData();
        profile.setUserId(9001);
        // User 9001 is saved as logged in before the questions are parsed and saved.
        new AuthManager().saveLoggedInUser(profile);
        new TestParser(3, 71L, 501).parseApiResponse("{\"status\":1,\"data\":[{\"id\":\"880\","
                + "\"question\":\"Q\",\"answer\":\"2\",\"sloId\":\"6\"}]}", "request_tag_get_questions");
        TestManager manager = new TestManager();
        // A question that has been parsed but not attempted is not queued for upload.
        assertTrue(manager.getUnsyncedTestQuestionsList().isEmpty());

        TestQuestionData question = manager.getDbTestQuestionsListByQuestionId(
                new ArrayList<>(Collections.singletonList(880))).get(0);
        question.setAttemptStatus(true);
        question.setAnswerStatus(true);
        // Saving the question with attemptStatus true puts it in the unsynced list.
        manager.saveTestQuestion(question);
        List<TestQuestionData> unsynced = manager.getUnsyncedTestQuestionsList();
        assertEquals(1, unsynced.size());
        assertEquals(880, unsynced.get(0).getQuestionId());

        // Marking question 880 as synced takes it out of the list again.
        manager.markQuestionSynced(new ArrayList<>(Collections.singletonList(880)));
        assertTrue(manager.getUnsyncedTestQuestionsList().isEmpty());
    }
}
