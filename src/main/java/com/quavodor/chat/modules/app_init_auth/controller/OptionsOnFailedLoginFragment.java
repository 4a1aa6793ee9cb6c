/*
 * Shows a bottom-sheet dialog after a failed login that offers a sign-up option and reports the
 * choice to a callback set by the host. setupDialog inflates the layout and routes the register
 * text to a shared click listener. When the sheet container has a BottomSheetBehavior, it sets the
 * peek height to the content's measured height once the first layout pass has run. onStart dims
 * the window behind the sheet. setCallBack must be called before a tap; without it, taps do
 * nothing and the sheet stays open.
 */
package com.quavodor.chat.modules.app_init_auth.controller;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.quavodor.chat.R;

public class OptionsOnFailedLoginFragment extends BottomSheetDialogFragment {
    /**
     * Null until setCallBack is called; while null, the click listener ignores every tap,
     * including the dismiss.
     */
    private CallBack callBack;
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    BottomSheetBehavior mBottomSheetBehavior;

    public static OptionsOnFailedLoginFragment newInstance() {
        OptionsOnFailedLoginFragment fragment = new OptionsOnFailedLoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // FLAG_DIM_BEHIND is what makes dimAmount take effect; 0.8 darkens the screen behind
        // heavily, where 0 means no dimming and 1 means fully black.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.8f;
            windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(windowParams);
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // Inflated with no parent; the sheet container becomes its parent only in setContentView,
        // so getParent below must run after that call.
        final View root = View.inflate(getContext(), R.layout.frag_another_login_options,null);

        dialog.setContentView(root);

        TextView tvRegister = root.findViewById(R.id.tvRegister);
        tvRegister.setOnClickListener(itemSelectListener);

        // The cast relies on the content's parent being a child of the CoordinatorLayout used by
        // the bottom-sheet dialog; any other parent would throw ClassCastException.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View)
                root.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if( behavior != null && behavior instanceof BottomSheetBehavior ) {
            mBottomSheetBehavior = (BottomSheetBehavior) behavior;
            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes itself so the peek height is set once. Measuring is deferred to this
                    // point because the height is still 0 before layout.
                    root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int measuredHeight = root.getMeasuredHeight();
                    mBottomSheetBehavior.setPeekHeight(measuredHeight);
                }
            });
        }
    }

    /**
     * Fires the callback only for tvRegister, but dismisses after any click on a view wired to
     * this listener.
     */
    private View.OnClickListener itemSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callBack != null) {
                if (v.getId() == R.id.tvRegister) {
                    callBack.onSignUpOptionSelection();
                }
                dismiss();
            }
        }
    };

    public interface CallBack {
        void onSignUpOptionSelection();
    }
}
