/*
 * Hosts the chapter list. It sets the layout, builds a toolbar titled with the passed subject
 * name, and places a ChapterListFragment built from the launching intent's extras. When the
 * adapter reports a tapped chapter, startChapterQuestionListActivity remembers its row position
 * and opens ChapterQuestionListActivity for a result. On return, a positive progress value from
 * the result is pushed back into the fragment's row at that remembered position, so the position
 * must be set before the result arrives.
 */
package com.quavodor.chat.modules.content.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quavodor.chat.R;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.modules.account.model.data.ChapterData;
import com.quavodor.chat.modules.neet.controller.ChapterQuestionListActivity;

public class ChapterListActivity extends BaseActivity {

    /**
     * Identifies results from ChapterQuestionListActivity; onActivityResult ignores any result
     * carrying a different code.
     */
    private static final int REQUEST_CODE = 10102;
    /**
     * Row position of the last tapped chapter, kept so the returned progress updates the right
     * row; only one is held, so a later tap replaces it.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setUpToolbar();
        // The fragment receives the intent's extras as its arguments, so the subjectId it needs
        // must be in the launching intent.
        commitFragment(ChapterListFragment.newInstance(getIntent().getExtras()));

    }

    private void initViews() {
        setContentView(R.layout.activity_chapter_list);
    }

    private void setUpToolbar() {
        Toolbar toolbar = findViewById(R.id.toolBar);
        toolbar.setTitleTextColor(Color.BLACK);
        // With no extras the title is a single space; with extras but no passedSubjectName it is
        // empty.
        String title = getIntent().getExtras() != null ? getIntent().getExtras().getString("passedSubjectName", "") : " ";
        toolbar.setTitle(title.toUpperCase());
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void commitFragment(Fragment fragment) {

        if (fragment == null) return;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.rlChapterListContainer, fragment);

        try {
            // Committing with state loss allowed lets the replace go through even after state has
            // been saved; any exception is only printed.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startChapterQuestionListActivity(ChapterData chapterData, int subjectId, int position) {
        this.position = position;
        Bundle bundle = new Bundle();
        bundle.putString("passedChapterName", chapterData.getChapterName());
        bundle.putInt("subjectId", subjectId);
        bundle.putLong("textbookID", chapterData.getChapterTextbookId());
        bundle.putInt("chapter1d", chapterData.getChapterId());
        openActivityForResult(ChapterQuestionListActivity.class, bundle, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode || requestCode != REQUEST_CODE) {
            return;
        }
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        // Progress defaults to 0 when absent, and only a positive value triggers a row refresh, so
        // a zero or missing result leaves the list unchanged.
        float progress = bundle.getFloat("Progress", 0);
        if (progress > 0) {
            ChapterListFragment chapterListFragment = (ChapterListFragment)
                    getSupportFragmentManager().findFragmentById(R.id.rlChapterListContainer);
            if (chapterListFragment != null) {
                chapterListFragment.refreshItem(progress, position);
            }
        }
    }
}
