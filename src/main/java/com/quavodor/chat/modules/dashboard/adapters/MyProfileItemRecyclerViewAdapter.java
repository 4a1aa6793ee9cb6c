/*
 * Shows a profile screen as one list in which each ProfileItem's id doubles as its view type.
 * PROFILE rows inflate a header filled with the name, mobile, email and photo from the
 * application-wide NewProfileData, and every other id inflates the generic row layout. Only the
 * report-an-error and log-out ids are bound with an icon, title, optional subtitle and a click
 * that forwards the item to the ProfileFragmentCallback. The item list is stored as passed and
 * read directly for counts and view types.
 */
package com.quavodor.chat.modules.dashboard.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.chat.R;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.widgets.CircleImageView;
import com.quavodor.chat.modules.app_init_auth.model.data.NewProfileData;
import com.quavodor.chat.modules.dashboard.fragments.ProfileFragment;
import com.quavodor.chat.modules.dashboard.model.data.ProfileItem;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link ProfileItem}
 */
public class MyProfileItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read directly by getItemCount, getItemViewType and the bind step, so its order is the
     * on-screen order.
     */
    private final List<ProfileItem> mValues;
    /**
     * May be null, in which case row clicks are ignored.
     */
    private final ProfileFragment.ProfileFragmentCallback mListener;

    public MyProfileItemRecyclerViewAdapter(List<ProfileItem> items, ProfileFragment.ProfileFragmentCallback listener) {
        mValues = items;
        mListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Every id except PROFILE gets the generic row layout, and onBindViewHolder casts
        // according to the same rule.
        if (viewType != ProfileItem.ID.PROFILE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_profileitem, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_profile, parent, false);
            return new ProfileViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == ProfileItem.ID.PROFILE) {
            ProfileViewHolder profileHolder = (ProfileViewHolder) holder;
            profileHolder.mItem = mValues.get(position);
            // Profile data is fetched from the application singleton on every bind. When it is
            // null, the header keeps whatever text it already had.
            NewProfileData newProfileData = QuavodorApplication.getInstance().getNewProfileData();
            if(newProfileData != null){
                // Concatenating with "" turns each value into a String, so a null field appears as
                // the word "null".
                profileHolder.tvName.setText(""+newProfileData.getFullName());
                profileHolder.tvMobile.setText(""+newProfileData.getMobileNumber());
                profileHolder.tvEmail.setText(""+newProfileData.getEmail());
                if (!TextUtils.isEmpty(newProfileData.getUserImageUrlOriginal())) {
                    // Every "http:" is rewritten to "https:" before loading through the
                    // application's image loader. An empty URL leaves the current picture as it
                    // is.
                    String url = newProfileData.getUserImageUrlOriginal().replace("http:", "https:");
                    profileHolder.ivProfilePic.setImageUrl(url, QuavodorApplication.getInstance().getImageLoader());
                }
            }
        } else if (viewType == ProfileItem.ID.PROFILE_MENU_ITEM_REPORT_AN_ERROR || viewType == ProfileItem.ID.PROFILE_MENU_ITEM_LOG_OUT) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.mItem = mValues.get(position);
            viewHolder.ivIcon.setImageResource(viewHolder.mItem.iconResId);
            viewHolder.tvTitle.setText(viewHolder.mItem.title);
            // The subtitle is hidden for null or empty details. Visibility is set in both branches
            // because holders are recycled.
            if (TextUtils.isEmpty(viewHolder.mItem.details)) {
                viewHolder.tvSubTitle.setVisibility(View.GONE);
            } else {
                viewHolder.tvSubTitle.setVisibility(View.VISIBLE);
                viewHolder.tvSubTitle.setText(viewHolder.mItem.details);
            }

            // The listener reads viewHolder.mItem when clicked, so it reports the item from the
            // latest bind.
            viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        mListener.onProfileItemClick(viewHolder.mItem);
                    }
                }
            });

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's id as the view type, which is why both create and bind branch on
        // ProfileItem.ID constants.
        return mValues.get(position).id;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Generic row holder. mItem is set during binding and handed to the callback on click.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView ivIcon;
        public final TextView tvTitle;
        public final TextView tvSubTitle;
        public ProfileItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvSubTitle = (TextView) view.findViewById(R.id.tvSubTitle);
        }
    }

    /**
     * Header holder for the PROFILE row. The photo view is a CircleImageView that loads from a
     * URL.
     */
    public class ProfileViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final CircleImageView ivProfilePic;
        public final TextView tvName;
        public final TextView tvEmail;
        public final TextView tvMobile;
        public ProfileItem mItem;

        public ProfileViewHolder(View view) {
            super(view);
            mView = view;
            ivProfilePic = (CircleImageView) view.findViewById(R.id.ivProfilePic);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvEmail = (TextView) view.findViewById(R.id.tvEmail);
            tvMobile = (TextView) view.findViewById(R.id.tvMobile);

        }
    }
}
