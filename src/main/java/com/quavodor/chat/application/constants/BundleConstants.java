/*
 * Holds ten string keys as implicit public static final interface constants. CommonConstants
 * repeats three of them with identical text, so a key from either class matches the other's.
 */
package com.quavodor.chat.application.constants;

public interface BundleConstants {

    String PASSED_CHAPTER_ID = "chapter1d";
    String PASSED_TEXTBOOK_ID = "textbookID";
    String PASSED_CHAPTER_NAME = "passedChapterName";
    String PASSED_SUBJECT_NAME = "passedSubjectName";
    String PASSED_SUBJECT_ID = "subjectId";
    String PASSED_COURSE_ID = "courseId";
    String PASSED_SUBJECT = "passedSubject";
    String PASSED_CLICKED_ITEM_POSITION = "clickedItemPosition";
    String PASSED_CONTENT = "passedContent";
    String PASSED_POSITION = "PASSED_POSITION";
}
