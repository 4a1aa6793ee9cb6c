/*
 * ORMLite maps each @DatabaseField field to a column of the row; fields without the annotation
 * live only on the object, so a chapter read back from the table has textbookId 0, textbookName
 * null, isTextBook false and chapterSloDetails null. Values arrive through the setters from
 * whoever parses or builds the chapter, and the getters hand them back unchanged; no method here
 * checks or converts a value.
 */
package com.quavodor.chat.modules.account.model.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.modules.content.model.data.SloData;

import java.util.ArrayList;

/**
 * A chapter of a textbook, stored in table "chapter". The database assigns the row key;
 * chapterTextbookId and chapterId form one unique combination, so a chapter tagged to several
 * textbooks is stored once per textbook, and storing the same pair again is rejected.
 * The ask-and-answer screens also use this class, unstored, for their chapter pickers: there
 * textbookId, textbookName and isTextBook (a textbook header row) are filled instead.
 */
@DatabaseTable(tableName = "chapter")
public class ChapterData extends AppData {

    /**
     * Filled in by the database when a row is created and 0 on an object not yet stored; no method
     * here reads or sets it.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Paired with chapterId for the unique combination: textbook 12 with chapter 5 and textbook 13
     * with chapter 5 can both be stored, but a second row for 12 and 5 is refused.
     */
    @DatabaseField(uniqueCombo = true)
    private long chapterTextbookId;

    /**
     * An int, while the textbook id it pairs with is a long.
     */
    @DatabaseField(uniqueCombo = true)
    private int chapterId;

    @DatabaseField
    private String chapterName;

    @DatabaseField
    private String imageUrl;

    /**
     * Share of the chapter's questions answered correctly, saved from the practice screen.
     */
    @DatabaseField
    private float progress;

    @DatabaseField
    private int videoCount;

    @DatabaseField
    private int chapterNo;

    /**
     * Like the other has and is fields, an int column, so the number the setter gets is stored as
     * it is; nothing here limits it to 0 or 1.
     */
    @DatabaseField
    private int hasRevisionNotes;

    @DatabaseField
    private int hasLp;

    @DatabaseField
    private int hasCurr;

    @DatabaseField
    private int hasPuzzle;

    @DatabaseField
    private int hasAccess;

    @DatabaseField
    private int hasBoardPaperQuestion;

    @DatabaseField
    private int hasSolvedPaperQuestion;

    @DatabaseField
    private int hasPracticeQues;

    @DatabaseField
    private int isActive;

    @DatabaseField
    private int isExtra;

    /**
     * The counts below are primitive ints, so any count never set is stored as 0 rather than left
     * empty.
     */
    @DatabaseField
    private int noOfMCQTest;

    @DatabaseField
    private int noOfWrittenTest;

    @DatabaseField
    private int liveTestSeriesCount;

    @DatabaseField
    private int samplePaperCount;

    @DatabaseField
    private int chapterTestCount;

    @DatabaseField
    private int revisionNotesCount;

    @DatabaseField
    private int lpCount;

    @DatabaseField
    private int solvedPaperVideoCount;

    @DatabaseField
    private int ncertVideoCount;

    @DatabaseField
    private int lpVideoCount;

    @DatabaseField
    private int numberOfLessons;

    @DatabaseField
    private int hasChapterTest;

    @DatabaseField
    private int flow;

    /**
     * Not stored, and skipped by Java serialization since SloData is not Serializable.
     */
    private transient ArrayList<SloData> chapterSloDetails;

    private int textbookId;
    private String textbookName;
    private boolean isTextBook;

    /**
     * ORMLite builds rows through this no-arg constructor.
     */
    public ChapterData() {
    }

    /**
     * Returns the stored long; the in-memory textbookId read by getTextbookId is a separate int
     * and is not kept in step with it.
     */
    public long getChapterTextbookId() {
        return chapterTextbookId;
    }

