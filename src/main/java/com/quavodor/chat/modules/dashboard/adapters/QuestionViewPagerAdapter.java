/*
 * Supplies two question tabs to a ViewPager. Position 0 creates QuestionFragment.newInstance(0)
 * and stores it under "open", and position 1 creates newInstance(1) under "close". Each getItem
 * call builds a fresh fragment and overwrites the map entry, while getCount returns the tab count
 * passed to the constructor.
 */
package com.quavodor.chat.modules.dashboard.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quavodor.chat.modules.dashboard.fragments.QuestionFragment;

import java.util.HashMap;

public class QuestionViewPagerAdapter extends FragmentStatePagerAdapter {

    int noofTabs;
    HashMap<String, QuestionFragment> fragmentHashMap = new HashMap<>();

    public QuestionViewPagerAdapter(FragmentManager fm, int NumberOfTabs) {
        super(fm);
        noofTabs = NumberOfTabs;

    }

    @Override
    public Fragment getItem(int position) {


        switch (position) {
            case 0:
                QuestionFragment open = QuestionFragment.newInstance(0);
                fragmentHashMap.put("open", open);
                return open;
            case 1:
                QuestionFragment close = QuestionFragment.newInstance(1);
                fragmentHashMap.put("close", close);
                return close;
        }
        return null;
    }

    @Override
    public int getCount() {
        return noofTabs;
    }
}
