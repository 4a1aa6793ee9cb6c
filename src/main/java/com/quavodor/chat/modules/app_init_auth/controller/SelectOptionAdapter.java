/*
 * A RecyclerView adapter, generic over the option type, that leaves only the row label and the tap
 * action to subclasses. Each row inflates item_select_option and puts the label in tvOptionName.
 * The list is kept by reference, so the caller's later changes to it appear only after a notify
 * call.
 */
package com.quavodor.chat.modules.app_init_auth.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.chat.R;

import java.util.ArrayList;

/**
 * One row per option, showing its name; a tap hands the option to select.
 */
public abstract class SelectOptionAdapter<T> extends RecyclerView.Adapter<SelectOptionAdapter.ViewHolder> {

    private final ArrayList<T> options;

    /**
     * Package-private, so only subclasses in this package can create an adapter.
     */
    SelectOptionAdapter(ArrayList<T> options) {
        this.options = options;
    }

    abstract String name(T option);

    abstract void select(T option);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_option, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The option is final so the listener captures this row's item. A new listener is set on
        // every bind, so a recycled view never keeps the item it showed before.
        final T option = options.get(position);
        holder.tvOptionName.setText(name(option));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(option);
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvOptionName;

        ViewHolder(View itemView) {
            super(itemView);
            tvOptionName = itemView.findViewById(R.id.tvOptionName);
        }
    }
}
