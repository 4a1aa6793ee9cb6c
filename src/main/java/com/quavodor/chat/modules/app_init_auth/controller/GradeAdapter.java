/*
 * Supplies the two hooks SelectOptionAdapter leaves open, for grades: the row label comes from
 * getGradeName, and the chosen grade goes back to the screen that built the adapter.
 */
package com.quavodor.chat.modules.app_init_auth.controller;

import com.quavodor.chat.modules.app_init_auth.model.data.GradeData;

import java.util.ArrayList;

/**
 * One row per grade; a tap hands the grade to SelectGradeActivity.gradeSelected.
 */
public class GradeAdapter extends SelectOptionAdapter<GradeData> {

    /**
     * Kept so that each row tap can call back into that screen.
     */
    private final SelectGradeActivity activity;

    public GradeAdapter(SelectGradeActivity activity, ArrayList<GradeData> grades) {
        super(grades);
        this.activity = activity;
    }

    @Override
    String name(GradeData grade) {
        return grade.getGradeName();
    }

    @Override
    void select(GradeData grade) {
        activity.gradeSelected(grade);
    }
}
