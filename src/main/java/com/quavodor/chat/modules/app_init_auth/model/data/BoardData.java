package com.quavodor.chat.modules.app_init_auth.model.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quavodor.chat.application.model.data.AppData;

/**
 * A board (curriculum) the user can pick at sign-up, cached in table "board" keyed by boardId.
 */
@DatabaseTable(tableName = "board")
public class BoardData extends AppData {

    @DatabaseField(id = true)
    private int boardId;

    @DatabaseField
    private String boardName;

    /**
     * ORMLite builds rows through this no-arg constructor.
     */
    public BoardData() {
    }

    public int getBoardId() {
        return boardId;
    }

    public void setBoardId(int boardId) {
        this.boardId = boardId;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }
}
