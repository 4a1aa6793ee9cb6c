/*
 * Stores a subject as a row of the ORMLite table subject, keyed by subjectId, with setters that
 * return the same instance so calls can be chained. Two Subject objects count as equal when their
 * subjectId values match, whatever their other fields hold.
 */
package com.quavodor.chat.modules.live_class.model.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quavodor.chat.application.model.data.AppData;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
@DatabaseTable(tableName = "subject")
public class Subject extends AppData {

    // This primary key column is also the only input to equals and hashCode. Changing it on an
    // object already used as a HashSet element or HashMap key leaves it in the wrong bucket.
    @DatabaseField(id = true)
    private int subjectId;

    @DatabaseField
    private String taggedCourseIds;

    @DatabaseField
    private int flow;

    @DatabaseField
    private String subjectName;

    public int getSubjectId() {
        return subjectId;
    }

    // Returns this so calls chain, for example new Subject().setSubjectId(3).setFlow(1).
    public Subject setSubjectId(int subjectId) {
        this.subjectId = subjectId;
        return this;
    }

    public String getTaggedCourseIds() {
        return taggedCourseIds;
    }

    public Subject setTaggedCourseIds(String taggedCourseIds) {
        this.taggedCourseIds = taggedCourseIds;
        return this;
    }

    public int getFlow() {
        return flow;
    }

    public Subject setFlow(int flow) {
        this.flow = flow;
        return this;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public Subject setSubjectName(String subjectName) {
        this.subjectName = subjectName;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        // Null is never equal. Any other argument is cast to Subject, so passing a different type
        // throws ClassCastException instead of returning false.
        if (obj == null)
            return false;
        else {
            Subject other = (Subject) obj;
            return subjectId == other.getSubjectId();
        }
    }

    @Override
    public int hashCode() {
        // Equal subjects must hash alike, so this too looks only at subjectId.
        return subjectId;
    }
}
