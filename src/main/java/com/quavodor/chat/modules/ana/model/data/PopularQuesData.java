/*
 * Plain holder for one reply: three lists, a total count and a server time. Each list starts
 * empty, not null, and each setter stores the reference it is given rather than copying it.
 */
package com.quavodor.chat.modules.ana.model.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A popular-questions reply: the questions, their askers, and the two joined.
 */
public class PopularQuesData {
    private List<QuestionsData> questionsList = new ArrayList<>();
    private List<PopularQuesUserData> quesUserDataList = new ArrayList<>();
    private List<PopularQuesUserFilterData> quesUserFilterDataList = new ArrayList<>();
    private int totalNoOfQuestions;
    private String currentServerTime;

    public List<QuestionsData> getQuestionsList() { return questionsList; }
    /**
     * Takes an ArrayList while the getter returns List, so a caller holding another List type must
     * wrap it first.
     */
    public void setQuestionsList(ArrayList<QuestionsData> questionsList) { this.questionsList = questionsList; }
    public List<PopularQuesUserData> getQuesUserDataList() { return quesUserDataList; }
    public void setQuesUserDataList(List<PopularQuesUserData> list) { this.quesUserDataList = list; }
    public List<PopularQuesUserFilterData> getQuesUserFilterDataList() { return quesUserFilterDataList; }
    public void setQuesUserFilterDataList(List<PopularQuesUserFilterData> list) { this.quesUserFilterDataList = list; }
    public void setTotalNoOfQuestions(int totalNoOfQuestions) { this.totalNoOfQuestions = totalNoOfQuestions; }
    public void setCurrentServerTime(String currentServerTime) { this.currentServerTime = currentServerTime; }
}
