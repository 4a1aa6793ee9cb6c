/*
 * Plugs BatchDetail items into LabelSpinnerAdapter, so the closed spinner and its drop-down both
 * show the batch name instead of the item's toString text.
 */
package com.quavodor.chat.modules.ana.adapters;

import android.content.Context;
import android.widget.TextView;

import com.quavodor.chat.modules.live_class.model.data.BatchDetail;

import java.util.List;

/**
 * Spinner rows of BatchDetails, each showing its batch name.
 */
public class BatchSpinnerAdapter extends LabelSpinnerAdapter<BatchDetail> {

    public BatchSpinnerAdapter(Context context, int layoutRes, List<BatchDetail> items) {
        super(context, layoutRes, items);
    }

    @Override
    void label(TextView view, BatchDetail item) {
        view.setText(item.getBatchName());
    }
}
