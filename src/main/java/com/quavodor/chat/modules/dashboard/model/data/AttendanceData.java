/*
 * Holds attendance counts for a subject: classes attended, classes not attended and the total. It
 * also holds three maps from string keys to further AttendanceData records. The counts are stored
 * exactly as set, and nothing checks that attended plus not attended equals the total. Each map is
 * a LinkedHashMap, so iteration follows insertion order. Each map starts empty rather than null.
 */
package com.quavodor.chat.modules.dashboard.model.data;

import com.quavodor.chat.application.model.data.AppData;

import java.util.LinkedHashMap;

public class AttendanceData extends AppData {
    private String subjectId;
    private int notAttendedClasses;
    private int attendedClasses;
    private int totalClasses;
    /**
     * The getters return these same map instances, so a caller that adds entries changes this
     * object. A setter replaces the whole map, and passing null leaves the field null.
     */
    private LinkedHashMap<String, AttendanceData> totalAttendanceDataHashMap = new LinkedHashMap<>();
    private LinkedHashMap<String, AttendanceData> currentMonthAttendanceDataHashMap = new LinkedHashMap<>();
    private LinkedHashMap<String, AttendanceData> currentMonthAttendanceTillDateAttendanceDataHashMap = new LinkedHashMap<>();

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public int getNotAttendedClasses() {
        return notAttendedClasses;
    }

    public void setNotAttendedClasses(int notAttendedClasses) {
        this.notAttendedClasses = notAttendedClasses;
    }

    public int getAttendedClasses() {
        return attendedClasses;
    }

    public void setAttendedClasses(int attendedClasses) {
        this.attendedClasses = attendedClasses;
    }

    public int getTotalClasses() {
        return totalClasses;
    }

    public void setTotalClasses(int totalClasses) {
        this.totalClasses = totalClasses;
    }

    public LinkedHashMap<String, AttendanceData> getTotalAttendanceDataHashMap() {
        return totalAttendanceDataHashMap;
    }

    public void setTotalAttendanceDataHashMap(LinkedHashMap<String, AttendanceData> totalAttendanceDataHashMap) {
        this.totalAttendanceDataHashMap = totalAttendanceDataHashMap;
    }

    public LinkedHashMap<String, AttendanceData> getCurrentMonthAttendanceDataHashMap() {
        return currentMonthAttendanceDataHashMap;
    }

    public void setCurrentMonthAttendanceDataHashMap(LinkedHashMap<String, AttendanceData> currentMonthAttendanceDataHashMap) {
        this.currentMonthAttendanceDataHashMap = currentMonthAttendanceDataHashMap;
    }

    /**
     * The names of these two accessors leave out the inner "Attendance" word of the field they
     * read, so search for both spellings when renaming.
     */
    public LinkedHashMap<String, AttendanceData> getCurrentMonthAttendanceTillDateDataHashMap() {
        return currentMonthAttendanceTillDateAttendanceDataHashMap;
    }

    public void setCurrentMonthAttendanceTillDateDataHashMap(LinkedHashMap<String, AttendanceData> currentMonthAttendanceTillDateAttendanceDataHashMap) {
        this.currentMonthAttendanceTillDateAttendanceDataHashMap = currentMonthAttendanceTillDateAttendanceDataHashMap;
    }
}
