/*
 * Shows a bottom-sheet dialog after a failed registration that offers two choices, login or
 * password recovery, and forwards the tapped choice to a callback set by the host. setupDialog
 * inflates the layout, attaches one shared click listener to both texts and, when the sheet
 * container has a BottomSheetBehavior, sets the peek height to the content's measured height after
 * the first layout. onStart dims the window behind the dialog. setCallBack must be called before a
 * tap; if it is not, taps neither notify anyone nor close the sheet.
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

public class OptionsOnFailedRegistrationFragment extends BottomSheetDialogFragment {
    /**
     * While this is null the listener returns at once, so the sheet stays open on every tap.
     */
    private CallBack callBack;
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    BottomSheetBehavior mBottomSheetBehavior;

    public static OptionsOnFailedRegistrationFragment newInstance() {
        OptionsOnFailedRegistrationFragment fragment = new OptionsOnFailedRegistrationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.8f;
            // dimAmount only takes effect with FLAG_DIM_BEHIND set; 0.8 leaves the content behind
            // mostly darkened.
            windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(windowParams);
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        final View root = View.inflate(getContext(), R.layout.frag_other_options,null);

        // Attaching the content here gives root its container parent, which the layout-params
        // lookup below depends on.
        dialog.setContentView(root);

        TextView tvLogin = root.findViewById(R.id.tvLogin);
        TextView tvRecoverPassword = root.findViewById(R.id.tvRecoverPassword);
        tvLogin.setOnClickListener(itemSelectListener);
        tvRecoverPassword.setOnClickListener(itemSelectListener);

        // Cast assumes the parent sits in the bottom-sheet dialog's CoordinatorLayout; otherwise a
        // ClassCastException is thrown.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View)
                root.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if( behavior != null && behavior instanceof BottomSheetBehavior ) {
            mBottomSheetBehavior = (BottomSheetBehavior) behavior;
            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // One-shot listener: the height is read after layout, when it is no longer 0,
                    // and the listener is then detached so later layouts leave the peek height
                    // alone.
                    root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int measuredHeight = root.getMeasuredHeight();
                    mBottomSheetBehavior.setPeekHeight(measuredHeight);
                }
            });
        }
    }

    private View.OnClickListener itemSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callBack != null) {
                // Picks the callback by view id; an id matching neither case still reaches dismiss
                // below.
                switch (v.getId()) {
                    case R.id.tvLogin:
                        callBack.onLoginOptionSelection();
                        break;
                    case R.id.tvRecoverPassword:
                        callBack.onRecoverPasswordOptionSelection();
                        break;
                }
                dismiss();
            }
        }
    };

    public interface CallBack {
        void onLoginOptionSelection();
        void onRecoverPasswordOptionSelection();
    }
}
