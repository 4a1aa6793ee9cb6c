/*
 * Base for spinner adapters. ArrayAdapter inflates or reuses the row and fills it from the item's
 * toString, then labelled has the subclass's label write the real text over it, for the selected
 * view and for the drop-down list alike.
 */
package com.quavodor.chat.modules.ana.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Spinner rows (a TextView layout) that each show their item as label() writes it.
 */
abstract class LabelSpinnerAdapter<T> extends ArrayAdapter<T> {

    LabelSpinnerAdapter(Context context, int layoutRes, List<T> items) {
        super(context, layoutRes, items);
    }

    /**
     * Runs on reused views, so it must set every property it changes each time.
     */
    abstract void label(TextView view, T item);

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return labelled(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return labelled(super.getDropDownView(position, convertView, parent), position);
    }

    private View labelled(View view, int position) {
        label((TextView) view, getItem(position));
        return view;
    }
}
