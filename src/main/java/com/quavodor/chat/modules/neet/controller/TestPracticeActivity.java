/*
 * Hosts a single TestQuestionFragment under a gradient toolbar and hands the fragment's updated
 * questions back to the screen that started it. The intent extras, with a fixed "chapterName"
 * added, become the fragment's arguments. The fragment reports back through
 * OnFragmentInteractionListener, which sets the toolbar title and stores the latest map of updated
 * questions. On back, that map is returned under "updatedQuestionsList" with RESULT_OK.
 */
package com.quavodor.chat.modules.neet.controller;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quavodor.chat.R;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.modules.neet.data.TestQuestionData;

import java.util.HashMap;

public class TestPracticeActivity extends BaseActivity implements TestQuestionFragment.OnFragmentInteractionListener {
    private Toolbar toolbar;
    private FloatingActionButton fab;
    private TextView tvSubmit;
    private View fabSubmit;
    /**
     * Holds the last map the fragment reported; it stays null until the fragment calls, and a null
     * map is returned as it is.
     */
    private HashMap<Integer, TestQuestionData> updatedQuestionsMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters. initViews binds the toolbar that setupToolbar uses. initData adds extras
        // before renderQuestion hands the intent extras to the fragment. A recreated activity keeps
        // the fragment the system restored, with its question and answers.
        initViews();
        initData();
        setupToolbar();
        if (savedInstanceState == null) {
            renderQuestion();
        }
    }

    @Override
    protected void setupToolbar() {
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setGradient(toolbar, Color.parseColor("#26A9E1"), Color.parseColor("#12C0BE"));
    }

    private void renderQuestion() {
        // Not null here, because initData always puts extras onto the intent before this runs.
        Bundle bundle = getIntent().getExtras();

        TestQuestionFragment questionFragment = TestQuestionFragment.newInstance(bundle);
        commitFragment(questionFragment);
    }

    private void commitFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace keeps one fragment in the container. commitAllowingStateLoss lets the commit
            // go through even after state has been saved, and that commit may then be lost on
            // restore.
            transaction.replace(R.id.rlQuestionContainer, fragment);
            try {
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initData() {
        Bundle bundle = new Bundle();
        // putExtras overwrites a caller's "chapterName" with this fixed value.
        bundle.putString("chapterName", "Cell Structure and Foundation");
        getIntent().putExtras(bundle);
    }

    private void initViews() {
        setContentView(R.layout.activity_test_practice);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        toolbar = (Toolbar) findViewById(R.id.toolBar);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void setUpdateQuestionsId(HashMap<Integer, TestQuestionData> updateQuestionsList) {
        updatedQuestionsMap = updateQuestionsList;
    }

    @Override
    public void setToolbarTitle(String title) {
        // The literal "null" is rejected too, for example from a title built by concatenating a
        // null value.
        if (toolbar == null || TextUtils.isEmpty(title) || title.equalsIgnoreCase("null")) {
            return;
        }
        toolbar.setTitle(title);
    }

    private void setGradient(View view, int startColor, int endColor) {
        // GradientDrawable spreads the three colours evenly, so the start colour fills the first
        // half from bottom-left before blending into the end colour at top-right.
        GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.BL_TR,
                new int[]{startColor, startColor, endColor});
        view.setBackgroundDrawable(g);
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // will not receive it.
        Bundle bundle = new Bundle();
        bundle.putSerializable("updatedQuestionsList", updatedQuestionsMap);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);

        super.onBackPressed();
    }
}
