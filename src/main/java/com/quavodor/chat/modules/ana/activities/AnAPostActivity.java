/*
 * Screen for writing a question or an answer and posting it through AskAnswerManager. onCreate
 * reads the mode from the intent; in answer mode it shows the question text and picture and hides
 * the subject picker. A photo goes through two activity results: the chooser's Uri is copied to a
 * cache file and opened in ImageEditActivitty, and that editor's success result makes
 * image_edit.png in the external files directory the attachment. onPostClick checks the input,
 * HTML-encodes the text and sends it. onAPIResponse uses the tag to pick the reply type and sets
 * RESULT_OK only when the status is successful.
 */
package com.quavodor.chat.modules.ana.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quavodor.chat.R;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.application.widgets.FeedImageView;
import com.quavodor.chat.modules.ana.AnAConstants;
import com.quavodor.chat.modules.ana.model.data.AddAsnwerData;
import com.quavodor.chat.modules.ana.model.data.AnAFilterData;
import com.quavodor.chat.modules.ana.model.manager.AskAnswerManager;
import com.quavodor.chat.modules.ana.model.parser.AskAnswerParser;
import com.quavodor.chat.modules.app_init_auth.model.data.NewProfileData;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerInitData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Asks a question (text, an optional photo, and the batch/subject/chapter picked in
 * AnaSubjectChapterActivity) or, with "is_answer", answers the question "questionId_addanswer".
 * A photo is picked, edited in ImageEditActivitty and uploaded with the post. On success it
 * returns RESULT_OK with "questionId" (and the "position" it was given).
 */
public class AnAPostActivity extends BaseActivity implements OnAPIResponseListener {

    public static final int REQUEST_PICK_IMAGE = 1011;
    public static final int REQUEST_SUBJECT_CHAPTER = 1013;

    private boolean isAnswer;
    /**
     * Kept as the string extra and turned into a number with Utils.parseInt(..., 0) both when
     * posting and when returning the result, so a missing or non-numeric id becomes 0.
     */
    private String questionId;
    /**
     * Position of the question row in the caller's list, or -1 when the extra is absent; it is
     * returned unchanged in the answer result.
     */
    private int position;
    /**
     * Set only by the subject/chapter picker result and null until then, and a null value blocks
     * posting a question.
     */
    private AnAFilterData anAFilterData;
    /**
     * The edited image file; while it is null the post goes out with an empty file map.
     */
    private File attachedImage;

