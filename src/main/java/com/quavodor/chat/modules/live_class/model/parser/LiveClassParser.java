/*
 * Turns JSON responses from the live-class, course, batch and attendance requests into AppData
 * objects, with parseApiResponse picking the parser by request tag. The course and
 * subject/textbook parsers store their results through LiveClassManager and return only course ids
 * or an empty AppData. The batch, live-class and attendance parsers hand the built objects back in
 * AppData. On a failed status most parsers copy the code and message from an "error" object. The
 * attendance parser also pads its result with zero rows for the subjects LiveClassManager returns
 * for the application's current course, so those rows depend on subjects being available for that
 * course.
 */
package com.quavodor.chat.modules.live_class.model.parser;

import android.text.TextUtils;

import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.parser.ApiParser;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.modules.SubjectDesignConstants;
import com.quavodor.chat.modules.account.model.data.SubjectData;
import com.quavodor.chat.modules.dashboard.model.data.AttendanceData;
import com.quavodor.chat.modules.live_class.model.data.BatchDetail;
import com.quavodor.chat.modules.live_class.model.data.CourseData;
import com.quavodor.chat.modules.live_class.model.data.LiveClassData;
import com.quavodor.chat.modules.live_class.model.data.Subject;
import com.quavodor.chat.modules.live_class.model.data.Textbook;
import com.quavodor.chat.modules.live_class.model.manager.LiveClassManager;
import com.quavodor.chat.modules.live_class.utils.DateTimeUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so every call builds its own collections, date formats and LiveClassManager
 * instances.
 */
public class LiveClassParser implements ApiParser {

    /**
     * Routes by exact, case-sensitive tag match; the same response text can give different results
     * depending on which tag the caller passes.
     */
    @Override
    public AppData parseApiResponse(String responseData, String tag)
            throws JSONException {

        // Any tag not listed falls to the default and yields null rather than an AppData, so
        // callers must check for null before reading data or error fields.
        switch (tag) {
            case "GET_AAKASH_COURSES":
                return parseAakashCourseApiResponse(responseData);
            case "GET_COURSES":
                return parseCourseApiResponse(responseData);
            case "GET_SUBJECT_AND_TEXTBOOK_FROM_COURSE":
                return parseTextbookSubjectApiResponse(responseData);
            case "batch_student_map_tag":
                return parseStudentBatchMap(responseData);
            // Upcoming, past and currently running class requests all share one parser, so their
            // JSON must have the same shape.
            case "all_upcoming_live_class_request_tag":
                return parseLiveClassApiResponse(responseData);
            case "past_live_class_request_tag":
            case "get_current_running_live_class_request_tag":
                return parseLiveClassApiResponse(responseData);
            // These three attendance tags share one parser; the tag is passed on to it.
            case "get_current_month_attendance":
            case "GET_CURRENT_MONTH_ATTENDANCE_TILLDATE_TAG":
            case "attendence_request_tilldate_tag":
                return parseStudentAttendanceApiResponse(tag,responseData);
            case "GET_STUDENT_ATTENDANCE_REPORT":
                return parseStudentAttendanceReportApiResponse(responseData);
            default:
                return null;
        }
    }

