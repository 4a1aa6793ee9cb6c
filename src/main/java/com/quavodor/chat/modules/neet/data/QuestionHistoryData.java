/*
 * Carries the values recorded for one answered test question (ids, chosen option, time taken,
 * marks, correctness, skip and review flags, a modified timestamp and a file string) as a mutable
 * bean that Android can pass between components through a Parcel. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order, and CREATOR is the hook Android
 * uses to rebuild instances and typed arrays from a Parcel.
 */
package com.quavodor.chat.modules.neet.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavodor.chat.application.model.data.AppData;

public class QuestionHistoryData extends AppData implements Parcelable {

    private int testUserId;
    private int testQuestionId;
    private boolean isSkipped;
    private float negativeMarks;
    /**
     * Instances made by the no-arg constructor start with an empty string rather than null; the
     * Parcel constructor replaces it with whatever string was written.
     */
    private String choosenOption = "";
    private int timeTaken;
    private float marksObtained;
    private boolean isCorrect;
    private int testUserResponseId;
    private boolean review;
    private long modified;
    private String file;

    public QuestionHistoryData() {
    }

    public String getFile() {
        return file;
    }
    public void setFile(String file) {
         this.file = file;
    }

    public int getTestUserId() {
        return testUserId;
    }

    public void setTestUserId(int testUserId) {
        this.testUserId = testUserId;
    }


    public int getTestQuestionId() {
        return testQuestionId;
    }

    public void setTestQuestionId(int testQuestionId) {
        this.testQuestionId = testQuestionId;
    }

    /**
     * Returns the primitive boxed; the matching setters unbox their Boolean argument, so passing
     * null to setIsSkipped or setIsCorrect throws NullPointerException.
     */
    public Boolean getIsSkipped() {
        return isSkipped;
    }

    public void setIsSkipped(Boolean skipped) {
        isSkipped = skipped;
    }

    public float getNegativeMarks() {
        return negativeMarks;
    }

    public void setNegativeMarks(float negativeMarks) {
        this.negativeMarks = negativeMarks;
    }

    public String getChoosenOption() {
        return choosenOption;
    }

    public void setChoosenOption(String choosenOption) {
        this.choosenOption = choosenOption;
    }

    public int getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(int timeTaken) {
        this.timeTaken = timeTaken;
    }

    public float getMarksObtained() {
        return marksObtained;
    }

    public void setMarksObtained(int marksObtained) {
        this.marksObtained = marksObtained;
    }

    public Boolean getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(Boolean correct) {
        isCorrect = correct;
    }

    public int getTestUserResponseId() {
        return testUserResponseId;
    }

    public void setTestUserResponseId(int testUserResponseId) {
        this.testUserResponseId = testUserResponseId;
    }

    public boolean getIsReview() {
        return review;
    }

    public void setIsReview(boolean review) {
        this.review = review;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    @Override
    public String toString() {
        return "ClassPojo [testQuestionId = " + testQuestionId + ", isSkipped = " + isSkipped + ", negativeMarks = " + negativeMarks + ", choosenOption = " + choosenOption + ", timeTaken = " + timeTaken + ", marksObtained = " + marksObtained + ", isCorrect = " + isCorrect + ", testUserResponseId = " + testUserResponseId + ", review = " + review + ", modified = " + modified + "]";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, which differs from declaration
     * order: the three flags come after testUserResponseId. Changing the order on one side only
     * makes every later read take the wrong bytes. Each flag arrives as one byte, and any non-zero
     * byte reads as true.
     */
    protected QuestionHistoryData(Parcel in) {
        testUserId = in.readInt();
        testQuestionId = in.readInt();
        negativeMarks = in.readFloat();
        choosenOption = in.readString();
        timeTaken = in.readInt();
        marksObtained = in.readFloat();
        testUserResponseId = in.readInt();
        isCorrect = in.readByte() != 0;
        isSkipped = in.readByte() != 0;
        review = in.readByte() != 0;
        modified = in.readLong();
        file = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(testUserId);
        dest.writeInt(testQuestionId);
        dest.writeFloat(negativeMarks);
        dest.writeString(choosenOption);
        dest.writeInt(timeTaken);
        dest.writeFloat(marksObtained);
        dest.writeInt(testUserResponseId);
        // Each boolean is written as byte 1 or 0, matching the != 0 checks in the Parcel
        // constructor.
        dest.writeByte((byte) (isCorrect ? 1 : 0));
        dest.writeByte((byte) (isSkipped ? 1 : 0));
        dest.writeByte((byte) (review ? 1 : 0));
        dest.writeLong(modified);
        dest.writeString(file);
    }

    /**
     * 0 declares that the flattened form holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field named CREATOR when unparcelling; createFromParcel
     * rebuilds one instance and newArray sizes typed arrays for parcelled lists.
     */
    public static final Parcelable.Creator<QuestionHistoryData> CREATOR = new Parcelable.Creator<QuestionHistoryData>() {
        @Override
        public QuestionHistoryData createFromParcel(Parcel in) {
            return new QuestionHistoryData(in);
        }

        @Override
        public QuestionHistoryData[] newArray(int size) {
            return new QuestionHistoryData[size];
        }
    };
}
