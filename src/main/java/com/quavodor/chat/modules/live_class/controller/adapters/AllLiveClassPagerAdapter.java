/*
 * Supplies the fragments for a tabbed pager of live classes: position 0 builds an upcoming-class
 * list and position 1 a past-class list, and both receive the bundle given to the constructor. The
 * tab count comes from the caller, and any position other than 0 or 1 yields null.
 */
package com.quavodor.chat.modules.live_class.controller.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quavodor.chat.modules.live_class.controller.activities.AllLiveClassesListFragment;

public class AllLiveClassPagerAdapter extends FragmentPagerAdapter {
    private int totalTabs;
    private Bundle bundle;

    public AllLiveClassPagerAdapter(@NonNull Context context, FragmentManager manager, int totalTabs, Bundle bundle) {
        super(manager);
        this.totalTabs = totalTabs;
        this.bundle = bundle;
    }

    @Override
    public int getCount() {
        return totalTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return AllLiveClassesListFragment.newInstance(AllLiveClassesListFragment.LiveClassType.UPCOMING_CLASS, bundle);
            case 1:
                return AllLiveClassesListFragment.newInstance(AllLiveClassesListFragment.LiveClassType.PAST_CLASS, bundle);
            default:
                return null;
        }
    }
}
