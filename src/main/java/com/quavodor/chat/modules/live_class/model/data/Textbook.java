/*
 * Maps one row of the "textbook" table through ORMLite annotations: a textbook's id and name,
 * tagged subject and course id strings, and several integer flags and counts. LiveClassManager
 * clears this table and then inserts a whole parsed list in one batch. Most setters return the
 * instance, so a record can be filled in one chained expression.
 */
package com.quavodor.chat.modules.live_class.model.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quavodor.chat.application.model.data.AppData;

@DatabaseTable(tableName = "textbook")
public class Textbook extends AppData
{
    /**
     * Primary key set by the caller rather than generated, so inserting a row whose id is already
     * stored with create fails for that row.
     */
    @DatabaseField(id = true)
    private long textbookId;
    @DatabaseField
    private String textbookName;
    @DatabaseField
    private String taggedSubjectIds;
    @DatabaseField
    private String taggedCourseIds;
    /**
     * Kept as an int rather than a boolean; nothing shown here reads or interprets its value.
     */
    @DatabaseField
    private int hasLp;
    @DatabaseField
    private int chapters;
    @DatabaseField
    private int isActive;
    @DatabaseField
    private int hasOnlineTuition;

    public int getHasOnlineTuition()
    {
        return hasOnlineTuition;
    }

    /**
     * Unlike the other setters this one returns void, so it cannot appear inside a setter chain.
     */
    public void setHasOnlineTuition(int hasOnlineTuition)
    {
        this.hasOnlineTuition = hasOnlineTuition;
    }

    /**
     * ORMLite needs this no-argument constructor to build objects for rows it reads from the
     * table.
     */
    public Textbook()
    {
    }

    public String getTaggedSubjectIds()
    {
        return taggedSubjectIds;
    }

    public Textbook setTaggedSubjectIds(String taggedSubjectIds)
    {
        this.taggedSubjectIds = taggedSubjectIds;
        return this;
    }

    public String getTaggedCourseIds()
    {
        return taggedCourseIds;
    }

    public Textbook setTaggedCourseIds(String taggedCourseIds)
    {
        this.taggedCourseIds = taggedCourseIds;
        return this;
    }

    public long getTextbookId()
    {
        return textbookId;
    }

    public Textbook setTextbookId(long textbookId)
    {
        this.textbookId = textbookId;
        return this;
    }

    public int getHasLp()
    {
        return hasLp;
    }

    public Textbook setHasLp(int hasLp)
    {
        this.hasLp = hasLp;
        return this;
    }

    public int getChapters()
    {
        return chapters;
    }

    public Textbook setChapters(int chapters)
    {
        this.chapters = chapters;
        return this;
    }

    public int getIsActive() {
        return isActive;
    }

    public Textbook setIsActive(int isActive) {
        this.isActive = isActive;
        return this;
    }

    public String getTextbookName()
    {
        return textbookName;
    }

    public Textbook setTextbookName(String textbookName)
    {
        this.textbookName = textbookName;
        return this;
    }

}