    public void setChapterTextbookId(long chapterTextbookId) {
        this.chapterTextbookId = chapterTextbookId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    /**
     * Null when the name was never set or the column held no value.
     */
    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Stores any float given with no range check; a chapter never given a value reads 0.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setChapterNo(int chapterNo) {
        this.chapterNo = chapterNo;
    }

    public void setHasRevisionNotes(int hasRevisionNotes) {
        this.hasRevisionNotes = hasRevisionNotes;
    }

    public void setHasLp(int hasLp) {
        this.hasLp = hasLp;
    }

    public void setHasCurr(int hasCurr) {
        this.hasCurr = hasCurr;
    }

    public int getHasPuzzle() {
        return hasPuzzle;
    }

    public void setHasPuzzle(int hasPuzzle) {
        this.hasPuzzle = hasPuzzle;
    }

    public void setHasAccess(int hasAccess) {
        this.hasAccess = hasAccess;
    }

    public void setHasBoardPaperQuestion(int hasBoardPaperQuestion) {
        this.hasBoardPaperQuestion = hasBoardPaperQuestion;
    }

    public void setHasSolvedPaperQuestion(int hasSolvedPaperQuestion) {
        this.hasSolvedPaperQuestion = hasSolvedPaperQuestion;
    }

    public void setHasPracticeQues(int hasPracticeQues) {
        this.hasPracticeQues = hasPracticeQues;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public void setIsExtra(int isExtra) {
        this.isExtra = isExtra;
    }

    public void setNoOfMCQTest(int noOfMCQTest) {
        this.noOfMCQTest = noOfMCQTest;
    }

    public void setNoOfWrittenTest(int noOfWrittenTest) {
        this.noOfWrittenTest = noOfWrittenTest;
    }

    public void setLiveTestSeriesCount(int liveTestSeriesCount) {
        this.liveTestSeriesCount = liveTestSeriesCount;
    }

    public void setSamplePaperCount(int samplePaperCount) {
        this.samplePaperCount = samplePaperCount;
    }

    public int getChapterTestCount() {
        return chapterTestCount;
    }

    public void setChapterTestCount(int chapterTestCount) {
        this.chapterTestCount = chapterTestCount;
    }

    public int getRevisionNotesCount() {
        return revisionNotesCount;
    }

    public void setRevisionNotesCount(int revisionNotesCount) {
        this.revisionNotesCount = revisionNotesCount;
    }

    public void setLpCount(int lpCount) {
        this.lpCount = lpCount;
    }

    public int getSolvedPaperVideoCount() {
        return solvedPaperVideoCount;
    }

    public void setSolvedPaperVideoCount(int solvedPaperVideoCount) {
        this.solvedPaperVideoCount = solvedPaperVideoCount;
    }

    public int getNcertVideoCount() {
        return ncertVideoCount;
    }

    public void setNcertVideoCount(int ncertVideoCount) {
        this.ncertVideoCount = ncertVideoCount;
    }

    public int getLpVideoCount() {
        return lpVideoCount;
    }

    public void setLpVideoCount(int lpVideoCount) {
        this.lpVideoCount = lpVideoCount;
    }

    public void setNumberOfLessons(int numberOfLessons) {
        this.numberOfLessons = numberOfLessons;
    }

    public void setHasChapterTest(int hasChapterTest) {
        this.hasChapterTest = hasChapterTest;
    }

    public void setFlow(int flow) {
        this.flow = flow;
    }

    /**
     * The list is kept as passed, not copied, so later changes the caller makes to it show here.
     */
    public void setChapterSloDetails(ArrayList<SloData> chapterSloDetails) {
        this.chapterSloDetails = chapterSloDetails;
    }

    /**
     * Reads the in-memory id only; on a chapter loaded from the table this is 0.
     */
    public int getTextbookId() {
        return textbookId;
    }

    /**
     * Only touches the in-memory field; chapterTextbookId, the stored textbook key, is left as it
     * was.
     */
    public void setTextbookId(int textbookId) {
        this.textbookId = textbookId;
    }

    public String getTextbookName() {
        return textbookName;
    }

    /**
     * Written with a capital B by its caller; it sets the same name getTextbookName reads.
     */
    public void setTextBookName(String textbookName) {
        this.textbookName = textbookName;
    }

    /**
     * False on any chapter loaded from the table, since the field is not stored.
     */
    public boolean getIsTextBook() {
        return isTextBook;
    }

    public void setIsTextBook(boolean isTextBook) {
        this.isTextBook = isTextBook;
    }
}
