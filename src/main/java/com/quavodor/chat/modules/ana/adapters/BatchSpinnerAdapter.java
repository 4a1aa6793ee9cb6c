package com.quavodor.chat.modules.ana.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavodor.chat.modules.live_class.model.data.BatchDetail;

import java.util.List;

/**
 * Spinner rows of BatchDetails, each showing its batch name.
 */
public class BatchSpinnerAdapter extends ArrayAdapter<BatchDetail> {

    public BatchSpinnerAdapter(Context context, int layoutRes, List<BatchDetail> items) {
        super(context, layoutRes, items);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return label((TextView) super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return label((TextView) super.getDropDownView(position, convertView, parent), position);
    }

    private TextView label(TextView view, int position) {
        BatchDetail item = getItem(position);
        view.setText(item.getBatchName());
        return view;
    }
}
