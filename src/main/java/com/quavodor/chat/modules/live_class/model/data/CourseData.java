/*
 * Maps a course to the ORMLite table "course_table", with courseId as its primary key. Setters
 * return the instance so calls chain, e.g. new CourseData().setCourseId(3).setName(name). Equality
 * and hashing look only at courseId.
 */
package com.quavodor.chat.modules.live_class.model.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quavodor.chat.application.model.data.AppData;

@DatabaseTable(tableName = "course_table")
public class CourseData extends AppData {
    @DatabaseField
    private String displayName;
    @DatabaseField
    private String courseTag;
    @DatabaseField
    private String name;
    /**
     * As the primary key, courseId identifies the row, so two objects with the same id map to one
     * stored course.
     */
    @DatabaseField(id = true)
    private int courseId;


    public int getCourseId() {
        return courseId;
    }

    /**
     * Returning this lets a caller build a course in one chained expression.
     */
    public CourseData setCourseId(int courseId) {
        this.courseId = courseId;
        return this;
    }

    public String getDisplayName() {
        return displayName;
    }

    public CourseData setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public String getCourseTag() {
        return courseTag;
    }

    public CourseData setCourseTag(String courseTag) {
        this.courseTag = courseTag;
        return this;
    }

    public String getName() {
        return name;
    }

    public CourseData setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument is never equal, while a non-null one is cast to CourseData and matches
        // when its courseId is the same, whatever its names or tag.
        return ((obj != null) && (courseId == ((CourseData) obj).getCourseId()));
    }

    @Override
    public int hashCode() {
        // Equal courses must hash alike, so this too looks only at courseId.
        return courseId;
    }
}
