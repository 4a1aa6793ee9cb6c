/*
 * Holds one answer of a question thread: its html in two forms (html and htmlOrg), who wrote it,
 * when it was given (lastAsked) and its expert marks. Its up votes and the liked and flagged flags
 * come from AnaCardTypeData. Sorting a list by natural order puts the answer with the most up
 * votes last, while DateComparator gives a time order instead.
 */
package com.quavodor.chat.modules.doubts.model.data;

import com.quavodor.chat.application.utilities.Utils;

/**
 * An answer of a question; natural order is by its number of up votes (noOfUp), lowest first.
 */
public class AskandAnswerExpertAnswerData extends AnaCardTypeData implements Comparable<AskandAnswerExpertAnswerData> {
    private String linkedQustionAnswer;
    private String id;
    private String userId;
    private String htmlOrg;
    private String html;
    private String lastAsked;
    private String noOfComments;
    private String isExpert;
    private String hasExpertUp;
    private String expertSeal;
    private String noOfInappAttempt;

    @Override
    public int compareTo(AskandAnswerExpertAnswerData other) {
        // Both counts are parsed with 0 passed to Utils.parseInt as the fallback value, and
        // Integer.compare gives the sign without subtracting. For 5 against 12 up votes the result
        // is negative, so the answer with 5 sorts first.
        return Integer.compare(Utils.parseInt(getNoOfUp(), 0), Utils.parseInt(other.getNoOfUp(), 0));
    }

    public void setLinkedQustionAnswer(String linkedQustionAnswer) { this.linkedQustionAnswer = linkedQustionAnswer; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getHtmlOrg() { return htmlOrg; }
    public void setHtmlOrg(String htmlOrg) { this.htmlOrg = htmlOrg; }
    public String getHtml() { return html; }
    public void setHtml(String html) { this.html = html; }
    public String getLastAsked() { return lastAsked; }
    public void setLastAsked(String lastAsked) { this.lastAsked = lastAsked; }
    public void setNoOfComments(String noOfComments) { this.noOfComments = noOfComments; }
    public void setIsExpert(String isExpert) { this.isExpert = isExpert; }
    public String getHasExpertUp() { return hasExpertUp; }
    public void setHasExpertUp(String hasExpertUp) { this.hasExpertUp = hasExpertUp; }
    public String getExpertSeal() { return expertSeal; }
    public void setExpertSeal(String expertSeal) { this.expertSeal = expertSeal; }
    public void setNoOfInappAttempt(String noOfInappAttempt) { this.noOfInappAttempt = noOfInappAttempt; }
}
