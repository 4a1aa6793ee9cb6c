package com.quavodor.chat.modules.app_init_auth.model.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quavodor.chat.application.model.data.AppData;

/**
 * A grade (class) the user can pick at sign-up, cached in table "grade" keyed by gradeId.
 */
@DatabaseTable(tableName = "grade")
public class GradeData extends AppData {

    @DatabaseField(id = true)
    private int gradeId;

    @DatabaseField
    private String gradeName;

    public GradeData() {
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }
}
