package com.quavodor.chat.modules.ana.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavodor.chat.modules.account.model.data.ChapterData;

import java.util.List;

/**
 * Spinner rows of ChapterDatas, each showing its chapter name, or for a textbook header row the
 * textbook name in bold.
 */
public class ChapterSpinnerAdapter extends ArrayAdapter<ChapterData> {

    public ChapterSpinnerAdapter(Context context, int layoutRes, List<ChapterData> items) {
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
        ChapterData item = getItem(position);
        view.setText(item.getIsTextBook() ? item.getTextbookName() : item.getChapterName());
        view.setTypeface(null, item.getIsTextBook() ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        return view;
    }
}
