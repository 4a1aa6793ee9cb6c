/*
 * Dashboard item that holds a header title and a list of Subject objects. Its type code is
 * whatever the constructor receives, not a fixed constant.
 */
package com.quavodor.chat.modules.dashboard.model.data;

import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.modules.live_class.model.data.Subject;

import java.util.ArrayList;

public class SubjectCard extends AppData implements DashboardItem {
    private String headerTitle = "";
    private ArrayList<Subject> subjectArrayList = new ArrayList<>();
    private int subjectType;

    /**
     * The caller picks the code, for example SUBJECT_HEADER or SUBJECT. Any int is stored
     * unchecked.
     */
    public SubjectCard(int subjectType) {
        this.subjectType = subjectType;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    /**
     * Returns this, so new SubjectCard(type).setHeaderTitle(title) works as one expression.
     */
    public SubjectCard setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
        return this;
    }

    public ArrayList<Subject> getSubjectArrayList() {
        return subjectArrayList;
    }

    public void setSubjectArrayList(ArrayList<Subject> subjectArrayList) {
        this.subjectArrayList = subjectArrayList;
    }

    @Override
    public int getDashboardItemType() {
        return subjectType;
    }
}
