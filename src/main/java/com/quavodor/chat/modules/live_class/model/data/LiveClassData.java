/*
 * Holds one live class record that can be stored as a row of the ORMLite table LiveClassDataTable,
 * passed between Android components as a Parcelable, and also sent through Java serialization.
 * Fields marked with DatabaseField become columns, with classId as the row id, and the unmarked
 * fields live only in memory. The Parcel constructor and writeToParcel must move fields in exactly
 * the same order and with matching types, because a Parcel carries values one after another with
 * no field names. The static clone copies a chosen set of fields through the setters into a fresh
 * instance.
 */
package com.quavodor.chat.modules.live_class.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quavodor.chat.application.model.data.AppData;

import java.io.Serializable;
import java.util.Date;

/**
 * Only affects IDE inspections for unused members and for fields that could be locals; it changes
 * nothing at run time.
 */
@SuppressWarnings({"unused", "FieldCanBeLocal"})
@DatabaseTable(tableName = "LiveClassDataTable")
public class   LiveClassData extends AppData implements Parcelable, Serializable {

    // Stored as a column and parceled as one byte, 1 for true and 0 for false; the explicit false
    // is the same as the Java default.
    @DatabaseField
    private boolean hasTestAccess = false;

    // This is the first value in the Parcel layout, so both the Parcel constructor and
    // writeToParcel begin with it.
    @DatabaseField
    private int deliveryType;

    // In this block, every field except imageUrl and noDeadline has no DatabaseField annotation.
    // These fields are not table columns, so an instance read back from the database has them at
    // their Java defaults.
    private String desktopThumbnailUrl;

    private String notesUrl;
    // desktopThumbnailUrl, notesUrl, grad1Color, grad2Color, classAttendedStatus and guestUrl are
    // neither written to nor read from the Parcel. An instance rebuilt through CREATOR has them
    // null or zero.
    private String grad1Color;
    private String grad2Color;
    private int classAttendedStatus;
    private String guestUrl;
    // This is not a column, but it is parceled as the very last value and copied by clone.
    private String quizId;
    @DatabaseField
    private String imageUrl;
    private boolean isClassStared;
    // A column, parceled as one byte; clone never sets it, so a copy made by clone holds false
    // here.
    @DatabaseField
    private boolean noDeadline = false;
    // Parceled but not a column and not copied by clone, which leaves it null in the copy.
    private String detailedSessionDescription;
    // Kept as a single String; nothing in this class splits or parses it.
    private String commaSepSloIds;
    private int interestedStudentCount;
    private int attendeeLimit;

    // A plain int that is parceled and copied by clone but has no column.
    private int studentMapToClass;


    // ORMLite builds instances through this no-argument constructor when reading rows, and clone
    // starts from it, so every field begins at its declared or Java default.
    public LiveClassData() {
    }

