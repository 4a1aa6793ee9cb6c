/*
 * Shows a bottom sheet that fetches the similar questions for the ids in its arguments and steps
 * through them with one shared index. onCreateView wires four option rows and one action button.
 * It then either completes at once when there are no ids or requests the questions, and
 * onAPIResponse fills the list and calls showQuestion. The action button uses the checked flag to
 * switch between grading and moving on. A check grades the chosen option against the 1-based
 * answer and posts the attempt; the next press advances or completes. A failed load sets current
 * and checked so that the next press completes.
 */
package com.quavodor.chat.modules.neet.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.quavodor.chat.R;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.modules.neet.data.TestQuestionData;
import com.quavodor.chat.modules.neet.data.TestQuestionSyncData;
import com.quavodor.chat.modules.neet.model.TestManager;
import com.quavodor.chat.modules.neet.model.TestParser;
import com.quavodor.chat.utils.FileUtils;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Practises the questions similar to an answered one (its "NPQ" ids), one at a time: pick an
 * option, check it, see the right answer, go on. Each check is posted to the server as a similar
 * question attempt (isNPQ 1) of the original question's chapter. After the last one the listener
 * is told that the practice is complete.
 */
public class PracticeSimilarQuestionBottomSheetFragment extends BottomSheetDialogFragment implements OnAPIResponseListener {

    /**
     * Implemented by the host to learn that the sheet has finished: after the last question, when
     * there are no ids, or after a failed load once DONE is pressed.
     */
    public interface SimilarQuestionBottomSheetInteractionListener {
        void onCompleteSimilarQuestionPractice();
    }

    private static final String SIMILAR_QUESTION_IDS = "similarQuestionIds";
    private static final String[] OPTION_LETTERS = {"A", "B", "C", "D"};

    private SimilarQuestionBottomSheetInteractionListener listener;
    private ArrayList<TestQuestionData> similarQuestions = new ArrayList<>();
    /**
     * Index into similarQuestions of the question on screen. After a failed load it is set to the
     * list size, so the action button leads straight to complete().
     */
    private int current = 0;
    /**
     * Chosen option from 1 to 4, in the same numbering as the answer; 0 means nothing is chosen
     * and blocks the check.
     */
    private int selectedOption = 0;
    /**
     * False while an option can be picked and checked; true after a check, when the action button
     * advances instead.
     */
    private boolean checked = false;
    /**
     * MathJax page prefix, read once per view and put in front of HTML that contains MathML.
     */
    private String mathJx;

    private ProgressBar progressBar;
    private TextView tvSimilarTitle, tvSimilarResult;
    private WebView wvSimilarQuestion;
    private final WebView[] wvOptions = new WebView[4];
    private final Button[] btnOptions = new Button[4];
    private final View[] rlOptions = new View[4];
    private Button btnSimilarAction;

