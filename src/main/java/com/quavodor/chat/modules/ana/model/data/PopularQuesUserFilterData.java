/*
 * Row model for one popular question, carrying the question fields and its asker's profile. As an
 * AnaCardTypeData it can sit in the question detail list. Its natural order, from compareTo, is by
 * thumbs-up count from high to low, so sorting a list of them puts the most liked first.
 */
package com.quavodor.chat.modules.ana.model.data;

import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.modules.doubts.model.data.AnaCardTypeData;

import java.util.List;

/**
 * A popular question joined with its asker; sorts most liked first.
 */
public class PopularQuesUserFilterData extends AnaCardTypeData implements Comparable<PopularQuesUserFilterData> {
    private String userId;
    private String userImageUrl;
    private String userFullName;
    private String userSchoolName;
    private String questionId;
    private String questionHtml;
    /**
     * Kept as a string and parsed again at each compare.
     */
    private String noOfThumbsUp;
    private String questionSubjectName;
    private int noOfAnswers;
    private List<String> likedByUserIdsList;
    private int isExpert;
    private int hasExpertUp;
    private int key;
    private String lastAsked;
    private String url;

    @Override
    public int compareTo(PopularQuesUserFilterData other) {
        // Compares the other's count to this one's, which reverses the usual order. Example: this
        // "12" and other "3" give compare(3, 12) < 0, so this sorts first. Counts Utils.parseInt
        // cannot read become 0. Equal counts give 0, so a stable sort such as Collections.sort
        // keeps tied questions in input order.
        return Integer.compare(Utils.parseInt(other.noOfThumbsUp, 0), Utils.parseInt(noOfThumbsUp, 0));
    }

    public void setUserId(String userId) { this.userId = userId; }
    public void setUserImageUrl(String userImageUrl) { this.userImageUrl = userImageUrl; }
    public void setUserFullName(String userFullName) { this.userFullName = userFullName; }
    public void setUserSchoolName(String userSchoolName) { this.userSchoolName = userSchoolName; }
    public String getQuestionId() { return questionId; }
    public void setQuestionId(String questionId) { this.questionId = questionId; }
    public String getQuestionHtml() { return questionHtml; }
    public void setQuestionHtml(String questionHtml) { this.questionHtml = questionHtml; }
    public void setNoOfThumbsUp(String noOfThumbsUp) { this.noOfThumbsUp = noOfThumbsUp; }
    public void setQuestionSubjectName(String questionSubjectName) { this.questionSubjectName = questionSubjectName; }
    public void setNoOfAnswers(int noOfAnswers) { this.noOfAnswers = noOfAnswers; }
    public void setLikedByUserIdsList(List<String> likedByUserIdsList) { this.likedByUserIdsList = likedByUserIdsList; }
    public void setIsExpert(int isExpert) { this.isExpert = isExpert; }
    public void setHasExpertUp(int hasExpertUp) { this.hasExpertUp = hasExpertUp; }
    public void setKey(int key) { this.key = key; }
    public void setLastAsked(String lastAsked) { this.lastAsked = lastAsked; }
    public void setUrl(String url) { this.url = url; }
}
