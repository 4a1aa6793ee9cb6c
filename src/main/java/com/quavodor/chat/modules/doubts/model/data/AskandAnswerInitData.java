/*
 * Collects what a parser pulls out of one response so a screen can read it from a single object.
 * That covers the question rows in display order, the users those rows name keyed for lookup,
 * positions for a search list, a single question with its thread, and a post's status and message.
 * The collections are final and made once, so their getters never return null, and an empty one
 * means the parser added nothing.
 */
package com.quavodor.chat.modules.doubts.model.data;

import com.quavodor.chat.application.model.data.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A parsed ask-and-answer response: a page of questions (or one question's thread), the users
 * they name, and the status/message of a post.
 */
public class AskandAnswerInitData extends AppData {
    /**
     * Kept as a string, so any arithmetic on the total needs a parse first.
     */
    private String TOTALQUESTIONS;
    private int questionsFetched;
    private final HashMap<String, AskandAnswerUserData> usersMap = new HashMap<>();
    private final List<AskandAnswerExpertQuestionList> questionList = new ArrayList<>();
    private final List<Integer> searchListPos = new ArrayList<>();
    private AskandAnswerExpertQuestionData askandAnswerExpertQuestionData;
    private String message;
    private boolean status;

    public String getTOTALQUESTIONS() { return TOTALQUESTIONS; }
    public void setTOTALQUESTIONS(String TOTALQUESTIONS) { this.TOTALQUESTIONS = TOTALQUESTIONS; }
    public void setQuestionsFetched(int questionsFetched) { this.questionsFetched = questionsFetched; }

    /**
     * Returns the map itself, not a copy, so changes a caller makes show up here.
     */
    public HashMap<String, AskandAnswerUserData> getUsersMap() { return usersMap; }

    public void putUser(String key, AskandAnswerUserData value) {
        usersMap.put(key, value);
    }

    public List<AskandAnswerExpertQuestionList> getQuestionList() { return questionList; }

    /** Appends one row (null is the list's loader row). */
    public void addToQuestionList(AskandAnswerExpertQuestionList item) {
        questionList.add(item);
    }


    public void addSearchListPos(int pos) {
        searchListPos.add(pos);
    }

    public AskandAnswerExpertQuestionData getAskandAnswerExpertQuestionData() { return askandAnswerExpertQuestionData; }

    public void setAskandAnswerExpertQuestionData(AskandAnswerExpertQuestionData data) {
        this.askandAnswerExpertQuestionData = data;
    }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public boolean getStatus() { return status; }
    public void setStatus(boolean status) { this.status = status; }
}
