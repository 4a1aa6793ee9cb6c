/*
 * Hosts a two-tab screen of live classes, upcoming and past, with a ViewPager behind the tabs.
 * onCreate inflates the layout, styles the toolbar and only then builds the tabs, so the view
 * lookups in intiUi must run before setUpTabs. The activity's intent extras are handed unchanged
 * to the pager adapter. Two listeners keep the selected tab and the visible page in step in both
 * directions.
 */
package com.quavodor.chat.modules.live_class.controller.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quavodor.chat.R;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.modules.live_class.controller.adapters.AllLiveClassPagerAdapter;
import com.quavodor.chat.utils.CommonUtils;

public class AllLiveClassesListActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeScreenOrientationForTablet10Inch(this);
        intiUi();
        setUpToolbar();
        setUpTabs();
    }

    private void intiUi() {
        setContentView(R.layout.activity_all_live_classes);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tab strip stays hidden until setUpTabs has added its tabs, and setUpTabs shows it
        // again within the same onCreate pass.
        tabLayout.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        CommonUtils.setProgressBarColor(this,progressBar);
        viewPager = (ViewPager) findViewById(R.id.viewPagerLiveClass);
    }

    private void setUpToolbar() {
        Toolbar mToolBar = (Toolbar) findViewById(R.id.tlbSearch);
        mToolBar.setTitleTextColor(Color.WHITE);
        mToolBar.setTitle("All Live Classes");
        mToolBar.setNavigationIcon(R.drawable.arrow_back);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setUpTabs() {
        // No data is loaded here, so the progress bar is hidden at once, before the tabs appear.
        hideProgressBar(progressBar);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.addTab(tabLayout.newTab().setText("UPCOMING CLASSES"));
        tabLayout.addTab(tabLayout.newTab().setText("PAST CLASSES"));
        // The adapter gets its page count from the tab count, so both tabs must be added before
        // this line or the pager would get fewer pages.
        final AllLiveClassPagerAdapter adapter = new AllLiveClassPagerAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount(), getIntent().getExtras());
        viewPager.setAdapter(adapter);
        // Swipes update the selected tab through this listener, while the tab listener below moves
        // the pager when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
