/*
 * Shared keys and codes for the test and question module. It holds request tags that callers pass
 * to the managers and get back in onAPIResponse, bundle keys, the question endpoints, and numeric
 * or string codes for exams, sync state and test features.
 */
package com.quavodor.chat.modules.neet;

public class TestConstants {

    public static final String REQUEST_TAG_GET_QUESTIONS = "request_tag_get_questions";
    public static final String REQUEST_TAG_GET_SIMILAR_QUESTIONS = "request_tag_get_similar_questions";
    /**
     * Bundle key under which ChapterQuestionListActivity passes the chosen question id to
     * TestPracticeActivity.
     */
    public static final String PASSED_QUESTION_ID = "questionId";
    public static final String GET_TEST_QUESTIONS = "https://www.studyportal.example/contentapi/v2/questions";
    public static final String POST_TEST_QUESTIONS_TO_SERVER = "https://www.studyportal.example/contentapi/v2/questions/_save_entrance_user_response";
    public static final String REQUEST_TAG_POST_QUESTION_DATA_TO_SERVER = "REQUEST_TAG_POST_QUESTION_DATA_TO_SERVER";
    public static final String PASSED_QUESTION_DATA = "QUESTION_DATA";
    /**
     * Being a compile-time constant lets it serve as a case label in the activity's response
     * switch.
     */
    public static final String REQUEST_TAG_GET_PRE_YEAR_QUESTIONS = "REQUEST_TAG_GET_PRE_YEAR_QUESTIONS";


    public interface ExamNameIds {
        int JEE = 1;
        int AIPMT = 2;
        int AIEEE = 3;
        int AIIMS = 4;
        int BOARD_PAPER = 9;
        int NEET = 10;
    }

    public interface QuestionSyncStatus {
        int SYNCED = 1;
        /**
         * Not-synced is -1 rather than 0.
         */
        int NOT_SYNCED = -1;
    }

    public interface TestFeature {
        String CHAPTER_TEST = "1";
        String LIVE_TEST = "2";
        String SOLVED_PAPERS = "3";
        /**
         * Combines the SOLVED_PAPERS and SAMPLE_PAPERS codes as a comma-separated list.
         */
        String MODEL_TEST = "3,5";
        String SAMPLE_PAPERS = "5";
        String BOARD_PAPER_TEST = "4";
        String PRE_BOARD = "10";
        String AITS = "17";
    }
}
