package com.quavodor.chat.modules.app_init_auth.model.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quavodor.chat.application.model.data.AppData;

/**
 * Which grades a board offers. The database assigns the row key; a board and grade pair is
 * stored once.
 */
@DatabaseTable(tableName = "board_grade_mapping")
public class BoardGradeMappingData extends AppData {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(uniqueCombo = true)
    private int boardId;

    @DatabaseField(uniqueCombo = true)
    private int gradeId;

    public BoardGradeMappingData() {
    }

    public BoardGradeMappingData(int boardId, int gradeId) {
        this.boardId = boardId;
        this.gradeId = gradeId;
    }
}
