/*
 * Supplies the two hooks SelectOptionAdapter leaves open, for boards: the row label comes from
 * getBoardName, and the chosen board goes back to the screen that built the adapter.
 */
package com.quavodor.chat.modules.app_init_auth.controller;

import com.quavodor.chat.modules.app_init_auth.model.data.BoardData;

import java.util.ArrayList;

/**
 * One row per board; a tap hands the board to SelectBoardActivity.boardSelected.
 */
public class BoardAdapter extends SelectOptionAdapter<BoardData> {

    /**
     * Kept so that each row tap can call back into that screen.
     */
    private final SelectBoardActivity activity;

    public BoardAdapter(SelectBoardActivity activity, ArrayList<BoardData> boards) {
        super(boards);
        this.activity = activity;
    }

    @Override
    String name(BoardData board) {
        return board.getBoardName();
    }

    @Override
    void select(BoardData board) {
        activity.boardSelected(board);
    }
}
