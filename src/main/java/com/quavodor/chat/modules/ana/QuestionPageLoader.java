package com.quavodor.chat.modules.ana;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.modules.ana.adapters.AnADashboardRecyclerViewAdapter;
import com.quavodor.chat.modules.ana.model.manager.AskAnswerManager;
import com.quavodor.chat.modules.ana.model.parser.AskAnswerParser;
import com.quavodor.chat.modules.app_init_auth.model.data.NewProfileData;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerExpertQuestionList;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerInitData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Fills a questions page of the dashboard (QuestionFragment): open questions (status 0, still
 * answerable) or closed ones (status 1, answered by an expert) of the user's board and grade,
 * 10 at a time, the next page loading at the end of the list.
 */
public class QuestionPageLoader implements OnAPIResponseListener, AnADashboardRecyclerViewAdapter.AddAnswerClickListener {

    public static final int OPEN = 0;
    private static final int PAGE = 10;

    private final Fragment fragment;
    private final ProgressBar progressBar;
    private final TextView emptyView;
    private final List<AskandAnswerExpertQuestionList> questions = new ArrayList<>();
    private final AnADashboardRecyclerViewAdapter adapter;
    private int status;
    private int offset;

    public QuestionPageLoader(Fragment fragment, RecyclerView list, ProgressBar progressBar, TextView emptyView) {
        this.fragment = fragment;
        this.progressBar = progressBar;
        this.emptyView = emptyView;
        adapter = new AnADashboardRecyclerViewAdapter(fragment.getActivity(), questions, list, this);
        list.setAdapter(adapter);
        adapter.setOnLoadMoreListener(() -> {
            questions.add(null);
            adapter.notifyItemInserted(questions.size() - 1);
            request(questions.size() - 1);
        });
    }

    /** Loads the first page of the questions of this status (0 open, 1 closed). */
    public void load(int status) {
        this.status = status;
        progressBar.setVisibility(View.VISIBLE);
        adapter.setIsLoading();
        request(0);
    }

    private void request(int offset) {
        this.offset = offset;
        NewProfileData profile = QuavodorApplication.getInstance().getNewProfileData();
        Bundle bundle = new Bundle();
        bundle.putString("offset", String.valueOf(offset));
        bundle.putString("limit", String.valueOf(PAGE));
        if (profile != null) {
            bundle.putString("curriculumId", String.valueOf(profile.getBoardId()));
            bundle.putString("gradeId", String.valueOf(profile.getGradeId()));
        }
        AskAnswerManager manager = new AskAnswerManager(new AskAnswerParser(), this);
        if (status == OPEN) {
            manager.postOpenQuestionList(AnAConstants.POST_OPEN_QUESTION_TAG, bundle, null, "", "");
        } else {
            manager.AskandAnswerQuestionList(AnAConstants.ASK_AND_ANSWER_TAG, bundle, null, "", "");
        }
    }

    @Override
    public void onAPIResponse(AppData appData, String tag) {
        progressBar.setVisibility(View.GONE);
        removeLoader();
        if (appData instanceof AskandAnswerInitData && appData.isSucceeded()) {
            AskandAnswerInitData page = (AskandAnswerInitData) appData;
            adapter.setAnAInitData(page);
            if (offset == 0) {
                questions.clear();
            }
            questions.addAll(page.getQuestionList());
            adapter.notifyDataSetChanged();
        }
        emptyView.setVisibility(questions.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.setLoaded();
    }

    private void removeLoader() {
        if (!questions.isEmpty() && questions.get(questions.size() - 1) == null) {
            questions.remove(questions.size() - 1);
            adapter.notifyItemRemoved(questions.size());
        }
    }

    @Override
    public void onInternalServerError(String errorMessage, String tag) {
        onAPIResponse(null, tag);
    }

    @Override
    public void onAPIParsingException(JSONException e, String tag) {
        onAPIResponse(null, tag);
    }

    @Override
    public void onClickAddAnswer(Intent intent) {
        fragment.startActivity(intent);
    }
}
