/*
 * Shows subjects as cards. Each bind sets a subject icon by subject id and, when the layout has a
 * background view, a black icon by id plus a gradient picked from the row position modulo 7.
 * Tapping a card opens AllLiveClassesListActivity with the subject's id in a Bundle through
 * BaseActivity.openActivity. Ids without their own map entry use the DEFAULT_ID entries.
 */
package com.quavodor.chat.modules.dashboard.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.chat.R;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.modules.SubjectDesignConstants;
import com.quavodor.chat.modules.live_class.controller.activities.AllLiveClassesListActivity;
import com.quavodor.chat.modules.live_class.model.data.Subject;

import java.util.ArrayList;

public class SubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Stored as passed. getItemCount calls size() on it directly, so it must be non-null by then.
     */
    private ArrayList<Subject> subjectDataArrayList;

    public SubjectAdapter(Context mContext, ArrayList<Subject> subjectDataArrayList) {
        this.mContext = mContext;
        this.subjectDataArrayList = subjectDataArrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View cardView = LayoutInflater.from(mContext).inflate(R.layout.subject_layout, parent, false);
        return new SubjectViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SubjectViewHolder subjectHolder = (SubjectViewHolder) holder;
        // ivBackground comes from R.id.lottieAnimationView. When the layout lacks it, both the
        // black icon and the gradient are skipped, and only ivSubject is always set.
        if (subjectHolder.ivBackground != null) {
            setSubjectIcon(position, subjectHolder.fabSubjectIcon);
            setGradient(position, subjectHolder.ivBackground);
        }
        setSubjectImageIcon(position, subjectHolder.ivSubject);

        // Declared final so the click listener keeps the subject bound at this position.
        final Subject subject = subjectDataArrayList.get(position);
        subjectHolder.tvSubjectName.setText(subjectDataArrayList.get(position).getSubjectName());
        subjectHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The cast requires mContext to be a BaseActivity, or the tap throws
                // ClassCastException.
                bundle.putInt("subjectId", subject.getSubjectId());
                ((BaseActivity) mContext).openActivity(AllLiveClassesListActivity.class, bundle);
            }
        });

    }

    /**
     * Unknown subject ids use the DEFAULT_ID icon. The Integer is unboxed, so that entry must
     * exist in SUBJECT_ID_ICON_MAP.
     */
    private void setSubjectImageIcon(int position, ImageView ivSubject) {
        Subject subject = getItem(position);
        if (SubjectDesignConstants.SUBJECT_ID_ICON_MAP.containsKey(subject.getSubjectId())) {
            ivSubject.setImageResource(SubjectDesignConstants.SUBJECT_ID_ICON_MAP.get(subject.getSubjectId()));
        } else {
            ivSubject.setImageResource(SubjectDesignConstants.SUBJECT_ID_ICON_MAP.get(SubjectDesignConstants.DEFAULT_ID));
        }
    }

    /**
     * Same lookup as the subject icon, but against the black image map, for the floating icon.
     */
    private void setSubjectIcon(int position, ImageView fabSubjectIcon) {
        Subject subject = getItem(position);
        if (SubjectDesignConstants.SUBJECT_ID_IMAGE_MAP_BLACK.containsKey(subject.getSubjectId())) {
            fabSubjectIcon.setImageResource(SubjectDesignConstants.SUBJECT_ID_IMAGE_MAP_BLACK.get(subject.getSubjectId()));
        } else {
            fabSubjectIcon.setImageResource(SubjectDesignConstants.SUBJECT_ID_IMAGE_MAP_BLACK.get(SubjectDesignConstants.DEFAULT_ID));
        }
    }

    private void setGradient(int position, ImageView ivBackground) {
        // The colour follows position, not subject. For example, position 9 gives 9 % 7 = 2, the
        // same pair as positions 2 and 16. A key missing from GRADIENT_1 leaves the background
        // untouched.
        int gradientNumber = position % 7;
        if (SubjectDesignConstants.SUBJECT_ID_GRADIENT_1.containsKey(gradientNumber)) {
            // Colours are stored as strings, and Color.parseColor throws IllegalArgumentException
            // on any it cannot parse.
            int color1 = Color.parseColor(SubjectDesignConstants.SUBJECT_ID_GRADIENT_1.get(gradientNumber));
            int color2 = Color.parseColor(SubjectDesignConstants.SUBJECT_ID_GRADIENT_2.get(gradientNumber));

            // Repeating color1 keeps the first half solid, bottom-left toward the middle, before
            // it blends into color2 at the top-right.
            GradientDrawable gradientDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.BL_TR,
                    new int[]{color1, color1, color2});

            // The radius is in pixels.
            gradientDrawable.setCornerRadius(10.0f);
            ivBackground.setBackgroundDrawable(gradientDrawable);
        }
    }

    @Override
    public int getItemCount() {
        return subjectDataArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Returns null for a null or empty list. For any other list, an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    public Subject getItem(int position) {
        if (subjectDataArrayList != null && subjectDataArrayList.size() > 0) {
            return subjectDataArrayList.get(position);
        }
        return null;
    }

    /**
     * Caches the card's child views. The gradient target is the view with id lottieAnimationView.
     */
    private class SubjectViewHolder extends RecyclerView.ViewHolder {
        private View cardView;
        private ImageView ivSubject;
        private TextView tvSubjectName;
        private TextView tvSubjectDetail;
        private ImageView ivBackground;
        private ImageView fabSubjectIcon;

        public SubjectViewHolder(View cardView) {
            super(cardView);
            this.cardView = cardView;

            tvSubjectName = cardView.findViewById(R.id.tvSubjectName);
            tvSubjectDetail = cardView.findViewById(R.id.tvSubjectDetail);
            ivSubject = cardView.findViewById(R.id.ivSubject);
            ivBackground = cardView.findViewById(R.id.lottieAnimationView);
            fabSubjectIcon = cardView.findViewById(R.id.fabSubjectIcon);
        }
    }

}