    /**
     * Both values go into the arguments so they survive re-creation. The id string is sent as-is
     * in the fetch request, and postAttempt reads the question back for its subject, textbook and
     * chapter.
     */
    public static PracticeSimilarQuestionBottomSheetFragment newInstance(String similarQuestionIds, TestQuestionData questionData) {
        PracticeSimilarQuestionBottomSheetFragment fragment = new PracticeSimilarQuestionBottomSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SIMILAR_QUESTION_IDS, similarQuestionIds);
        bundle.putSerializable("QUESTION_DATA", questionData);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setCallBackListener(SimilarQuestionBottomSheetInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set before the dialog is created, which is why this call is in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mathJx = FileUtils.getMathJaxFile(getActivity());
        View view = inflater.inflate(R.layout.frag_practice_similar_question, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        tvSimilarTitle = view.findViewById(R.id.tvSimilarTitle);
        tvSimilarResult = view.findViewById(R.id.tvSimilarResult);
        wvSimilarQuestion = view.findViewById(R.id.wvSimilarQuestion);
        int[] wvIds = {R.id.wvSimilarOption1, R.id.wvSimilarOption2, R.id.wvSimilarOption3, R.id.wvSimilarOption4};
        int[] btnIds = {R.id.btnSimilarOptionA, R.id.btnSimilarOptionB, R.id.btnSimilarOptionC, R.id.btnSimilarOptionD};
        int[] rlIds = {R.id.rlSimilarOptionA, R.id.rlSimilarOptionB, R.id.rlSimilarOptionC, R.id.rlSimilarOptionD};
        for (int i = 0; i < 4; i++) {
            // option is 1-based so clicks use the same numbering as getAnswer(), while i stays
            // 0-based for the arrays.
            final int option = i + 1;
            wvOptions[i] = view.findViewById(wvIds[i]);
            // JavaScript is enabled so the MathJax prefix added by loadHtml can render in each
            // option.
            wvOptions[i].getSettings().setJavaScriptEnabled(true);
            wvOptions[i].getSettings().setAllowFileAccess(true);
            btnOptions[i] = view.findViewById(btnIds[i]);
            btnOptions[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectOption(option);
                }
            });
            rlOptions[i] = view.findViewById(rlIds[i]);
        }
        wvSimilarQuestion.getSettings().setJavaScriptEnabled(true);
        wvSimilarQuestion.getSettings().setAllowFileAccess(true);
        btnSimilarAction = view.findViewById(R.id.btnSimilarAction);
        btnSimilarAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAction();
            }
        });

        // With no arguments or an empty id string nothing is fetched and the sheet completes at
        // once. Otherwise the spinner stays until onAPIResponse or an error callback hides it.
        String ids = getArguments() != null ? getArguments().getString(SIMILAR_QUESTION_IDS, "") : "";
        if (TextUtils.isEmpty(ids)) {
            complete();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            new TestManager(new TestParser(), this).getSimilarQuestionsDetail("request_tag_get_similar_questions", ids);
        }
        return view;
    }

    /**
     * Resets the selection and check state for the question at current, so it must run after
     * current changes. The action button stays disabled until selectOption enables it.
     */
    private void showQuestion() {
        TestQuestionData question = similarQuestions.get(current);
        selectedOption = 0;
        checked = false;
        tvSimilarTitle.setText("Similar Question " + (current + 1) + " of " + similarQuestions.size());
        tvSimilarResult.setVisibility(View.GONE);
        btnSimilarAction.setText("CHECK");
        btnSimilarAction.setEnabled(false);
        loadHtml(wvSimilarQuestion, question.getQuestion());
        String[] options = {question.getOption1(), question.getOption2(), question.getOption3(), question.getOption4()};
        for (int i = 0; i < 4; i++) {
            // An option whose text is null or empty hides its whole row and is not loaded; e.g. a
            // three-option question shows rows A to C only.
            rlOptions[i].setVisibility(TextUtils.isEmpty(options[i]) ? View.GONE : View.VISIBLE);
            btnOptions[i].setEnabled(true);
            btnOptions[i].setBackgroundResource(R.drawable.shape_circle_notattempted_option);
            if (!TextUtils.isEmpty(options[i])) {
                loadHtml(wvOptions[i], options[i]);
            }
        }
    }

    private void loadHtml(WebView webView, String html) {
        String text = html == null ? "" : html;
        // Only text containing "<math" gets the MathJax prefix and closing tags in front; plain
        // HTML, or a missing prefix file, loads as given.
        if (text.contains("<math") && mathJx != null) {
            text = mathJx + "</div></body></html>" + text;
        }
        webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
    }

    private void selectOption(int option) {
        // Once an answer is checked, taps on options are ignored so the graded choice can't
        // change.
        if (checked) {
            return;
        }
        selectedOption = option;
        for (int i = 0; i < 4; i++) {
            // Only the tapped option (index option - 1) gets the attempted shape; the other three
            // are reset.
            btnOptions[i].setBackgroundResource(i == option - 1
                    ? R.drawable.shape_circle_attempted_option : R.drawable.shape_circle_notattempted_option);
        }
        btnSimilarAction.setEnabled(true);
    }

    private void onClickAction() {
        if (!checked) {
            if (selectedOption == 0) {
                return;
            }
            checked = true;
            TestQuestionData question = similarQuestions.get(current);
            // Compares the 1-based choice with getAnswer; e.g. picking the third button (3) when
            // the answer is 2 shows "The correct answer is 'B'".
            boolean isCorrect = selectedOption == question.getAnswer();
            tvSimilarResult.setVisibility(View.VISIBLE);
            if (isCorrect) {
                tvSimilarResult.setText(R.string.right_answer);
                tvSimilarResult.setTextColor(ContextCompat.getColor(requireContext(), R.color.green));
            } else {
                tvSimilarResult.setText("The correct answer is '" + letter(question.getAnswer()) + "'");
                tvSimilarResult.setTextColor(ContextCompat.getColor(requireContext(), R.color.red));
            }
            for (Button button : btnOptions) {
                button.setEnabled(false);
            }
            postAttempt(question, isCorrect);
            // With 3 questions, indexes 0 and 1 show NEXT and index 2 shows DONE, which matches
            // the branches below.
            btnSimilarAction.setText(current < similarQuestions.size() - 1 ? "NEXT" : "DONE");
        } else if (current < similarQuestions.size() - 1) {
            current++;
            showQuestion();
        } else {
            complete();
        }
    }

    private String letter(int option) {
        // An answer outside 1 to 4 gives an empty letter instead of an array index error.
        return option >= 1 && option <= 4 ? OPTION_LETTERS[option - 1] : "";
    }

    /**
     * The attempt is filed under the chapter of the question the practice started from.
     */
    private void postAttempt(TestQuestionData question, boolean isCorrect) {
        // Without the original question in the arguments, the attempt is not posted at all.
        TestQuestionData original = getArguments() != null ? (TestQuestionData) getArguments().getSerializable("QUESTION_DATA") : null;
        if (original == null) {
            return;
        }
        TestManager testManager = new TestManager();
        // The question id is the similar question's own, while the subject, textbook and chapter
        // come from the original. Every id is turned into text, and isCorrect is sent as 1 or 0.
        ArrayList<TestQuestionSyncData> list = testManager.getUnSyncedTestQuestionsDataList("" + original.getSubjectId(),
                "" + original.getTextbookId(), "" + original.getChapterId(), "" + question.getQuestionId(), isCorrect ? 1 : 0, 1);
        // This fragment is also the listener for the post, but onAPIResponse ignores this tag, so
        // the reply has no visible effect.
        new TestManager(new TestParser(list), this).postQuestionDataToServer("REQUEST_TAG_POST_QUESTION_DATA_TO_SERVER", list);
    }

    private void complete() {
        // The listener may be null when none was set. dismissAllowingStateLoss lets the sheet
        // close even after its state has been saved, and dismissal is skipped once the fragment
        // has no fragment manager.
        if (listener != null) {
            listener.onCompleteSimilarQuestionPractice();
        }
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onAPIResponse(AppData appData, String tag) {
        // Replies for other tags, such as the attempt post, and replies that arrive after the view
        // is gone are ignored, so no detached views are touched.
        if (!"request_tag_get_similar_questions".equals(tag) || getView() == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        if (appData != null && appData.isSucceeded() && appData.getData() != null
                && !((ArrayList<TestQuestionData>) appData.getData()).isEmpty()) {
            similarQuestions = (ArrayList<TestQuestionData>) appData.getData();
            current = 0;
            showQuestion();
        } else {
            tvSimilarTitle.setText("No similar question found");
            btnSimilarAction.setText("DONE");
            // With checked true and current equal to the list size (0 here), onClickAction skips
            // both the check and the advance branch and calls complete().
            checked = true;
            current = similarQuestions.size();
        }
    }

    @Override
    public void onInternalServerError(String message, String tag) {
        if ("request_tag_get_similar_questions".equals(tag) && getView() != null) {
            progressBar.setVisibility(View.GONE);
            tvSimilarTitle.setText(message);
            btnSimilarAction.setText("DONE");
            checked = true;
            current = similarQuestions.size();
        }
    }

    @Override
    public void onAPIParsingException(JSONException e, String tag) {
        // Parsing failures are shown like server errors, with the exception message as the title.
        onInternalServerError(e.getMessage(), tag);
    }
}