    // Reads values in the exact order writeToParcel wrote them. Reading one value too many, too
    // few or of the wrong type shifts every later field, so any change here needs the same change
    // in writeToParcel.
    protected LiveClassData(Parcel in) {
        deliveryType = in.readInt();
        smapId = in.readInt();
        smapStudentId = in.readInt();
        smapClassId = in.readInt();
        smapAttendeeUrl = in.readString();
        smapIsAttended = in.readInt();
        smapIsComplete = in.readInt();
        smapStartTime = in.readLong();
        smapEndTime = in.readLong();
        smapActivityType = in.readInt();
        smapTimeSpent = in.readInt();
        // stimeInfo travels as epoch milliseconds with -1 marking null. For example, a null Date
        // is written as -1 and comes back here as null, and so would a Date whose getTime() is
        // exactly -1.
        long tmpStimeInfo = in.readLong();
        stimeInfo = tmpStimeInfo == -1 ? null : new Date(tmpStimeInfo);
        displayTimeDuration = in.readInt();
        chapterId = in.readInt();
        flow = in.readInt();
        // readValue pairs with writeValue so that a null Boolean survives the trip; the cast is
        // needed because readValue returns Object.
        isFreeClass = (Boolean) in.readValue(Boolean.class.getClassLoader());
        timezone = in.readString();
        title = in.readString();
        description = in.readString();
        courseId = in.readInt();
        professorId = in.readInt();
        mnRecordingUrl = in.readString();
        conClassId = in.readInt();
        image = in.readString();
        resRecordingUrl = in.readString();
        batchId = in.readInt();
        videoThumbnail = in.readString();
        duration = in.readInt();
        classId = in.readInt();
        teacherDisplayName = in.readString();
        classType = in.readInt();
        startTime = in.readLong();
        chapterName = in.readString();
        teacherId = in.readInt();
        subjectId = in.readInt();
        // The flag comes back from a single byte, where any nonzero value means true.
        hasTestAccess = in.readByte() != 0;
        currentTimeInMillis = in.readLong();
        hottness = in.readDouble();
        imageUrl = in.readString();
        hottnessType = in.readString();
        testStartTimeInMillis = in.readLong();
        sessionFinishTimeInMilies = in.readLong();
        ishotnessUpdated = in.readInt();
        deadline = in.readLong();
        subSujectId = in.readInt();
        noDeadline = in.readByte() != 0;
        detailedSessionDescription = in.readString();
        commaSepSloIds = in.readString();
        interestedStudentCount = in.readInt();
        attendeeLimit = in.readInt();
        studentMapToClass = in.readInt();
        // quizId is the last value writeToParcel writes, so it must also be read last.
        quizId = in.readString();

    }

    // Parcelable requires this public static CREATOR. Android calls createFromParcel to rebuild
    // one instance and newArray to allocate a typed array.
    public static final Creator<LiveClassData> CREATOR = new Creator<LiveClassData>() {
        @Override
        public LiveClassData createFromParcel(Parcel in) {
            return new LiveClassData(in);
        }

        @Override
        public LiveClassData[] newArray(int size) {
            // Returns an array whose slots are all null.
            return new LiveClassData[size];
        }
    };

    public String getDesktopThumbnailUrl() {
        return desktopThumbnailUrl;
    }

    public void setDesktopThumbnailUrl(String desktopThumbnailUrl) {
        this.desktopThumbnailUrl = desktopThumbnailUrl;
    }

    public String getNotesUrl() {
        return notesUrl;
    }

    public void setNotesUrl(String notesUrl) {
        this.notesUrl = notesUrl;
    }

    public String getGrad1Color() {
        return grad1Color;
    }

    public void setGrad1Color(String grad1Color) {
        this.grad1Color = grad1Color;
    }

    public String getGrad2Color() {
        return grad2Color;
    }

    public void setGrad2Color(String grad2Color) {
        this.grad2Color = grad2Color;
    }

    public int getClassAttendedStatus() {
        return classAttendedStatus;
    }

    public void setClassAttendedStatus(int classAttendedStatus) {
        this.classAttendedStatus = classAttendedStatus;
    }

    public String getGuestUrl() {
        return guestUrl;
    }

    public void setGuestUrl(String guestUrl) {
        this.guestUrl = guestUrl;
    }

    public String getQuizId() {
        return quizId;
    }

    public void setQuizId(String quizId) {
        this.quizId = quizId;
    }

    public int getStudentMapToClass() {
        return studentMapToClass;
    }

    public void setStudentMapToClass(int studentMapToClass) {
        this.studentMapToClass = studentMapToClass;
    }

    public int getAttendeeLimit() {
        return attendeeLimit;
    }

    public void setAttendeeLimit(int attendeeLimit) {
        this.attendeeLimit = attendeeLimit;
    }

    public int getInterestedStudentCount() {
        return interestedStudentCount;
    }

    public void setInterestedStudentCount(int interestedStudentCount) {
        this.interestedStudentCount = interestedStudentCount;
    }

    public String getCommaSepSloIds() {
        return commaSepSloIds;
    }

    public void setCommaSepSloIds(String commaSepSloIds) {
        this.commaSepSloIds = commaSepSloIds;
    }

