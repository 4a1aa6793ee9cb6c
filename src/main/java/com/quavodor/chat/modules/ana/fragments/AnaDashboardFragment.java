/*
 * Builds one tabbed pager whose content depends on the questionsPages argument set by newInstance.
 * When it is true, the pager holds two pages titled open and closed from QuestionViewPagerAdapter,
 * and the ask button is hidden. Otherwise it holds four feed tabs from AnaDashboardTabFragment,
 * and the button starts AnAPostActivity. Both pagers use the child fragment manager and feed the
 * TabLayout through setupWithViewPager.
 */
package com.quavodor.chat.modules.ana.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quavodor.chat.R;
import com.quavodor.chat.modules.ana.activities.AnAPostActivity;
import com.quavodor.chat.modules.dashboard.adapters.QuestionViewPagerAdapter;

/**
 * The dashboard's ask-and-answer page: tabs of question feeds (latest, my Q&A, expert answered,
 * recommended) with an "Ask" button, or, as the questions page, the open and closed questions.
 */
public class AnaDashboardFragment extends Fragment {

    private static final String QUESTIONS_PAGES = "questionsPages";
    /**
     * Parallel to TAB_TITLES: position i gets feed type TAB_TYPES[i] and title TAB_TITLES[i]. Both
     * arrays must keep the same length and order, since getCount reads only this one.
     */
    private static final int[] TAB_TYPES = {0, 1, 2, 5};
    private static final int[] TAB_TITLES = {R.string.ana_tab_latest, R.string.ana_tab_my_qna,
            R.string.ana_tab_expert_answered, R.string.ana_tab_recommended};

    public static AnaDashboardFragment newInstance(boolean questionsPages) {
        Bundle args = new Bundle();
        args.putBoolean(QUESTIONS_PAGES, questionsPages);
        AnaDashboardFragment fragment = new AnaDashboardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ana_dashboard, container, false);
        ViewPager pager = view.findViewById(R.id.anaPager);
        TabLayout tabs = view.findViewById(R.id.anaTabs);
        View fabAsk = view.findViewById(R.id.fabAsk);
        // With no arguments, as when the fragment is built without newInstance, the feed tabs are
        // shown.
        if (getArguments() != null && getArguments().getBoolean(QUESTIONS_PAGES)) {
            pager.setAdapter(new QuestionViewPagerAdapter(getChildFragmentManager(), 2) {
                @Override
                public CharSequence getPageTitle(int position) {
                    return getString(position == 0 ? R.string.ana_tab_open : R.string.ana_tab_closed);
                }
            });
            fabAsk.setVisibility(View.GONE);
        } else {
            // Only the visible tab is resumed. Pages out of reach are destroyed with their state
            // saved, and that state is restored when the user swipes back.
            pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(),
                    FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                @NonNull
                @Override
                public Fragment getItem(int position) {
                    return AnaDashboardTabFragment.newInstance(TAB_TYPES[position]);
                }

                @Override
                public int getCount() {
                    return TAB_TYPES.length;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return getString(TAB_TITLES[position]);
                }
            });
            fabAsk.setOnClickListener(v -> startActivity(new Intent(getActivity(), AnAPostActivity.class)));
        }
        // Called after setAdapter so the tabs are built from the adapter's page titles.
        tabs.setupWithViewPager(pager);
        return view;
    }
}
