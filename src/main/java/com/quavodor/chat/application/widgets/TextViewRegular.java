package com.quavodor.chat.application.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view in the app's regular (normal weight) sans-serif face, whatever style the layout gives.
 */
public class TextViewRegular extends AppCompatTextView {

    public TextViewRegular(Context context) {
        super(context);
        applyRegularFace();
    }

    public TextViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRegularFace();
    }

    private void applyRegularFace() {
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
