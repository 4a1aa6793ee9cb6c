/*
 * Carries one attempt as an upload row: eight text fields with plain accessors and no checks. The
 * practice sheet gets a list of these from TestManager and passes that same list to both the
 * parser and the post call. It builds the ids by string concatenation, so an id left at 0 on the
 * original question arrives as "0".
 */
package com.quavodor.chat.modules.neet.data;

/**
 * One answered question as it is uploaded; every value is text. isCorrect and isNPQ are "1" or
 * "0" (isNPQ: answered while practising similar questions).
 */
public class TestQuestionSyncData {

    private String userId;
    private String courseId;
    private String subjectId;
    private String textBookId;
    private String chapterId;
    private String questionId;
    private String isCorrect;
    private String isNPQ;

    /**
     * Every field stays null until a setter fills it.
     */
    public TestQuestionSyncData() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getTextBookId() {
        return textBookId;
    }

    public void setTextBookId(String textBookId) {
        this.textBookId = textBookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(String isCorrect) {
        this.isCorrect = isCorrect;
    }

    public String getIsNPQ() {
        return isNPQ;
    }

    public void setIsNPQ(String isNPQ) {
        this.isNPQ = isNPQ;
    }
}
