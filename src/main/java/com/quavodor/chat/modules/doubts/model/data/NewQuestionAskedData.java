/*
 * Describes one request to chat about a question: who asked, the chat and wait times, and when it
 * arrived on the device and at the server. ORMLite stores it in a table keyed by questionId, so
 * saving the same question again through createOrUpdate updates its row instead of adding one. The
 * Parcelable methods carry it in intent extras, which is how NewQuestionAskedActivity reads it.
 * writeToParcel and the Parcel constructor must keep the same field order and types.
 */
package com.quavodor.chat.modules.doubts.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quavodor.chat.application.model.data.AppData;

/**
 * A chat request for a question, built from the push deep link. Stored in table
 * "new_question_asked" keyed by questionId, and handed between components as a Parcelable.
 */
@DatabaseTable(tableName = "new_question_asked")
public class NewQuestionAskedData extends AppData implements Parcelable {

    /**
     * The key is set by the code rather than generated, which lets createOrUpdate and deleteById
     * in AnAManager find a row by the question's id.
     */
    @DatabaseField(id = true)
    private long questionId;

    @DatabaseField
    private String askingUserId;

    @DatabaseField
    private int chatTime;

    /**
     * Minutes the request stays open.
     */
    @DatabaseField
    private int waitTime;

    /**
     * Device time in ms when the request arrived.
     */
    @DatabaseField
    private long askedTimeStamp;

    /**
     * Server time in ms when the question was asked; 0 when the link did not carry it.
     */
    @DatabaseField
    private long actualAskedTimeAtServer;

    @DatabaseField
    private boolean active;

    @DatabaseField
    private String message;

    @DatabaseField
    private String title;

    @DatabaseField
    private String webUrl;

    /**
     * ORMLite builds the rows it reads from the table through this no-argument constructor.
     */
    public NewQuestionAskedData() {
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public String getAskingUserId() {
        return askingUserId;
    }

    public void setAskingUserId(String askingUserId) {
        this.askingUserId = askingUserId;
    }

    public int getChatTime() {
        return chatTime;
    }

    public void setChatTime(int chatTime) {
        this.chatTime = chatTime;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public long getAskedTimeStamp() {
        return askedTimeStamp;
    }

    public void setAskedTimeStamp(long askedTimeStamp) {
        this.askedTimeStamp = askedTimeStamp;
    }

    public long getActualAskedTimeAtServer() {
        return actualAskedTimeAtServer;
    }

    public void setActualAskedTimeAtServer(long actualAskedTimeAtServer) {
        this.actualAskedTimeAtServer = actualAskedTimeAtServer;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    @Override
    public int describeContents() {
        // Returns 0 since no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in this same order.
        dest.writeLong(this.questionId);
        // writeString takes null and readString gives it back as null, so absent strings survive
        // the trip.
        dest.writeString(this.askingUserId);
        dest.writeInt(this.chatTime);
        dest.writeInt(this.waitTime);
        dest.writeLong(this.askedTimeStamp);
        dest.writeLong(this.actualAskedTimeAtServer);
        // The flag goes as one byte, 1 or 0, and the constructor turns any nonzero byte back into
        // true.
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
        dest.writeString(this.title);
        dest.writeString(this.webUrl);
    }

    /**
     * Reads in the exact order of writeToParcel, and a mismatch goes unnoticed when the types
     * agree: reading waitTime before chatTime would swap a 10 and a 5 without any error.
     */
    protected NewQuestionAskedData(Parcel in) {
        this.questionId = in.readLong();
        this.askingUserId = in.readString();
        this.chatTime = in.readInt();
        this.waitTime = in.readInt();
        this.askedTimeStamp = in.readLong();
        this.actualAskedTimeAtServer = in.readLong();
        this.active = in.readByte() != 0;
        this.message = in.readString();
        this.title = in.readString();
        this.webUrl = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field when it rebuilds the object from a parcel,
     * as getParcelableExtra does.
     */
    public static final Parcelable.Creator<NewQuestionAskedData> CREATOR = new Parcelable.Creator<NewQuestionAskedData>() {
        @Override
        public NewQuestionAskedData createFromParcel(Parcel source) {
            return new NewQuestionAskedData(source);
        }

        @Override
        public NewQuestionAskedData[] newArray(int size) {
            // Gives an array of nulls of the requested size for the parcel to fill.
            return new NewQuestionAskedData[size];
        }
    };
}
