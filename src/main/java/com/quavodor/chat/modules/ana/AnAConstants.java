/*
 * Shared constants for the ask-and-answer feature: request tags, string keys, fixed messages,
 * endpoint URLs and a few numbers. Most are compile-time finals, but several fields are mutable
 * statics, so any code can change them at run time for every reader.
 */
package com.quavodor.chat.modules.ana;

public class AnAConstants {
    public static final String POPULAR_QUES_REQ_TAG = "popular_questions";
    public static final String MY_QUESTION_ANSWER_TAG = "MY_QUESTION_ANSWER_TAG";
    public static final String ASK_API_ERROR = "Sorry,there is a problem";
    public static final String ASK_AND_ANSWER_SUBJECT = "ASK_AND_ANSWER_SUBJECT";
    public static final String ASKANSWER_ADD_USER_ANSWER_TAG = "ASKANSWER_ADD_USER_ANSWER_TAG";
    public static final String QUESTION_ID_ADD_ANSWER = "questionId_addanswer";
    public static final String ASKANSWER_FLAG_MARKED_TAG = "ASKANSWER_FLAG_MARKED_TAG";
    public static final String ASKANSWER_LIKE_UNLIKE_TAG = "ASKANSWER_LIKE_UNLIKE_TAG";
    public static final String ASK_AND_ANSWER_TAG = "ASK_AND_ANSWER_TAG";
    public static final String ASK_AND_ANSWER_RECOMMENDED_TAG = "ASK_AND_ANSWER_RECOMMENDED_TAG";
    public static final String POST_OPEN_QUESTION_TAG = "POST_OPEN_QUESTION_TAG";
    /**
     * The value is spelled "isQuesitonLike", and any matching key must use exactly that spelling.
     */
    public static final String ASK_ISQUESTION_LIKE="isQuesitonLike";
    public static final String QUESTION_DATA = "question_data";
    public static final String QUES_OWNER_ID = "QUES_OWNER_ID";
    /**
     * This is the number 10 itself, while LIMIT and OFFSET below are only key names.
     */
    public static final int LIMIT_VALUE = 10;
    /**
     * USER_ID and LOGIN_JSON_USER_ID share the value "userId", so either one reads the same key.
     */
    public static final String USER_ID = "userId";
    public static final String LIMIT = "limit";
    public static final String OFFSET = "offset";
    public static final String RATING = "rating";
    public static final String ASK_AND_ANSWER_MESSAGE = "Message";
    public static final String ASK_AND_ANSWER_USERS = "allUserArr";
    public static final String ASK_AND_ANSWER_REFERER = "referer";
    public static final String ASK_AND_ANSWER_CHAPTERS = "ASK_AND_ANSWER_CHAPTERS";
    public static final String REFERER_FORCE_ASK = "forceAsk";
    public static final String IS_QUESTION = "isQuestion";
    public static final String TEXTTOPOST = "otherSpecifyText";
    public static final String LESSON_QUESTION_ID = "questionId";
    public static final String ASK_AND_ANSWER_QUESTION_LIST = "questionList";
    public static final String EXPERTANSWERQUESTIONLIST = "expertAnswerQuestionList";
    public static final String EXPERTQUESTIONLIST = "expertQuestionList";
    public static final String RECOMMENDEDQUESTIONLIST = "recommendedQuestionList";
    public static final String INAPROPRIATEID = "inappropriateId";
    public static final String USER_DETAIL_FLAG = "userDetailFlag";
    public static final String PAGING_FLAG = "pagingFlag";
    public static final String SUBJECT_ID = "subjectId";
    public static final String TEXTBOOK_ID = "textbookId";
    public static final String CHAPTER_ID = "chapterId";
    public static final String MESSAGE_ID = "messageId";
    public static final String QUES_IMAGE_PATH = "ques_img_uri";
    public static final String QUESTION_STATUS = "questionStatus";
    public static final String QUESTION_CLOSED = "closed";
    public static final String ID = "id";
    public static final String LOGIN_JSON_USER_ID = "userId";
    /**
     * The LOGIN_JSON_ group names keys that are read by name, so each value must match its source
     * exactly.
     */
    public static final String LOGIN_JSON_IS_PAID_USER = "isPaidUser";
    public static final String LOGIN_JSON_GRADE_ID = "gradeId";
    public static final String LOGIN_JSON_CURR_ID = "curriculumId";
    public static final String LESSON_HTML="html";
    /**
     * DOMAIN is not final, but MN_ANA_SUBJECTS, MN_ASKANDANSWER_FLAG_MARKED and
     * MN_ASKANDANSWER_SEARCH_LIST copy it when the class initialises. Reassigning DOMAIN
     * afterwards leaves those three URLs unchanged.
     */
    public static String DOMAIN = "https://www.studyhub.example/mn_ask_answer/api";
    public static final String MN_ANA_SUBJECTS = DOMAIN + "/getContentMap";
    /**
     * These endpoints are absolute paths under askanswerapi/v1 and do not follow DOMAIN.
     */
    public static final String MN_PUT_ANSWER = "https://www.studyhub.example/askanswerapi/v1/putAnswer";
    public static final String MN_ASKANDANSWER_ANSWERS_FOR_QUSTIONS = "https://www.studyhub.example/askanswerapi/v1/getAnswersForQuestion";
    public static final String MN_ASKANDANSWER_QUESTION_ANSWERLIST = "https://www.studyhub.example/askanswerapi/v1/getQuestionList";
    public static final String MN_ASK_LIKE = "https://www.studyhub.example/askanswerapi/v1/putMessageLike";
    public static final String MN_ASK_QUESTION = "https://www.studyhub.example/askanswerapi/v1/putQuestion";
    public static final String MN_ASKANDANSWER_FLAG_MARKED = DOMAIN+"/putMarkOffensiveQuestion";
    public static final String MN_ASKANDANSWER_SEARCH_LIST = DOMAIN+"/getSearchResult";
    /**
     * Several fields from here on lack final, so an assignment anywhere in the program changes
     * them for every later reader.
     */
    public static String MYFOLLOWUP = "myFollowup";
    /**
     * isSearch is mutable state shared across the whole process, and it starts false.
     */
    public static boolean isSearch = false;
    public static String KEYWORD = "keyword";
    /**
     * NO_ANSWERS is display text, not a key.
     */
    public static String NO_ANSWERS="No Answers Yet";
    public static String TOTAL_QUESTIONS = "totalQuestions";
    public static String MYQUESTIONS = "myQuestion";
    public static String MYANSWERS = "myAnswer";
    public static String ANSWERABLE_QUESTION_LIST = "answerableQuestionList";
    public static final String ANSWERS_ARRAY="Answer";
    public static final String ANA_ASK_QUESTION = "ANA_ASK_QUESTION";
    /**
     * IS_TRUE is the int 1, for comparison against numeric flags.
     */
    public static final int IS_TRUE = 1;
    public static final String ISANSWER = "is_answer";

}
