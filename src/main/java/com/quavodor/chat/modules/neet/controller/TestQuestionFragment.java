/*
 * Shows multiple-choice questions one at a time, rendering each question and its four options as
 * HTML in WebViews, with the MathJax script placed before any markup that contains math. Questions
 * are requested through a TestManager with this fragment as the response listener. On a server
 * error it falls back to locally stored questions for the same ids, and a failed or unparsable
 * response closes the activity. Tapping an option marks it, records whether it matches the stored
 * answer and shows the submit button; submitting saves the attempt locally, adds it to a map keyed
 * by question id that is handed to the host, uploads it and opens a result bottom sheet. The sheet
 * calls back to advance questionCounter, and once past the last question a popup closes the
 * activity.
 */
package com.quavodor.chat.modules.neet.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quavodor.chat.R;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.application.utilities.MLog;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.modules.neet.data.TestQuestionData;
import com.quavodor.chat.modules.neet.data.TestQuestionSyncData;
import com.quavodor.chat.modules.neet.model.TestManager;
import com.quavodor.chat.modules.neet.model.TestParser;
import com.quavodor.chat.utils.CommonUtils;
import com.quavodor.chat.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Serves as click and touch listener for the option views, as response listener for TestManager
 * requests and as callback for both bottom sheets.
 */
