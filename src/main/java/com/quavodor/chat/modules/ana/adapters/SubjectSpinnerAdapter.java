package com.quavodor.chat.modules.ana.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavodor.chat.modules.account.model.data.SubjectData;

import java.util.List;

/**
 * Spinner rows of SubjectDatas, each showing its subject name.
 */
public class SubjectSpinnerAdapter extends ArrayAdapter<SubjectData> {

    public SubjectSpinnerAdapter(Context context, int layoutRes, List<SubjectData> items) {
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
        SubjectData item = getItem(position);
        view.setText(item.getName());
        return view;
    }
}
