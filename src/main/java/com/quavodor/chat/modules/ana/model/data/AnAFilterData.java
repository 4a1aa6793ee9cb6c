/*
 * Carries a filter choice between screens as a Parcelable. The ids, display names and the batch
 * and subject lists travel together through writeToParcel and the Parcel constructor, which
 * CREATOR calls. The two must write and read the same fields in the same order, because a Parcel
 * holds no field names.
 */
package com.quavodor.chat.modules.ana.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavodor.chat.modules.account.model.data.SubjectData;
import com.quavodor.chat.modules.live_class.model.data.BatchDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch/subject (and chapter) choice for the question lists or for a new question, with the
 * lists it was picked from so the filter screen can restore them.
 */
public class AnAFilterData implements Parcelable {
    private boolean filterApplied;
    private int sectedBatchId;
    private int selectedSubjectId;
    private int selectedChapterId;
    private int selectedTextBookId;
    private int selectedBoardId;
    private int selectedGradeId;
    private String subjectName;
    private String chapterName;
    private String textbookName;
    /**
     * These start empty, not null, but a setter or a parcel round trip can make them null.
     * writeTypedList writes a null list as a marker, and createTypedArrayList reads it back as
     * null.
     */
    private List<BatchDetail> batchDetailList = new ArrayList<>();
    private List<SubjectData> subjectDataList = new ArrayList<>();

    /**
     * Gives filterApplied false, every id 0, every name null and two empty lists.
     */
    public AnAFilterData() {
    }

    public boolean isFilterApplied() { return filterApplied; }
    public void setFilterApplied(boolean filterApplied) { this.filterApplied = filterApplied; }
    public int getSectedBatchId() { return sectedBatchId; }
    public void setSectedBatchId(int sectedBatchId) { this.sectedBatchId = sectedBatchId; }
    public int getSelectedSubjectId() { return selectedSubjectId; }
    public void setSelectedSubjectId(int selectedSubjectId) { this.selectedSubjectId = selectedSubjectId; }
    public int getSelectedChapterId() { return selectedChapterId; }
    public void setSelectedChapterId(int selectedChapterId) { this.selectedChapterId = selectedChapterId; }
    public int getSelectedTextBookId() { return selectedTextBookId; }
    public void setSelectedTextBookId(int selectedTextBookId) { this.selectedTextBookId = selectedTextBookId; }
    public int getSelectedBoardId() { return selectedBoardId; }
    public void setSelectedBoardId(int selectedBoardId) { this.selectedBoardId = selectedBoardId; }
    public int getSelectedGradeId() { return selectedGradeId; }
    public void setSelectedGradeId(int selectedGradeId) { this.selectedGradeId = selectedGradeId; }
    public String getSubjectName() { return subjectName; }
    public void setSubjectName(String subjectName) { this.subjectName = subjectName; }
    public String getChapterName() { return chapterName; }
    public void setChapterName(String chapterName) { this.chapterName = chapterName; }
    public void setTextbookName(String textbookName) { this.textbookName = textbookName; }
    public List<BatchDetail> getBatchDetailList() { return batchDetailList; }
    public void setBatchDetailList(List<BatchDetail> batchDetailList) { this.batchDetailList = batchDetailList; }
    public List<SubjectData> getSubjectDataList() { return subjectDataList; }
    public void setSubjectDataList(List<SubjectData> subjectDataList) { this.subjectDataList = subjectDataList; }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes out as a byte: true is 1, false 0. The reader treats any non-zero byte
        // as true.
        dest.writeByte((byte) (filterApplied ? 1 : 0));
        dest.writeInt(sectedBatchId);
        dest.writeInt(selectedSubjectId);
        dest.writeInt(selectedChapterId);
        dest.writeInt(selectedTextBookId);
        dest.writeInt(selectedBoardId);
        dest.writeInt(selectedGradeId);
        dest.writeString(subjectName);
        dest.writeString(chapterName);
        dest.writeString(textbookName);
        // Each element is written by its own writeToParcel, so BatchDetail and SubjectData must be
        // Parcelable and are read back with their CREATORs.
        dest.writeTypedList(batchDetailList);
        dest.writeTypedList(subjectDataList);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. A field added to one method must go at the
     * same place in the other, or every later value is read from the wrong slot.
     */
    protected AnAFilterData(Parcel in) {
        filterApplied = in.readByte() != 0;
        sectedBatchId = in.readInt();
        selectedSubjectId = in.readInt();
        selectedChapterId = in.readInt();
        selectedTextBookId = in.readInt();
        selectedBoardId = in.readInt();
        selectedGradeId = in.readInt();
        subjectName = in.readString();
        chapterName = in.readString();
        textbookName = in.readString();
        // Builds new ArrayLists, so after a round trip the lists are copies, not the sender's
        // instances.
        batchDetailList = in.createTypedArrayList(BatchDetail.CREATOR);
        subjectDataList = in.createTypedArrayList(SubjectData.CREATOR);
    }

    /**
     * Parcelable requires this public static CREATOR; Android uses it to rebuild the object from
     * an Intent or Bundle.
     */
    public static final Creator<AnAFilterData> CREATOR = new Creator<AnAFilterData>() {
        @Override
        public AnAFilterData createFromParcel(Parcel in) {
            return new AnAFilterData(in);
        }

        @Override
        public AnAFilterData[] newArray(int size) {
            return new AnAFilterData[size];
        }
    };
}
