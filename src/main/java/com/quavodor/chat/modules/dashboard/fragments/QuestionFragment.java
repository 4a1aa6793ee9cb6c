package com.quavodor.chat.modules.dashboard.fragments;

import android.os.Bundle;

import com.quavodor.chat.modules.ana.fragments.AnaDashboardTabFragment;

/**
 * One page of the questions pager: type 0 lists the open questions (the ask-and-answer latest
 * feed), type 1 the closed ones (its expert-answered feed).
 */
public class QuestionFragment extends AnaDashboardTabFragment {

    public static QuestionFragment newInstance(int type) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("AnATabType", type == 1 ? 2 : 0);
        fragment.setArguments(bundle);
        return fragment;
    }
}
