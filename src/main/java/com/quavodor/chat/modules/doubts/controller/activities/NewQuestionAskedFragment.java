/*
 * Shows one newly asked question with a countdown of the time left to accept it, and tells the
 * host activity through OnFinishQuestionTimeListener when the question should be removed.
 * newInstance packs the question data and its position into the arguments. onCreateView reads
 * them, renders the question from query parameters of its web URL or otherwise fetches the
 * question thread, and then starts the timer. While the timer runs, every third tick polls whether
 * the question is already assigned. Three things lead to removeThisFragment: an assigned result,
 * the timer finishing, or an already expired question becoming visible. Both request types report
 * back through the OnAPIResponseListener methods and are told apart by tag.
 */
package com.quavodor.chat.modules.doubts.controller.activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.quavodor.chat.R;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.controller.ImageViewerActivity;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.application.widgets.FeedImageView;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerExpertQuestionData;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerInitData;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerUserData;
import com.quavodor.chat.modules.doubts.model.data.AssignData;
import com.quavodor.chat.modules.doubts.model.data.NewQuestionAskedData;
import com.quavodor.chat.modules.doubts.model.manager.AnAManager;
import com.quavodor.chat.modules.doubts.model.parser.AnAParser;
import com.quavodor.chat.utils.CommonUtils;
import com.quavodor.chat.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class NewQuestionAskedFragment extends Fragment implements OnAPIResponseListener {
    private TextView tvTitle, tvSubtitle, tvQuestion;
    private FeedImageView questionImage;
    private ProgressBar progressBar;
    private OnFinishQuestionTimeListener onFinishQuestionTimeListener;
    private NewQuestionAskedData newQuestionAskedData;
    /**
     * Counts timer ticks so that the assignment check runs on every third tick.
     */
    private int assignApiCounter;
    private Toolbar toolbar;
    /**
     * Set when the wait time has already run out before a timer could start; removal then waits
     * until the page becomes visible.
     */
    boolean eligibleForRemove = false;
    /**
     * Filled only by a successful question-thread response, so it stays null when the question was
     * rendered from the web URL.
     */
    AskandAnswerExpertQuestionData questionData;
    private int position;
    private ProgressBar reqProgressBar;
    /**
     * Keeps at most one assignment poll in flight. The flag is cleared when a poll is sent and set
     * again on any success, error or parse failure carrying the HAS_QUESTION_ASSIGNED tag.
     */
    private boolean isPreviousReqFinished = true;

    /**
     * Must be implemented by the host activity, because onAttach throws otherwise.
     */
    public interface OnFinishQuestionTimeListener {
        void onFinishQuestionTime(NewQuestionAskedData newQuestionAskedData, int position);
    }

    public NewQuestionAskedFragment() {

    }

    @Override
    public void onAttach(Context context) {
        /** when the fragment (extends Fragment) is attached to
         *  its activity, this callback will be invoked
         */
        if (context instanceof OnFinishQuestionTimeListener) {
            onFinishQuestionTimeListener = (OnFinishQuestionTimeListener) context;
        } else {
            throw new RuntimeException("Please implement OnFinishQuestionTime in calling activity");
        }
        super.onAttach(context);
    }

    /**
     * The "newQuestionAskedData" and "position" keys must match those read back in onCreateView.
     */
    public static NewQuestionAskedFragment newInstance(NewQuestionAskedData newQuestionAskedData, int position) {
        NewQuestionAskedFragment fragment = new NewQuestionAskedFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("newQuestionAskedData", newQuestionAskedData);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_question_asked, container, false);
        Bundle bundle = getArguments();
        // Without arguments the view is inflated but left empty, and no timer or request is
        // started.
        if (bundle != null) {
            newQuestionAskedData = bundle.getParcelable("newQuestionAskedData");
            position = bundle.getInt("position");
            initUi(view);
            // The network fetch is only the fallback for a web URL that carries no question text.
            if (!renderQuestion()) {
                getQuestionAnswerApiResponse("" + newQuestionAskedData.getQuestionId());
            }
            initTimer();
        }
        return view;
    }

    /**
     * Reads the question text, image URL, grade, subject and chapter from query parameters of the
     * data's web URL. It returns true only when e_question_text is non-empty, and only in that
     * case fills the header and records the received events.
     */
    private boolean renderQuestion() {
        boolean hasQuestion = false;
        if (!TextUtils.isEmpty(newQuestionAskedData.getWebUrl())) {
            Uri uri = Uri.parse(newQuestionAskedData.getWebUrl());
            String question = uri.getQueryParameter("e_question_text");
            if (!TextUtils.isEmpty(question)) {
                hasQuestion = true;
                String imageUrl = uri.getQueryParameter("e_image_url");

                if (imageUrl != null) {
                    imageUrl = imageUrl.trim();
                }

                question = CommonUtils.removeHTMLTags(question).trim();
                String questionText = Utils.makeFirstCharCapital(Html.fromHtml(question).toString());
                String imageUrlSecured = null;
                if (!TextUtils.isEmpty(imageUrl)) {
                    imageUrlSecured = imageUrl.contains("http") ? imageUrl.replace("http:", "https:") : "https:" + imageUrl;
                }
                showQuestion(questionText, imageUrlSecured);
                String gradeName = uri.getQueryParameter("e_grade_name");

                String subjectName = uri.getQueryParameter("e_subject_name");

                String chapterName = uri.getQueryParameter("e_chapter_name");

                String title = "Class " + gradeName;

                tvTitle.setText(title);
                String subtitle = "";
                // The subtitle is either "subject" or "subject, chapter". A chapter is added only
                // after a subject, and the text "null" counts as absent, e.g. subject "Physics"
                // with chapter "null" gives "Physics".
                if (!TextUtils.isEmpty(subjectName) && !subjectName.equalsIgnoreCase("null")) {
                    subtitle = subtitle + subjectName;
                }
                if (!TextUtils.isEmpty(chapterName) && !chapterName.equalsIgnoreCase("null")
                        && !TextUtils.isEmpty(subtitle)) {
                    subtitle = subtitle + ", " + chapterName;
                }
                tvSubtitle.setText(subtitle);

                HashMap<String, Object> attributes = new HashMap<>();
                attributes.put("QuestionId", Utils.parseInt(newQuestionAskedData.getQuestionId() + ""));
                attributes.put("SubjectName", subjectName + "");
                attributes.put("UserId", Utils.parseInt(newQuestionAskedData.getAskingUserId()));
                Utils.trackWebEngageEvent("Chat_Received", attributes);

                // Logs the same event, with code "3", for the logged-in user and this question as
                // the network-fetch branch does.
                AnAManager.trackANAEvents(QuavodorApplication.getInstance().getLoggedInUserId() + "",
                        newQuestionAskedData.getQuestionId() + "", "3");
            }
        }
        return hasQuestion;
    }

    private void initUi(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvSubtitle = (TextView) view.findViewById(R.id.tvSubtitle);
        tvQuestion = (TextView) view.findViewById(R.id.tvQuestion);
        questionImage = (FeedImageView) view.findViewById(R.id.questionImage);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle("New Question");
        float density = getResources().getDisplayMetrics().density;
        // getDimension returns pixels, so dividing by density gives dp, and convertDpToPixel turns
        // that back into pixels for the max height; e.g. 576 px at density 3 is 192 dp.
        float dpWidth = getResources().getDimension(R.dimen.mn_192dp) / density;

        questionImage.applyCustomMaxHeight(Utils.convertDpToPixel(dpWidth, getActivity()));
        questionImage.setScaleType(ImageView.ScaleType.CENTER);
        // A centred placeholder icon shows until showQuestion sets a real image or hides the view.
        questionImage.setImageResource(R.drawable.ic_panorama_48dp);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        reqProgressBar = (ProgressBar) view.findViewById(R.id.reqProgressBar);
    }

    private void showProgressBar(boolean isShow) {
        if (isShow) {
            reqProgressBar.setVisibility(View.VISIBLE);
        } else {
            reqProgressBar.setVisibility(View.GONE);
        }
    }

    private void getQuestionAnswerApiResponse(String questionId) {
        // Without a connection only a toast is shown, and the question area keeps its placeholder.
        if (NetworkUtils.isConnected(getActivity())) {
            showProgressBar(true);
            AnAManager anAManager = new AnAManager(new AnAParser(), this);
            // This tag selects the first branch in onAPIResponse.
            anAManager.getQuestionThread("ASKANSWER_QUESTION_THREAD_TAG", questionId);
        } else {
            CommonUtils.showToast(getActivity(), "No Internet Access! Please check your network settings and try again.");
        }
    }

    @Override
    public void onAPIResponse(AppData response, String tag) {
        // Hides the request spinner for both tags, including poll responses.
        showProgressBar(false);
        if (response != null && response.isSucceeded()) {
            switch (tag) {
                case "ASKANSWER_QUESTION_THREAD_TAG":
                    AskandAnswerInitData askandAnswerInitData = (AskandAnswerInitData) response;
                    AskandAnswerExpertQuestionData askandAnswerExpertQuestionData = askandAnswerInitData.getAskandAnswerExpertQuestionData();
                    // Looks up the asking user by the question's user id; a missing user or grade
                    // falls back to the numeric grade id for the title.
                    AskandAnswerUserData askandAnswerUserData = askandAnswerInitData.getUsersMap().get(askandAnswerExpertQuestionData.getUserId());
                    String title = "";
                    if (askandAnswerUserData != null) {
                        String gradeName = askandAnswerUserData.getGradeName();
                        title = "";
                        if (!TextUtils.isEmpty(gradeName) && !gradeName.equalsIgnoreCase("null")) {
                            title = "Class " + gradeName;
                        } else {
                            title = "Class " + askandAnswerExpertQuestionData.getGradeId();
                        }
                    } else {
                        title = "Class " + askandAnswerExpertQuestionData.getGradeId();
                    }
                    tvTitle.setText(title);
                    String subtitle = "";
                    if (!TextUtils.isEmpty(askandAnswerExpertQuestionData.getSubjectName())
                            && !askandAnswerExpertQuestionData.getSubjectName().equalsIgnoreCase("null")) {
                        subtitle = subtitle + askandAnswerExpertQuestionData.getSubjectName();
                    }
                    if (!TextUtils.isEmpty(askandAnswerExpertQuestionData.getChapterName())
                            && !askandAnswerExpertQuestionData.getChapterName().equalsIgnoreCase("null")
                            && !TextUtils.isEmpty(subtitle)) {
                        subtitle = subtitle + ", " + askandAnswerExpertQuestionData.getChapterName();
                    }
                    tvSubtitle.setText(subtitle);
                    // Kept for callers of getQuestionData.
                    this.questionData = askandAnswerExpertQuestionData;
                    displayAskedQuestion(askandAnswerExpertQuestionData.getHtml());

                    HashMap<String, Object> attributes = new HashMap<>();
                    attributes.put("QuestionId", Utils.parseInt(newQuestionAskedData.getQuestionId() + ""));
                    attributes.put("SubjectId", Utils.parseInt(askandAnswerExpertQuestionData.getSubjectId()));
                    attributes.put("SubjectName", askandAnswerExpertQuestionData.getSubjectName() + "");
                    attributes.put("UserId", Utils.parseInt(askandAnswerExpertQuestionData.getUserId()));
                    Utils.trackWebEngageEvent("Chat_Received", attributes);

                    AnAManager.trackANAEvents(QuavodorApplication.getInstance().getLoggedInUserId() + "",
                            newQuestionAskedData.getQuestionId() + "", "3");
                    break;
                // Poll result: when the question is assigned, the locally stored copy is deleted,
                // a dismissal event is logged and the host is asked to remove this page.
                case "HAS_QUESTION_ASSIGNED":
                    isPreviousReqFinished = true;
                    AssignData assignData = (AssignData) response;
                    if (assignData.isAssigned()) {
                        AnAManager anAManager = new AnAManager();
                        anAManager.deleteNewQuestionDataById(assignData.getQuestionId());

                        HashMap<String, Object> dismissAttributes = new HashMap<>();
                        dismissAttributes.put("QuestionId", Utils.parseInt(newQuestionAskedData.getQuestionId() + ""));
                        dismissAttributes.put("assignedTo", "" + assignData.getAssignedTo());
                        Utils.trackWebEngageEvent("Chat call auto-dismissed", dismissAttributes);

                        AnAManager.trackANAEvents(QuavodorApplication.getInstance().getLoggedInUserId() + "",
                                newQuestionAskedData.getQuestionId() + "", "8");
                        removeThisFragment();
                    }
                    break;
            }
        } else {
            // A failed poll still frees the guard so a later third tick can poll again. The host
            // must be a BaseActivity, because the response is passed to its common error handler.
            if ("HAS_QUESTION_ASSIGNED".equals(tag)) {
                isPreviousReqFinished = true;
            }
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).handleCommonErrors(response);
            }
        }
    }

    @Override
    public void onInternalServerError(String errorMsg, String tag) {
        showProgressBar(false);
        // Only the poll tag needs its guard reset; a failed thread fetch just shows the message.
        switch (tag) {
            case "HAS_QUESTION_ASSIGNED":
                isPreviousReqFinished = true;
                break;
        }
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLongToast(errorMsg);
        }
    }

    @Override
    public void onAPIParsingException(JSONException exception, String tag) {
        showProgressBar(false);
        switch (tag) {
            case "HAS_QUESTION_ASSIGNED":
                isPreviousReqFinished = true;
                break;
        }
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLongToast(exception.getMessage());
        }
    }

    private void removeThisFragment() {
        // Passes the original data and position back so the host can find and drop the right page.
        if (onFinishQuestionTimeListener != null) {
            onFinishQuestionTimeListener.onFinishQuestionTime(newQuestionAskedData, position);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // An expired question is removed only once its page becomes visible to the user, not while
        // it is being created.
        if (isVisibleToUser && eligibleForRemove) {
            removeThisFragment();
        }
    }

    //CountDownTimer Code
    CountDownTimer countDownTimer;

    private void initTimer() {
        // The wait time is in minutes, so getWaitTime 5 gives a total of 300000 ms, which serves
        // as the denominator for the progress percentage.
        long leftTimeinMilliSec = Utils.getLeftTimeMSForWaiting(newQuestionAskedData);
        if (leftTimeinMilliSec > 0) {
            startTimer(leftTimeinMilliSec, newQuestionAskedData.getWaitTime() * 60 * 1000);
        } else {
            eligibleForRemove = true;
        }
    }

    public void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void startTimer(long leftDuration, long totalAllowedTimeForWait) {
        // Cancels any earlier timer so that only one countdown runs.
        stopTimer();
        countDownTimer = new CountDownTimer(leftDuration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Progress is the remaining time as a percentage of the total, e.g. 150000 ms left
                // of 300000 gives 50.
                long percent = (100 * millisUntilFinished) / totalAllowedTimeForWait;
                progressBar.setProgress((int) percent);
                // Splits the remaining time into hours, minutes and seconds, e.g. 3725000 ms is
                // 3725 s, shown as "01:02:05".
                int totalSec = (int) (millisUntilFinished / 1000);
                int seconds = totalSec % 60;
                int totalMin = totalSec / 60;
                int minutes = totalMin % 60;
                int hour = totalMin / 60;
                String time = getPaddedString(hour) + ":" + getPaddedString(minutes) + ":" + getPaddedString(seconds);
                toolbar.setSubtitle("You have " + time + " to accept this question");
                assignApiCounter++;
                //Check every 3 ticks, i.e. about every 3 seconds
                if (assignApiCounter % 3 == 0 && isPreviousReqFinished) {
                    isPreviousReqFinished = false;
                    AnAManager anAManager = new AnAManager(new AnAParser(), NewQuestionAskedFragment.this);
                    anAManager.isQuestionAlreadyAssigned(newQuestionAskedData.getQuestionId(), "HAS_QUESTION_ASSIGNED");
                }
            }

            @Override
            public void onFinish() {
                // On expiry the progress bar is hidden and the host removes the page.
                progressBar.setVisibility(View.GONE);
                removeThisFragment();
            }
        }.start();
    }

    private synchronized String getPaddedString(int number) {
        // Pads single digits with a leading zero; numbers of 10 or more are used as they are.
        return number < 10 ? "0" + number : "" + number;
    }

    private void displayAskedQuestion(String question) {
        String questionText = "";
        String imageUrl = null;
        // If there is an <img> tag, the text before the first tag becomes the question, dropped
        // when it contains src=", and the first parsed image URL is switched to https. If no image
        // URL parses, the text becomes null so showQuestion hides the text view.
        if (question.contains("<img")) {
            String[] splitStr = question.split("<img");
            questionText = splitStr[0];
            if (questionText.contains("src=\"")) {
                questionText = "";
            } else {
                questionText = CommonUtils.removeHTMLTags(questionText);
            }

            ArrayList<String> imagesArr = CommonUtils.parseImageTag(question);
            if (imagesArr.size() > 0) {
                imageUrl = imagesArr.get(0).replace("http:", "https:");
                questionText = Utils.makeFirstCharCapital(Html.fromHtml(questionText.trim()).toString());
            } else {
                questionText = null;
            }
        } else {
            question = CommonUtils.removeHTMLTags(question).trim();
            questionText = Utils.makeFirstCharCapital(Html.fromHtml(question).toString());
        }
        showQuestion(questionText, imageUrl);
    }

    private void showQuestion(String question, final String imageUrl) {
        // A non-empty URL shows the image, and a tap opens it in ImageViewerActivity as a one-item
        // "imageUrls" list; otherwise the image view is hidden.
        if (!TextUtils.isEmpty(imageUrl)) {
            questionImage.setVisibility(View.VISIBLE);
            questionImage.setImageUrl(imageUrl, QuavodorApplication.getInstance().getImageLoader());
            questionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    ArrayList<String> imagesArr = new ArrayList<String>();
                    imagesArr.add(imageUrl);
                    bundle.putStringArrayList("imageUrls", imagesArr);
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).openActivity(ImageViewerActivity.class, bundle);
                    }
                }
            });
        } else {
            questionImage.setVisibility(View.GONE);
        }

        if (question != null) {
            tvQuestion.setText(question);
        } else {
            tvQuestion.setVisibility(View.GONE);
        }
    }

    public AskandAnswerExpertQuestionData getQuestionData() {
        return questionData;
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer here and in onDetach stops its ticks from touching views or sending
        // polls after the fragment is gone. A second stopTimer call does nothing because the field
        // is already null.
        stopTimer();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        stopTimer();
        super.onDetach();
    }
}
