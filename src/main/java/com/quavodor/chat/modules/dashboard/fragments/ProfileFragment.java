/*
 * Shows the profile page as a three-row list built in getProfileItems and hands every row tap to
 * the hosting activity. The host is taken as listener in onAttach only if it implements the
 * callback, and dropped again in onDetach. The adapter receives whatever listener is held when the
 * view is created, so a host without the callback gives it a null listener.
 */
package com.quavodor.chat.modules.dashboard.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.chat.R;
import com.quavodor.chat.modules.dashboard.adapters.MyProfileItemRecyclerViewAdapter;
import com.quavodor.chat.modules.dashboard.model.data.ProfileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile page: the header of the signed-in user, then "Report an error" and "Log out". Taps
 * on the rows go to the host, which implements ProfileFragmentCallback.
 */
public class ProfileFragment extends Fragment {

    /**
     * Null before attach, after detach, or when the host does not implement the callback.
     */
    private ProfileFragmentCallback mListener;

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ProfileFragmentCallback) {
            mListener = (ProfileFragmentCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_list, container, false);
        RecyclerView rvProfile = view.findViewById(R.id.rvProfile);
        rvProfile.setLayoutManager(new LinearLayoutManager(getActivity()));
        // onCreateView runs after onAttach, so mListener is already set here when the host
        // implements the callback.
        rvProfile.setAdapter(new MyProfileItemRecyclerViewAdapter(getProfileItems(), mListener));
        return view;
    }

    private List<ProfileItem> getProfileItems() {
        List<ProfileItem> items = new ArrayList<>();
        // The header row carries no title, details or icon; only its id marks it.
        items.add(new ProfileItem(ProfileItem.ID.PROFILE, null, null, null));
        items.add(new ProfileItem(ProfileItem.ID.PROFILE_MENU_ITEM_REPORT_AN_ERROR,
                getString(R.string.profile_report_an_error), getString(R.string.profile_report_an_error_details),
                R.drawable.ic_profile_report));
        // The log-out row has no detail text, unlike the report row.
        items.add(new ProfileItem(ProfileItem.ID.PROFILE_MENU_ITEM_LOG_OUT,
                getString(R.string.profile_log_out), null, R.drawable.ic_profile_logout));
        return items;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface ProfileFragmentCallback {
        void onProfileItemClick(ProfileItem item);
    }
}
