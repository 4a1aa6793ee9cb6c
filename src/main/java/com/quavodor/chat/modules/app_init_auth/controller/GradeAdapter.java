package com.quavodor.chat.modules.app_init_auth.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.chat.R;
import com.quavodor.chat.modules.app_init_auth.model.data.GradeData;

import java.util.ArrayList;

/**
 * One row per grade; a tap hands the grade to SelectGradeActivity.gradeSelected.
 */
public class GradeAdapter extends RecyclerView.Adapter<GradeAdapter.ViewHolder> {

    private final SelectGradeActivity activity;
    private final ArrayList<GradeData> grades;

    public GradeAdapter(SelectGradeActivity activity, ArrayList<GradeData> grades) {
        this.activity = activity;
        this.grades = grades;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_option, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final GradeData grade = grades.get(position);
        holder.tvOptionName.setText(grade.getGradeName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.gradeSelected(grade);
            }
        });
    }

    @Override
    public int getItemCount() {
        return grades.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvOptionName;

        ViewHolder(View itemView) {
            super(itemView);
            tvOptionName = itemView.findViewById(R.id.tvOptionName);
        }
    }
}
