/*
 * Shows the outcome of one answered question in a bottom-sheet dialog: a right or wrong banner,
 * the correct option letter, and HTML explanation sections rendered in WebViews. setupDialog
 * inflates the layout, reads the MathJax prefix, binds views in initUi, hooks into the sheet's
 * behaviour and then fills content in setData. The question comes from the serializable
 * "QUESTION_DATA" argument, and the label and action of the next/back button come from the
 * "questionId" and "isLastQuestionReached" arguments. Navigation and dismissal are reported to the
 * TestQuestionFragment registered through setCallBackListener; every such call is skipped while no
 * listener is set.
 */
package com.quavodor.chat.modules.neet.controller;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quavodor.chat.R;
import com.quavodor.chat.modules.neet.data.TestQuestionData;
import com.quavodor.chat.utils.FileUtils;

public class ResultBottomSheetFragment extends BottomSheetDialogFragment {
    /**
     * One WebView per explanation section; initUi makes each transparent and configures it through
     * initWebView before anything is loaded into it.
     */
    private WebView wvWrongOptionDescription, wvUnderlyingConceptDescription, wvReferenceWithNcertDescription,
            wvAnswerExplanationDescription, wvPossibleDescription;
    /**
     * Split from the comma-separated "questionId" argument. More than one element means a set of
     * questions, so the button offers NEXT or END; for example "12,15" gives two ids, while ""
     * splits to a single empty element and gives Back.
     */
    String [] questionIds = null;
    boolean isLastQuestionReached = false;
    /**
     * HTML prefix read once in setupDialog; loadHtmlInWebView prepends it only to content
     * containing "<math".
     */
    private String mathJx;
    private TextView tvCorrectAnswer,  btnPracticeSimilarQuestion;
    private TextView tvMsg, tvMsgTitle;
    private ImageView ivResultLogoStatus;

    public interface BottomSheetInteractionListener {

        void onDismissBottomSheet();

        void onClickNextQuestion();

        void onClickGoBack();

    }

    /**
     * Assigned only in setCallBackListener; every use is null-checked, so without it the buttons
     * still dismiss the sheet but notify no one.
     */
    private BottomSheetInteractionListener bottomSheetInteractionListener;

    /**
     * Taken from the layout params of root's parent in setupDialog; setBottomSheetStateListener
     * needs it to be assigned by then.
     */
    private BottomSheetBehavior mBottomSheetBehavior;

    private View root, fabSubmit;
    private FloatingActionButton fab;
    private TestQuestionFragment questionFragment;

