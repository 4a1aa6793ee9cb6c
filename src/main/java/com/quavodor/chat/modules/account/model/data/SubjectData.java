/*
 * Holds a subject's id and name and turns them into a Parcel and back. writeToParcel writes the
 * int id and then the string name, and the Parcel constructor reads them in that same order.
 * CREATOR is what Android calls to rebuild single instances and arrays from a Parcel.
 */
package com.quavodor.chat.modules.account.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavodor.chat.application.model.data.AppData;

/**
 * A subject (id and name) as the ask-and-answer pickers and batches carry it; Parcelable so it
 * travels inside BatchDetail and filter extras.
 */
public class SubjectData extends AppData implements Parcelable {

    private int subjectId;
    private String name;

    public SubjectData() {
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.subjectId);
        dest.writeString(this.name);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them, id first and then name, so a new
     * field has to go in the same place in both methods.
     */
    protected SubjectData(Parcel in) {
        this.subjectId = in.readInt();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<SubjectData> CREATOR = new Parcelable.Creator<SubjectData>() {
        @Override
        public SubjectData createFromParcel(Parcel source) {
            return new SubjectData(source);
        }

        @Override
        public SubjectData[] newArray(int size) {
            return new SubjectData[size];
        }
    };
}
