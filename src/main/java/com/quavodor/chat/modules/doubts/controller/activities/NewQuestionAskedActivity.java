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

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Hosts the cards of the questions students have just asked, one page each, from the
 * "newQuestionAskedData" extra of each intent it gets. A card whose time ran out or that was
 * assigned elsewhere or pulled back is removed; the screen closes when none is left.
 */
public class NewQuestionAskedActivity extends BaseActivity implements NewQuestionAskedFragment.OnFinishQuestionTimeListener {

    /** The open screen, which a pull-back reaches through the app's broadcast receiver. */
    private static WeakReference<NewQuestionAskedActivity> openScreen = new WeakReference<>(null);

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
        openScreen = new WeakReference<>(this);
        addQuestion(getIntent());
    }

    @Override
    protected void onDestroy() {
        if (openScreen.get() == this) {
            openScreen.clear();
        }
        super.onDestroy();
    }

    public static void removePulledBackQuestion(long questionId) {
        NewQuestionAskedActivity screen = openScreen.get();
        if (screen != null) {
            screen.closeQuestion(questionId);
        }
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
    public void onFinishQuestionTime(NewQuestionAskedData newQuestionAskedData, int position) {
        closeQuestion(newQuestionAskedData.getQuestionId());
    }

    private void closeQuestion(final long questionId) {
        // Posted, because a card may ask for its removal while the pager is laying out its pages.
        findViewById(R.id.vpNewQuestions).post(new Runnable() {
            @Override
            public void run() {
                removeQuestion(questionId);
                adapter.notifyDataSetChanged();
                if (questions.isEmpty()) {
                    finish();
                }
            }
        });
    }
}
