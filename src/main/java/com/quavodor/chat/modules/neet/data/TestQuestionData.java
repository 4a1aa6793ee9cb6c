/*
 * Holds one practice question together with the user's attempt, as an ORMLite row of the
 * "TestQuestionData" table. The practice sheet also passes it in a fragment's arguments as a
 * Serializable. Stored fields carry the content (question, up to five options, solution and
 * explanatory text), the ids that place the question in a course, and the attempt and sync state.
 * Two plain fields carry screen state that is never stored. The accessors read and write fields
 * without checks, so any rule about the values lives with the callers.
 */
package com.quavodor.chat.modules.neet.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.modules.neet.TestConstants;

/**
 * A practice question with the user's attempt, stored in table "TestQuestionData" under a
 * database-assigned key. TestManager finds a user's row by user, course, subject, textbook,
 * chapter, slo and question id.
 */
@DatabaseTable(tableName = "TestQuestionData")
public class TestQuestionData extends AppData {

    /**
     * Key assigned by the database on insert. It has no accessor, so rows are found by their id
     * fields rather than by this key.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private int userId;

    @DatabaseField
    private int courseId;

    @DatabaseField
    private int subjectId;

    /**
     * textbookId alone is a long; the practice sheet turns it into text along with the other ids
     * when it builds a sync row.
     */
    @DatabaseField
    private long textbookId;

    @DatabaseField
    private int chapterId;

    @DatabaseField
    private int sloId;

    @DatabaseField
    private int questionId;

    @DatabaseField
    private int questionFlow;

    @DatabaseField
    private String examName;

    @DatabaseField
    private String examType;

    @DatabaseField
    private String examYear;

    /**
     * Question, solution and option texts hold HTML, which the practice sheet loads into web views
     * and wraps with MathJax when they contain MathML.
     */
    @DatabaseField
    private String question;

    @DatabaseField
    private String solution;

    @DatabaseField
    private String option1;

    @DatabaseField
    private String option2;

    @DatabaseField
    private String option3;

    @DatabaseField
    private String option4;

    /**
     * option5 is stored, but the practice sheet shows only option1 to option4.
     */
    @DatabaseField
    private String option5;

    /**
     * The correct option, 1-based (1 = option1).
     */
    @DatabaseField
    private int answer;

    /**
     * Comma-separated ids of similar questions to practise.
     */
    @DatabaseField
    private String similarQuestionIds;

    @DatabaseField
    private String underlyingConcept;

    @DatabaseField
    private String ncertReference;

    @DatabaseField
    private String possibleCases;

    @DatabaseField
    private String dR1;

    @DatabaseField
    private String dR2;

    @DatabaseField
    private String dR3;

    @DatabaseField
    private String dR4;

    /**
     * attemptStatus: the user has answered; answerStatus: that answer was right.
     */
    @DatabaseField
    private boolean attemptStatus;

    /**
     * Stored, unlike userAnswerStatus, which describes the same kind of outcome for the screen
     * only.
     */
    @DatabaseField
    private boolean answerStatus;

    /**
     * Starts NOT_SYNCED (-1), the value the upload selects; markQuestionSynced sets SYNCED (1).
     */
    @DatabaseField(defaultValue = "-1")
    private int syncStatus = TestConstants.QuestionSyncStatus.NOT_SYNCED;

    /**
     * Not stored: the answer state and option chosen on the question screen, handed to the
     * result sheet.
     */
    private boolean userAnswerStatus;
    private int userSelectedOption;

    /**
     * ORMLite builds rows through this no-arg constructor.
     */
    public TestQuestionData() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    /**
     * The practice sheet reads this from the original question to file a similar-question attempt
     * under its subject.
     */
    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public long getTextbookId() {
        return textbookId;
    }

    public void setTextbookId(long textbookId) {
        this.textbookId = textbookId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getSloId() {
        return sloId;
    }

    public void setSloId(int sloId) {
        this.sloId = sloId;
    }

    /**
     * questionId differs from the generated key; the practice sheet posts it as text in the sync
     * row.
     */
    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getQuestionFlow() {
        return questionFlow;
    }

    public void setQuestionFlow(int questionFlow) {
        this.questionFlow = questionFlow;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public String getExamYear() {
        return examYear;
    }

    public void setExamYear(String examYear) {
        this.examYear = examYear;
    }

    /**
     * Raw HTML; the practice sheet loads a null value as an empty page.
     */
    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    /**
     * The practice sheet hides an option row when this is null or empty.
     */
    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public String getOption4() {
        return option4;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public String getOption5() {
        return option5;
    }

    public void setOption5(String option5) {
        this.option5 = option5;
    }

    /**
     * The practice sheet compares this with its 1-based selection and maps it to a letter from A
     * to D; a value of 5 or more gets no letter there.
     */
    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public String getSimilarQuestionIds() {
        return similarQuestionIds;
    }

    public void setSimilarQuestionIds(String similarQuestionIds) {
        this.similarQuestionIds = similarQuestionIds;
    }

    public String getUnderlyingConcept() {
        return underlyingConcept;
    }

    public void setUnderlyingConcept(String underlyingConcept) {
        this.underlyingConcept = underlyingConcept;
    }

    public String getNcertReference() {
        return ncertReference;
    }

    public void setNcertReference(String ncertReference) {
        this.ncertReference = ncertReference;
    }

    public String getPossibleCases() {
        return possibleCases;
    }

    public void setPossibleCases(String possibleCases) {
        this.possibleCases = possibleCases;
    }

    public String getdR1() {
        return dR1;
    }

    public void setdR1(String dR1) {
        this.dR1 = dR1;
    }

    public String getdR2() {
        return dR2;
    }

    public void setdR2(String dR2) {
        this.dR2 = dR2;
    }

    public String getdR3() {
        return dR3;
    }

    public void setdR3(String dR3) {
        this.dR3 = dR3;
    }

    public String getdR4() {
        return dR4;
    }

    public void setdR4(String dR4) {
        this.dR4 = dR4;
    }

    public boolean getAttemptStatus() {
        return attemptStatus;
    }

    public void setAttemptStatus(boolean attemptStatus) {
        this.attemptStatus = attemptStatus;
    }

    public boolean getAnswerStatus() {
        return answerStatus;
    }

    public void setAnswerStatus(boolean answerStatus) {
        this.answerStatus = answerStatus;
    }

    /**
     * NOT_SYNCED is -1 both in the field initializer and in the column default, so new objects and
     * rows inserted without the column agree.
     */
    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * Not persisted, so the value lasts only as long as this object is passed around.
     */
    public boolean getUserAnswerStatus() {
        return userAnswerStatus;
    }

    public void setUserAnswerStatus(boolean userAnswerStatus) {
        this.userAnswerStatus = userAnswerStatus;
    }

    public int getUserSelectedOption() {
        return userSelectedOption;
    }

    public void setUserSelectedOption(int userSelectedOption) {
        this.userSelectedOption = userSelectedOption;
    }
}
