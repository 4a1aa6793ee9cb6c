/*
 * Database record for one learning objective (an "slo") that belongs to a chapter, stored by
 * ORMLite in the SloData_table table. ContentParser fills these objects from two responses. The
 * chapter response sets the id, title, thumbnail and practice and worksheet flags. The slos
 * response sets the id, title, thumbnail and the joined list of tagged chapter ids. The class
 * holds only fields and accessors, so which fields are set depends on which response produced the
 * object.
 */
package com.quavodor.chat.modules.content.model.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "SloData_table")
public class SloData {

    /**
     * Assigned by the database when a row is inserted, so it is 0 on objects built by the parser
     * until they are stored.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String name;

    /**
     * The uniqueCombo flag here and on sloId makes the pair unique together, not each column
     * alone. The same sloId may appear under several chapters, but a second row with an identical
     * chapterId and sloId pair breaks the table constraint.
     */
    @DatabaseField(uniqueCombo = true)
    private int chapterId;

    @DatabaseField(uniqueCombo = true)
    private int sloId;

    @DatabaseField
    private int classId;

    @DatabaseField
    private String description;

    @DatabaseField
    private String sloTitle;

    /**
     * Stored as an int, not a boolean; the parser reads it with optInt, so a missing JSON key
     * gives 0.
     */
    @DatabaseField
    private int hasPracticeQuestion;

    @DatabaseField
    private int hasWorksheet;

    @DatabaseField
    private String sloDefaultThumbnail;

    @DatabaseField
    private int noOfLoggedOutQuestion;

    @DatabaseField
    private int noOfLogInQuestion;

    @DatabaseField
    private int flow;

    /**
     * A comma-joined list of chapter ids taken from the slos response's chapterDetails, for
     * example "12,15". It stays null when that array is empty.
     */
    @DatabaseField
    private String taggedChapterIds;

    public String getTaggedChapterIds() {
        return taggedChapterIds;
    }

    public void setTaggedChapterIds(String taggedChapterIds) {
        this.taggedChapterIds = taggedChapterIds;
    }

    public String getSloTitle() {
        return sloTitle;
    }

    public void setSloTitle(String sloTitle) {
        this.sloTitle = sloTitle;
    }

    public int getHasPracticeQuestion() {
        return hasPracticeQuestion;
    }

    public void setHasPracticeQuestion(int hasPracticeQuestion) {
        this.hasPracticeQuestion = hasPracticeQuestion;
    }

    public int getHasWorksheet() {
        return hasWorksheet;
    }

    public void setHasWorksheet(int hasWorksheet) {
        this.hasWorksheet = hasWorksheet;
    }

    public String getSloDefaultThumbnail() {
        return sloDefaultThumbnail;
    }

    public void setSloDefaultThumbnail(String sloDefaultThumbnail) {
        this.sloDefaultThumbnail = sloDefaultThumbnail;
    }

    public int getNoOfLoggedOutQuestion() {
        return noOfLoggedOutQuestion;
    }

    public void setNoOfLoggedOutQuestion(int noOfLoggedOutQuestion) {
        this.noOfLoggedOutQuestion = noOfLoggedOutQuestion;
    }

    public int getNoOfLogInQuestion() {
        return noOfLogInQuestion;
    }

    public void setNoOfLogInQuestion(int noOfLogInQuestion) {
        this.noOfLogInQuestion = noOfLogInQuestion;
    }

    public int getFlow() {
        return flow;
    }

    public void setFlow(int flow) {
        this.flow = flow;
    }



    public int getSloId() {
        return sloId;
    }

    public void setSloId(int sloId) {
        this.sloId = sloId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    /**
     * Prints sloId under the label "id", not the database-generated id field.
     */
    @Override
    public String toString() {
        return "ClassPojo [id = " + sloId + ", description = " + description + ", name = " + name + "]";
    }
}
