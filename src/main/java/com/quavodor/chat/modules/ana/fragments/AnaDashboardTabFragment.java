/*
 * Shows one tab of a question-and-answer dashboard as a paged list, and picks the request to send
 * from the tab type stored in the fragment arguments. Creating the view first asks for the
 * student's batch map. Its reply builds comma-joined batch and subject id strings that go with
 * every question request, and then loads the first page. Paging runs on the shared offset field:
 * each fetch adds one page limit before sending, offset 0 marks the first page, and a failed
 * question request takes the step back. Replies fill or extend questionsList, the list the adapter
 * is built on, and results from the filter and add-answer screens come back through
 * onActivityResult.
 */
package com.quavodor.chat.modules.ana.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.quavodor.chat.R;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.constants.CommonConstants;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.modules.account.model.data.SubjectData;
import com.quavodor.chat.modules.ana.AnAConstants;
import com.quavodor.chat.modules.ana.activities.AnAFilterActivity;
import com.quavodor.chat.modules.ana.adapters.AnADashboardRecyclerViewAdapter;
import com.quavodor.chat.modules.ana.model.data.AnAFilterData;
import com.quavodor.chat.modules.ana.model.manager.AskAnswerManager;
import com.quavodor.chat.modules.ana.model.parser.AskAnswerParser;
import com.quavodor.chat.modules.doubts.controller.OnLoadMoreListener;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerExpertQuestionList;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerInitData;
import com.quavodor.chat.modules.doubts.model.manager.AnAManager;
import com.quavodor.chat.modules.live_class.model.data.BatchDetail;
import com.quavodor.chat.modules.live_class.model.manager.LiveClassManager;
import com.quavodor.chat.modules.live_class.model.parser.LiveClassParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AnaDashboardTabFragment extends Fragment implements OnAPIResponseListener, AnADashboardRecyclerViewAdapter.AddAnswerClickListener {

    /**
     * addQuestionsInList treats offset 0 as the first page and replaces the list; any larger value
     * means an appended page.
     */
    private int offset = -AnAConstants.LIMIT_VALUE; // Starting from -10 as incremented on each api call by 10.
    private ProgressBar progressBar;
    private View filterIndicator;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TabLayout myQnATabLayout;
    private RecyclerView recyclerViewQuesList;
    private TextView tvEmptyView;
    private FloatingActionButton ivAnAFilter;
    private AnADashboardRecyclerViewAdapter quesAdapter;
    private List<AskandAnswerExpertQuestionList> questionsList;
    private LottieAnimationView lottieAnimationView;
    private RelativeLayout rlContentHolder;
    private AnAFilterData anAFilterData = new AnAFilterData();

    /**
     * Tell apart the two screens whose results come back to onActivityResult.
     */
    private final int FILTER_REQUEST_CODE = 1987;
    private final int ADD_ANSWER_REQUEST_CODE = 1988;

    /**
     * Empty until the batch map reply fills them; every question request sends both strings.
     */
    String batchIds = "";
    String subjectIds = "";
    /**
     * While true, onLoadMore asks for no further page; a successful question reply sets it back to
     * false.
     */
    boolean loadFromCache = false;

    /**
     * Positions of the two inner tabs, compared with TabLayout tab positions.
     */
    interface MY_QnA_TABS {
        int MY_QUESTIONS = 0;
        int MY_ANSWERS = 1;
    }

    /**
     * Values of the "AnATabType" argument, plus the name of the file that holds the saved first
     * page of the latest tab.
     */
    private interface ANA_TAB_TYPE {
        String LATEST_CACHE_FILE = "ana_latest_questions_cache_file";
        int LATEST = 0;
        int MY_QNA = 1;
        int EXPERT_ANSWERED = 2;
        int RECOMMENDED = 5;
    }

    /**
     * The type is read back from the arguments by every branch that picks a request, so a fragment
     * made without this factory sends no question request.
     */
    public static AnaDashboardTabFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("AnATabType", type);
        AnaDashboardTabFragment fragment = new AnaDashboardTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public AnaDashboardTabFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ana_dashboard_tab, container, false);
        // initView must run first because handleMyQnATabs uses the tab layout and adapter it sets
        // up. The first question load waits on the batch request sent last.
        initView(view);
        handleMyQnATabs();
        getBatchDetails();
        return view;
    }

    private void getBatchDetails(){
        LiveClassManager manager = new LiveClassManager(new LiveClassParser(), this);
        // The reply comes to onAPIResponse under this tag; a null or empty batch list means no
        // question page is ever requested.
        manager.getBatchStudentMap("batch_student_map_tag");
    }

    private void handleMyQnATabs() {
        // show tabs if my qna selected.
        Bundle bundle = getArguments();
        // Only the my-questions-and-answers tab shows the inner tabs, and it hides the filter
        // button.
        if (bundle != null && bundle.getInt("AnATabType") == ANA_TAB_TYPE.MY_QNA) {
            myQnATabLayout.setVisibility(View.VISIBLE);
            ivAnAFilter.hide();
            myQnATabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // TabLayout reports the old tab unselected before the new one is selected, so
                    // offset has already been reset and this fetch sends offset 0.
                    showProgressBar(true);
                    switch (tab.getPosition()) {
                        case MY_QnA_TABS.MY_QUESTIONS:
                            quesAdapter.setIsLoading();
                            getMyQuesAndAns(AnAConstants.MYQUESTIONS);
                            break;
                        case MY_QnA_TABS.MY_ANSWERS:
                            quesAdapter.setIsLoading();
                            getMyQuesAndAns(CommonConstants.MYANSWERS);
                            break;
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // Paging for the newly selected inner tab starts from scratch and the old
                    // tab's items are dropped.
                    offset = -AnAConstants.LIMIT_VALUE;
                    questionsList.clear();
                    quesAdapter.notifyDataSetChanged();
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    /**
     * A load-more shows its own loader row in the list, so the full progress bar is used only for
     * a first or reloaded page. A tab type outside the four cases sends nothing.
     */
    private void getAnAQuestionList(boolean isLoadMore) {
        // show progress bar only if not loading more.
        showProgressBar(!isLoadMore);

        Bundle bundle = getArguments();
        if (bundle != null) {
            switch (bundle.getInt("AnATabType")) {
                case ANA_TAB_TYPE.LATEST:
                    getLatestQuestions();
                    break;
                case ANA_TAB_TYPE.MY_QNA:
                    getMyQnA();
                    break;
                case ANA_TAB_TYPE.EXPERT_ANSWERED:
                    getExpertAnsweredQuestions();
                    break;
                case ANA_TAB_TYPE.RECOMMENDED:
                    getRecommendedQuestions();
                    break;
            }
        }
    }

    /**
     * Handle Events of My QnA tabs
     */
    private void getMyQnA() {
        // getSelectedTabPosition gives -1 when no tab is selected, which matches neither case and
        // sends nothing.
        switch (myQnATabLayout.getSelectedTabPosition()) {
            case MY_QnA_TABS.MY_QUESTIONS:
                getMyQuesAndAns(AnAConstants.MYQUESTIONS);
                break;
            case MY_QnA_TABS.MY_ANSWERS:
                getMyQuesAndAns(CommonConstants.MYANSWERS);
                break;
        }
    }

    private void getRecommendedQuestions() {
        // With a limit of 10, successive calls send offsets 0, 10, 20, and so on.
        offset = offset + AnAConstants.LIMIT_VALUE;
        AskAnswerManager anaRecommendedManager = new AskAnswerManager(new AskAnswerParser(), this);
        Bundle recommendedListRequestBundle = new Bundle();
        // A filter from the filter screen overrides the board and grade taken from the user's
        // profile; both are sent as strings.
        if (anAFilterData.isFilterApplied()) {
            recommendedListRequestBundle.putString("curriculumId", "" + anAFilterData.getSelectedBoardId());
            recommendedListRequestBundle.putString("gradeId", "" + anAFilterData.getSelectedGradeId());
        } else {
            recommendedListRequestBundle.putString("curriculumId", "" + QuavodorApplication.getInstance().getNewProfileData().getBoardId());
            recommendedListRequestBundle.putString("gradeId", "" + QuavodorApplication.getInstance().getNewProfileData().getGradeId());
        }

        recommendedListRequestBundle.putString("limit", String.valueOf(AnAConstants.LIMIT_VALUE));
        recommendedListRequestBundle.putString("offset", String.valueOf(offset));
        anaRecommendedManager.AsknAnswerRecommendedList("ASK_AND_ANSWER_RECOMMENDED_TAG", recommendedListRequestBundle, anAFilterData,batchIds,subjectIds);
    }

    /**
     * Fetch the user's questions or answers depending on @param questionType
     */
    private void getMyQuesAndAns(String questionType) {
        offset = offset + AnAConstants.LIMIT_VALUE;
        // The parser is given the question type, unlike the other tabs' parsers.
        AskAnswerManager manager = new AskAnswerManager(new AskAnswerParser(questionType), this);
        Bundle bundle = new Bundle();
        bundle.putString("questionStatus", String.valueOf(questionType));
        bundle.putString("limit", String.valueOf(AnAConstants.LIMIT_VALUE));
        bundle.putString("offset", String.valueOf(offset));
        manager.muQuestionAnswerData("MY_QUESTION_ANSWER_TAG", bundle,batchIds,subjectIds);
    }

    /**
     * Fetch Questions Answered by Expert.
     */
    private void getExpertAnsweredQuestions() {
        // Same paging step as the other fetches; the reply is matched by the tag passed below.
        offset = offset + AnAConstants.LIMIT_VALUE;
        AskAnswerManager manager = new AskAnswerManager(new AskAnswerParser(), this);
        Bundle bundle = new Bundle();
        if (anAFilterData.isFilterApplied()) {
            bundle.putString("curriculumId", "" + anAFilterData.getSelectedBoardId());
            bundle.putString("gradeId", "" + anAFilterData.getSelectedGradeId());
        } else {
            bundle.putString("curriculumId", "" + QuavodorApplication.getInstance().getNewProfileData().getBoardId());
            bundle.putString("gradeId", "" + QuavodorApplication.getInstance().getNewProfileData().getGradeId());
        }
        bundle.putString("limit", String.valueOf(AnAConstants.LIMIT_VALUE));
        bundle.putString("offset", String.valueOf(offset));
        manager.AskandAnswerQuestionList("ASK_AND_ANSWER_TAG", bundle, anAFilterData,batchIds,subjectIds);
    }


    /**
     * Fetch Latest Questions From API.
     */
    private void getLatestQuestions() {
        // Same paging step; the board and grade choice below follows the same filter rule as the
        // other tabs.
        offset = offset + AnAConstants.LIMIT_VALUE;
        AskAnswerManager manager = new AskAnswerManager(new AskAnswerParser(), this);
        Bundle bundle = new Bundle();
        bundle.putString("offset", String.valueOf(offset));
        bundle.putString("limit", String.valueOf(AnAConstants.LIMIT_VALUE));
        if (anAFilterData.isFilterApplied()) {
            bundle.putString("curriculumId", "" + anAFilterData.getSelectedBoardId());
            bundle.putString("gradeId", "" + anAFilterData.getSelectedGradeId());
        } else {
            bundle.putString("curriculumId", "" + QuavodorApplication.getInstance().getNewProfileData().getBoardId());
            bundle.putString("gradeId", "" + QuavodorApplication.getInstance().getNewProfileData().getGradeId());
        }
        manager.postOpenQuestionList("POST_OPEN_QUESTION_TAG", bundle, anAFilterData,batchIds,subjectIds);
    }

    @Override
    public void onAPIResponse(AppData response, String tag) {
        // Every reply, including the batch map, ends the progress bar and the swipe-refresh
        // spinner.
        showProgressBar(false);
        swipeRefreshLayout.setRefreshing(false);
        if (response != null && response.isSucceeded()) {

            // All four question requests share one handler because they return the same data type.
            switch (tag) {
                case "POST_OPEN_QUESTION_TAG":
                case "MY_QUESTION_ANSWER_TAG":
                case "ASK_AND_ANSWER_TAG":
                case "ASK_AND_ANSWER_RECOMMENDED_TAG":
                    loadFromCache = false;
                    // A first page replaces the list; a later page is appended after removing the
                    // loader row.
                    addQuestionsInList((AskandAnswerInitData) response);
                    break;
                case "batch_student_map_tag":
                    ArrayList<BatchDetail> batchList = (ArrayList<BatchDetail>) response.getData();

                    // With no batches, the id strings keep their old values and no page is loaded.
                    if( batchList!=null && batchList.size()>0) {
                        // Batch ids are joined with commas and no trailing comma, e.g. batches 4
                        // and 9 give "4,9". Subject ids always end with a comma, e.g. "12,15,".
                        // A fetch for a recreated view starts them afresh.
                        batchIds = "";
                        subjectIds = "";
                        for (int i = 0; i < batchList.size(); i++) {
                            BatchDetail b = batchList.get(i);
                            // The last batch gets no trailing comma; example: ids 4, 9, 11 build
                            // "4,", "4,9,", "4,9,11".
                            if(i ==batchList.size()-1){
                                batchIds = batchIds+b.getBatchId();
                            }else {
                                batchIds = batchIds + b.getBatchId() + ",";
                            }
                            // Subjects of all batches are appended in order, and a subject found
                            // in two batches appears twice.
                            if(b.getSubjectArrayList() !=null && b.getSubjectArrayList().size()>0) {
                                for (int j = 0; j < b.getSubjectArrayList().size(); j++) {
                                    SubjectData s = b.getSubjectArrayList().get(j);
                                    subjectIds = subjectIds + s.getSubjectId() + ",";
                                }
                            }
                        }
                        // First page for this tab, sent only once the id strings are ready.
                        getAnAQuestionList(false);
                    }

                    break;

            }

        } else {
            // A failed or null response rolls back the page step. For the batch map, the adapter's
            // loading state is left as it was.
            undoFailedPage(tag);
            if (!"batch_student_map_tag".equals(tag)) {
                quesAdapter.setLoaded();
            }
            // The host activity is cast to BaseActivity, which must hold for every screen that
            // embeds this fragment.
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).handleCommonErrors(response);
            }
        }
    }

    @Override
    public void onInternalServerError(String errorMessage, String tag) {
        showProgressBar(false);
        swipeRefreshLayout.setRefreshing(false);
        // Unlike the failure branch of onAPIResponse, this marks the adapter loaded for every tag,
        // the batch map included.
        quesAdapter.setLoaded();
        undoFailedPage(tag);
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLongToast(errorMessage);
        }
    }

    @Override
    public void onAPIParsingException(JSONException e, String tag) {
        showProgressBar(false);
        swipeRefreshLayout.setRefreshing(false);
        quesAdapter.setLoaded();
        undoFailedPage(tag);
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLongToast(e.getMessage());
        }
    }

    /**
     * Drops the loader row of a failed page and asks for that page again next time; the batch map
     * request moves no page.
     */
    private void undoFailedPage(String tag) {
        // A positive offset means a load-more page failed, so the last list item is the null
        // loader row that onLoadMore appended. Example: failing the page at offset 10 removes that
        // row and sets offset back to 0, so the next load-more asks for 10 again.
        if (offset > 0) {
            removeLoadMoreLoader();
        }
        // The batch map request never moved offset, so it must not move it back.
        if (!"batch_student_map_tag".equals(tag)) {
            offset = offset - AnAConstants.LIMIT_VALUE;
        }
    }

    private void removeLoadMoreLoader() {
        // An empty list makes remove throw; the catch only prints it.
        try {
            // remove load more loader.
            questionsList.remove(questionsList.size() - 1);
            // After removal the size equals the index the loader row had.
            quesAdapter.notifyItemRemoved(questionsList.size());
            quesAdapter.setLoaded();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addQuestionsInList(AskandAnswerInitData askandAnswerInitData) {
        quesAdapter.setAnAInitData(askandAnswerInitData);
        // Only the first page updates the empty view and writes the cache.
        if (this.offset == 0) {
            questionsList.clear();
            questionsList.addAll(askandAnswerInitData.getQuestionList());
            refreshViewOnListSizeChange();
            quesAdapter.notifyDataSetChanged();
            cacheFirstLotOfQuestions(askandAnswerInitData);
        } else {
            // Drops the null loader row. Example: ten items plus the loader gives size 11, so
            // index 10 is removed and notified.
            questionsList.remove(questionsList.size() - 1);
            quesAdapter.notifyItemRemoved(questionsList.size());
            // Each appended item gets its own insert notice so the adapter can animate them.
            for (int i = 0; i < askandAnswerInitData.getQuestionList().size(); i++) {
                questionsList.add(askandAnswerInitData.getQuestionList().get(i));
                quesAdapter.notifyItemInserted(questionsList.size() - 1);
            }
        }
        // Lets the adapter fire onLoadMore again.
        quesAdapter.setLoaded();
    }

    private void cacheFirstLotOfQuestions(AskandAnswerInitData askandAnswerInitData) {
        if (getActivity() != null) {
            // Cache only Latest Questions.
            Bundle args = getArguments();
            // Only the latest tab's first page is saved, wrapped in an AppData object; a save
            // failure is printed and otherwise ignored.
            if (args != null && args.getInt("AnATabType") == ANA_TAB_TYPE.LATEST) {
                try {
                    new AnAManager().saveSerializedBeanObject(getActivity(), ANA_TAB_TYPE.LATEST_CACHE_FILE, new AppData().setData(askandAnswerInitData));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showProgressBar(boolean show) {
        // Exceptions here are printed and swallowed.
        try {
            if (show)
                progressBar.setVisibility(View.VISIBLE);
            else
                progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        filterIndicator = view.findViewById(R.id.filterIndicator);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        if (getActivity() != null) {
            swipeRefreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.color_primary));
        }
        recyclerViewQuesList = view.findViewById(R.id.rvQuestionsList);
        tvEmptyView = view.findViewById(R.id.empty_view);
        myQnATabLayout = view.findViewById(R.id.myQnATabs);
        ivAnAFilter = view.findViewById(R.id.ivAnAFilter);
        // The filter screen gets the current filter and hands back an updated one under the same
        // key.
        ivAnAFilter.setOnClickListener(v -> {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), AnAFilterActivity.class);
                intent.putExtra("anAFilterData", anAFilterData);
                // Started from the fragment so the result reaches this fragment's
                // onActivityResult.
                AnaDashboardTabFragment.this.startActivityForResult(intent, FILTER_REQUEST_CODE);
                getActivity().overridePendingTransition(R.anim.activity_mn_slide_in_right, R.anim.activity_mn_slide_out_left);
            }
        });

        // Consume clicks on the content holder.
        rlContentHolder = view.findViewById(R.id.rlContentHolder);
        rlContentHolder.setOnClickListener(v -> {

        });
        lottieAnimationView = view.findViewById(R.id.lottieAnimationView);
        // The animation plays once rather than repeating.
        lottieAnimationView.loop(false);
        // A new view starts a new list, so paging starts again at the first page.
        offset = -AnAConstants.LIMIT_VALUE;
        // Must exist before initRecyclerView, which hands this list to the adapter; all later
        // changes go through this same list.
        questionsList = new ArrayList<>();
        initRecyclerView();
        // A pull to refresh reloads from the first page.
        swipeRefreshLayout.setOnRefreshListener(() -> reloadRecyclerView());
    }

    @Override
    public void onClickAddAnswer(Intent intent) {
        startActivityForResult(intent, ADD_ANSWER_REQUEST_CODE);
    }

    private void reloadRecyclerView() {
        // Reset, then fetch, so the request sends offset 0 and the reply replaces the whole list.
        offset = -AnAConstants.LIMIT_VALUE;
        quesAdapter.setIsLoading();
        getAnAQuestionList(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FILTER_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // Assumes a successful result always carries the filter extra.
                    anAFilterData = data.getParcelableExtra("anAFilterData");
                    reloadRecyclerView();
                    // The indicator shows whether the newly returned filter is active.
                    if (anAFilterData.isFilterApplied()) {
                        // show filter indicator.
                        filterIndicator.setVisibility(View.VISIBLE);
                    } else {
                        filterIndicator.setVisibility(View.GONE);
                    }
                }
                break;
            case ADD_ANSWER_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // Missing extras become -1, which increaseAnswerCount rejects.
                    increaseAnswerCount(data.getIntExtra("position", -1), data.getIntExtra("questionId", -1));
                }
                break;
        }
    }

    private void increaseAnswerCount(int adapterPosition, int questionId) {
        // The position comes from another screen, so it is range-checked against the current list.
        if (questionsList != null && adapterPosition >= 0 && questionsList.size() > adapterPosition) {
            // The count is kept as a string and parsed with a default of 0; example: "4" becomes
            // "5".
            int comments = Utils.parseInt(questionsList.get(adapterPosition).getQuestion().getNoOfComments(), 0) + 1;
            questionsList.get(adapterPosition).getQuestion().setNoOfComments("" + comments);
            quesAdapter.notifyItemChanged(adapterPosition);
        }
    }

    private void initRecyclerView() {
        recyclerViewQuesList.setHasFixedSize(false);
        // On ten-inch tablets the list is a two-column staggered grid with no dividers; elsewhere
        // it is one column with a custom divider.
        if (((BaseActivity) getActivity()).checkIsTablet10Inch()) {
            recyclerViewQuesList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerViewQuesList.setLayoutManager(linearLayoutManager);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.recycler_view_devider);
            dividerItemDecoration.setDrawable(drawable);
            recyclerViewQuesList.addItemDecoration(dividerItemDecoration);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getInt("AnATabType");
        }
        quesAdapter = new AnADashboardRecyclerViewAdapter(getActivity(), questionsList, recyclerViewQuesList, this);
        // No init data is set until the first reply arrives.
        quesAdapter.setAnAInitData(null);
        recyclerViewQuesList.setAdapter(quesAdapter);
        // Load-more is refused while offline data is shown or while a refresh is running, because
        // a refresh resets offset and replaces the list.
        quesAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                //In case of offline cached question list, do not load more.
                if (loadFromCache) {
                    return;
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    return;
                }
                // A null entry acts as the loader row; a successful page or undoFailedPage removes
                // it.
                questionsList.add(null);
                quesAdapter.notifyItemInserted(questionsList.size() - 1);
                getAnAQuestionList(true);
            }
        });
    }


    /**
     * Reads back the saved first page of the latest tab. It returns null when no file was saved or
     * reading fails with an IOException.
     */
    private AskandAnswerInitData readLastSavedLatestQuestionFromCache() {
        try {
            AppData appData = new AnAManager().getDeSerializedBeanObject(getActivity(), ANA_TAB_TYPE.LATEST_CACHE_FILE);
            if (appData != null) {
                return (AskandAnswerInitData) appData.getData();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void refreshViewOnListSizeChange() {
        // An empty first page hides the list and shows the empty-state text instead.
        if (questionsList.isEmpty()) {
            recyclerViewQuesList.setVisibility(View.GONE);
            tvEmptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerViewQuesList.setVisibility(View.VISIBLE);
            tvEmptyView.setVisibility(View.GONE);
        }
    }
}
