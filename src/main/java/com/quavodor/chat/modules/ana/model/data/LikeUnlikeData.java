/*
 * Bundles what a like/unlike or flag request must remember until its reply arrives: the ids sent,
 * the row's position and kind, and the views to update. Fields are plain, with setters. Getters
 * exist only for the raw JSON, position, kind, helpful text view and the like-unlike view string.
 */
package com.quavodor.chat.modules.ana.model.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.modules.doubts.model.data.InitListener;

/**
 * The raw reply of a like/unlike or flag request, with the row (position, question or answer) and
 * the views it was made for.
 */
public class LikeUnlikeData extends AppData {
    /**
     * The reply as received, unparsed; whoever reads it parses it.
     */
    private String jsonResponse;
    private int messageId;
    private int ratingId;
    /**
     * Same "1"/"0" kind string the adapter passes with a like or flag click.
     */
    private String isQuestion;
    /**
     * The views and the listener are transient, so Java serialization skips them. They mean
     * something only while the screen that owns them is alive.
     */
    private transient ImageView likedImageView;
    private transient TextView likedTextView;
    private transient InitListener initListener;
    /**
     * The adapter position when the request was made; AnaQuestionDetailAdapter checks it against
     * its list size before use.
     */
    private int position;
    private transient View progressView;
    private transient ImageView unLikedImageView;
    private transient TextView helpfullTextView;
    private String likeUnlikeView;

    public String getJsonResponse() { return jsonResponse; }
    public void setJsonResponse(String jsonResponse) { this.jsonResponse = jsonResponse; }
    public void setMessageId(int messageId) { this.messageId = messageId; }
    public void setRatingId(int ratingId) { this.ratingId = ratingId; }
    public String getIsQuestion() { return isQuestion; }
    public void setIsQuestion(String isQuestion) { this.isQuestion = isQuestion; }
    public void setLikedImageView(ImageView likedImageView) { this.likedImageView = likedImageView; }
    public void setLikedTextView(TextView likedTextView) { this.likedTextView = likedTextView; }
    public void setInitListener(InitListener initListener) { this.initListener = initListener; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public void setProgressView(View progressView) { this.progressView = progressView; }
    public void setUnLikedImageView(ImageView unLikedImageView) { this.unLikedImageView = unLikedImageView; }
    public TextView getHelpfullTextView() { return helpfullTextView; }
    public void setHelpfullTextView(TextView helpfullTextView) { this.helpfullTextView = helpfullTextView; }
    public String getLikeUnlikeView() { return likeUnlikeView; }
    public void setLikeUnlikeView(String likeUnlikeView) { this.likeUnlikeView = likeUnlikeView; }
}
