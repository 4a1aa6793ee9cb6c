/*
 * Holds one question as plain getters and setters and moves part of it across Android Parcels.
 * writeToParcel and the Parcel constructor handle the same nine fields in the same order, and
 * CREATOR gives Android the way to rebuild objects from a Parcel. lastAsked, url, isExpert,
 * hasExpertUp and key are set only through their setters and are not written to the parcel, so a
 * copy rebuilt from a Parcel has null or 0 in them.
 */
package com.quavodor.chat.modules.ana.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavodor.chat.application.model.data.AppData;

import java.util.List;

public class QuestionsData extends AppData implements Parcelable {
    private String questionId;
    private String userId;
    private String questionHtml;
    private String boardId;
    private String gradeId;
    private String noOfThumbsUp;
    /**
     * A count held as text, unlike the int noOfAnswers; it goes through the parcel as a String and
     * nothing here parses it.
     */
    private String subjectName;
    private int noOfAnswers;
    private List<String> likedByUserIdsList;

    /**
     * isExpert and hasExpertUp are plain ints with no range check here; like url, lastAsked and
     * key below, they stay out of writeToParcel.
     */
    private int isExpert;
    private int hasExpertUp;

    private String url;

    private String lastAsked;

    private int key;

    public String getLastAsked() {
        return lastAsked;
    }

    public void setLastAsked(String lastAsked) {
        this.lastAsked = lastAsked;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsExpert() {
        return isExpert;
    }

    public void setIsExpert(int isExpert) {
        this.isExpert = isExpert;
    }

    public int getHasExpertUp() {
        return hasExpertUp;
    }

    public void setHasExpertUp(int hasExpertUp) {
        this.hasExpertUp = hasExpertUp;
    }

    public List<String> getLikedByUserIdsList() {
        return likedByUserIdsList;
    }

    public void setLikedByUserIdsList(List<String> likedByUserIdsList) {
        this.likedByUserIdsList = likedByUserIdsList;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getQuestionHtml() {
        return questionHtml;
    }

    public void setQuestionHtml(String questionHtml) {
        this.questionHtml = questionHtml;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getNoOfThumbsUp() {
        return noOfThumbsUp;
    }

    public void setNoOfThumbsUp(String noOfThumbsUp) {
        this.noOfThumbsUp = noOfThumbsUp;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public int getNoOfAnswers() {
        return noOfAnswers;
    }

    public void setNoOfAnswers(int noOfAnswers) {
        this.noOfAnswers = noOfAnswers;
    }

    public QuestionsData() {
    }

    /**
     * Reads are positional, so this order must match writeToParcel item for item; adding, dropping
     * or reordering a field on one side only shifts every later read.
     */
    protected QuestionsData(Parcel in) {
        this.questionId = in.readString();
        this.userId = in.readString();
        this.questionHtml = in.readString();
        this.boardId = in.readString();
        this.gradeId = in.readString();
        this.noOfThumbsUp = in.readString();
        this.subjectName = in.readString();
        this.noOfAnswers = in.readInt();
        // Pairs with writeList in writeToParcel; a null loader is passed, and the list is declared
        // as holding Strings.
        this.likedByUserIdsList = in.readArrayList(null);
    }

    @Override
    public int describeContents() {
        // 0 tells Android the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.questionId);
        dest.writeString(this.userId);
        dest.writeString(this.questionHtml);
        dest.writeString(boardId);
        dest.writeString(gradeId);
        dest.writeString(this.noOfThumbsUp);
        dest.writeString(this.subjectName);
        dest.writeInt(this.noOfAnswers);
        dest.writeList(this.likedByUserIdsList);
    }

    /**
     * Android looks this static field up by name to rebuild QuestionsData objects and arrays;
     * newArray only sizes an array of nulls.
     */
    public static final Parcelable.Creator<QuestionsData> CREATOR = new Parcelable.Creator<QuestionsData>() {
        public QuestionsData createFromParcel(Parcel source) {
            return new QuestionsData(source);
        }

        public QuestionsData[] newArray(int size) {
            return new QuestionsData[size];
        }
    };

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }
}
