/*
 * Plain holder with a setter for every field; only questionId, message and status have getters, so
 * those are what other code reads back from it.
 */
package com.quavodor.chat.modules.ana.model.data;

import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerInitData;

/**
 * The reply to asking a question: status and message, the new question's id, the values asked
 * with, or the similar questions the server sent back instead.
 */
public class AddAsnwerData extends AppData {
    /**
     * Every field keeps Java's default (null, 0 or false) until its setter runs. An unset reply
     * therefore reads as status false, questionId 0 and message null.
     */
    private String askQuestionJsonString;
    private int curriculumId;
    private int gradeId;
    private int subjectId;
    private int textbookId;
    private int chapterId;
    private int questionId;
    private String ques;
    private boolean isRepeat;
    private String referer;
    private String message;
    private boolean status;
    /**
     * Stores the array passed in, not a copy.
     */
    private String[] responseArray;
    /**
     * The setter keeps the reference it is given, so later changes to that init data are seen
     * through this field.
     */
    private AskandAnswerInitData askandAnswerInitData;

    public void setAskQuestionJsonString(String askQuestionJsonString) { this.askQuestionJsonString = askQuestionJsonString; }
    public void setCurriculumId(int curriculumId) { this.curriculumId = curriculumId; }
    public void setGradeId(int gradeId) { this.gradeId = gradeId; }
    public void setSubjectId(int subjectId) { this.subjectId = subjectId; }
    public void setTextbookId(int textbookId) { this.textbookId = textbookId; }
    public void setChapterId(int chapterId) { this.chapterId = chapterId; }
    public int getQuestionId() { return questionId; }
    public void setQuestionId(int questionId) { this.questionId = questionId; }
    public void setQues(String ques) { this.ques = ques; }
    public void setIsRepeat(boolean isRepeat) { this.isRepeat = isRepeat; }
    public void setReferer(String referer) { this.referer = referer; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public boolean getStatus() { return status; }
    public void setStatus(boolean status) { this.status = status; }
    public void setResponseArray(String[] responseArray) { this.responseArray = responseArray; }
    public void setAskandAnswerInitData(AskandAnswerInitData data) { this.askandAnswerInitData = data; }
}
