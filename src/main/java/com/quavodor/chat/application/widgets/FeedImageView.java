package com.quavodor.chat.application.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Network image for a feed card. Once the picture has loaded through setImageUrl it fills the
 * view's width and takes the height that keeps its proportions, but no more than the height given
 * to applyCustomMaxHeight (in pixels).
 */
public class FeedImageView extends NetworkImageView {

    private int customMaxHeight;
    private boolean loaded;

    public FeedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyCustomMaxHeight(float maxHeightPx) {
        customMaxHeight = Math.round(maxHeightPx);
        requestLayout();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        loaded = bm != null;
        if (loaded) {
            setScaleType(ScaleType.FIT_CENTER);
        }
        super.setImageBitmap(bm);
        requestLayout();
    }

    @Override
    public void setImageResource(int resId) {
        loaded = false;
        super.setImageResource(resId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable d = getDrawable();
        int width = getMeasuredWidth();
        if (!loaded || d == null || d.getIntrinsicWidth() <= 0 || width <= 0) {
            if (customMaxHeight > 0 && getMeasuredHeight() > customMaxHeight) {
                setMeasuredDimension(width, customMaxHeight);
            }
            return;
        }
        int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
        if (customMaxHeight > 0) {
            height = Math.min(height, customMaxHeight);
        }
        setMeasuredDimension(width, height);
    }
}