public class TestQuestionFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,
        ResultBottomSheetFragment.BottomSheetInteractionListener,
        OnAPIResponseListener,
        PracticeSimilarQuestionBottomSheetFragment.SimilarQuestionBottomSheetInteractionListener {

    /**
     * Set in onAttach and cleared in onDetach; receives toolbar titles and the map of submitted
     * questions.
     */
    private OnFragmentInteractionListener mListener;
    private RelativeLayout rlOptionA, rlOptionB, rlOptionC, rlOptionD;
    private TextView tvQuestionNumber, tvSubmit;
    private Button btnOptionA, btnOptionB, btnOptionC, btnOptionD;
    private FloatingActionButton fab;
    private ProgressBar progressBar;
    private ResultBottomSheetFragment resultBottomSheetFragment;
    private WebView wvQuestion, wvOption1, wvOption2, wvOption3, wvOption4;
    /**
     * Starts at -1 because setQuestionData increments before reading, so the first load shows
     * index 0.
     */
    private int questionCounter = -1;
    /**
     * Replaced by the fetched or locally stored list; until a response arrives it is empty and
     * getQuestionData returns null.
     */
    private ArrayList<TestQuestionData> testQuestionDataList = new ArrayList<>();
    /**
     * Gate so that repeated submits within two seconds open only one result sheet; the delayed
     * task and the sheet callbacks reopen it.
     */
    private boolean isShowBottomSheet = true;
    /**
     * Used by the "All questions visited" popup: OK closes the whole activity, not only the
     * dialog.
     */
    private DialogInterface.OnClickListener okButtonClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (getActivity() != null) {
                dialog.dismiss();
                getActivity().finish();
            }
        }
    };
    /**
     * A resubmitted question id replaces its entry; the map is saved across recreation and handed
     * to the host after each change.
     */
    private HashMap<Integer, TestQuestionData> updatedQuestionsMap = new HashMap<>();

    /**
     * The bundle supplies questionId (comma-separated ids), subjectId, textbookID and chapter1d,
     * which later methods read back through getArguments.
     */
    public static TestQuestionFragment newInstance(Bundle args) {
        TestQuestionFragment fragment = new TestQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface makes attaching throw at once.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    private String mathJx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read on each view creation; loadHtmlInWebView places it before any content that has math
        // markup.
        mathJx = FileUtils.getMathJaxFile(getActivity());
        return inflater.inflate(R.layout.fragment_test_question, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts each new view with no submitted questions from an earlier view, unless the
        // fragment is restored: then it goes on at its question with the answers it had.
        if (updatedQuestionsMap != null) {
            updatedQuestionsMap.clear();
        }
        if (savedInstanceState != null) {
            // Subtracts one because the reload ends in setQuestionData, which increments: a saved
            // 3 becomes 2 and shows index 3 again, and a saved -1 is raised to 0, becomes -1 and
            // shows the first question.
            questionCounter = Math.max(savedInstanceState.getInt("questionCounter"), 0) - 1;
            updatedQuestionsMap.putAll((HashMap<Integer, TestQuestionData>) savedInstanceState.getSerializable("updatedQuestionsMap"));
            // Hands the restored map back so the host reflects answers made before recreation.
            mListener.setUpdateQuestionsId(updatedQuestionsMap);
        }
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        CommonUtils.setProgressBarColor(getActivity(), progressBar);
        ((BaseActivity) getActivity()).showProgressBar(progressBar);

        wvQuestion = (WebView) view.findViewById(R.id.wvQuestion);
        initWebView(wvQuestion);

        btnOptionA = (Button) view.findViewById(R.id.btnOptionA);
        btnOptionB = (Button) view.findViewById(R.id.btnOptionB);
        btnOptionC = (Button) view.findViewById(R.id.btnOptionC);
        btnOptionD = (Button) view.findViewById(R.id.btnOptionD);

        rlOptionA = (RelativeLayout) view.findViewById(R.id.rlOptionA);
        rlOptionB = (RelativeLayout) view.findViewById(R.id.rlOptionB);
        rlOptionC = (RelativeLayout) view.findViewById(R.id.rlOptionC);
        rlOptionD = (RelativeLayout) view.findViewById(R.id.rlOptionD);

        wvOption1 = (WebView) view.findViewById(R.id.wvOption1);
        wvOption2 = (WebView) view.findViewById(R.id.wvOption2);
        wvOption3 = (WebView) view.findViewById(R.id.wvOption3);
        wvOption4 = (WebView) view.findViewById(R.id.wvOption4);

        initWebView(wvOption1);
        initWebView(wvOption2);
        initWebView(wvOption3);
        initWebView(wvOption4);

        // Rows and buttons get click listeners, but the option WebViews get touch listeners
        // because a WebView handles its own touches.
        setClickListener();

        tvQuestionNumber = (TextView) view.findViewById(R.id.tvQuestionNumber);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        tvSubmit = (TextView) view.findViewById(R.id.tvSubmit);
        // Submit stays hidden until an option is selected.
        showSubmitFab(false);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSubmit();
            }
        });
        setGradient(fab, Color.parseColor("#26A9E1"), Color.parseColor("#12C0BE"));
        // Every new view fetches the list again; on restore the adjusted counter lands on the same
        // question.
        getQuestionDataFromApi();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onViewCreated, which subtracts one from this value.
        outState.putInt("questionCounter", questionCounter);
        outState.putSerializable("updatedQuestionsMap", updatedQuestionsMap);
    }

    private void initWebView(WebView wv) {
        // Needed so the MathJax script can typeset math markup.
        wv.getSettings().setJavaScriptEnabled(true);
        // The MathJax script is a file under the app's external files (default off from API 30).
        wv.getSettings().setAllowFileAccess(true);
        wv.getSettings().setDefaultTextEncodingName("utf-8");
    }

    /**
     * With a row view given, an empty or null str hides that row instead of loading, so options a
     * question lacks disappear; the question itself passes null and is always loaded.
     */
    private void loadHtmlInWebView(WebView wv, String str, RelativeLayout view) {
        if (view != null) {
            if (TextUtils.isEmpty(str)) {
                view.setVisibility(View.GONE);
                return;
            }
            view.setVisibility(View.VISIBLE);
        }
        // Only math content gets the MathJax script in front of it; other markup is loaded as
        // given, with a null base URL.
        if (str.contains("<math")) {
            String mathJaxHtml = mathJx + "</div></body></html>";
            wv.loadDataWithBaseURL(null, mathJaxHtml + str, "text/html",
                    "UTF-8", null);
        } else {
            wv.loadDataWithBaseURL(null, "" + str, "text/html",
                    "UTF-8", null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the host is not held after detaching.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Each option has three views (row, letter button and WebView) that act alike. The other
        // three options are cleared first, then the tapped one toggles; this order matters because
        // clearing hides submit, and selecting afterward shows it again.
        int id = v.getId();
        switch (id) {
            case R.id.btnOptionA:
            case R.id.rlOptionA:
            case R.id.wvOption1:
                unSelectOptionView(rlOptionB, btnOptionB);
                unSelectOptionView(rlOptionC, btnOptionC);
                unSelectOptionView(rlOptionD, btnOptionD);
                onOptionViewClicked(rlOptionA, btnOptionA, OptionNo.Option1);
                break;
            case R.id.btnOptionB:
            case R.id.rlOptionB:
            case R.id.wvOption2:
                unSelectOptionView(rlOptionA, btnOptionA);
                unSelectOptionView(rlOptionC, btnOptionC);
                unSelectOptionView(rlOptionD, btnOptionD);
                onOptionViewClicked(rlOptionB, btnOptionB, OptionNo.Option2);
                break;
            case R.id.btnOptionC:
            case R.id.rlOptionC:
            case R.id.wvOption3:
                unSelectOptionView(rlOptionA, btnOptionA);
                unSelectOptionView(rlOptionB, btnOptionB);
                unSelectOptionView(rlOptionD, btnOptionD);
                onOptionViewClicked(rlOptionC, btnOptionC, OptionNo.Option3);
                break;
            case R.id.btnOptionD:
            case R.id.rlOptionD:
            case R.id.wvOption4:
                unSelectOptionView(rlOptionA, btnOptionA);
                unSelectOptionView(rlOptionB, btnOptionB);
                unSelectOptionView(rlOptionC, btnOptionC);
                onOptionViewClicked(rlOptionD, btnOptionD, OptionNo.Option4);
                break;
        }
    }

    /**
     * A tag other than null or "UnSelected" means the option is already selected, so the tap
     * deselects it and records the answer as wrong while keeping optionNo as the chosen option. A
     * null tag, as after onClickNextQuestion, counts as unselected, and selecting records whether
     * optionNo equals the stored answer.
     */
    private void onOptionViewClicked(View v, Button btn, int optionNo) {
        Object tag = v.getTag();
        if (tag != null && !tag.equals("UnSelected")) {
            setUserAnswer(false, optionNo);
            unSelectOptionView(v, btn);
        } else {
            boolean isCorrect = checkUserAnswer(optionNo);
            setUserAnswer(isCorrect, optionNo);
            selectOptionView(v, btn);
        }
    }

    private void selectOptionView(View v, Button btn) {
        // onOptionViewClicked reads this tag to decide what the next tap does.
        v.setTag("Selected");
        v.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_rectangle_with_blue_border));
        btn.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_circle_attempted_option));
        showSubmitFab(true);
    }

    /**
     * Also hides submit, so any caller that selects an option must clear the others before
     * selecting.
     */
    private void unSelectOptionView(View v, Button btn) {
        v.setBackground(getActivity().getResources().getDrawable(R.drawable.rectangleshape));
        btn.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_circle_notattempted_option));
        v.setTag("UnSelected");
        showSubmitFab(false);
    }

    /**
     * Returns true for every event, so the WebView never scrolls or handles taps itself; only
     * lifting the finger counts, and it is routed through onClick by the WebView's id.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            onClick(v);
        }
        return true;
    }

    private void setClickListener() {
        rlOptionA.setOnClickListener(this);
        btnOptionA.setOnClickListener(this);
        wvOption1.setOnTouchListener(this);

        rlOptionB.setOnClickListener(this);
        btnOptionB.setOnClickListener(this);
        wvOption2.setOnTouchListener(this);

        rlOptionC.setOnClickListener(this);
        btnOptionC.setOnClickListener(this);
        wvOption3.setOnTouchListener(this);

        rlOptionD.setOnClickListener(this);
        btnOptionD.setOnClickListener(this);
        wvOption4.setOnTouchListener(this);
    }

    /**
     * Each call posts a two-second reset of isShowBottomSheet even when the sheet stays closed, so
     * a second submit within that window is ignored. This fragment is registered as the sheet's
     * callback listener.
     */
    private void openResultBottomSheet(Bundle bundle) {
        if (getActivity() != null) {
            // A Handler made without a looper uses the calling thread's looper, here the main
            // thread of the click.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isShowBottomSheet = true;
                }
            }, 2000);

            if (isShowBottomSheet) {
                isShowBottomSheet = false;
                resultBottomSheetFragment = ResultBottomSheetFragment.newInstance(bundle);
                resultBottomSheetFragment.setCallBackListener(this);
                resultBottomSheetFragment.show(this.getActivity().getSupportFragmentManager(),
                        "ResultBottomSheetFragment");
            }
        }
    }

    /**
     * Does nothing until onViewCreated has found the fab.
     */
    private void showSubmitFab(boolean flag) {
        if (fab == null) {
            return;
        }
        if (flag) {
            fab.show();
            tvSubmit.setVisibility(View.VISIBLE);
        } else {
            fab.hide();
            tvSubmit.setVisibility(View.GONE);
        }
    }

    /**
     * Clears all four options before loading, so the next question starts with nothing chosen and
     * submit hidden.
     */
    @Override
    public void onClickNextQuestion() {
        showSubmitFab(false);

        unSelectOptionView(rlOptionA, btnOptionA);
        unSelectOptionView(rlOptionB, btnOptionB);
        unSelectOptionView(rlOptionC, btnOptionC);
        unSelectOptionView(rlOptionD, btnOptionD);

        // Back to null, which onOptionViewClicked treats as unselected.
        rlOptionA.setTag(null);
        rlOptionB.setTag(null);
        rlOptionC.setTag(null);
        rlOptionD.setTag(null);

        setQuestionData();
    }


    /**
     * The result comes back under the tag "request_tag_get_questions" to onAPIResponse or to one
     * of the error callbacks. Without an activity or arguments nothing is requested, and the
     * progress bar shown in onViewCreated stays up.
     */
    private void getQuestionDataFromApi() {
        if (getActivity() == null) {
            return;
        }
        if (getArguments() == null) {
            return;
        }
        ((BaseActivity) getActivity()).showProgressBar(progressBar);
        Bundle bundle = getArguments();
        String questionId = bundle.getString("questionId", "");
        int subjectId = bundle.getInt("subjectId", 0);
        long textbookID = bundle.getLong("textbookID", 0);
        // The same "chapter1d" key is read in onInternalServerError and saveTestQuestionStatus, so
        // all three must change together.
        int chapterId = bundle.getInt("chapter1d", 0);

        TestParser testParser = new TestParser(subjectId, textbookID, chapterId);
        TestManager testManager = new TestManager(testParser, this);
        testManager.getQuestionDetail("request_tag_get_questions", "" + questionId);
    }

    /**
     * Builds the upload list from TestManager's unsynced records for this question and posts it
     * with a second manager that carries a parser over that list and this fragment as listener.
     * The callbacks only hide the progress bar for this upload's tag.
     */
    private void postQuestionDataToServer(TestQuestionData testQuestionData) {
        if (testQuestionData == null) {
            return;
        }
        int questionId = testQuestionData.getQuestionId();
        int subjectId = testQuestionData.getSubjectId();
        long textbookID = testQuestionData.getTextbookId();
        int chapterId = testQuestionData.getChapterId();
        // The result is sent as 1 for correct and 0 otherwise.
        int isCorrect = testQuestionData.getUserAnswerStatus() ? 1 : 0;

        TestManager testManager = new TestManager();
        ArrayList<TestQuestionSyncData> testQuestionSyncDataList = testManager.getUnSyncedTestQuestionsDataList("" + subjectId,
                "" + textbookID, "" + chapterId, "" + questionId, isCorrect, 0);
        testManager = new TestManager(new TestParser(testQuestionSyncDataList), this);
        testManager.postQuestionDataToServer("REQUEST_TAG_POST_QUESTION_DATA_TO_SERVER", testQuestionSyncDataList);
    }

    /**
     * Advances questionCounter first, then shows that question or, once past the end, the popup
     * whose OK closes the activity. With three questions, counter 2 goes to 3 and brings up the
     * popup.
     */
    private void setQuestionData() {
        questionCounter++;
        if (questionCounter < testQuestionDataList.size()) {
            TestQuestionData testQuestionData = getQuestionData();
            if (testQuestionData == null) {
                return;
            }

            if (mListener != null) {
                // Joins exam name, type and year with single spaces, using empty text for missing
                // parts, so a missing type leaves two spaces in a row.
                String title = (TextUtils.isEmpty(testQuestionData.getExamName()) ? "" : testQuestionData.getExamName()) + " " +
                        (TextUtils.isEmpty(testQuestionData.getExamType()) ? "" : testQuestionData.getExamType()) + " " +
                        (TextUtils.isEmpty(testQuestionData.getExamYear()) ? "" : testQuestionData.getExamYear());
                mListener.setToolbarTitle(title);
            }
            // Shown 1-based: counter 0 displays "Question No. 1".
            tvQuestionNumber.setText("Question No. " + (questionCounter + 1));
            String question = testQuestionData.getQuestion();
            String option1 = testQuestionData.getOption1();
            String option2 = testQuestionData.getOption2();
            String option3 = testQuestionData.getOption3();
            String option4 = testQuestionData.getOption4();

            loadHtmlInWebView(wvQuestion, question, null);
            loadHtmlInWebView(wvOption1, option1, rlOptionA);
            loadHtmlInWebView(wvOption2, option2, rlOptionB);
            loadHtmlInWebView(wvOption3, option3, rlOptionC);
            loadHtmlInWebView(wvOption4, option4, rlOptionD);
        } else {
            if (getActivity() == null) {
                return;
            }
            ((BaseActivity) getActivity()).showPopupMessage("All questions visited", "Alert", "Ok", okButtonClickListener);
        }
    }

    /**
     * The three stops are spread evenly along the bottom-left to top-right axis, so color1 fills
     * the first half and then blends into color2 at the far corner.
     */
    private void setGradient(View view, int color1, int color2) {
        view.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.BL_TR,
                new int[]{
                        color1, color1, color2
                }));
    }

    /**
     * The progress bar is hidden for every tag. On success the list replaces testQuestionDataList
     * and the first or restored question shows, while an empty or missing list leaves the screen
     * blank. A failed response goes to the activity's common error handling, and then the activity
     * closes.
     */
    @Override
    public void onAPIResponse(AppData appData, String tag) {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).hideProgressBar(progressBar);
        // The attempt upload reports here too; an unsent attempt stays unsynced for the sync service.
        if (appData == null || "REQUEST_TAG_POST_QUESTION_DATA_TO_SERVER".equals(tag)) {
            return;
        }
        if (appData.isSucceeded()) {
            switch (tag) {
                case "request_tag_get_questions":
                    testQuestionDataList = (ArrayList<TestQuestionData>) appData.getData();
                    if (testQuestionDataList == null || testQuestionDataList.isEmpty()) {
                        return;
                    }
                    setQuestionData();
                    break;
            }
        } else {
            ((BaseActivity) getActivity()).handleCommonErrors(appData);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onInternalServerError(String msg, String tag) {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).hideProgressBar(progressBar);
        if ("REQUEST_TAG_POST_QUESTION_DATA_TO_SERVER".equals(tag)) {
            return;
        }
        ((BaseActivity) getActivity()).showShortToast(msg);

        Bundle bundle = getArguments();
        String questionId = bundle.getString("questionId", "");
        int subjectId = bundle.getInt("subjectId", 0);
        long textbookID = bundle.getLong("textbookID", 0);
        int chapterId = bundle.getInt("chapter1d", 0);
        String[] questionIdStringArray;
        ArrayList<Integer> questionIdlist = new ArrayList<>();
        questionIdStringArray = questionId.split(",");
        if (questionIdStringArray != null && questionIdStringArray.length > 0) {
            for (String id : questionIdStringArray) {
                questionIdlist.add(Utils.parseInt(id, 0));
            }
        }
        if (!questionIdlist.isEmpty()) {
            TestManager testManager = new TestManager();
            ArrayList<TestQuestionData> dbTestQuestionsList = testManager.getDbTestQuestionsList(questionIdlist, subjectId, textbookID, chapterId);
            if (dbTestQuestionsList == null || dbTestQuestionsList.isEmpty()) {
                return;
            }
            testQuestionDataList = dbTestQuestionsList;
            if (testQuestionDataList == null || testQuestionDataList.isEmpty()) {
                return;
            }
            // If the first local question has no first option, the activity closes instead of
            // showing it.
            if (TextUtils.isEmpty(testQuestionDataList.get(0).getOption1())) {
                getActivity().finish();
            } else {
                setQuestionData();
            }
        } else {
            // Reached only when splitting yields no parts, as for a string of nothing but commas.
            getActivity().finish();
        }
    }

    @Override
    public void onAPIParsingException(JSONException e, String tag) {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).hideProgressBar(progressBar);
        if ("REQUEST_TAG_POST_QUESTION_DATA_TO_SERVER".equals(tag)) {
            return;
        }
        ((BaseActivity) getActivity()).showShortToast(e.getMessage());
        getActivity().finish();
    }

    /**
     * pos is 1-based, as in OptionNo, and counts as correct only when it equals the stored answer
     * number.
     */
    private boolean checkUserAnswer(int pos) {
        TestQuestionData testQuestionData = getQuestionData();
        if (testQuestionData == null) {
            return false;
        }
        return (pos == testQuestionData.getAnswer());
    }

    /**
     * Sets the current question's answer status and chosen option in memory; nothing is saved
     * until submit.
     */
    private void setUserAnswer(boolean flag, int pos) {
        TestQuestionData testQuestionData = getQuestionData();
        if (testQuestionData == null) {
            return;
        }
        testQuestionData.setUserAnswerStatus(flag);
        testQuestionData.setUserSelectedOption(pos);
    }

    /**
     * Null when no list has loaded or the counter has passed the end; onClickSubmit then shows the
     * "All questions visited" popup.
     */
    private TestQuestionData getQuestionData() {
        if (testQuestionDataList == null || testQuestionDataList.isEmpty()) {
            return null;
        }
        if (questionCounter >= testQuestionDataList.size()) {
            return null;
        }
        return testQuestionDataList.get(questionCounter);
    }

    /**
     * Sends the question and whether it is the last to the result sheet by writing both into the
     * fragment's own arguments bundle, so those keys stay there afterward.
     * postQuestionDataToServer runs in both branches and returns at once for null.
     */
    private void onClickSubmit() {
        TestQuestionData testQuestionData = getQuestionData();
        if (testQuestionData != null) {
            saveTestQuestionStatus(testQuestionData);
            Bundle bundle = getArguments();
            bundle.putSerializable("QUESTION_DATA", testQuestionData);
            bundle.putBoolean("isLastQuestionReached", isLastQuestionReached());
            openResultBottomSheet(bundle);
        } else {
            if (getActivity() == null) {
                return;
            }
            ((BaseActivity) getActivity()).showPopupMessage("All questions visited", "Alert", "Ok", okButtonClickListener);
        }
        postQuestionDataToServer(testQuestionData);
    }

    /**
     * Marks the question attempted, copies the user's result into its answer status, records it in
     * updatedQuestionsMap, saves it through TestManager and hands the whole map to the host.
     * Nothing is saved when the fragment is detached or has no arguments.
     */
    private void saveTestQuestionStatus(TestQuestionData testQuestionData) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        int subjectId = bundle.getInt("subjectId", 0);
        int chapterId = bundle.getInt("chapter1d", 0);
        long textBookId = bundle.getLong("textbookID", 0);
        int clickedItemPosition = bundle.getInt("clickedItemPosition", -1);

        testQuestionData.setAttemptStatus(true);
        testQuestionData.setAnswerStatus(testQuestionData.getUserAnswerStatus());
        updatedQuestionsMap.put(testQuestionData.getQuestionId(), testQuestionData);

        TestManager testManager = new TestManager();
        testManager.saveTestQuestion(testQuestionData);
        if (mListener != null) {
            mListener.setUpdateQuestionsId(updatedQuestionsMap);
        }
    }

    /**
     * Closes the result sheet, reopens the gate and advances as if next had been pressed.
     */
    @Override
    public void onCompleteSimilarQuestionPractice() {
        if (resultBottomSheetFragment != null) {
            resultBottomSheetFragment.dismiss();
            resultBottomSheetFragment = null;
        }
        isShowBottomSheet = true;
        onClickNextQuestion();
    }

    /**
     * Reopens the gate at once instead of waiting for the two-second reset.
     */
    @Override
    public void onDismissBottomSheet() {
        isShowBottomSheet = true;
        if (resultBottomSheetFragment != null) {
            resultBottomSheetFragment.dismiss();
            resultBottomSheetFragment = null;
        }
    }

    /**
     * The cast requires the host to be TestPracticeActivity; going back is left to its
     * onBackPressed.
     */
    @Override
    public void onClickGoBack() {
        if (getActivity() == null) {
            return;
        }
        TestPracticeActivity activity = (TestPracticeActivity) getActivity();
        activity.onBackPressed();
    }

    /**
     * True at the last index or beyond: with five questions, counter 4 gives 4 >= 4.
     */
    private boolean isLastQuestionReached() {
        MLog.d("questionCounter", " " + questionCounter + "\t" + testQuestionDataList.size());
        return questionCounter >= (testQuestionDataList.size() - 1);
    }

    /**
     * 1-based option numbers, stored as the user's choice and compared with the question's answer.
     */
    public interface OptionNo {
        int Option1 = 1;
        int Option2 = 2;
        int Option3 = 3;
        int Option4 = 4;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void setToolbarTitle(String title);

        /**
         * Receives the fragment's own map instance on each call.
         */
        void setUpdateQuestionsId(HashMap<Integer, TestQuestionData> updatedQuestionsMap);
    }
}
