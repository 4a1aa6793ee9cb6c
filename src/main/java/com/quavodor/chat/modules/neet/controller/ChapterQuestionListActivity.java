/*
 * Shows one chapter's previous-year questions in a list that starts with a header card and can be
 * filtered to unattempted questions. onCreate sets the chapter title, then requests the chapter's
 * SLOs. onAPIResponse sorts the SLOs by flow, joins their ids and requests the questions, whose
 * result fills questionDataArrayList and the adapter; on a server error, locally stored questions
 * are used instead. Tapping a question opens TestPracticeActivity for a result, and the returned
 * answer and attempt states are merged into the list before it is redrawn. The progress given to
 * saveChapterProgress is returned to the caller on back.
 */
package com.quavodor.chat.modules.neet.controller;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.chat.R;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.modules.SubjectDesignConstants;
import com.quavodor.chat.modules.account.model.data.ChapterData;
import com.quavodor.chat.modules.content.model.data.SloData;
import com.quavodor.chat.modules.content.model.manager.ContentManager;
import com.quavodor.chat.modules.content.model.parser.ContentParser;
import com.quavodor.chat.modules.neet.TestConstants;
import com.quavodor.chat.modules.neet.data.TestQuestionData;
import com.quavodor.chat.modules.neet.model.TestManager;
import com.quavodor.chat.modules.neet.model.TestParser;
import com.quavodor.chat.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ChapterQuestionListActivity extends BaseActivity implements OnAPIResponseListener {

    private ProgressBar mProgressBar, progressCircular;
    private TextView tvNodata;
    /**
     * Last value given to saveChapterProgress, or 0 until then; onBackPressed returns it under
     * "Progress".
     */
    private float percentage;
    private String chapterName = " ";
    private ProgressBar progressMeter;
    /**
     * Full loaded list, which setAdapter may change in place by inserting the header card. The
     * filter, the result merge and the id lists sent to TestManager all read from it.
     */
    private ArrayList<TestQuestionData> questionDataArrayList = new ArrayList<>();

    /**
     * Card type that marks the header row the list starts with.
     */
    interface Cards {
        int HEADER = 1;
    }

    private RecyclerView rcvQuestionList;
    private int passedSubjectId;


    /**
     * Request code for TestPracticeActivity; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_CODE = 1010;
    private long passedTextBookId;
    private int passedChapterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chapter_question_list_frag);
        // setUpToolbar runs first because it fills chapterName, which the adapter and the practice
        // screen later receive.
        setUpToolbar();
        initViews();
        fetchSloIds();
    }

    private void setUpToolbar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolBar);
        toolBar.setTitleTextColor(Color.BLACK);
        // With no extras, chapterName keeps its single-space default. With extras but no key, it
        // becomes empty.
        if (getIntent().getExtras() != null) {
            chapterName = getIntent().getExtras().getString("passedChapterName", "");
        }
        toolBar.setTitle(chapterName);
        toolBar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }



    private void initViews() {
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressCircular = (ProgressBar) findViewById(R.id.progressCircular);
        CommonUtils.setProgressBarColor(this, mProgressBar);
        CommonUtils.setProgressBarColor(this, progressCircular);
        rcvQuestionList = (RecyclerView) findViewById(R.id.rvQuestion);

        tvNodata = (TextView) findViewById(R.id.tvNodata);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcvQuestionList.setLayoutManager(linearLayoutManager);

    }

    /**
     * Without extras there is no chapter to load, so the activity finishes. The ids are kept in
     * fields because TestParser and getMessage need them when the reply arrives. The "fetch_slos"
     * tag routes that reply to the first switch branch.
     */
    private void fetchSloIds() {

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            showLongToast("Sorry! Something went wrong. Please try again later.");
            finish();
            return;
        }
        showProgressBar(mProgressBar);
        passedSubjectId = extras.getInt("subjectId", 0);
        passedTextBookId = extras.getLong("textbookID", 0);
        // The key is spelled "chapter1d" in every read and write in this class, so callers must
        // use the same spelling.
        passedChapterId = extras.getInt("chapter1d", 0);
        new ContentManager(new ContentParser(), this).getSloData(passedChapterId, "fetch_slos");


    }


    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        hideProgressBar(mProgressBar);
        hideProgressBar(progressCircular);
        if (appData == null || !appData.isSucceeded()) {
            hideProgressBar(mProgressBar);
            tvNodata.setVisibility(View.VISIBLE);
            hideProgressBar(progressCircular);
            tvNodata.setText("No Questions Found");
            return;
        }
        switch (requestTag) {
            case "fetch_slos":
                if (appData.getData() != null) {
                    ArrayList<SloData> sloIdsList = (ArrayList<SloData>) appData.getData();
                    sortSlosAsPerFlow(sloIdsList);
                    // comma-separated SLO ids in flow order
                    String sloIds = "";
                    // No comma follows the last id. SLOs with flows 2 and 1 and ids 7 and 5 sort
                    // to give "5,7". An empty list leaves the string empty and falls to the
                    // no-data branch.
                    for (int i = 0; i < sloIdsList.size(); i++) {
                        if (i != sloIdsList.size() - 1)
                            sloIds = sloIds + sloIdsList.get(i).getSloId() + ",";
                        else
                            sloIds = sloIds + sloIdsList.get(i).getSloId();

                    }
                    if (!sloIds.equals("")) {
                        showProgressBar(mProgressBar);
                        // The parser is given the subject, textbook and chapter ids saved in
                        // fetchSloIds.
                        TestManager testManager = new TestManager(new TestParser(passedSubjectId, passedTextBookId, passedChapterId), this);
                        testManager.getPreviousyearQuestions(TestConstants.REQUEST_TAG_GET_PRE_YEAR_QUESTIONS, sloIds);
                    } else {
                        tvNodata.setVisibility(View.VISIBLE);
                        tvNodata.setText("No Questions Found");
                    }
                }
                break;
            case TestConstants.REQUEST_TAG_GET_PRE_YEAR_QUESTIONS:
                hideProgressBar(mProgressBar);
                // Replaces the field with the parsed list. A null or empty result shows the
                // subject-specific message instead of the generic no-data text.
                questionDataArrayList = (ArrayList<TestQuestionData>) appData.getData();
                if (questionDataArrayList != null && questionDataArrayList.size() > 0) {
                    setAdapter(questionDataArrayList, false);
                } else {
                    tvNodata.setVisibility(View.VISIBLE);
                    tvNodata.setText(getMessage());
                    return;

                }

                break;
            default:
                break;
        }
    }

    /**
     * The subject name is looked up by passedSubjectId in SUBJECT_NAME_MAP.
     */
    private String getMessage() {
        return "No question has been asked from this chapter in past years' exam papers of NEET/AIPMT. You may attempt questions from other " +
                SubjectDesignConstants.SUBJECT_NAME_MAP.get(passedSubjectId) + " chapters";
    }

    @Override
    public void onInternalServerError(String message, String requestTag) {
        hideProgressBar(mProgressBar);
        hideProgressBar(progressCircular);
        ArrayList<TestQuestionData> questionDataArrayList = new TestManager().getAllTestQuestionsListByChapter(passedSubjectId, passedTextBookId, passedChapterId);
        if (questionDataArrayList == null || questionDataArrayList.isEmpty()) {
            tvNodata.setVisibility(View.VISIBLE);
            tvNodata.setText("No Questions Found");
        } else {
            this.questionDataArrayList = questionDataArrayList;
            if (questionDataArrayList != null && questionDataArrayList.size() > 0) {
                setAdapter(this.questionDataArrayList, false);
            }
        }
        hideProgressBar(progressCircular);
        showLongToast(message);
    }

    @Override
    public void onAPIParsingException(JSONException e, String requestTag) {
        hideProgressBar(mProgressBar);
        hideProgressBar(progressCircular);
        tvNodata.setVisibility(View.VISIBLE);
        tvNodata.setText("No Questions Found");
        showLongToast(e.toString());
    }

    /**
     * Sorts ascending by flow. Integer.compareTo avoids the overflow a subtraction comparator
     * could hit. Collections.sort is stable, so SLOs with equal flow keep their server order.
     */
    private void sortSlosAsPerFlow(ArrayList<SloData> sloIdsList) {
        Collections.sort(sloIdsList, new Comparator<SloData>() {
            @Override
            public int compare(SloData a1, SloData a2) {
                return Integer.valueOf(a1.getFlow()).compareTo(Integer.valueOf(a2.getFlow()));
            }
        });
    }


    /**
     * Clears the adapter first, so setAdapter builds a new ChapterQuestionListAdapter, since it
     * only reuses an adapter that is still attached. With the filter on, the rows come from
     * TestManager's unattempted query over the loaded ids; with it off, the full list is shown
     * again.
     */
    public void applyFilter(boolean isUnattemptedFilterEnabled) {
        showProgressBar(progressCircular);
        rcvQuestionList.setAdapter(null);
        if (isUnattemptedFilterEnabled) {
            ArrayList<TestQuestionData> allFilteredQuestionsList = getFilteredQuestionsList();
            if (allFilteredQuestionsList == null || allFilteredQuestionsList.isEmpty()) {
                // An empty filtered result still gets a header card, so the list keeps its header
                // instead of going blank.
                showLongToast("You have attempted all the questions");
                TestQuestionData header = new TestQuestionData();
                header.setMnCardType(Cards.HEADER);
                allFilteredQuestionsList.add(0, header);
            }
            setAdapter(allFilteredQuestionsList, isUnattemptedFilterEnabled);

        } else {
            rcvQuestionList.setAdapter(null);
            setAdapter(questionDataArrayList, isUnattemptedFilterEnabled);

        }
    }

    public ArrayList<TestQuestionData> getFilteredQuestionsList() {

        return getAllUnAttemptedQuestionsList();
    }

    /**
     * Inserts the header into the given list itself when it is not already first, so repeated
     * calls on the same list add only one header. An attached adapter is updated in place;
     * otherwise a new one is made with the intent extras and the chapter name. An empty list only
     * shows the no-data text and leaves the adapter as it was.
     */
    private void setAdapter(ArrayList<TestQuestionData> questionList, boolean isFilterChecked) {

        if (questionList == null || questionList.isEmpty()) {
            tvNodata.setVisibility(View.VISIBLE);
        } else {
            // the first item is always the header card
            if (questionList.get(0).getMnCardType() != Cards.HEADER) {
                TestQuestionData header = new TestQuestionData();
                header.setMnCardType(Cards.HEADER);
                questionList.add(0, header);
            }
            ChapterQuestionListAdapter adapter = (ChapterQuestionListAdapter)rcvQuestionList.getAdapter();
            if(adapter != null){
                adapter.setFilterStatus(isFilterChecked);
                adapter.setQuestionDataList(true, questionList);
                adapter.notifyDataSetChanged();
            }else{
                ChapterQuestionListAdapter questionListAdapter = new ChapterQuestionListAdapter(getIntent().getExtras(), questionList, this, chapterName);
                questionListAdapter.setFilterStatus(isFilterChecked);
                rcvQuestionList.setAdapter(questionListAdapter);
            }
        }
        hideProgressBar(progressCircular);

    }

    /**
     * The chapter name and question id are always passed. The position and the three ids are added
     * only when this activity's intent has extras. REQUEST_CODE ties the result back to
     * onActivityResult.
     */
    public void openTestPracticeActivity(int clickedItemPosition, String questionId) {
        Bundle bundle = new Bundle();
        bundle.putString("passedChapterName", chapterName);
        bundle.putString(TestConstants.PASSED_QUESTION_ID, questionId);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int subjectId = extras.getInt("subjectId", 0);
            long textBookId = extras.getLong("textbookID", 0);
            int chapterId = extras.getInt("chapter1d", 0);

            bundle.putInt("clickedItemPosition", clickedItemPosition);
            bundle.putInt("subjectId", subjectId);
            bundle.putLong("textbookID", textBookId);
            bundle.putInt("chapter1d", chapterId);

        }
        openActivityForResult(TestPracticeActivity.class, bundle, REQUEST_CODE);

    }


    /**
     * Gathers the id of each row in the loaded list and passes them, with the subject, textbook
     * and chapter ids from the extras, to TestManager.getCorrectQuestionsList. Without extras it
     * returns an empty list.
     */
    public ArrayList<TestQuestionData> getCorrectQuestionsList() {

        ArrayList<TestQuestionData> correctQuestionList = new ArrayList<>();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ArrayList<Integer> questionIdsArray = new ArrayList<>();

            if (questionDataArrayList != null && !questionDataArrayList.isEmpty()) {
                for (TestQuestionData questionData : questionDataArrayList) {
                    questionIdsArray.add(questionData.getQuestionId());
                }
            }
            correctQuestionList = new TestManager().getCorrectQuestionsList(questionIdsArray, extras.getInt("subjectId", 0), extras.getLong("textbookID", 0), extras.getInt("chapter1d", 0));
        }

        return correctQuestionList;
    }

    public ArrayList<TestQuestionData> getAllQuestionDataArrayList() {
        return questionDataArrayList;
    }

    /**
     * Uses the same id collection as getCorrectQuestionsList, passed to
     * TestManager.getAllAttemptedQuestionsList; returns an empty list without extras.
     */
    public ArrayList<TestQuestionData> getAllAttemptedQuestionsList() {
        ArrayList<TestQuestionData> allAttemptedQuestionsList = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ArrayList<Integer> questionIdsArray = new ArrayList<>();

            if (questionDataArrayList != null && !questionDataArrayList.isEmpty()) {
                for (TestQuestionData questionData : questionDataArrayList) {
                    questionIdsArray.add(questionData.getQuestionId());

                }
            }
            allAttemptedQuestionsList = new TestManager().getAllAttemptedQuestionsList(questionIdsArray, extras.getInt("subjectId", 0), extras.getLong("textbookID", 0), extras.getInt("chapter1d", 0));

        }

        return allAttemptedQuestionsList;
    }


    /**
     * Uses the same id collection, passed to TestManager.getAllUnAttemptedQuestionsList;
     * applyFilter reaches it through getFilteredQuestionsList.
     */
    public ArrayList<TestQuestionData> getAllUnAttemptedQuestionsList() {
        ArrayList<TestQuestionData> allUnAttemptedQuestionsList = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ArrayList<Integer> questionIdsArray = new ArrayList<>();

            if (questionDataArrayList != null && !questionDataArrayList.isEmpty()) {
                for (TestQuestionData questionData : questionDataArrayList) {
                    questionIdsArray.add(questionData.getQuestionId());

                }
            }
            allUnAttemptedQuestionsList = new TestManager().getAllUnAttemptedQuestionsList(questionIdsArray, extras.getInt("subjectId", 0), extras.getLong("textbookID", 0), extras.getInt("chapter1d", 0));


        }

        return allUnAttemptedQuestionsList;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE) {
                if (data == null || data.getExtras() == null) {
                    return;
                }
                HashMap<Integer, TestQuestionData> updatedList = (HashMap<Integer, TestQuestionData>) data.getExtras().getSerializable("updatedQuestionsList");
                if (updatedList != null) {
                    refreshItem(updatedList);
                }
            }
        }
    }

    /**
     * Leaves early when the adapter or any list involved is missing or empty. Each returned
     * question's answer and attempt status is copied onto every loaded row with the same question
     * id; the map keys are not used for matching.
     */
    private void refreshItem(HashMap<Integer, TestQuestionData> updatedList) {
        ChapterQuestionListAdapter testQuestionListAdapter = (ChapterQuestionListAdapter)rcvQuestionList.getAdapter();
        if (rcvQuestionList == null || testQuestionListAdapter == null || questionDataArrayList == null || questionDataArrayList.isEmpty() || updatedList == null || updatedList.isEmpty()
                || testQuestionListAdapter.getQuestionDataArrayList() == null || testQuestionListAdapter.getQuestionDataArrayList().isEmpty())
            return;
        for (Map.Entry<Integer, TestQuestionData> entry : updatedList.entrySet()) {
            TestQuestionData test = entry.getValue();
            for (int i = 0; i < questionDataArrayList.size(); i++) {
                if (test.getQuestionId() == questionDataArrayList.get(i).getQuestionId()) {
                    questionDataArrayList.get(i).setAnswerStatus(test.getAnswerStatus());
                    questionDataArrayList.get(i).setAttemptStatus(test.getAttemptStatus());
                }
            }

        }
        rcvQuestionList.setAdapter(null);
        // The filter flag is read from the old adapter object still held locally. With the filter
        // on, a question just attempted drops out of the unattempted view when the list is
        // rebuilt.
        if (testQuestionListAdapter.isFilterStatus()) {
            applyFilter(true);
        } else {
            rcvQuestionList.setAdapter(null);
            setAdapter(questionDataArrayList, testQuestionListAdapter.isFilterStatus());
        }
    }

    /**
     * Stores the value for onBackPressed and writes it to the stored chapter found by textbook and
     * chapter id. If no such chapter is stored, only the field changes.
     */
    public void saveChapterProgress(float percentage) {
        this.percentage = percentage;
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int subjectId = extras.getInt("subjectId", 0);
            long mPassedTextBookId = extras.getLong("textbookID", 0);
            int mPassedChapterId = extras.getInt("chapter1d", 0);
            ContentManager contentManager = new ContentManager();
            ChapterData chapterData = contentManager.getChapterData(mPassedTextBookId, mPassedChapterId);
            if (chapterData != null) {
                chapterData.setProgress(percentage);
                ContentManager contentManager1 = new ContentManager();
                contentManager1.updateChapter(chapterData);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Bundle data = new Bundle();
        data.putFloat("Progress", percentage);
        Intent intent = new Intent();
        intent.putExtras(data);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }


}
