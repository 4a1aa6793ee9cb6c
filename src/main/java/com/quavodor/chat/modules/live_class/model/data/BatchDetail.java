/*
 * Holds one batch's id, name, course id and subject list, and lets it pass between Android
 * components as a Parcel. writeToParcel writes batchId, batchName, the subject list and courseId
 * in that order, and the Parcel constructor reads them back in the same order, so both must change
 * together or fields shift. CREATOR is the hook Android calls to rebuild instances and arrays.
 */
package com.quavodor.chat.modules.live_class.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.modules.account.model.data.SubjectData;

import java.util.ArrayList;

public class BatchDetail extends AppData implements Parcelable {
    private ArrayList<SubjectData> subjectArrayList;
    private String batchName;
    private int batchId;
    private int courseId;


    public ArrayList<SubjectData> getSubjectArrayList() {
        return subjectArrayList;
    }

    public void setSubjectArrayList(ArrayList<SubjectData> subjectArrayList) {
        this.subjectArrayList = subjectArrayList;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public int getBatchId() {
        return batchId;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    @Override
    public int describeContents() {
        // Zero flags that the parcel carries no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.batchId);
        dest.writeString(this.batchName);
        // writeTypedList marks a null list so that createTypedArrayList below gives back null
        // rather than an empty list.
        dest.writeTypedList(this.subjectArrayList);
        dest.writeInt(this.courseId);
    }

    public BatchDetail() {
    }

    protected BatchDetail(Parcel in) {
        this.batchId = in.readInt();
        this.batchName = in.readString();
        // Rebuilding each subject relies on SubjectData exposing its own CREATOR, matching how
        // writeTypedList wrote it.
        this.subjectArrayList = in.createTypedArrayList(SubjectData.CREATOR);
        this.courseId = in.readInt();
    }

    public static final Parcelable.Creator<BatchDetail> CREATOR = new Parcelable.Creator<BatchDetail>() {
        @Override
        public BatchDetail createFromParcel(Parcel source) {
            return new BatchDetail(source);
        }

        @Override
        public BatchDetail[] newArray(int size) {
            return new BatchDetail[size];
        }
    };
}
