package com.quavodor.chat.modules.dashboard.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.chat.R;
import com.quavodor.chat.modules.ana.QuestionPageLoader;

/**
 * One page of the questions pager: type 0 lists the open questions, type 1 the closed ones. The
 * list itself is filled by the ask-and-answer code.
 */
public class QuestionFragment extends Fragment {

    public static final String QUESTION_TYPE = "questionType";
    public static final int OPEN = 0;
    public static final int CLOSED = 1;

    protected RecyclerView rvQuestions;
    protected ProgressBar progressBar;
    protected TextView tvEmpty;

    public static QuestionFragment newInstance(int type) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(QUESTION_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public int getQuestionType() {
        return getArguments() != null ? getArguments().getInt(QUESTION_TYPE, OPEN) : OPEN;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        rvQuestions = view.findViewById(R.id.rvQuestions);
        rvQuestions.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressBar = view.findViewById(R.id.progressBar);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        tvEmpty.setText(getQuestionType() == CLOSED ? R.string.question_empty_closed : R.string.question_empty_open);
        new QuestionPageLoader(this, rvQuestions, progressBar, tvEmpty).load(getQuestionType());
        return view;
    }
}