    public boolean isClassStared() {
        return isClassStared;
    }

    // isClassStared is not a column, not parceled and not copied by clone, so a value set here
    // exists only on this instance.
    public void setClassStared(boolean isClassStared) {
        this.isClassStared = isClassStared;
    }

    public boolean isNoDeadline() {
        return noDeadline;
    }

    public void setNoDeadline(boolean noDeadline) {
        this.noDeadline = noDeadline;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    // Declared after its accessors; where a field sits has no effect on ORMLite columns or on the
    // Parcel order, which writeToParcel alone fixes.
    @DatabaseField
    private long deadline;

    public int getIshotnessUpdated() {
        return ishotnessUpdated;
    }

    public void setIshotnessUpdated(int ishotnessUpdated) {
        this.ishotnessUpdated = ishotnessUpdated;
    }

    // Int column that is parceled but not copied by clone.
    @DatabaseField
    private int ishotnessUpdated;


    public int getSmapId() {
        return smapId;
    }

    public void setSmapId(int smapId) {
        this.smapId = smapId;
    }

    public int getSmapStudentId() {
        return smapStudentId;
    }

    public void setSmapStudentId(int smapStudentId) {
        this.smapStudentId = smapStudentId;
    }

    public int getSmapClassId() {
        return smapClassId;
    }

    public void setSmapClassId(int smapClassId) {
        this.smapClassId = smapClassId;
    }

    public String getSmapAttendeeUrl() {
        return smapAttendeeUrl;
    }

    public void setSmapAttendeeUrl(String smapAttendeeUrl) {
        this.smapAttendeeUrl = smapAttendeeUrl;
    }

    public int getSmapIsAttended() {
        return smapIsAttended;
    }

    public void setSmapIsAttended(int smapIsAttended) {
        this.smapIsAttended = smapIsAttended;
    }

    public int getSmapIsComplete() {
        return smapIsComplete;
    }

    public void setSmapIsComplete(int smapIsComplete) {
        this.smapIsComplete = smapIsComplete;
    }

    public long getSmapStartTime() {
        return smapStartTime;
    }

    public void setSmapStartTime(long smapStartTime) {
        this.smapStartTime = smapStartTime;
    }

    public long getSmapEndTime() {
        return smapEndTime;
    }

    public void setSmapEndTime(long smapEndTime) {
        this.smapEndTime = smapEndTime;
    }

    public int getSmapActivityType() {
        return smapActivityType;
    }

    public void setSmapActivityType(int smapActivityType) {
        this.smapActivityType = smapActivityType;
    }

    public int getSmapTimeSpent() {
        return smapTimeSpent;
    }

    public void setSmapTimeSpent(int smapTimeSpent) {
        this.smapTimeSpent = smapTimeSpent;
    }

    // Every smap field is a column and is parceled. clone copies all of them except
    // smapIsAttended, which stays 0 in the copy.
    @DatabaseField
    private int smapId;

    @DatabaseField
    private int smapStudentId;

    @DatabaseField
    private int smapClassId;

    @DatabaseField
    private String smapAttendeeUrl;

    @DatabaseField
    private int smapIsAttended;

    @DatabaseField
    private int smapIsComplete;

    @DatabaseField
    private long smapStartTime;

    @DatabaseField
    private long smapEndTime;

    @DatabaseField
    private int smapActivityType;

    @DatabaseField
    private int smapTimeSpent;

    public long getSessionFinishTimeInMilies() {
        return sessionFinishTimeInMilies;
    }

    public void setSessionFinishTimeInMilies(long sessionFinishTimeInMilies) {
        this.sessionFinishTimeInMilies = sessionFinishTimeInMilies;
    }

    @DatabaseField
    private long sessionFinishTimeInMilies;

    public double getHottness() {
        return hottness;
    }

    public void setHottness(double hottness) {
        this.hottness = hottness;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getHottnessType() {
        return hottnessType;
    }

    public void setHottnessType(String hottnessType) {
        this.hottnessType = hottnessType;
    }

    // Parceled with writeDouble. clone copies none of hottness, hottnessType or imageUrl.
    @DatabaseField
    private double hottness;

    @DatabaseField
    private String hottnessType;

    public boolean isHasTestAccess() {
        return hasTestAccess;
    }

    public void setHasTestAccess(boolean hasTestAccess) {
        this.hasTestAccess = hasTestAccess;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    // Returns the stored Date object itself, so changing it through this reference also changes
    // this instance.
    public Date getStimeInfo() {
        return stimeInfo;
    }

    public void setStimeInfo(Date stimeInfo) {
        this.stimeInfo = stimeInfo;
    }

    public int getDisplayTimeDuration() {
        return displayTimeDuration;
    }

    public void setDisplayTimeDuration(int displayTimeDuration) {
        this.displayTimeDuration = displayTimeDuration;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getFlow() {
        return flow;
    }

    public void setFlow(int flow) {
        this.flow = flow;
    }

    // Returns a boxed Boolean that may be null, and unboxing it straight into a boolean throws
    // NullPointerException when it is unset.
    public Boolean getIsFreeClass() {
        return isFreeClass;
    }

    public void setIsFreeClass(Boolean isFreeClass) {
        this.isFreeClass = isFreeClass;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getProfessorId() {
        return professorId;
    }

    public void setProfessorId(int professorId) {
        this.professorId = professorId;
    }

    public String getMnRecordingUrl() {
        return mnRecordingUrl;
    }

    public void setMnRecordingUrl(String mnRecordingUrl) {
        this.mnRecordingUrl = mnRecordingUrl;
    }

    public int getConClassId() {
        return conClassId;
    }

    public void setConClassId(int conClassId) {
        this.conClassId = conClassId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getResRecordingUrl() {
        return resRecordingUrl;
    }

    public void setResRecordingUrl(String resRecordingUrl) {
        this.resRecordingUrl = resRecordingUrl;
    }

    public int getBatchId() {
        return batchId;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getTeacherDisplayName() {
        return teacherDisplayName;
    }

    public void setTeacherDisplayName(String teacherDisplayName) {
        this.teacherDisplayName = teacherDisplayName;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public long getCurrentTimeInMillis() {
        return currentTimeInMillis;
    }

    public void setCurrentTimeInMillis(long currentTimeInMillis) {
        this.currentTimeInMillis = currentTimeInMillis;
    }

    public long getTestStartTimeInMillis() {
        return testStartTimeInMillis;
    }

    public void setTestStartTimeInMillis(long testStartTimeInMillis) {
        this.testStartTimeInMillis = testStartTimeInMillis;
    }

    // ORMLite uses this column, named classId, as the primary key, so instances with the same
    // classId map to the same row and lookups or updates by id go through this value.
    @DatabaseField(id = true, columnName = "classId")
    private int classId;

    @DatabaseField
    private String teacherDisplayName;

    @DatabaseField
    private int classType;

    @DatabaseField
    private long startTime;

    @DatabaseField
    private String chapterName;

    @DatabaseField
    private int teacherId;

    @DatabaseField
    private int subjectId;

    @DatabaseField
    private int conClassId;

    @DatabaseField
    private String image;

    @DatabaseField
    private int duration;

    @DatabaseField
    private String videoThumbnail;

    @DatabaseField
    private int batchId;

    @DatabaseField
    private String resRecordingUrl;

    @DatabaseField
    private long currentTimeInMillis;

    @DatabaseField
    private long testStartTimeInMillis;

    @DatabaseField
    private String title;

    @DatabaseField
    private int subSujectId;

    public int getSubSujectId() {
        return subSujectId;
    }

    public void setSubSujectId(int subSujectId) {
        this.subSujectId = subSujectId;
    }

    @DatabaseField
    private String description;

    @DatabaseField
    private int courseId;

    @DatabaseField
    private int professorId;

    @DatabaseField
    private String mnRecordingUrl;

    @DatabaseField
    private String timezone;

    @DatabaseField
    private int flow;

    @DatabaseField
    private int chapterId;

    @DatabaseField
    private int displayTimeDuration;

    // Persisted as a column, and parceled separately as a long with -1 standing for null.
    @DatabaseField
    private Date stimeInfo;

    // A boxed column, so it can hold null as well as true or false.
    @DatabaseField
    private Boolean isFreeClass;

    @Override
    public String toString() {
        // Builds a one-line debug string tagged ClassPojo from a subset of fields. The smap,
        // hottness and deadline fields and all fields without DatabaseField are left out, and a
        // null stimeInfo prints as null.
        return "ClassPojo [deliveryType = " + deliveryType + ", stimeInfo = " + stimeInfo + ", displayTimeDuration = " + displayTimeDuration + ", chapterId = " + chapterId + ", flow = " + flow + ", isFreeClass = " + isFreeClass + ", timezone = " + timezone + ", title = " + title + ", description = " + description + ", courseId = " + courseId + ", professorId = " + professorId + ", mnRecordingUrl = " + mnRecordingUrl + ", subjectId = " + subjectId + ", conClassId = " + conClassId + ", image = " + image + ", resRecordingUrl = " + resRecordingUrl + ", batchId = " + batchId + ", videoThumbnail = " + videoThumbnail + ", duration = " + duration + ", classId = " + classId + ", teacherDisplayName = " + teacherDisplayName + ", classType = " + classType + ", startTime = " + startTime + ", chapterName = " + chapterName + ", teacherId = " + teacherId + "]";
    }

    public String getDetailedSessionDescription() {
        return detailedSessionDescription;
    }

    public void setDetailedSessionDescription(String detailedSessionDescription) {
        this.detailedSessionDescription = detailedSessionDescription;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written to the Parcel is a file descriptor.
        return 0;
    }

    // Writes every parceled field in a fixed order that the Parcel constructor mirrors line for
    // line; flags is not used.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(deliveryType);
        dest.writeInt(smapId);
        dest.writeInt(smapStudentId);
        dest.writeInt(smapClassId);
        dest.writeString(smapAttendeeUrl);
        dest.writeInt(smapIsAttended);
        dest.writeInt(smapIsComplete);
        dest.writeLong(smapStartTime);
        dest.writeLong(smapEndTime);
        dest.writeInt(smapActivityType);
        dest.writeInt(smapTimeSpent);
        // A null Date becomes -1 so that the reader can restore null.
        dest.writeLong(stimeInfo != null ? stimeInfo.getTime() : -1);
        dest.writeInt(displayTimeDuration);
        dest.writeInt(chapterId);
        dest.writeInt(flow);
        // writeValue records the value's type along with it, which lets a null Boolean round-trip;
        // writeByte could not carry null.
        dest.writeValue(isFreeClass);
        dest.writeString(timezone);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(courseId);
        dest.writeInt(professorId);
        dest.writeString(mnRecordingUrl);
        dest.writeInt(conClassId);
        dest.writeString(image);
        dest.writeString(resRecordingUrl);
        dest.writeInt(batchId);
        dest.writeString(videoThumbnail);
        dest.writeInt(duration);
        dest.writeInt(classId);
        dest.writeString(teacherDisplayName);
        dest.writeInt(classType);
        dest.writeLong(startTime);
        dest.writeString(chapterName);
        dest.writeInt(teacherId);
        dest.writeInt(subjectId);
        // Written as 1 or 0 and read back by comparing the byte with 0.
        dest.writeByte((byte) (hasTestAccess ? 1 : 0));
        dest.writeLong(currentTimeInMillis);
        dest.writeDouble(hottness);
        dest.writeString(imageUrl);
        dest.writeString(hottnessType);
        dest.writeLong(testStartTimeInMillis);
        dest.writeLong(sessionFinishTimeInMilies);
        dest.writeInt(ishotnessUpdated);
        dest.writeLong(deadline);
        dest.writeInt(subSujectId);
        dest.writeByte((byte) (noDeadline ? 1 : 0));
        dest.writeString(detailedSessionDescription);
        dest.writeString(commaSepSloIds);
        dest.writeInt(interestedStudentCount);
        dest.writeInt(attendeeLimit);
        dest.writeInt(studentMapToClass);
        // Any value appended after this must also be read at the end of the Parcel constructor.
        dest.writeString(quizId);
    }

    // Copies fields one by one through the setters into a new instance, and a null obj throws
    // NullPointerException at the first getter call. References are shared rather than copied, so
    // changing the copy's stimeInfo Date changes the source's Date too. Fields with no setter call
    // here, such as hottness, hottnessType, deadline, noDeadline, imageUrl, ishotnessUpdated,
    // smapIsAttended, detailedSessionDescription and isClassStared, keep their defaults in the
    // copy.
    public static LiveClassData clone(LiveClassData obj) {
        LiveClassData clone = new LiveClassData();
        clone.setClassId(obj.getClassId());
        clone.setTeacherId(obj.getTeacherId());
        clone.setBatchId(obj.getBatchId());
        clone.setTitle(obj.getTitle());
        clone.setDuration(obj.getDuration());
        clone.setSubSujectId(obj.getSubSujectId());
        clone.setIsFreeClass(obj.getIsFreeClass());
        clone.setStartTime(obj.getStartTime());
        clone.setSmapStartTime(obj.getSmapStartTime());
        clone.setSmapEndTime(obj.getSmapEndTime());
        clone.setTestStartTimeInMillis(obj.getTestStartTimeInMillis());
        // Passes the same Date object, not a new one.
        clone.setStimeInfo(obj.getStimeInfo());
        clone.setCurrentTimeInMillis(obj.getCurrentTimeInMillis());
        clone.setHasTestAccess(obj.isHasTestAccess());
        clone.setDisplayTimeDuration(obj.getDisplayTimeDuration());
        clone.setChapterName(obj.getChapterName());
        clone.setTeacherDisplayName(obj.getTeacherDisplayName());
        clone.setResRecordingUrl(obj.getResRecordingUrl());
        clone.setMnRecordingUrl(obj.getMnRecordingUrl());
        clone.setTimezone(obj.getTimezone());
        clone.setSessionFinishTimeInMilies(obj.getSessionFinishTimeInMilies());
        clone.setCourseId(obj.getCourseId());
        clone.setSubjectId(obj.getSubjectId());
        clone.setChapterId(obj.getChapterId());
        clone.setDeliveryType(obj.getDeliveryType());
        clone.setClassType(obj.getClassType());
        clone.setDescription(obj.getDescription());
        clone.setImage(obj.getImage());
        clone.setVideoThumbnail(obj.getVideoThumbnail());
        clone.setProfessorId(obj.getProfessorId());
        clone.setConClassId(obj.getConClassId());
        clone.setFlow(obj.getFlow());
        clone.setSmapId(obj.getSmapId());
        clone.setSmapStudentId(obj.getSmapStudentId());
        clone.setSmapClassId(obj.getSmapClassId());
        clone.setSmapAttendeeUrl(obj.getSmapAttendeeUrl());
        clone.setSmapIsComplete(obj.getSmapIsComplete());
        clone.setSmapActivityType(obj.getSmapActivityType());
        clone.setSmapTimeSpent(obj.getSmapTimeSpent());

        clone.setCommaSepSloIds(obj.getCommaSepSloIds());
        clone.setAttendeeLimit(obj.getAttendeeLimit());
        clone.setInterestedStudentCount(obj.getInterestedStudentCount());

        clone.setStudentMapToClass(obj.getStudentMapToClass());
        clone.setQuizId(obj.getQuizId());
        clone.setGuestUrl(obj.getGuestUrl());
        clone.setNotesUrl(obj.getNotesUrl());
        clone.setDesktopThumbnailUrl(obj.getDesktopThumbnailUrl());
        return clone;
    }

}
