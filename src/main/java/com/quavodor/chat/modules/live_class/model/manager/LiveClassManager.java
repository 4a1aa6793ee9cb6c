/*
 * Fetches live-class data from web APIs and caches courses, subjects and textbooks in the local
 * ORMLite database. Each request method only builds a URL and passes it, with null and the
 * caller's callId, to the inherited getData, returning nothing itself. Each storage method works
 * through getHelper() DAOs and catches every SQLException, printing it and then returning an empty
 * list or empty string instead of throwing. getLiveClassStatus turns a class's start time and
 * duration into an action label using the server clock from ServerTimerHelper. clearContent wipes
 * the cached tables.
 */
package com.quavodor.chat.modules.live_class.model.manager;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.application.model.manager.Manager;
import com.quavodor.chat.application.model.parser.ApiParser;
import com.quavodor.chat.modules.account.model.data.ChapterData;
import com.quavodor.chat.modules.content.model.data.SloData;
import com.quavodor.chat.modules.dashboard.model.manager.ServerTimerHelper;
import com.quavodor.chat.modules.live_class.model.data.CourseData;
import com.quavodor.chat.modules.live_class.model.data.LiveClassData;
import com.quavodor.chat.modules.live_class.model.data.Subject;
import com.quavodor.chat.modules.live_class.model.data.Textbook;
import com.quavodor.chat.modules.live_class.utils.DateTimeUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class LiveClassManager extends Manager
{
    public LiveClassManager(ApiParser apiParser, OnAPIResponseListener onAPIResponseListener)
    {
        super(apiParser, onAPIResponseListener);
    }

    public LiveClassManager()
    {
    }

    public LiveClassManager(Dao dao)
    {
        super(dao);
    }

    /**
     * Requests subscription details for one user, with userId appended to the query string as
     * given.
     */
    public void getStudentCourses(String callId, String userId)
    {
        getData("https://www.edu-portal.example/userapi/v2/users/_partner_subscription_details?userId=" + userId, null, callId);

    }

    /**
     * Requests one course by courseId; the projection parameter limits the response to the listed
     * fields.
     */
    public void getCourseDetail(String callId, String courseId)
    {
        getData("https://www.edu-portal.example/contentapi/v1/courses" +
                "?filters[courseId]=" + courseId + "&" +
                "projection=id,course_type,flow,name,displayName,course_tag,is_display,grade,urlName", null, callId);
    }

    /**
     * Upserts each course, so a course already cached under the same key is replaced rather than
     * duplicated; a null or empty list leaves the table untouched.
     */
    public void saveCoursesInDB(List<CourseData> coursesList)
    {
        if (coursesList == null || coursesList.isEmpty())
        {
            return;
        }
        for (CourseData courseData : coursesList)
        {
            try
            {
                getHelper().getCourseDataDao().createOrUpdate(courseData);
            }
            catch (SQLException e)
            {
                // A failure on one course is printed and the loop moves on to the next course, so
                // a save can end up partial.
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the textbooks endpoint filtered by course_id.
     */
    public void getSubjectsAndTextbooksFromCourse(String callId, String courseId)
    {
        getData("https://www.edu-portal.example/contentapi/v2/textbooks?&filters[course_id]=" + courseId, null, callId);

    }

    /**
     * Replaces cached subjects and textbooks table by table: when a list is non-null and
     * non-empty, its table is cleared and then every item is inserted in one batch. A null or
     * empty list leaves that table's old rows in place, so one table can be refreshed while the
     * other stays as it was.
     */
    public void insertSubjectAndTextbookListInDB(final ArrayList<Subject> subjectList,
                                                 final ArrayList<Textbook> textbookList)
    {
        if (subjectList != null && !subjectList.isEmpty())
        {
            try
            {
                // Clearing first leaves the table with only this list's rows; if the clear fails,
                // the error is printed and insertion still goes ahead on top of the old rows.
                TableUtils.clearTable(getHelper().getConnectionSource(), Subject.class);
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
            try
            {

                final Dao<Subject, ?> subjectDao = getHelper().getSubjectDao();
                // callBatchTasks lets ORMLite run all the creates as one batch instead of one at a
                // time.
                subjectDao.callBatchTasks(new Callable<Void>()
                {
                    @Override
                    public Void call() throws Exception
                    {
                        for (Subject subject : subjectList)
                        {
                            try
                            {
                                // Each create has its own catch, so one bad row is printed and
                                // skipped without aborting the rest of the batch.
                                subjectDao.create(subject);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (textbookList != null && !textbookList.isEmpty())
        {
            try
            {
                TableUtils.clearTable(getHelper().getConnectionSource(), Textbook.class);
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
            try
            {
                final Dao<Textbook, ?> textbookDao = getHelper().getTextbookDao();
                // Same batch pattern as for subjects; with textbookId as primary key, a list
                // holding a repeated id stores the first copy and prints an error for the later
                // ones.
                textbookDao.callBatchTasks(new Callable<Void>()
                {
                    @Override
                    public Void call() throws Exception
                    {
                        for (Textbook textbook : textbookList)
                        {
                            try
                            {
                                textbookDao.create(textbook);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }
                });
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds subjects whose taggedCourseIds column contains the course id wrapped in '#'
     * delimiters. For example, courseId 12 gives the pattern %#12#%, which matches a stored value
     * like #5#12# but not #112#, because the delimiters rule out partial-number matches. A null or
     * empty courseId returns an empty list without querying.
     */
    public ArrayList<Subject> getSubjectsForCourse(String courseId)
    {
        if (TextUtils.isEmpty(courseId))
        {
            return new ArrayList<>();
        }
        String searchString = "#" + courseId + "#";
        try
        {
            Dao<Subject, ?> subjectDao = getHelper().getSubjectDao();
            QueryBuilder<Subject, ?> queryBuilder = subjectDao.queryBuilder();
            Where<Subject, ?> where = queryBuilder.where();
            where.like("taggedCourseIds", "%" + searchString + "%");
            List<Subject> subjectList = queryBuilder.query();
            if (subjectList != null)
            {
                // Copied into a new ArrayList to match the return type; an SQL error falls through
                // to an empty list.
                return new ArrayList<>(subjectList);
            }

        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Unlike the other requests, the course id comes from the application singleton rather than
     * from a parameter.
     */
    public void getBatchStudentMap(String callId)
    {
        getData("https://www.edu-portal.example/etutorapi/v2/batch_student_maps" +
                "?type=details" +
                "&filters[course_id]=" + QuavodorApplication.getInstance().getCourseId() +
                "&filters[source_id]=" + 2, null, callId);
    }

    /**
     * start_time is the server's current time in whole seconds (milliseconds / 1000, dropping the
     * remainder). q is the device clock in milliseconds, so every request URL differs from the one
     * before it.
     */
    public void getUpcomingClasses(String callId, String courseId, int subjectId)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ServerTimerHelper.getInstance().getCurrentTimeInMillis());
        getData("https://www.edu-portal.example/etutorapi/v1/classes?" +
                "projection=details" +
                "&filter[course_id]=" + courseId +
                "&filter[subject_id]=" + subjectId +
                "&filter[start_time]=" + calendar.getTimeInMillis() / 1000 +
                "&q=" + System.currentTimeMillis() +
                "&filter[source_id]=" + 2, null, callId);
    }

    /**
     * Same request as getUpcomingClasses except that the server's current time is sent as end_time
     * instead of start_time.
     */
    public void getPastClasses(String callId, String courseId, int subjectId)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ServerTimerHelper.getInstance().getCurrentTimeInMillis());
        getData("https://www.edu-portal.example/etutorapi/v1/classes?" +
                "projection=details" +
                "&filter[course_id]=" + courseId +
                "&filter[subject_id]=" + subjectId +
                "&filter[end_time]=" + calendar.getTimeInMillis() / 1000 +
                "&q=" + System.currentTimeMillis() +
                "&filter[source_id]=" + 2, null, callId);
    }

    // Picks the action label for a class from its start time, duration and the server's current time.
    public String getLiveClassStatus(LiveClassData liveClassData)
    {
        // startTime is in milliseconds, because the duration in minutes is converted with * 60 *
        // 1000 before being added to it.
        long startTime = liveClassData.getStartTime();

        // todayStart and todayEnd bound the server's current day in the device's default time
        // zone. The end is 23:59:59 plus 59 milliseconds.
        Calendar todayStart = Calendar.getInstance();
        todayStart.setTimeInMillis(ServerTimerHelper.getInstance().getCurrentTimeInMillis());
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        Date todayStartDate = todayStart.getTime();

        Calendar todayEnd = Calendar.getInstance();
        todayEnd.setTimeInMillis(ServerTimerHelper.getInstance().getCurrentTimeInMillis());
        todayEnd.set(Calendar.HOUR_OF_DAY, 23);
        todayEnd.set(Calendar.MINUTE, 59);
        todayEnd.set(Calendar.SECOND, 59);
        todayEnd.set(Calendar.MILLISECOND, 59);
        Date todayEndDate = todayEnd.getTime();

        // setTimeInMillis runs after the field sets and replaces the whole time, so
        // classStartDateOnly holds the exact start instant.
        Calendar classStartCal = Calendar.getInstance();
        classStartCal.set(Calendar.HOUR_OF_DAY, 0);
        classStartCal.set(Calendar.MINUTE, 0);
        classStartCal.set(Calendar.SECOND, 0);
        classStartCal.set(Calendar.MILLISECOND, 0);
        classStartCal.setTimeInMillis(startTime);
        Date classStartDateOnly = classStartCal.getTime();

        // For example, a start at 10:00 with a duration of 45 gives an end of 10:45 on the same
        // day.
        long endTime = classStartDateOnly.getTime() + liveClassData.getDuration() * 60 * 1000;

        Calendar classEndCal = Calendar.getInstance();
        classEndCal.set(Calendar.HOUR_OF_DAY, 0);
        classEndCal.set(Calendar.MINUTE, 0);
        classEndCal.set(Calendar.SECOND, 0);
        classEndCal.set(Calendar.MILLISECOND, 0);
        classEndCal.setTimeInMillis(endTime);

        Date classEndDateOnly = classEndCal.getTime();

        Calendar currentCal = Calendar.getInstance();
        currentCal.set(Calendar.HOUR_OF_DAY, 0);
        currentCal.set(Calendar.MINUTE, 0);
        currentCal.set(Calendar.SECOND, 0);
        currentCal.set(Calendar.MILLISECOND, 0);
        // currentDateOnly is likewise the exact server time, because setTimeInMillis comes last.
        currentCal.setTimeInMillis(ServerTimerHelper.getInstance().getCurrentTimeInMillis());
        Date currentDateOnly = currentCal.getTime();

        // Both comparisons are strict, so a class starting exactly at midnight takes the else
        // branch and gets "Upcoming class" rather than the timer label.
        if ((classStartDateOnly.after(todayStartDate) && classStartDateOnly.before(todayEndDate)))
        {
            // Inside each branch the order of checks matters. For the 10:00–10:45 class: at 11:00
            // the result is "Watch Recording", at 10:30 it is "Enter class", and at 9:00 it is
            // "class_starts_in_timer". At exactly 10:45 the end check is not strictly after, so
            // the result is still "Enter class".
            if (currentDateOnly.after(classEndDateOnly))
            {
                return "Watch Recording";
            }
            else if (currentDateOnly.after(classStartDateOnly))
            {
                return "Enter class";
            }
            else
            {
                return "class_starts_in_timer";
            }
        }
        else
        {
            if (currentDateOnly.after(classEndDateOnly))
            {
                return "Watch Recording";
            }
            else if (currentDateOnly.after(classStartDateOnly))
            {
                // A class that started before today and is still running.
                return "Enter class";
            }
            else
            {
                // Reached by a class that starts on a later day, for example tomorrow at 10:00.
                return "Upcoming class";
            }
        }


    }

    /**
     * Returns every cached course, or an empty list if the table is empty or the query fails.
     */
    public ArrayList<CourseData> getCourses()
    {
        try
        {
            List<CourseData> courseDatas = getHelper().getCourseDataDao().queryBuilder().query();
            if (courseDatas != null)
            {
                return new ArrayList<>(courseDatas);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Looks the subject up by primary key; returns an empty string when no row matches or the
     * query fails.
     */
    public String getSubjectName(int subjectId)
    {
        try
        {
            Subject subject = getHelper().getSubjectDao().queryForId(subjectId);
            if (subject != null)
                return subject.getSubjectName();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The window comes from DateTimeUtils' month-start and month-end values, each converted from
     * milliseconds to seconds.
     */
    public void getCurrentMonthAttendance(String callId, String courseId, String subjectId)
    {
        getData("https://www.edu-portal.example/etutorapi/v1/student_maps?" +
                "projection=attendance&" +
                "filter[course_id]=" + courseId +
                "&filter[start_time]=" + DateTimeUtils.getStartMonthMillis() / 1000 +
                "&filter[end_time]=" + DateTimeUtils.getLastMilliOfMonth() / 1000 +
                "&filter[subject_id]=" + subjectId +
                "&q=" + System.currentTimeMillis() + "&filter[source_id]=2", null, callId);
    }

    /**
     * Unlike the class queries, end_time here uses the device clock rather than
     * ServerTimerHelper's server time.
     */
    public void fetchAttendanceTillDate(String callId, String courseId, String subjectId)
    {
        getData("https://www.edu-portal.example/etutorapi/v1/student_maps?" +
                "projection=attendance&" +
                "filter[course_id]=" + courseId +
                "&filter[subject_id]=" + subjectId +
                "&filter[start_time]=" + DateTimeUtils.getStartMonthMillis() / 1000 +
                "&filter[end_time]=" + (Calendar.getInstance().getTimeInMillis() / 1000) +
                "&q=" + System.currentTimeMillis() + "&filter[source_id]=2", null, callId);
    }

    /**
     * Sends no time filters, so attendance is requested across all dates for the course and
     * subject.
     */
    public void fetchTotalAttendance(String callId, String courseId, String subjectId)
    {
        getData("https://www.edu-portal.example/etutorapi/v1/student_maps?" +
                "projection=attendance&" +
                "filter[course_id]=" + courseId +
                "&filter[subject_id]=" + subjectId +
                "&q=" + System.currentTimeMillis() + "&filter[source_id]=2", null, callId);
    }

    /**
     * Pages through results with offset and limit. endTime is inserted as given, with no seconds
     * conversion, so the caller must pass it in the form the server expects.
     */
    public void getStudentAttendanceReport(String callId, String courseId, String subjectId, String endTime, int offset, int limit)
    {
        getData("https://www.edu-portal.example/etutorapi/v1/classes?" +
                "projection=reporting_view" +
                "&offset=" + offset +
                "&limit=" + limit +
                "&filter[course_id]=" + courseId +
                "&filter[end_time]=" + endTime +
                "&filter[subject_id]=" + subjectId +
                "&q=" + System.currentTimeMillis() + "&filter[source_id]=2", null, callId);
    }

    /**
     * Builds the same URL as getUpcomingClasses, except that the subject id arrives as a String.
     */
    public void getWhatNextDetails(String callId, String courseId, String subjectId)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ServerTimerHelper.getInstance().getCurrentTimeInMillis());
        getData("https://www.edu-portal.example/etutorapi/v1/classes?" +
                "projection=details" +
                "&filter[course_id]=" + courseId +
                "&filter[subject_id]=" + subjectId +
                "&filter[start_time]=" + calendar.getTimeInMillis() / 1000 +
                "&q=" + System.currentTimeMillis() +
                "&filter[source_id]=" + 2, null, callId);
    }
    /**
     * Filters by course only; projection=current replaces any start or end time filter.
     */
    public void getCurrentRunningClass(String callId, String courseId)
    {
        getData("https://www.edu-portal.example/etutorapi/v1/classes" +
                "?projection=current&" +
                "filter[course_id]=" + courseId +
                "&q=" + System.currentTimeMillis() +
                "&filter[source_id]=" + 2, null, callId);
    }

    /**
     * Deletes all rows from the cached tables while keeping the tables themselves.
     */
    public void clearContent()
    {
        // Each clear has its own try, so a failure on one table is printed and the remaining
        // tables are still cleared.
        try
        {
            TableUtils.clearTable(getHelper().getConnectionSource(), CourseData.class);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        try
        {
            TableUtils.clearTable(getHelper().getConnectionSource(), Subject.class);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        try
        {
            TableUtils.clearTable(getHelper().getConnectionSource(), Textbook.class);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        try
        {
            TableUtils.clearTable(getHelper().getConnectionSource(), ChapterData.class);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        try
        {
            TableUtils.clearTable(getHelper().getConnectionSource(), SloData.class);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
}
