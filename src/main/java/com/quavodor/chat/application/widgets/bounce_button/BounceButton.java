/*
 * The constructor styles the button, initAnimation starts or stops the bounce, and onTouchEvent
 * handles every touch itself: a drag pauses the bounce and lifts the button with the finger, and
 * on release a tap or a long enough upward swipe goes through performClick. performClick then
 * finds the host by walking the context chain and reports once, setting actionConsumed until
 * resetActionConsumed clears it.
 */
package com.quavodor.chat.application.widgets.bounce_button;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.quavodor.chat.R;

/**
 * Accept button of an incoming-call screen. While animated it bounces up and down to draw the eye.
 * A tap, or a swipe upwards, consumes the action once and reports it to the host screen, which
 * implements ITouchCallbacks, as setResult(this button's id, true). Further touches are ignored
 * until resetActionConsumed().
 */
public class BounceButton extends AppCompatTextView {

    /** Implemented by the screen that holds the button. */
    public interface ITouchCallbacks {
        void setResult(int viewId, boolean state);
    }

    /**
     * Created on the first initAnimation and null until then, so the touch handlers check it
     * before pausing or resuming.
     */
    private ObjectAnimator bounce;
    private boolean actionConsumed;
    private float downRawY;
    /**
     * The system's distance in pixels below which a finger movement still counts as a tap.
     */
    private final int touchSlop;

    public BounceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        // A 100dp radius rounds the short sides fully on any button under 200dp tall.
        background.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        background.setColor(ContextCompat.getColor(context, R.color.bounce_button_background));
        setBackground(background);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad * 2, pad, pad * 2, pad);
        setClickable(true);
        if (TextUtils.isEmpty(getText())) {
            setText(R.string.bounce_button_text);
        }
    }

    /** Starts (animate true) or stops the bounce of the given button. */
    public void initAnimation(BounceButton button, boolean animate) {
        // Works on the button passed in, not on this one; only the display density is read from
        // this view.
        if (button.bounce == null) {
            float height = 12 * getResources().getDisplayMetrics().density;
            button.bounce = ObjectAnimator.ofFloat(button, "translationY", 0f, -height, 0f);
            button.bounce.setDuration(900);
            button.bounce.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (animate) {
            button.bounce.start();
        } else {
            button.bounce.cancel();
            // Cancel leaves the button wherever the bounce stopped, so its offset is put back to
            // zero.
            button.setTranslationY(0f);
        }
    }

    public void setButtonText(String text) {
        setText(text);
    }

    public void resetActionConsumed() {
        actionConsumed = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, so lifting the view during the drag does not shift the
                // measured distance.
                downRawY = event.getRawY();
                if (bounce != null) {
                    // Paused so the animator does not overwrite translationY while the finger
                    // moves the button.
                    bounce.pause();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // The button follows the finger upwards only.
                setTranslationY(Math.min(0f, event.getRawY() - downRawY));
                return true;
            case MotionEvent.ACTION_UP:
                float moved = event.getRawY() - downRawY;
                setTranslationY(0f);
                if (bounce != null) {
                    bounce.resume();
                }
                // A tap, or a swipe up by at least the button's height, accepts.
                if (Math.abs(moved) <= touchSlop || -moved >= getHeight()) {
                    // Example: with a 24px slop and a 120px-tall button, moving 10px is a tap,
                    // moving up 150px accepts, and moving up 60px or down 40px does nothing.
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setTranslationY(0f);
                if (bounce != null) {
                    bounce.resume();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        // The listener and accessibility click from super run on every click, even after the
        // action is consumed.
        boolean handled = super.performClick();
        if (actionConsumed) {
            return handled;
        }
        ITouchCallbacks callbacks = findCallbacks(getContext());
        if (callbacks != null) {
            // Set only when a host is found, so a click with no host does not use up the action.
            actionConsumed = true;
            callbacks.setResult(getId(), true);
            return true;
        }
        return handled;
    }

    private static ITouchCallbacks findCallbacks(Context context) {
        while (context != null) {
            if (context instanceof ITouchCallbacks) {
                return (ITouchCallbacks) context;
            }
            // A view's context may wrap the screen, so base contexts are followed until one is not
            // a ContextWrapper.
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (bounce != null) {
            bounce.cancel();
        }
        super.onDetachedFromWindow();
    }
}
