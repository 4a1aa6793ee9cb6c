/*
 * Carries one question with its grade, subject and chapter, plus the answers the parsers attach to
 * it. answerData holds a single answer, while answersList collects all of them through
 * addAnswersList. The getters of expertSeal, hasExpertUp and answersList never return null, so
 * readers can compare or iterate without checks.
 */
package com.quavodor.chat.modules.doubts.model.data;

import java.util.ArrayList;

/**
 * A question as the server sends it; field names are the JSON keys (filled by Gson). The answers
 * ("Answer" in the JSON) are attached by the parsers.
 */
public class AskandAnswerExpertQuestionData extends AnaCardTypeData {
    private String id;
    private String userId;
    private String html;
    private String gradeId;
    private String subjectId;
    private String subjectName;
    private String chapterId;
    private String chapterName;
    private String url;
    /**
     * Both start as "0" for a question whose JSON leaves out the key, and should the field still
     * end up null, its getter answers "0" too.
     */
    private String expertSeal = "0";
    private String hasExpertUp = "0";
    private String noOfComments;
    private AskandAnswerExpertAnswerData answerData;
    private ArrayList<AskandAnswerExpertAnswerData> answersList = new ArrayList<>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUserId() { return userId; }
    public String getHtml() { return html; }
    public String getGradeId() { return gradeId; }
    public String getSubjectId() { return subjectId; }
    public String getSubjectName() { return subjectName; }
    public String getChapterId() { return chapterId; }
    public String getChapterName() { return chapterName; }
    public String getUrl() { return url; }
    public String getExpertSeal() { return expertSeal == null ? "0" : expertSeal; }
    public String getHasExpertUp() { return hasExpertUp == null ? "0" : hasExpertUp; }
    public String getNoOfComments() { return noOfComments; }
    public void setNoOfComments(String noOfComments) { this.noOfComments = noOfComments; }

    public AskandAnswerExpertAnswerData getAnswerData() { return answerData; }
    public void setAnswerData(AskandAnswerExpertAnswerData answerData) { this.answerData = answerData; }

    public ArrayList<AskandAnswerExpertAnswerData> getAnswersList() {
        // Recreated on demand when the field is null, as after Gson reads an explicit null, so
        // callers always get a list they can add to.
        if (answersList == null) {
            answersList = new ArrayList<>();
        }
        return answersList;
    }

    public void addAnswersList(AskandAnswerExpertAnswerData answer) {
        getAnswersList().add(answer);
    }
}
