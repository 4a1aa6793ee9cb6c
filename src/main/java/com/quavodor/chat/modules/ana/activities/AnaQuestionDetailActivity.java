/*
 * Shows one question thread: it reads a question id from the launching intent, asks
 * AskAnswerManager for the thread, and builds a flat list of cards for AnaQuestionDetailAdapter.
 * The question comes first, then its answers or an add-answer placeholder. Every network call
 * reports back through onAPIResponse, which dispatches on the request tag string, so the tag
 * passed to the manager decides which handler runs. questionData and answerInitData stay null
 * until the thread response arrives, and the share, add-answer and similar-question paths read
 * them. Like and flag requests carry the row position inside their parser so that the response can
 * update the matching adapter row. View links this app hands to a browser are caught in
 * startActivity and reopened here when they hold a question id.
 */
package com.quavodor.chat.modules.ana.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.chat.R;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.modules.ana.AnAConstants;
import com.quavodor.chat.modules.ana.AnAUtils;
import com.quavodor.chat.modules.ana.adapters.AnaQuestionDetailAdapter;
import com.quavodor.chat.modules.ana.model.data.AddAnswerCard;
import com.quavodor.chat.modules.ana.model.data.AnswerCard;
import com.quavodor.chat.modules.ana.model.data.LikeUnlikeData;
import com.quavodor.chat.modules.ana.model.data.PopularQuesData;
import com.quavodor.chat.modules.ana.model.data.PopularQuesUserFilterData;
import com.quavodor.chat.modules.ana.model.data.PopularQuestionCard;
import com.quavodor.chat.modules.ana.model.data.QuestionCard;
import com.quavodor.chat.modules.ana.model.manager.AskAnswerManager;
import com.quavodor.chat.modules.ana.model.parser.AskAnswerParser;
import com.quavodor.chat.modules.doubts.model.data.AnaCardTypeData;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerExpertAnswerData;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerExpertQuestionData;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerInitData;
import com.quavodor.chat.modules.doubts.model.parser.AnAParser;
import com.quavodor.chat.utils.CommonUtils;
import com.quavodor.chat.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnaQuestionDetailActivity extends BaseActivity implements OnAPIResponseListener {

    /**
     * Id taken from the "questionId" extra. It is also sent to the answer screen and put into the
     * question-view event.
     */
    private String questionId;
    private RecyclerView rcvQuestionDetail;
    private ProgressBar progressBar;
    private Button btnAnswerNow;
    private TextView tvOpenThread;
    private CardView cardViewFooter;
    private AnaQuestionDetailAdapter anaQuestionDetailAdapter;
    /**
     * Rows in display order: the question card, then answers or one add-answer card, then any
     * popular questions appended later. The adapter is given this same list object.
     */
    private ArrayList<AnaCardTypeData> questionDetailDataList = new ArrayList<>();
    /**
     * Collects popular-question rows as they arrive; the adapter is built from
     * questionDetailDataList, not from this list.
     */
    private ArrayList<AnaCardTypeData> similarQuestionDataList = new ArrayList<>();
    /**
     * Both stay null until the thread response is handled in onAPIResponse.
     */
    private AskandAnswerInitData answerInitData;
    private AskandAnswerExpertQuestionData questionData;
    /**
     * Matched in onActivityResult to tell that the answer screen finished with a posted answer.
     */
    public static final int ADD_ANSWER_REQUEST_CODE = 1988;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
    }

    public void initUi() {
        changeScreenOrientationForTablet10Inch(this);
        // The layout must be set before any of the findViewById lookups below.
        setContentView(R.layout.activity_question_detail);
        rcvQuestionDetail = findViewById(R.id.rcvQuestionDetail);
        progressBar = findViewById(R.id.progressBar);
        btnAnswerNow = findViewById(R.id.btnAnswerNow);
        tvOpenThread = findViewById(R.id.tvOpenThread);
        cardViewFooter = findViewById(R.id.cvFooter);

        questionId = getIntent().getStringExtra("questionId");
        // An empty or missing id sends no request; the user sees a toast and the screen closes.
        if (!TextUtils.isEmpty(questionId)) {
            getQuestionThreadData(questionId, null);
            findViewById(R.id.ivShare).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The share URL comes from the loaded thread data, not from the intent.
                    onClickShare(questionData.getUrl());
                }
            });
        } else {
            showLongToast("Invalid question Id");
            finish();
        }
    }

    /**
     * A null source is passed from this screen. The result comes back through onAPIResponse under
     * "ASKANSWER_QUESTION_THREAD_TAG".
     */
    public void getQuestionThreadData(String question_id, String source) {
        // The progress bar shown here is hidden again in onAPIResponse, onInternalServerError or
        // onAPIParsingException.
        showProgressBar(progressBar);
        AnAParser parser = new AnAParser();
        // This activity is the listener, so the parsed result arrives in onAPIResponse under the
        // tag passed below.
        AskAnswerManager askAnswerManager = new AskAnswerManager(parser, this);
        askAnswerManager.getQuestionThread("ASKANSWER_QUESTION_THREAD_TAG", question_id, source);
    }

    //not in used
    private void getSimilarQuestions() {
        // Requests popular questions for the loaded question's subject and chapter, starting at
        // offset 0 with AnAConstants.LIMIT_VALUE rows. The result is handled under
        // "popular_questions". It needs questionData, so it can only follow a thread response.
        showProgressBar(progressBar);
        String subjectId = questionData.getSubjectId();
        String chapId = questionData.getChapterId();
        String questionContent = questionData.getHtml();
        questionContent = CommonUtils.removeHTMLTags(questionContent);
        AskAnswerParser parser = new AskAnswerParser();
        AskAnswerManager askAnswerManager = new AskAnswerManager(parser, this);
        askAnswerManager.fetchPopularQues(subjectId, chapId, AnAConstants.LIMIT_VALUE, 0, "popular_questions");
    }

    /**
     * Rows are appended, not replaced. When the thread is closed to new answers (see
     * isOpenThread), the answer button is hidden and the open-thread label is shown in its place.
     */
    private void setQuestionThreadData() {
        if (!isOpenThread(answerInitData)) {
            btnAnswerNow.setVisibility(View.GONE);
            tvOpenThread.setVisibility(View.VISIBLE);
        }
        cardViewFooter.setVisibility(View.VISIBLE);
        // The question row is tagged with a QuestionCard before it is added, so the adapter draws
        // it as the question.
        questionData.seCardType(new QuestionCard());
        questionDetailDataList.add(questionData);
        List<AskandAnswerExpertAnswerData> askandAnswerExpertAnswerDataList = questionData.getAnswersList();
        // A null or empty answer list still produces one row: a blank answer object typed
        // ADD_ANSWER, so the list offers a place to answer.
        if (askandAnswerExpertAnswerDataList == null || askandAnswerExpertAnswerDataList.isEmpty()) {
            AskandAnswerExpertAnswerData askandAnswerExpertAnswerData = new AskandAnswerExpertAnswerData();
            askandAnswerExpertAnswerData.seCardType(new AddAnswerCard(AnaCardType.ADD_ANSWER));
            questionDetailDataList.add(askandAnswerExpertAnswerData);
        } else {
            for (int i = 0; i < askandAnswerExpertAnswerDataList.size(); i++) {
                AskandAnswerExpertAnswerData askandAnswerExpertAnswerData = askandAnswerExpertAnswerDataList.get(i);
                askandAnswerExpertAnswerData.seCardType(new AnswerCard(AnaCardType.ANSWER));
                questionDetailDataList.add(askandAnswerExpertAnswerData);
                // Only the first answer shows the section header. With three answers, index 0 gets
                // true and indexes 1 and 2 get false.
                askandAnswerExpertAnswerData.setShowHeader((i == 0) ? true : false);
            }
        }
    }

    private void setAdapter(AskandAnswerInitData askandAnswerInitData) {
        // A new adapter is built on each call, so the list redraws from questionDetailDataList as
        // it stands now.
        anaQuestionDetailAdapter = new AnaQuestionDetailAdapter(this, askandAnswerInitData, questionDetailDataList);
        rcvQuestionDetail.setAdapter(anaQuestionDetailAdapter);
    }

    @Override
    public void onAPIResponse(AppData appData, String tag) {
        // The progress bar is hidden for every outcome. A null or failed result goes to
        // handleCommonErrors, and no tag handler runs.
        hideProgressBar(progressBar);
        if (appData == null || !appData.isSucceeded()) {
            handleCommonErrors(appData);
            return;
        }
        switch (tag) {
            case "ASKANSWER_QUESTION_THREAD_TAG":
                // The thread request's parser returns AskandAnswerInitData. questionData must be
                // set before setQuestionThreadData reads it, and the adapter is built only after
                // the rows are filled.
                answerInitData = (AskandAnswerInitData) appData;
                questionData = answerInitData.getAskandAnswerExpertQuestionData();
                setQuestionThreadData();
                setAdapter(answerInitData);
                break;

            case "ASKANSWER_LIKE_UNLIKE_TAG":
                setLikeUnlikeData((LikeUnlikeData) appData);
                break;

            case "ASKANSWER_ASK_QUESTION_TAG":
                setSimilarQuestionData(appData);
                break;

            case "popular_questions":
                // Popular questions are sorted by their own natural ordering. Each one is typed as
                // a PopularQuestionCard, and only the first gets a header. They are added to both
                // lists, so they appear below the thread once the adapter is rebuilt.
                List<PopularQuesUserFilterData> popularQuesUserFilterDataList = ((PopularQuesData) appData.getData()).getQuesUserFilterDataList();
                if (popularQuesUserFilterDataList != null && !popularQuesUserFilterDataList.isEmpty()) {
                    Collections.sort(popularQuesUserFilterDataList);
                    for (int i = 0; i < popularQuesUserFilterDataList.size(); i++) {
                        PopularQuesUserFilterData popularQuesUserFilterData = popularQuesUserFilterDataList.get(i);
                        popularQuesUserFilterData.seCardType(new PopularQuestionCard());
                        popularQuesUserFilterData.setShowHeader((i == 0) ? true : false);
                        similarQuestionDataList.add(popularQuesUserFilterData);
                    }
                    questionDetailDataList.addAll(popularQuesUserFilterDataList);
                }
                // The adapter is rebuilt even when no popular questions came back, and so is the
                // event below.
                setAdapter(answerInitData);

                // Added for WebEngage
                final String GRADE_ID = "Grade_Id";
                final String SUBJECT_ID = "SubjectId";
                final String CHAPTER_ID = "Chapter";
                final String QUESTION_ID = "Question ID";
                final String WEB_ENGAGE_QUESTION_VIEW = "Viewed Question";
                // Records a "Viewed Question" analytics event. Subject and chapter are added only
                // when the thread's question data exists; the question id comes from the launching
                // intent.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put(GRADE_ID, QuavodorApplication.getInstance().getNewProfileData().getUserId());
                if (answerInitData.getAskandAnswerExpertQuestionData() != null) {
                    params.put(SUBJECT_ID, answerInitData.getAskandAnswerExpertQuestionData().getSubjectId());
                    params.put(CHAPTER_ID, answerInitData.getAskandAnswerExpertQuestionData().getChapterId());
                }

                params.put(QUESTION_ID, questionId);
                Utils.trackWebEngageEvent(WEB_ENGAGE_QUESTION_VIEW, params);

                break;

            case "ASKANSWER_FLAG_MARKED_TAG":
                // The flag response is parsed into the same LikeUnlikeData type as likes, carrying
                // the row position and whether the row is a question.
                setFlagANAData((LikeUnlikeData) appData);
                break;
            default:
                break;
        }
    }

    @Override
    public void onInternalServerError(String errorMessage, String requestTag) {
        // Both indicators are hidden because thread and like requests use the bar, while flag
        // requests use the dialog.
        hideProgressBar(progressBar);
        hideProgressDialog();
        showShortToast(errorMessage);
    }

    @Override
    public void onAPIParsingException(JSONException e, String requestTag) {
        // Only the bar is hidden here, and the exception message is shown as a toast.
        hideProgressBar(progressBar);
        showShortToast(e.getMessage());
    }

    public void likeUnlikeQna(String action_tag, int rating, int questionId, int position, String is_question, TextView likeUnlikeView) {
        // With no connection, the user gets a toast and no request is sent.
        if (!NetworkUtils.isConnected(this)) {
            CommonUtils.showToast(this, "No Internet Access! Please check your network settings and try again.");
            return;
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", AnAUtils.getUserId());
            params.put("messageId", questionId + "");
            params.put("rating", rating + "");
            params.put("isQuestion", is_question);
            // The parser stores the action tag, message id, rating, question flag, row position
            // and the tapped view. They come back in LikeUnlikeData, so setLikeUnlikeData can
            // update that exact row.
            AskAnswerParser parser = new AskAnswerParser(action_tag, questionId, rating, is_question, null, null, null, position, null, null, likeUnlikeView);
            AskAnswerManager askAnswerManager = new AskAnswerManager(parser, this);
            askAnswerManager.likeQuestion("ASKANSWER_LIKE_UNLIKE_TAG", questionId, rating, is_question);
        }
    }

    /**
     * The row is updated when the raw response contains "success" anywhere, or equals "error"
     * ignoring case. Any other response, including null, leaves the row as it was. Each update
     * passes the stored position and views to updateLikeUnlikeAnswer.
     */
    private void setLikeUnlikeData(LikeUnlikeData likeUnlikeData) {
        String jsonResponse = likeUnlikeData.getJsonResponse();
        if (jsonResponse != null && jsonResponse.contains("success")) {
            if (likeUnlikeData.getIsQuestion().equals("1")) {
                anaQuestionDetailAdapter.updateLikeUnlikeAnswer(likeUnlikeData.getPosition(), likeUnlikeData.getLikeUnlikeView(), likeUnlikeData.getHelpfullTextView());
            } else {
                anaQuestionDetailAdapter.updateLikeUnlikeAnswer(likeUnlikeData.getPosition(), likeUnlikeData.getLikeUnlikeView(), likeUnlikeData.getHelpfullTextView());
            }
        } else if (jsonResponse != null && jsonResponse.equalsIgnoreCase("error")) {
            if (likeUnlikeData.getIsQuestion().equals("1")) {
                anaQuestionDetailAdapter.updateLikeUnlikeAnswer(likeUnlikeData.getPosition(), likeUnlikeData.getLikeUnlikeView(), likeUnlikeData.getHelpfullTextView());
            } else {
                anaQuestionDetailAdapter.updateLikeUnlikeAnswer(likeUnlikeData.getPosition(), likeUnlikeData.getLikeUnlikeView(), likeUnlikeData.getHelpfullTextView());
            }
        }
    }

    private void setSimilarQuestionData(AppData appData) {
    }

    /**
     * Opens the answer editor with the owner id, the question id and the question text with HTML
     * tags stripped. The result returns under ADD_ANSWER_REQUEST_CODE.
     */
    public void onClickAddAnswer(View view) {
        Intent intent = new Intent(this, AnAPostActivity.class);
        intent.putExtra("is_answer", true);
        intent.putExtra("QUES_OWNER_ID", questionData.getUserId());
        intent.putExtra("questionId_addanswer", questionId);
        intent.putExtra("question_data", CommonUtils.removeHTMLTags(questionData.getHtml()));
        ArrayList<String> imgUrls = CommonUtils.parseImageTag(questionData.getHtml());
        // Only the first image URL found in the question's HTML is passed on; with two image tags,
        // the editor gets the first.
        if (imgUrls.size() > 0) {
            intent.putExtra("ques_img_uri", imgUrls.get(0));
        }

        openActivityForResult(intent, ADD_ANSWER_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_ANSWER_REQUEST_CODE && resultCode == RESULT_OK) {
            // Reopening the same intent keeps the "questionId" extra, so a fresh instance fetches
            // the thread again with the new answer, and finish drops the old one.
            openActivity(getIntent());
            finish();
        }
    }

    public void onClickShare(String shareUrl) {
        AnAUtils.shareQuestionUrl(this, shareUrl);
    }

    /**
     * A thread is open only when neither getHasExpertUp nor getExpertSeal equals "1", ignoring
     * case. For example, hasExpertUp "0" with expertSeal "1" returns false, and
     * setQuestionThreadData then hides the answer button.
     */
    public boolean isOpenThread(AskandAnswerInitData askandAnswerInitData) {
        AskandAnswerExpertQuestionData questionData = askandAnswerInitData.
                getAskandAnswerExpertQuestionData();
        return !(questionData.getHasExpertUp().equalsIgnoreCase("1") ||
                questionData.getExpertSeal().equalsIgnoreCase("1"));
    }

    public void showFlagPostAlert(final ImageView iv, String alertMessage,
                                  String alertTitle, final int position, final String isQuestion, final String messageId) {
        // Builds a dialog with three choices. Choices one and two send reason ids 1 and 2 with no
        // text; choice three sends id 3 and needs typed text. The icon is turned red before the
        // request is sent. failure() redraws the rows so they show their own state again.
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(alertTitle);
        alert.setMessage(alertMessage);
        View view = getLayoutInflater().inflate(R.layout.view_ana_flag_post, null);
        alert.setView(view);
        alert.setCancelable(true);
        final LinearLayout layout = view.findViewById(R.id.flagLayout_back);
        final EditText edit_reason = view.findViewById(R.id.editFlagId);
        final RadioButton one = view.findViewById(R.id.radioOne);
        final RadioButton two = view.findViewById(R.id.radioTwo);
        final RadioButton three = view.findViewById(R.id.radioThree);
        layout.setVisibility(View.VISIBLE);
        alert.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                if (one.isChecked()) {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_flag_red_24dp));
                    postFlag(1, "", messageId, isQuestion, position);
                } else if (two.isChecked()) {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_flag_red_24dp));
                    postFlag(2, "", messageId, isQuestion, position);
                } else if (three.isChecked()) {
                    String reason = edit_reason.getText().toString();
                    // A reason that is empty or only whitespace shows a toast and returns without
                    // sending a flag or changing the icon.
                    if (reason.trim().length() <= 0) {
                        showShortToast(getResources().getString(R.string.FLAGS_OTHER_REASON));
                        getResources().getString(R.string.FLAG_OTHER_REASONS);
                        return;
                    }
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_flag_red_24dp));
                    postFlag(3, reason, messageId, isQuestion, position);

                } else {
                    // With no choice selected, the user sees a toast and no request is sent.
                    showShortToast(getResources().getString(R.string.FLAGS_NO_SELECTION_REASON));
                }
                dialog.dismiss();
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The three listeners are attached after show; the views were inflated above, so the
        // references are already valid.
        alert.show();

        // Each choice unchecks the other two. Only the third enables the reason field.
        one.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                one.setChecked(true);
                two.setChecked(false);
                three.setChecked(false);
                edit_reason.setEnabled(false);
            }
        });

        two.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                two.setChecked(true);
                one.setChecked(false);
                three.setChecked(false);
                edit_reason.setEnabled(false);
            }
        });

        three.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                three.setChecked(true);
                one.setChecked(false);
                two.setChecked(false);
                edit_reason.setEnabled(true);
            }
        });
    }

    public void postFlag(int reason_id, String reason, String messageId, String isQuestion, int position) {
        // Checks the connection first. The progress dialog shown below is hidden in success,
        // failure or onInternalServerError.
        if (!Utils.isInternetConnected(this)) {
            CommonUtils.showToast(this, "No Internet Access! Please check your network settings and try again.");
            return;
        } else {
            showProgressDialog(this);

            // The parser holds the row position and the question flag, which return in
            // LikeUnlikeData for setFlagANAData.
            AskAnswerParser parser = new AskAnswerParser(position, isQuestion);
            AskAnswerManager askAnswerManager = new AskAnswerManager(parser, this);
            askAnswerManager.flagQuestionAnswer("ASKANSWER_FLAG_MARKED_TAG", messageId, reason_id, reason, isQuestion);

        }

    }

    /**
     * A null response, the literal "null" or an empty string counts as failure, and so does text
     * that does not parse as JSON. An "error" key is checked first, so it wins even when "success"
     * is also present. A "closed" key only changes the closed argument passed to success.
     */
    private void setFlagANAData(LikeUnlikeData likeUnlikeData) {
        String jsonResponse = likeUnlikeData.getJsonResponse();
        int position = likeUnlikeData.getPosition();
        String isQuestion = likeUnlikeData.getIsQuestion();
        if (jsonResponse != null && !jsonResponse.equalsIgnoreCase("null") && !jsonResponse.isEmpty()) {

            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                if (jsonObject.has("error")) {
                    failure("error", false);
                } else if (jsonObject.has("success")) {
                    if (jsonObject.has("closed")) {
                        success("success", true, false, position,isQuestion);
                    } else {
                        success("success", false, false, position,isQuestion);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                failure("error", false);
            }
        } else {
            failure("error", false);
        }
    }

    /**
     * Only position and isQuestion are used: the adapter marks that row as flagged, then a
     * thank-you popup is shown.
     */
    private void success(String status, boolean closed, boolean resereved, int position, String isQuestion) {
        hideProgressDialog();
        anaQuestionDetailAdapter.updateFlagView(position, isQuestion);
        showPopupMessage(getString(R.string.FLAG_THANKS), getString(R.string.FLAG_TITLE_THANKS), "OK");

    }

    private void failure(String status, boolean resereved) {
        hideProgressDialog();
        // The flag icon turned red when the request was sent; the rows show their own state again.
        anaQuestionDetailAdapter.notifyDataSetChanged();
        showPopupMessage(getString(R.string.FLAG_ERROR_MESSAGE), getString(R.string.FLAG_ERROR), "OK");
    }

    /**
     * Every startActivity call from this activity passes through here. Example: a VIEW intent with
     * an https scheme, whose browser application-id extra equals this app's package, and whose URL
     * gives AnAUtils.parseQuestionId an id. It opens a new instance of this screen with that id
     * instead of the browser. Any other intent goes to the platform unchanged.
     */
    @Override
    public void startActivity(Intent intent) {
        String questionId = null;
        // Only VIEW intents are inspected; any other action leaves questionId null and falls
        // through to the platform.
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
            String referrer = intent.getStringExtra("com.android.browser.application_id");
            if (TextUtils.equals(getApplicationContext().getPackageName(), referrer)) {
                String scheme = intent.getScheme();
                if ((scheme != null) && (scheme.equalsIgnoreCase("http") ||
                        scheme.equalsIgnoreCase("https"))) {
                    String url = intent.getDataString();
                    if (url != null) {
                        questionId = AnAUtils.parseQuestionId(url);
                    }
                }
            }
        }

        if (questionId != null) {
            Bundle bundle = new Bundle();
            bundle.putString("questionId", questionId);
            openActivity(AnaQuestionDetailActivity.class, bundle);
        } else {
            super.startActivity(intent);
        }
    }

    /**
     * Card type codes. ANSWER and ADD_ANSWER are passed into the card constructors in
     * setQuestionThreadData.
     */
    public interface AnaCardType {
        int QUESTION = 0;
        int ANSWER = 1;
        int ADD_ANSWER = 2;
        int POPULAR_QUESTIONS = 3;
    }

    /**
     * Action tag strings for like and unlike requests.
     */
    public interface ActionTag {
        public final static String LIKE_TAG = "Like";
        public final static String UNLIKE_TAG = "UnLike";
    }
}
