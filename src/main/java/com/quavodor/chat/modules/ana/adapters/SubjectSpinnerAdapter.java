/*
 * Plugs SubjectData items into LabelSpinnerAdapter, so the closed spinner and its drop-down both
 * show the subject's name instead of its toString text.
 */
package com.quavodor.chat.modules.ana.adapters;

import android.content.Context;
import android.widget.TextView;

import com.quavodor.chat.modules.account.model.data.SubjectData;

import java.util.List;

/**
 * Spinner rows of SubjectDatas, each showing its subject name.
 */
public class SubjectSpinnerAdapter extends LabelSpinnerAdapter<SubjectData> {

    public SubjectSpinnerAdapter(Context context, int layoutRes, List<SubjectData> items) {
        super(context, layoutRes, items);
    }

    @Override
    void label(TextView view, SubjectData item) {
        view.setText(item.getName());
    }
}