    /**
     * The bundle should carry "QUESTION_DATA", "questionId" and "isLastQuestionReached"; all of
     * them are read from getArguments later.
     */
    public static ResultBottomSheetFragment newInstance(Bundle bundle) {
        ResultBottomSheetFragment fragment = new ResultBottomSheetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The same fragment is kept twice: as the target handed on to the similar-question sheet, and
     * as the listener for this sheet's callbacks.
     */
    public void setCallBackListener(TestQuestionFragment questionFragment) {
        this.questionFragment = questionFragment;
        this.bottomSheetInteractionListener = questionFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();

        if (window != null) {
            // Dims whatever is behind the dialog to 80 percent; dimAmount has no effect unless
            // FLAG_DIM_BEHIND is also set.
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.80f;
            windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(windowParams);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is created, for the custom
        // bottom-sheet theme to apply.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // Content is built here and set directly on the dialog rather than returned from
        // onCreateView, so root exists before the behaviour lookup below.
        root = View.inflate(getContext(), R.layout.frag_result_bttom_sheet, null);
        dialog.setContentView(root);

        // Read before setData runs, because loadHtmlInWebView uses it for math content.
        mathJx = FileUtils.getMathJaxFile(getActivity());

        initUi(root);

        setBottomSheetHeight();
        // root's parent is the sheet container inside the dialog's CoordinatorLayout, and its
        // layout params carry the BottomSheetBehavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) root.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            mBottomSheetBehavior = (BottomSheetBehavior) behavior;
            // The measured height is only known after the first layout pass. The listener removes
            // itself so the peek height is set once, to the full content height, which lets the
            // collapsed sheet show all of its content.
            root.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            int height = root.getMeasuredHeight();
                            mBottomSheetBehavior.setPeekHeight(height);
                        }
                    });

        }

        // The state listener needs the behaviour found above, and setData writes into the views
        // bound by initUi, so this order is required.
        setBottomSheetStateListener();
        setData();
    }

    private void setBottomSheetStateListener() {
        // Only STATE_HIDDEN acts; the other states are only logged.
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int newState) {
                switch (newState) {
                    // When the sheet is swiped fully down, the listener is told first and then the
                    // dialog itself is dismissed.
                    case BottomSheetBehavior.STATE_HIDDEN:
                        Log.d("ContentValues", "State Hidden");
                        if (bottomSheetInteractionListener != null) {
                            bottomSheetInteractionListener.onDismissBottomSheet();
                        }
                        if (getDialog() != null) {
                            getDialog().dismiss();
                        }
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        Log.d("ContentValues", "State Expanded");
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        Log.d("ContentValues", "State Dragging");
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        Log.d("ContentValues", "State Settling");
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        Log.d("ContentValues", "State Collapsed");
                        break;
                }
            }

            @Override
            public void onSlide(View view, float slideOffset) {

            }
        });
    }

    private void initUi(View root) {
        // Each WebView is found, made transparent and configured before setData can load content
        // into it.
        wvWrongOptionDescription = (WebView) root.findViewById(R.id.wvWrongOptionDescription);
        wvWrongOptionDescription.setBackgroundColor(Color.TRANSPARENT);
        initWebView(wvWrongOptionDescription);

        wvUnderlyingConceptDescription = (WebView) root.findViewById(R.id.wvUnderlyingConceptDescription);
        wvUnderlyingConceptDescription.setBackgroundColor(Color.TRANSPARENT);
        initWebView(wvUnderlyingConceptDescription);

        wvReferenceWithNcertDescription = (WebView) root.findViewById(R.id.wvReferenceWithNcertDescription);
        wvReferenceWithNcertDescription.setBackgroundColor(Color.TRANSPARENT);
        initWebView(wvReferenceWithNcertDescription);

        wvAnswerExplanationDescription = (WebView) root.findViewById(R.id.wvAnswerExplanationDescription);
        wvAnswerExplanationDescription.setBackgroundColor(Color.TRANSPARENT);
        initWebView(wvAnswerExplanationDescription);


        wvPossibleDescription = (WebView) root.findViewById(R.id.wvPossibleDescription);
        wvPossibleDescription.setBackgroundColor(Color.TRANSPARENT);
        initWebView(wvPossibleDescription);

        CoordinatorLayout clFabNextQuestion = (CoordinatorLayout) root.findViewById(R.id.clFabNextQuestion);
        FloatingActionButton fabNextQuestion = (FloatingActionButton) root.findViewById(R.id.fabNextQuestion);
        TextView tvFabNextQuestion = (TextView) root.findViewById(R.id.tvFabNextQuestion);
        tvCorrectAnswer = (TextView) root.findViewById(R.id.tvCorrectAnswer);

        // Without arguments the button keeps the layout's text. With them, several ids give END on
        // the last question and NEXT otherwise, while one id gives Back.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isLastQuestionReached = getArguments().getBoolean("isLastQuestionReached", false);
            questionIds = getArguments().getString("questionId", "").split(",");

            if (questionIds != null && questionIds.length > 1) {

                if(isLastQuestionReached) {
                    tvFabNextQuestion.setText("END");
                } else {
                    tvFabNextQuestion.setText("NEXT\nQuestion");
                }

            } else {
                tvFabNextQuestion.setText("Back");
            }
        }

        // The click follows the same cases as the label. For END and Back the sheet is dismissed
        // before the listener call; for NEXT the listener is called first.
        fabNextQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (questionIds != null && questionIds.length > 1) {

                    if (isLastQuestionReached) {
                        // END SET is reached, end practice set.
                        // redirect back to previous screen.
                        dismiss();
                        if (bottomSheetInteractionListener != null) {
                            bottomSheetInteractionListener.onClickGoBack();
                        }

                    } else {
                        if (bottomSheetInteractionListener != null) {
                            bottomSheetInteractionListener.onClickNextQuestion();
                        }
                        dismiss();
                    }

                } else {
                    dismiss();
                    if (bottomSheetInteractionListener != null) {
                        bottomSheetInteractionListener.onClickGoBack();
                    }
                }
            }
        });

        btnPracticeSimilarQuestion = (TextView) root.findViewById(R.id.btnPracticeSimilarQuestion);
        btnPracticeSimilarQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument is not used; openSimilarQuestionBottomSheet reads the similar ids
                // from the question data itself.
                openSimilarQuestionBottomSheet("");
            }
        });

        ivResultLogoStatus = (ImageView) root.findViewById(R.id.ivResultLogoStatus);
        tvMsgTitle = (TextView) root.findViewById(R.id.tvMsgTitle);
        tvMsg = (TextView) root.findViewById(R.id.tvMsg);

    }

    private void openSimilarQuestionBottomSheet(String similarQuestionsID) {
        // A fragment that is not attached has no activity or fragment manager, so nothing opens.
        if (getActivity() == null) {
            return;
        }

        TestQuestionData questionData = getQuestionData();

        // Passes "" as the ids when there is no question data; the same TestQuestionFragment
        // becomes the new sheet's callback.
        PracticeSimilarQuestionBottomSheetFragment practiceSimilarQuestionBottomSheetFragment = PracticeSimilarQuestionBottomSheetFragment
                .newInstance(questionData != null ? questionData.getSimilarQuestionIds() : "", getQuestionData());

        practiceSimilarQuestionBottomSheetFragment.show(getActivity().getSupportFragmentManager(),
                "PracticeSimilarQuestionBottomSheetFragment");

        practiceSimilarQuestionBottomSheetFragment.setCallBackListener(questionFragment);

    }

    private void setBottomSheetHeight() {

    }

    private void initWebView(WebView webView) {
        // JavaScript is needed for the MathJax prefix to typeset math content.
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        // The MathJax script is a file under the app's external files (default off from API 30).
        webView.getSettings().setAllowFileAccess(true);
        // Matches the "UTF-8" passed to loadDataWithBaseURL in loadHtmlInWebView.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
    }

    private void loadHtmlInWebView(WebView webView, String string) {
        // Content with math markup is loaded as mathJx + "</div></body></html>" + content; other
        // content, such as "<p>x</p>", is loaded unchanged. The null base URL gives the page no
        // origin.
        if (string.contains("<math")) {
            String newStr = mathJx + "</div></body></html>";
            webView.loadDataWithBaseURL(null, newStr + string, "text/html", "UTF-8", null);
        } else {
            webView.loadDataWithBaseURL(null, "" + string, "text/html", "UTF-8", null);
        }

        // A focused WebView receives key events itself. Back here reports dismissal and closes the
        // dialog, and returning true stops any further handling of the key.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (bottomSheetInteractionListener != null) {
                        bottomSheetInteractionListener.onDismissBottomSheet();
                    }
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void setData() {
        // Without question data, or before root is inflated, the sheet keeps its layout defaults.
        TestQuestionData questionData = getQuestionData();

        if (questionData == null || root == null) {
            return;
        }

        boolean answerStatus = questionData.getUserAnswerStatus();
        Context context = getActivity();

        // Without an activity the banner is skipped, but the explanation sections below are still
        // filled.
        if (context != null) {
            if (answerStatus) {
                // A correct answer shows the green banner and hides both the wrong-option section
                // and the correct-answer line.
                ivResultLogoStatus.setBackgroundResource(R.drawable.shape_circle_green_gradeint);
                ivResultLogoStatus.setImageResource(R.drawable.ic_thumbs_up);

                tvMsgTitle.setText(context.getResources().getString(R.string.yay));
                tvMsg.setText(context.getResources().getString(R.string.right_answer));

                tvMsgTitle.setTextColor(Color.parseColor("#339E65"));
                tvMsg.setTextColor(Color.parseColor("#339E65"));

                root.findViewById(R.id.llWrongOptionDescription).setVisibility(View.GONE);
                tvCorrectAnswer.setVisibility(View.GONE);
            } else {
                ivResultLogoStatus.setBackgroundResource(R.drawable.shape_circle_orange_gradeint);
                ivResultLogoStatus.setImageResource(R.drawable.ic_thumbs_down);

                tvMsgTitle.setText(context.getResources().getString(R.string.OOPS));
                tvMsg.setText(context.getResources().getString(R.string.wrong_answer));

                tvCorrectAnswer.setVisibility(View.VISIBLE);
                // For example, an answer of Option2 reads "The correct answer is 'B'"; an unknown
                // id gives empty quotes.
                tvCorrectAnswer.setText("The correct answer is '" + getOption(questionData.getAnswer()) + "'");

                int userSelectedOption = questionData.getUserSelectedOption();

                root.findViewById(R.id.llWrongOptionDescription).setVisibility(View.VISIBLE);
                ((TextView) root.findViewById(R.id.TvWrongOptionTitle)).setText(
                        "WHY OPTION '" + getOption(userSelectedOption) + "' IS WRONG"
                );

                // An empty explanation hides the whole section, including the title set just
                // above.
                String whyOptionIsWongText = getWhyOptionIsWongText(questionData, userSelectedOption);
                if (TextUtils.isEmpty(whyOptionIsWongText)) {
                    root.findViewById(R.id.llWrongOptionDescription).setVisibility(View.GONE);
                } else {
                    loadHtmlInWebView(wvWrongOptionDescription, whyOptionIsWongText);
                }
            }
        }

        // TextUtils.isEmpty is true for null, so a null concept becomes "" here.
        String underlyingConcept = TextUtils.isEmpty(questionData.getUnderlyingConcept()) ? ""
                : questionData.getUnderlyingConcept();

        if (TextUtils.isEmpty(underlyingConcept)) {
            root.findViewById(R.id.llUnderlyingConcept).setVisibility(View.GONE);
        } else {
            loadHtmlInWebView(wvUnderlyingConceptDescription, underlyingConcept);
        }

        String ncertReference =
                TextUtils.isEmpty(questionData.getNcertReference()) ? ""
                        : questionData.getNcertReference();

        if (TextUtils.isEmpty(ncertReference)) {
            root.findViewById(R.id.llReferenceWithNcert).setVisibility(View.GONE);
        } else {
            loadHtmlInWebView(wvReferenceWithNcertDescription, ncertReference);
        }

        // The shared parent is hidden only when both of its sections are empty.
        if (TextUtils.isEmpty(underlyingConcept)
                && TextUtils.isEmpty(ncertReference)) {
            root.findViewById(R.id.llUnderlyingConceptAndNcertParent).setVisibility(View.GONE);
        }

        String solution = questionData.getSolution();
        if (TextUtils.isEmpty(solution)) {
            root.findViewById(R.id.llAnswerExplanation).setVisibility(View.GONE);
        } else {
            loadHtmlInWebView(wvAnswerExplanationDescription, solution);
        }

        String possibleCases = questionData.getPossibleCases();
        if (TextUtils.isEmpty(possibleCases)) {
            root.findViewById(R.id.llPossibleQuestions).setVisibility(View.GONE);
        } else {
            loadHtmlInWebView(wvPossibleDescription, possibleCases);
        }

        // The button is hidden only when there are no similar ids; otherwise it keeps its layout
        // visibility.
        if (TextUtils.isEmpty(questionData.getSimilarQuestionIds())) {
            btnPracticeSimilarQuestion.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when there are no arguments or no "QUESTION_DATA" entry.
     */
    private TestQuestionData getQuestionData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return null;
        }

        return (TestQuestionData) bundle.getSerializable("QUESTION_DATA");
    }

    /**
     * Maps the selected option constant to its explanation text. Null, empty or unknown options
     * give "", which makes setData hide the section.
     */
    private String getWhyOptionIsWongText(TestQuestionData questionData, int userSelectedOption) {
        switch (userSelectedOption) {
            case TestQuestionFragment.OptionNo.Option1:
                return TextUtils.isEmpty(questionData.getdR1()) ? "" : questionData.getdR1();
            case TestQuestionFragment.OptionNo.Option2:
                return TextUtils.isEmpty(questionData.getdR2()) ? "" : questionData.getdR2();
            case TestQuestionFragment.OptionNo.Option3:
                return TextUtils.isEmpty(questionData.getdR3()) ? "" : questionData.getdR3();
            case TestQuestionFragment.OptionNo.Option4:
                return TextUtils.isEmpty(questionData.getdR4()) ? "" : questionData.getdR4();
            default:
                return "";
        }
    }

    /**
     * Maps the option constants Option1 through Option4 to the letters A to D, so Option3 gives
     * "C"; any other id gives "".
     */
    private String getOption(int id) {
        switch (id) {
            case TestQuestionFragment.OptionNo.Option1:
                return "A";
            case TestQuestionFragment.OptionNo.Option2:
                return "B";
            case TestQuestionFragment.OptionNo.Option3:
                return "C";
            case TestQuestionFragment.OptionNo.Option4:
                return "D";
            default:
                return "";
        }
    }
}