    /**
     * Reads the course list and saves the de-duplicated courses to the database. Returns the set
     * of course ids on success, or the error code and message otherwise.
     */
    private AppData parseCourseApiResponse(String responseData) throws JSONException {
        AppData appData = new AppData();
        JSONObject jsonObject = new JSONObject(responseData);
        // Status is read as an int and must equal 1; a missing "status" key also takes the error
        // branch.
        if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            Set<Integer> coursesIds = new HashSet<>();
            List<CourseData> courses = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // getString throws JSONException when "id", "name" or "displayName" is absent,
                // which aborts the whole response before anything is saved.
                String courseId = jsonArray.getJSONObject(i).getString("id");
                String name = jsonArray.getJSONObject(i).getString("name");
                String displayName = jsonArray.getJSONObject(i).getString("displayName");
                // A non-empty display name replaces the plain name, unless it is the literal text
                // "null"; both the name and display name fields of the stored course get the
                // chosen value.
                if (!TextUtils.isEmpty(displayName) && !displayName.equals("null")) {
                    name = displayName;
                }

                jsonArray.getJSONObject(i).optInt("flow");

                jsonArray.getJSONObject(i).getString("course_type");

                String courseTag = getCourseTags(jsonArray.getJSONObject(i));
                // De-duplicates by parsed id, so the first entry for an id wins. For example,
                // entries with ids 4, 7, 4 give two courses, and the name and tag come from the
                // first 4.
                if (!coursesIds.contains(Utils.parseInt(courseId))) {
                    coursesIds.add(Utils.parseInt(courseId));
                    CourseData course = new CourseData();
                    course.setCourseId(Utils.parseInt(courseId));
                    course.setName(name);
                    course.setDisplayName(name);
                    course.setCourseTag(courseTag);
                    courses.add(course);

                }
            }
            // Saving happens before the id set is returned, so callers get ids only for courses
            // already handed to the database.
            LiveClassManager manager = new LiveClassManager();
            manager.saveCoursesInDB(courses);
            appData.setData(coursesIds);
        } else {
            // The error branch needs an "error" object with "code" and "message"; without them a
            // JSONException propagates to the caller.
            JSONObject obj = jsonObject.getJSONObject("error");
            appData.setErrorCode(obj.getInt("code"));
            appData.setErrorMessage(obj.getString("message"));
        }
        return appData;
    }

    /**
     * Builds a comma-separated list of hash-wrapped ids from the "course_tag" array. For example,
     * tags with ids 3 and 7 give "#3#,#7#".
     */
    private String getCourseTags(JSONObject jsonObject) {

        String courseTags = "";
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("course_tag");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject course_tag = jsonArray.getJSONObject(i);
                // Only the first tag omits the leading comma, so the string never starts with a
                // separator.
                if (i == 0)
                    courseTags = courseTags + "#" + course_tag.optString("id") + "#";
                else
                    courseTags = courseTags + "," + "#" + course_tag.optString("id") + "#";
            }
        } catch (Exception e) {
        }
        // A missing "course_tag" array gives "", and a failure partway through returns the tags
        // built so far, because the exception is swallowed.
        return courseTags;
    }

    /**
     * Builds textbooks and their subjects from one list and stores both through LiveClassManager.
     * On success the returned AppData carries no data, only the absence of an error.
     */
    private AppData parseTextbookSubjectApiResponse(String responseData) throws JSONException {

        JSONObject mainObj = new JSONObject(responseData);
        AppData appData = new AppData();
        if (mainObj.has("status") && mainObj.getInt("status") == 1) {
            JSONArray jsonArray = mainObj.getJSONArray("data");

            ArrayList<Textbook> textbookList = new ArrayList<>();
            Map<Integer, Subject> subjectMap = new HashMap<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Textbook textbook = new Textbook();
                // A textbook id that does not parse falls back to 0L. Several bad ids would
                // therefore all share id 0.
                textbook.setTextbookId(Utils.parseLong(jsonObject.getString("textbook_id"), 0L));
                textbook.setTextbookName(jsonObject.getString("name"));
                textbook.setHasLp(jsonObject.optInt("hasLp"));
                textbook.setHasOnlineTuition(jsonObject.optInt("hasOnlineTuition"));

                // Subjects are shared across textbooks by id, so the name and flow come from the
                // first textbook row seen for that subject. Later rows only add course tags.
                int subjectId = Utils.parseInt(jsonObject.getString("subject_id"), 0);
                Subject subject = subjectMap.get(subjectId);
                if(subject == null) {
                    subject = new Subject();
                    subject.setTaggedCourseIds("");
                    subject.setSubjectId(subjectId);
                    subject.setSubjectName(jsonObject.getString("subject_name"));
                    subject.setFlow(Utils.parseInt(jsonObject.getString("subject_flow")));
                }

                // Each "map" entry contributes "#id#" tokens. The hash delimiters make the
                // contains checks exact: "#1#" is not found inside "#11#".
                JSONArray mapArray = jsonObject.getJSONArray("map");
                String taggedSubjectIds = "";
                String taggedCourseIds = "";
                for (int j = 0; j < mapArray.length(); j++) {
                    JSONObject mapObj = mapArray.getJSONObject(j);
                    String subjectIdTag = "#"+mapObj.getString("subject_id")+"#";
                    String courseTag = "#"+mapObj.getString("course_id")+"#";

                    /*create course_tag_ids for subject*/
                    String subjectTagIds = subject.getTaggedCourseIds();
                    // The subject's course tags accumulate across all of its textbooks, with no
                    // separator. For example, course 5 from one textbook and 9 from another give
                    // "#5##9#".
                    if(!subjectTagIds.contains(courseTag)) {
                        subjectTagIds += courseTag;
                        subject.setTaggedCourseIds(subjectTagIds);
                    }

                    /*create subject tag*/
                    if(!taggedSubjectIds.contains(subjectIdTag))
                        taggedSubjectIds += subjectIdTag;

                    /*create course tag*/
                    if(!taggedCourseIds.contains(courseTag))
                        taggedCourseIds += courseTag;
                }

                // A textbook's tag strings start empty for each row, so they reflect only that
                // textbook's own map entries.
                textbook.setTaggedSubjectIds(taggedSubjectIds);
                textbook.setTaggedCourseIds(taggedCourseIds);

                textbookList.add(textbook);

                // The subject is put back after each row so the next textbook with the same
                // subject id sees the tags gathered so far.
                subjectMap.put(subjectId, subject);
            }

            // The list comes from a HashMap, so subject order in the database insert does not
            // follow the response order.
            ArrayList<Subject> subjectList = new ArrayList<>(subjectMap.values());

            new LiveClassManager().insertSubjectAndTextbookListInDB(subjectList, textbookList);
        } else {
            JSONObject errerObject = mainObj.getJSONObject("error");
            appData.setErrorCode(errerObject.getInt("code"));
            appData.setErrorMessage(errerObject.getString("message"));
        }

        return appData;
    }

    /**
     * Reads another course list keyed by "courseId" rather than "id", saves it, and returns the
     * set of course ids on success.
     */
    private AppData parseAakashCourseApiResponse(String responseData) throws JSONException {

        AppData appData = new AppData();
        JSONObject jsonObject = new JSONObject(responseData);
        Set<Integer> courseIds = new HashSet<>();
        if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
            List<CourseData> courseDataList = new ArrayList<>();
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int j = 0; j < jsonArray.length(); j++) {

                JSONObject courseObject = jsonArray.getJSONObject(j);
                CourseData course = new CourseData();
                // A course id that does not parse becomes 0.
                course.setCourseId(Utils.parseInt(courseObject.getString("courseId"), 0));
                // Both contains checks go through CourseData.equals, so what counts as a duplicate
                // is decided by that class.
                if (!courseDataList.contains(course)) {
                    // The id goes into the set before the name is read. If the "name" or "endDate"
                    // key is missing, getString throws and the whole parse aborts unsaved.
                    courseIds.add(course.getCourseId());
                    course.setName(courseObject.getString("name"));

                    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        // A malformed "endDate" only prints a stack trace; the course is still
                        // added.
                        dateTimeFormat.parse(courseObject.getString("endDate"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (!courseDataList.contains(course))
                        courseDataList.add(course);
                }
            }
            LiveClassManager manager = new LiveClassManager();
            manager.saveCoursesInDB(courseDataList);
            appData.setData(courseIds);

        } else {
            JSONObject obj = jsonObject.getJSONObject("error");
            appData.setErrorCode(obj.getInt("code"));
            appData.setErrorMessage(obj.getString("message"));
        }
        return appData;

    }

    /**
     * Returns null, not an error AppData, when status is not "1", "data" is missing or not an
     * array, or the array is empty.
     */
    private AppData parseStudentBatchMap(String responseData) throws JSONException {

        JSONObject mainObject = new JSONObject(responseData);
        // Unlike the course parsers, status is compared as the string "1".
        if (mainObject.has("status") && mainObject.getString("status").equals("1") && mainObject.has("data") && mainObject.get("data") instanceof JSONArray) {
            JSONArray jsonArray = mainObject.getJSONArray("data");
            if (jsonArray.length() > 0) {
                AppData appData = new AppData();
                List<BatchDetail> batchDetailList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    BatchDetail batchDetail = new BatchDetail();
                    batchDetail.setBatchId(Utils.parseInt(jsonObject.optString("batch_id"), 0));
                    batchDetail.setBatchName(jsonObject.optString("batch_name"));
                    batchDetail.setCourseId(Utils.parseInt(jsonObject.optString("course_id"), 0));
                    // A missing, empty or literal "null" subject_id takes the else branch, where
                    // the batch gets only the General Queries entry.
                    if (!TextUtils.isEmpty(jsonObject.optString("subject_id")) && !jsonObject.optString("subject_id").equals("null")) {
                        // Splits the comma list into subject entries. For example, "2,5" gives
                        // subjects 2 and 5, followed by id 39 "General Queries".
                        String[] subjectIds = jsonObject.optString("subject_id").split(",");
                        // A value such as "," splits into zero parts, so that batch gets no
                        // subject list at all, not even General Queries.
                        if (subjectIds.length > 0) {
                            ArrayList<SubjectData> subjectList = new ArrayList<>();
                            for (int j = 0; j < subjectIds.length; j++) {
                                SubjectData subjectData = new SubjectData();
                                subjectData.setSubjectId(Utils.parseInt(subjectIds[j], 0));
                                // The subject name comes from SUBJECT_NAME_MAP using the parsed
                                // id, not from the response.
                                subjectData.setName(SubjectDesignConstants.SUBJECT_NAME_MAP.get(subjectData.getSubjectId()));
                                subjectList.add(subjectData);
                            }

                            // General Queries is appended after the batch's own subjects, so it is
                            // always the last entry in a non-empty list.
                            SubjectData subjectData = new SubjectData();
                            subjectData.setSubjectId(39);
                            subjectData.setName("General Queries");
                            subjectList.add(subjectData);

                            batchDetail.setSubjectArrayList(subjectList);
                        }
                    } else {
                        ArrayList<SubjectData> subjectList = new ArrayList<>();

                        SubjectData subjectData = new SubjectData();
                        subjectData.setSubjectId(39);
                        subjectData.setName("General Queries");
                        subjectList.add(subjectData);

                        batchDetail.setSubjectArrayList(subjectList);
                    }

                    batchDetailList.add(batchDetail);
                }
                appData.setData(batchDetailList);
                return appData;
            }
        }
        return null;

    }

    /**
     * Public, so it can be called directly as well as through parseApiResponse. Builds one
     * LiveClassData per array entry, with time fields parsed in a fixed zone.
     */
    public AppData parseLiveClassApiResponse(String data)
            throws JSONException {
        AppData appData = new AppData();
        JSONObject mainObj = new JSONObject(data);

        List<LiveClassData> liveClassDataList = new ArrayList<>();

        // Success is the text "success", matched ignoring case. Any other status goes to the error
        // branch, which reads "responseCode" and "message" with opt calls, so missing keys give 0
        // and "".
        if (mainObj.has("status") && mainObj.optString("status").equalsIgnoreCase("success")) {
            JSONArray jsonArray = mainObj.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject liveClassObject = jsonArray.getJSONObject(i);
                LiveClassData liveClass = new LiveClassData();

                List<Integer> dbSloIds = new ArrayList<>();

                // optString returns "" for missing keys, so numeric fields fall back to the
                // defaults passed to Utils.parseInt.
                liveClass.setClassId(Utils.parseInt(liveClassObject.optString("class_id"), 0));

                liveClass.setTeacherId(Utils.parseInt(liveClassObject.optString("teacher_id"), 0));

                liveClass.setBatchId(Utils.parseInt(liveClassObject.optString("batch_id"), 0));

                liveClass.setTitle(Utils.parseString(liveClassObject.optString("title"), ""));

                liveClass.setDuration(Utils.parseInt(liveClassObject.optString("duration"), 0));

                liveClass.setSubSujectId(Utils.parseInt(liveClassObject.optString("sub_subject_id"), 0));

                // Only the exact string "1" marks a free class; "true" or a missing key give
                // false.
                liveClass.setIsFreeClass(liveClassObject.optString("is_free_class").equals("1"));

                // Any parse failure skips the remaining time fields
                try {
                    // Server times are read as "Asia/Calcutta" wall-clock times before
                    // DateTimeUtils converts them.
                    DateFormat from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    from.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
                    Date actualDate = null;
                    // A JSON null start_time takes the fallback below, but a missing key gives "",
                    // which fails to parse. None of the fields in this block are then set.
                    if(!liveClassObject.optString("start_time").equals("null")) {
                        actualDate = from.parse(liveClassObject.optString("start_time"));
                        liveClass.setStartTime(DateTimeUtils.getSelectedTimeofTimeZone(actualDate));
                    } else {
                        // The fallback date is parsed only so later steps have a Date; the stored
                        // start time is the fixed millisecond value on the next line.
                        actualDate = from.parse("2050-01-01 21:00:00");
                        liveClass.setStartTime(2524663800000L);
                    }

                    // An absent key leaves the smap start time untouched, while an explicit "null"
                    // stores 0L. The end-time block below follows the same rule.
                    if (liveClassObject.has("smap_start_time")){
                        Date actualSmapStartDate = null;
                        if(!liveClassObject.optString("smap_start_time").equals("null")) {
                            actualSmapStartDate = from.parse(liveClassObject.optString("smap_start_time"));
                        }
                        if (actualSmapStartDate != null)
                            liveClass.setSmapStartTime(DateTimeUtils.getSelectedTimeofTimeZone(actualSmapStartDate));/*convert actual_date_ms to selected timezone millis**/
                        else
                            liveClass.setSmapStartTime(0L);
                    }

                    if (liveClassObject.has("smap_end_time")){
                        Date actualSmapEndDate = null;
                        if(!liveClassObject.optString("smap_end_time").equals("null")) {
                            actualSmapEndDate = from.parse(liveClassObject.optString("smap_end_time"));
                        }
                        if (actualSmapEndDate != null)
                            liveClass.setSmapEndTime(DateTimeUtils.getSelectedTimeofTimeZone(actualSmapEndDate));/*convert actual_date_ms to selected timezone millis**/
                        else
                            liveClass.setSmapEndTime(0L);
                    }

                    // The test start is the converted start plus the duration in minutes. For
                    // example, a 45-minute class adds 2,700,000 ms.
                    liveClass.setTestStartTimeInMillis(DateTimeUtils.getSelectedTimeofTimeZone(actualDate) + (liveClass.getDuration() * 60 * 1000));

                    // stime_info is parsed last, so its failure loses only the stime and
                    // current-time fields; everything set earlier is kept.
                    Date stimeDate = from.parse(liveClassObject.optString("stime_info"));
                    liveClass.setStimeInfo(stimeDate);
                    liveClass.setCurrentTimeInMillis(DateTimeUtils.getSelectedTimeofTimeZone(stimeDate));
                } catch (Exception e) {

                }

                liveClass.setDisplayTimeDuration(Utils.parseInt(liveClassObject.optString("display_time_duration"), 0));

                liveClass.setChapterName(Utils.parseString(liveClassObject.optString("chapter_name"), ""));

                liveClass.setTeacherDisplayName(liveClassObject.optString("teacher_display_name"));
                liveClass.setResRecordingUrl(liveClassObject.optString("res_recording_url"));
                liveClass.setMnRecordingUrl(liveClassObject.optString("mn_recording_url"));
                liveClass.setNotesUrl(liveClassObject.optString("notes_url"));
                liveClass.setTimezone(liveClassObject.optString("timezone"));
                // The session finish time is the converted start time plus display_time_duration
                // minutes. For example, 60 minutes adds 3,600,000 ms. If the time block failed
                // early, it uses whatever start time the object already held.
                liveClass.setSessionFinishTimeInMilies((DateTimeUtils.getSelectedTimeofTimeZoneByMili(liveClass.getStartTime()) + TimeUnit.MINUTES.toMillis(liveClass.getDisplayTimeDuration())));

                liveClass.setCourseId(Utils.parseInt(liveClassObject.optString("course_id"), 0));
                liveClass.setSubjectId(Utils.parseInt(liveClassObject.optString("subject_id"), 0));
                liveClass.setChapterId(Utils.parseInt(liveClassObject.optString("chapter_id"), 0));
                liveClass.setDeliveryType(Utils.parseInt(liveClassObject.optString("delivery_type"), 0));
                liveClass.setClassType(Utils.parseInt(liveClassObject.optString("class_type"), 0));
                liveClass.setDescription(Utils.parseString(liveClassObject.optString("description"), ""));
                liveClass.setImage(liveClassObject.optString("image"));
                liveClass.setVideoThumbnail(liveClassObject.optString("video_thumbnail"));
                liveClass.setProfessorId(Utils.parseInt(liveClassObject.optString("professor_id"), 0));
                liveClass.setConClassId(Utils.parseInt(liveClassObject.optString("con_class_id"), 0));
                liveClass.setFlow(Utils.parseInt(liveClassObject.optString("flow"), 0));

                liveClass.setSmapId(Utils.parseInt(liveClassObject.optString("smap_id"), 0));
                liveClass.setSmapStudentId(Utils.parseInt(liveClassObject.optString("smap_student_id"), 0));
                liveClass.setSmapClassId(Utils.parseInt(liveClassObject.optString("smap_class_id"), 0));
                liveClass.setSmapAttendeeUrl(liveClassObject.optString("smap_attendee_url"));
                liveClass.setSmapIsComplete(Utils.parseInt(liveClassObject.optString("smap_is_complete"), 0));
                liveClass.setSmapActivityType(Utils.parseInt(liveClassObject.optString("smap_activity_type"), 0));
                liveClass.setSmapTimeSpent(Utils.parseInt(liveClassObject.optString("smap_time_spent"), 0));
                liveClass.setCommaSepSloIds(TextUtils.join(",", dbSloIds));
                liveClassDataList.add(liveClass);
            }
            appData.setData(liveClassDataList);
        } else {
            appData.setErrorCode(mainObj.optInt("responseCode"));
            appData.setErrorMessage(mainObj.optString("message"));
        }
        return appData;
    }

    /**
     * Builds a subject-id-keyed map of attendance counts from the response, then adds zero rows
     * for the current course's subjects that the response did not cover.
     */
    private AppData parseStudentAttendanceApiResponse(String tag, String responseData) throws JSONException {

        JSONObject attendanceObj = new JSONObject(responseData);
        // A LinkedHashMap keeps the response's subject order first, with the padded subjects after
        // them.
        LinkedHashMap<String, Object> masterdata = new LinkedHashMap();
        AppData appData = new AppData();
        if (attendanceObj.has("status") && attendanceObj.getString("status").equalsIgnoreCase("success")) {
            JSONArray dataArray = attendanceObj.getJSONArray("data");
            if (dataArray != null) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    AttendanceData attendance = new AttendanceData();

                    // Each row needs subject_id, not_attended, attended and total. A missing key
                    // throws and aborts the whole response.
                    attendance.setSubjectId(jsonObject.getString("subject_id"));
                    attendance.setNotAttendedClasses(Utils.parseInt(jsonObject.getString("not_attended")));
                    attendance.setAttendedClasses(Utils.parseInt(jsonObject.getString("attended")));
                    attendance.setTotalClasses(Utils.parseInt(jsonObject.getString("total")));

                    // A repeated subject_id replaces the earlier counts but keeps the position
                    // where that subject first appeared.
                    masterdata.put(attendance.getSubjectId(), attendance);
                }
            }
            // The subjects come from the application's current course id at parse time, not from
            // anything in the response.
            List<Subject> subjects = new LiveClassManager().getSubjectsForCourse(QuavodorApplication.getInstance().getCourseId());
            if(subjects != null && subjects.size() > 0) {
                for (Subject subject : subjects) {
                    // Subject ids are turned into strings so they match the string keys taken from
                    // the response.
                    if(!masterdata.containsKey(subject.getSubjectId()+"")) {
                        AttendanceData attendance = new AttendanceData();
                        attendance.setSubjectId(subject.getSubjectId() + "");
                        attendance.setNotAttendedClasses(0);
                        attendance.setAttendedClasses(0);
                        attendance.setTotalClasses(0);

                        masterdata.put(attendance.getSubjectId(), attendance);
                    }
                }
            }
            appData.setData(masterdata);
        } else {
            // The error branch needs an "error" object; a response that is neither successful nor
            // carries one throws JSONException.
            JSONObject obj = attendanceObj.getJSONObject("error");
            appData.setErrorCode(obj.getInt("code"));
            appData.setErrorMessage(obj.getString("message"));
        }
        return appData;
    }

    /**
     * On success the returned AppData carries neither data nor an error. A missing or non-array
     * "data" still throws JSONException.
     */
    private AppData parseStudentAttendanceReportApiResponse(String responseData) throws JSONException {

        JSONObject attendanceObj = new JSONObject(responseData);
        AppData appData = new AppData();
        if (attendanceObj.has("status") && attendanceObj.getString("status").equalsIgnoreCase("success")) {
            attendanceObj.getJSONArray("data");
        } else {
            JSONObject obj = attendanceObj.getJSONObject("error");
            appData.setErrorCode(obj.getInt("code"));
            appData.setErrorMessage(obj.getString("message"));
        }
        return appData;
    }

}
