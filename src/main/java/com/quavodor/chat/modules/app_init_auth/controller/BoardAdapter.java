package com.quavodor.chat.modules.app_init_auth.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.chat.R;
import com.quavodor.chat.modules.app_init_auth.model.data.BoardData;

import java.util.ArrayList;

/**
 * One row per board; a tap hands the board to SelectBoardActivity.boardSelected.
 */
public class BoardAdapter extends RecyclerView.Adapter<BoardAdapter.ViewHolder> {

    private final SelectBoardActivity activity;
    private final ArrayList<BoardData> boards;

    public BoardAdapter(SelectBoardActivity activity, ArrayList<BoardData> boards) {
        this.activity = activity;
        this.boards = boards;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_option, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final BoardData board = boards.get(position);
        holder.tvOptionName.setText(board.getBoardName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.boardSelected(board);
            }
        });
    }

    @Override
    public int getItemCount() {
        return boards.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvOptionName;

        ViewHolder(View itemView) {
            super(itemView);
            tvOptionName = itemView.findViewById(R.id.tvOptionName);
        }
    }
}