    private EditText etPost;
    private ImageView ivAttachment;
    private TextView tvSubjectChapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ana_post);
        isAnswer = getIntent().getBooleanExtra(AnAConstants.ISANSWER, false);
        questionId = getIntent().getStringExtra(AnAConstants.QUESTION_ID_ADD_ANSWER);
        position = getIntent().getIntExtra("position", -1);

        etPost = findViewById(R.id.etPost);
        ivAttachment = findViewById(R.id.ivAttachment);
        tvSubjectChapter = findViewById(R.id.tvSubjectChapter);
        TextView tvQuestion = findViewById(R.id.tvQuestion);
        FeedImageView ivQuestionImage = findViewById(R.id.ivQuestionImage);

        Toolbar toolbar = findViewById(R.id.anaPostToolBar);
        toolbar.setTitle(isAnswer ? R.string.ana_post_answer_title : R.string.ana_post_question_title);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(v -> finish());

        if (isAnswer) {
            etPost.setHint(R.string.ana_answer_hint);
            tvSubjectChapter.setVisibility(View.GONE);
            tvQuestion.setVisibility(View.VISIBLE);
            tvQuestion.setText(getIntent().getStringExtra(AnAConstants.QUESTION_DATA));
            String questionImage = getIntent().getStringExtra(AnAConstants.QUES_IMAGE_PATH);
            // isEmpty covers both a missing extra and an empty string, so the image view is made
            // visible only when a URL was passed.
            if (!TextUtils.isEmpty(questionImage)) {
                ivQuestionImage.setVisibility(View.VISIBLE);
                ivQuestionImage.setImageUrl(questionImage, QuavodorApplication.getInstance().getImageLoader());
            }
        }
    }

    public void onSubjectChapterClick(View view) {
        startActivityForResult(new Intent(this, AnaSubjectChapterActivity.class), REQUEST_SUBJECT_CHAPTER);
    }

    public void onAddPhotoClick(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.ana_add_photo)), REQUEST_PICK_IMAGE);
    }

    public void onPostClick(View view) {
        String text = etPost.getText().toString().trim();
        if (text.isEmpty()) {
            showLongToast(getString(isAnswer ? R.string.ana_empty_answer : R.string.ana_empty_question));
            return;
        }
        // Only questions need a subject. The null check comes first because anAFilterData stays
        // unset until the picker returns a result.
        if (!isAnswer && (anAFilterData == null || !anAFilterData.isFilterApplied())) {
            showLongToast(getString(R.string.ana_select_subject));
            return;
        }
        HashMap<String, File> files = new HashMap<>();
        if (attachedImage != null) {
            files.put("image", attachedImage);
        }
        // Escapes HTML characters first and then turns line breaks into <br>, so "a<b\nc" becomes
        // "a&lt;b<br>c". Doing the replace first would escape the inserted <br> as well.
        String html = TextUtils.htmlEncode(text).replace("\n", "<br>");
        // The dialog stays up until one of the three listener callbacks below hides it.
        showProgressDialog(this);
        AskAnswerManager manager = new AskAnswerManager(new AskAnswerParser(), this);
        if (isAnswer) {
            manager.addUserAnswer(AnAConstants.ASKANSWER_ADD_USER_ANSWER_TAG, Utils.parseInt(questionId, 0), html, files);
        } else {
            // Board and grade come from the stored profile, and batch, subject, textbook and
            // chapter come from the picker's filter.
            NewProfileData profile = QuavodorApplication.getInstance().getNewProfileData();
            manager.askQuestion(AnAConstants.ANA_ASK_QUESTION, html, files, profile.getBoardId(), profile.getGradeId(),
                    anAFilterData.getSectedBatchId(), anAFilterData.getSelectedSubjectId(),
                    anAFilterData.getSelectedTextBookId(), anAFilterData.getSelectedChapterId(),
                    AnAConstants.REFERER_FORCE_ASK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result returns here for every request code, leaving earlier picks
        // unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SUBJECT_CHAPTER:
                anAFilterData = data.getParcelableExtra("anAFilterData");
                if (anAFilterData != null) {
                    // A chapter id of 0 means no chapter was chosen, so only the subject name is
                    // shown; subject "Physics" with chapter "Optics" shows "Physics - Optics".
                    String chapter = anAFilterData.getSelectedChapterId() != 0 ? " - " + anAFilterData.getChapterName() : "";
                    tvSubjectChapter.setText(anAFilterData.getSubjectName() + chapter);
                }
                break;
            case REQUEST_PICK_IMAGE:
                // The picked picture is not attached directly: editPickedImage copies it and
                // starts the editor, and the editor's result arrives in the REQUEST_EDIT_IMAGE
                // case.
                editPickedImage(data.getData());
                break;
            case ImageEditActivitty.REQUEST_EDIT_IMAGE:
                if (data.getBooleanExtra("Result", false)) {
                    // The edited file is found by its fixed name in the external files directory;
                    // the only thing read from the result intent is the Result flag.
                    attachedImage = new File(getExternalFilesDir(null), "image_edit.png");
                    ivAttachment.setImageBitmap(BitmapFactory.decodeFile(attachedImage.getAbsolutePath()));
                    ivAttachment.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /** Copies the picked picture to a file and opens it in the editor. */
    private void editPickedImage(Uri uri) {
        if (uri == null) {
            return;
        }
        // Because the cache name is fixed, each new pick overwrites the previous copy.
        File picked = new File(getCacheDir(), "ana_post_picked_image");
        // Both streams close automatically. openInputStream may return null, and that surfaces as
        // the NullPointerException caught below.
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(picked)) {
            // Copies in 8 KB chunks until read returns -1 at the end of the stream, writing only
            // the bytes actually read each time.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | NullPointerException e) {
            showLongToast(getString(R.string.ana_photo_failed));
            return;
        }
        Intent intent = new Intent(this, ImageEditActivitty.class);
        intent.putExtra("imagePath", picked.getAbsolutePath());
        startActivityForResult(intent, ImageEditActivitty.REQUEST_EDIT_IMAGE);
    }

    @Override
    public void onAPIResponse(AppData appData, String tag) {
        hideProgressDialog();
        // A null reply gets a generic failure message, while a non-null reply that failed goes to
        // handleCommonErrors.
        if (appData == null || !appData.isSucceeded()) {
            if (appData == null) {
                showLongToast(getString(R.string.ana_post_failed));
            } else {
                handleCommonErrors(appData);
            }
            return;
        }
        Intent result = new Intent();
        // The tag decides the cast: question posts are read as AddAsnwerData and answer posts as
        // AskandAnswerInitData. A false status keeps the screen open and shows the server's
        // message.
        if (AnAConstants.ANA_ASK_QUESTION.equals(tag)) {
            AddAsnwerData answerData = (AddAsnwerData) appData;
            if (!answerData.getStatus()) {
                showLongToast(answerData.getMessage());
                return;
            }
            // Falls back to a local string when the server sends no message.
            showLongToast(TextUtils.isEmpty(answerData.getMessage()) ? getString(R.string.ana_question_posted) : answerData.getMessage());
            result.putExtra("questionId", answerData.getQuestionId());
        } else if (AnAConstants.ASKANSWER_ADD_USER_ANSWER_TAG.equals(tag)) {
            AskandAnswerInitData initData = (AskandAnswerInitData) appData;
            showLongToast(initData.getMessage());
            if (!initData.getStatus()) {
                return;
            }
            // Answer results carry the parsed question id and the row position that came in with
            // the intent.
            result.putExtra("questionId", Utils.parseInt(questionId, 0));
            result.putExtra("position", position);
        }
        // A tag matching neither branch also reaches this point and returns RESULT_OK with an
        // empty intent.
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onInternalServerError(String errorMessage, String tag) {
        hideProgressDialog();
        showLongToast(errorMessage);
    }

    @Override
    public void onAPIParsingException(JSONException e, String tag) {
        hideProgressDialog();
        showLongToast(e.getMessage());
    }
}
