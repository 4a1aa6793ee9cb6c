package com.quavodor.chat.modules.doubts.controller.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavodor.chat.R;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.modules.doubts.model.data.NewQuestionAskedData;

import java.util.ArrayList;

/**
 * Hosts the cards of the questions students have just asked, one page each, from the
 * "newQuestionAskedData" extra of each intent it gets. A card whose time ran out or that was
 * assigned elsewhere is removed; the screen closes when none is left.
 */
public class NewQuestionAskedActivity extends BaseActivity implements NewQuestionAskedFragment.OnFinishQuestionTimeListener {

    private final ArrayList<NewQuestionAskedData> questions = new ArrayList<>();
    private FragmentStatePagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_question_asked);
        adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return NewQuestionAskedFragment.newInstance(questions.get(position), position);
            }

            @Override
            public int getCount() {
                return questions.size();
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }
        };
        ((ViewPager) findViewById(R.id.vpNewQuestions)).setAdapter(adapter);
        addQuestion(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        addQuestion(intent);
    }

    private void addQuestion(Intent intent) {
        NewQuestionAskedData data = intent.getParcelableExtra("newQuestionAskedData");
        // A question whose time to accept is over (e.g. from an old notification) is not shown.
        if (data == null || Utils.getLeftTimeMSForWaiting(data) <= 0) {
            if (questions.isEmpty()) {
                finish();
            }
            return;
        }
        removeQuestion(data.getQuestionId());
        questions.add(data);
        adapter.notifyDataSetChanged();
    }

    private void removeQuestion(long questionId) {
        for (int i = questions.size() - 1; i >= 0; i--) {
            if (questions.get(i).getQuestionId() == questionId) {
                questions.remove(i);
            }
        }
    }

    @Override
    public void onFinishQuestionTime(final NewQuestionAskedData newQuestionAskedData, int position) {
        // Posted, because a card may ask for its removal while the pager is laying out its pages.
        findViewById(R.id.vpNewQuestions).post(new Runnable() {
            @Override
            public void run() {
                removeQuestion(newQuestionAskedData.getQuestionId());
                adapter.notifyDataSetChanged();
                if (questions.isEmpty()) {
                    finish();
                }
            }
        });
    }
}
