package com.quavodor.chat.modules.ana.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.quavodor.chat.modules.account.model.data.ChapterData;

import java.util.List;

/**
 * Spinner rows of ChapterDatas, each showing its chapter name, or for a textbook header row the
 * textbook name in bold.
 */
public class ChapterSpinnerAdapter extends LabelSpinnerAdapter<ChapterData> {

    public ChapterSpinnerAdapter(Context context, int layoutRes, List<ChapterData> items) {
        super(context, layoutRes, items);
    }

    @Override
    void label(TextView view, ChapterData item) {
        view.setText(item.getIsTextBook() ? item.getTextbookName() : item.getChapterName());
        view.setTypeface(null, item.getIsTextBook() ? Typeface.BOLD : Typeface.NORMAL);
    }
}
