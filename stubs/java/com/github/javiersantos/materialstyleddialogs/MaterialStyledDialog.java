/*
 * Stand-in for MaterialStyledDialogs (com.github.javiersantos:MaterialStyledDialogs), which is not
 * served here. Only the Builder calls this app makes. A working dialog on AppCompat's AlertDialog:
 * a coloured header with the icon, the title, an optional custom view and a negative button that
 * closes it. A Builder builds one dialog; building again after more settings (getBuilder()...
 * build()) updates and returns that same dialog, so a reference taken earlier still dismisses the
 * one that is shown.
 */
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

public class MaterialStyledDialog {

    private final Builder builder;
    private AlertDialog dialog;

    private MaterialStyledDialog(Builder builder) {
        this.builder = builder;
    }

    public Builder getBuilder() {
        return builder;
    }

    public void show() {
        if (dialog == null) {
            dialog = create();
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private AlertDialog create() {
        final Context context = builder.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        FrameLayout header = new FrameLayout(context);
        header.setBackgroundColor(builder.headerColorRes != 0
                ? ContextCompat.getColor(context, builder.headerColorRes) : Color.DKGRAY);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 112)));
        if (builder.icon != null) {
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(builder.icon);
            header.addView(icon, new FrameLayout.LayoutParams(dp(context, 56), dp(context, 56), Gravity.CENTER));
        }

        if (builder.title != null) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextColor(Color.BLACK);
            title.setPadding(dp(context, 24), dp(context, 20), dp(context, 24), dp(context, 8));
            root.addView(title);
        }

        if (builder.customView != null) {
            if (builder.customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) builder.customView.getParent()).removeView(builder.customView);
            }
            builder.customView.setPadding(dp(context, builder.customLeft), dp(context, builder.customTop),
                    dp(context, builder.customRight), dp(context, builder.customBottom));
            root.addView(builder.customView);
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(context).setView(root);
        if (builder.negativeText != null) {
            alert.setNegativeButton(builder.negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    d.dismiss();
                }
            });
        }
        AlertDialog created = alert.create();
        Window window = created.getWindow();
        if (window != null) {
            if (builder.dialogAnimation) {
                window.setWindowAnimations(android.R.style.Animation_Dialog);
            }
            if (builder.darkerOverlay) {
                window.setDimAmount(0.8f);
            }
        }
        return created;
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static class Builder {
        private final Context context;
        private Drawable icon;
        private boolean dialogAnimation;
        private int headerColorRes;
        private CharSequence title;
        private CharSequence negativeText;
        private boolean darkerOverlay;
        private View customView;
        private int customLeft, customTop, customRight, customBottom;
        private MaterialStyledDialog built;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder withDialogAnimation(boolean withAnimation) {
            this.dialogAnimation = withAnimation;
            return this;
        }

        /** @param colorRes a colour resource id */
        public Builder setHeaderColor(int colorRes) {
            this.headerColorRes = colorRes;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder withDarkerOverlay(boolean darker) {
            this.darkerOverlay = darker;
            return this;
        }

        /** The view goes under the title; the paddings are in dp. */
        public Builder setCustomView(View view, int left, int top, int right, int bottom) {
            this.customView = view;
            this.customLeft = left;
            this.customTop = top;
            this.customRight = right;
            this.customBottom = bottom;
            return this;
        }

        public MaterialStyledDialog build() {
            if (built == null) {
                built = new MaterialStyledDialog(this);
            } else if (built.dialog != null && !built.dialog.isShowing()) {
                built.dialog = null;
            }
            return built;
        }
    }
}
