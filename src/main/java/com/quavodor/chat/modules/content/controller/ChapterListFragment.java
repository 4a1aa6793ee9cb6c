/*
 * Shows a subject's chapters grouped under their textbooks, preferring locally stored data and
 * falling back to a network request. After the view is built, getChapterList checks for a
 * subjectId argument. fetchDbChapterList then reads textbooks and chapters through ContentManager
 * into a flat header-then-chapters list, and if that list is empty, chapters are requested for the
 * collected textbook ids. When the response succeeds, the list is read again locally and bound to
 * a new ChapterListAdapter. refreshItem lets the host activity push updated progress into one row.
 */
package com.quavodor.chat.modules.content.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.chat.R;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.modules.account.model.data.ChapterData;
import com.quavodor.chat.modules.content.ContentConstants;
import com.quavodor.chat.modules.content.model.manager.ContentManager;
import com.quavodor.chat.modules.content.model.parser.ContentParser;
import com.quavodor.chat.modules.live_class.model.data.Textbook;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ChapterListFragment extends Fragment implements OnAPIResponseListener {

    private RecyclerView rcvChapterList;
    private ProgressBar progressBar;
    private int passedSubjectId;
    /**
     * Textbook ids gathered by the last fetchDbChapterList call; it is cleared there first, so ids
     * never accumulate across calls.
     */
    private ArrayList<Long> textbookIdsList = new ArrayList<>();


    public static ChapterListFragment newInstance(Bundle bundle) {
        ChapterListFragment chapterListFragment = new ChapterListFragment();
        chapterListFragment.setArguments(bundle);
        return chapterListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_chapter_list, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUi(view);
        // Runs after initUi because it shows and hides progressBar and binds to rcvChapterList.
        getChapterList();
    }


    public void initUi(View v) {
        rcvChapterList = v.findViewById(R.id.rcvChapterList);
        setLayoutManager();

        // With no item animator, notifyItemChanged redraws a row without a change animation.
        rcvChapterList.setItemAnimator(null);
        rcvChapterList.setNestedScrollingEnabled(true);
        rcvChapterList.setHasFixedSize(false);

        progressBar = v.findViewById(R.id.progressBar);
    }

    private void setLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcvChapterList.setLayoutManager(linearLayoutManager);
    }

    private void getChapterList() {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity == null)
            return;

        baseActivity.showProgressBar(progressBar);

        Bundle bundle = getArguments();
        // Since && binds tighter than ||, this finishes the activity when arguments are missing or
        // lack subjectId; baseActivity is already non-null here.
        if (bundle == null || !bundle.containsKey("subjectId") && baseActivity != null) {
            baseActivity.showLongToast("Sorry! Something went wrong. Please try again later.");
            baseActivity.finish();
            return;
        }

        List<AppData> dataList = fetchDbChapterList();
        if (dataList == null || dataList.size() <= 0) {
            // nothing stored locally, load the chapters from the server
            ContentManager contentManager = new ContentManager(new ContentParser(), this);
            String courseId = QuavodorApplication.getInstance().getCourseId();
            // Ids collected by fetchDbChapterList are sent as one comma-separated string, e.g.
            // [12, 15] becomes "12,15"; the tag routes the reply in onAPIResponse.
            contentManager.getChapters("GET_CHAPTER_DATA", TextUtils.join(",", textbookIdsList), courseId);

        } else {
            setAdapter(dataList);
        }

    }

    /**
     * Builds rows as each textbook header followed by its chapters. A textbook with no stored
     * chapters adds no rows, but its id is still recorded for the network request. Also sets
     * passedSubjectId from the arguments, defaulting to 0.
     */
    private List<AppData> fetchDbChapterList() {

        textbookIdsList.clear();

        Bundle bundle = getArguments();
        if (bundle != null) {
            passedSubjectId = bundle.getInt("subjectId", 0);
        }

        ContentManager contentManager = new ContentManager();
        List<Textbook> textbookList = contentManager.getTextBooksList(passedSubjectId + "");

        // No textbooks for the subject means nothing can be shown, so the activity is closed.
        if ((textbookList == null || textbookList.isEmpty()) && getBaseActivity() != null) {
            getBaseActivity().showLongToast("Sorry! Something went wrong. Please try again later.");
            getBaseActivity().finish();
            return null;
        }

        ContentManager chapterManager = new ContentManager(new ContentParser(), ChapterListFragment.this);

        List<AppData> appDataList = new ArrayList<>();

        for (Textbook textbook : textbookList) {

            textbookIdsList.add(Long.valueOf(textbook.getTextbookId()));
            List<ChapterData> chapterlist = chapterManager.getChapterList(textbook.getTextbookId());
            if (chapterlist != null && chapterlist.size() > 0) {
                // The header's card type is set here so the adapter picks the textbook layout for
                // it.
                textbook.setMnCardType(ContentConstants.ContentCards.TEXTBOOK);
                appDataList.add(textbook);

                appDataList.addAll(chapterlist);

            }
        }

        return appDataList;
    }

    @Override
    public void onAPIResponse(AppData data, String tag) {
        if (getActivity() == null)
            return;

        BaseActivity baseActivity = getBaseActivity();
        baseActivity.hideProgressBar(progressBar);
        if (data == null)
            return;

        if (!data.isSucceeded()) {
            baseActivity.handleCommonErrors(data);
            return;
        }


        // The tag is mapped to an index first; an unknown tag leaves -1 and nothing further
        // happens.
        int index = -1;
        switch (tag) {
            case "GET_CHAPTER_DATA":
                index = 0;
                break;
        }

        switch (index) {
            case 0:
                ArrayList<AppData> chapterDtaList = (ArrayList<AppData>) data.getData();

                // The rows are rebuilt by reading through fetchDbChapterList again rather than
                // from the response payload, so the result depends on what that read finds.
                List<AppData> dataList = fetchDbChapterList();
                if (dataList != null && dataList.size() > 0) {
                    setAdapter(dataList);
                } else {
                    if (getBaseActivity() != null) {
                        baseActivity.showLongToast("Sorry! Something went wrong. Please try again later.");
                    }
                }

                break;
        }
    }


    /**
     * A fresh adapter replaces any previous one on each call, and the progress bar is hidden here
     * as well as in the response handlers.
     */
    private void setAdapter(List<AppData> chapterDtaList) {
        if (getActivity() == null)
            return;
        BaseActivity baseActivity = getBaseActivity();
        baseActivity.hideProgressBar(progressBar);

        ChapterListAdapter chapterListAdapter = new ChapterListAdapter(getActivity(), chapterDtaList, passedSubjectId);

        rcvChapterList.setAdapter(chapterListAdapter);
    }

    @Override
    public void onInternalServerError(String message, String tag) {
        // Both error callbacks do nothing unless attached to a BaseActivity; otherwise they hide
        // the progress bar and toast the message.
        if (!(getActivity() instanceof BaseActivity))
            return;

        getBaseActivity().hideProgressBar(progressBar);

        getBaseActivity().showShortToast(message);
    }

    @Override
    public void onAPIParsingException(JSONException exception, String tag) {
        if (!(getActivity() instanceof BaseActivity))
            return;

        getBaseActivity().hideProgressBar(progressBar);

        ((BaseActivity) getActivity()).showShortToast(exception.getMessage());
    }

    private BaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity)
            return (BaseActivity) activity;
        return null;
    }


    /**
     * position is the adapter index remembered by the activity when the chapter was tapped;
     * nothing happens before an adapter is set.
     */
    public void refreshItem(float progress, int position) {
        RecyclerView.Adapter adapter = rcvChapterList != null ? rcvChapterList.getAdapter() : null;
        if (rcvChapterList != null && adapter != null) {
            if (adapter instanceof ChapterListAdapter) {
                ((ChapterListAdapter) adapter).setNotifyChange(progress, position);
            }
        }
    }

    public interface ChapterListFragmentInteractionListener {
        void onFragmentInteraction();
    }


}
