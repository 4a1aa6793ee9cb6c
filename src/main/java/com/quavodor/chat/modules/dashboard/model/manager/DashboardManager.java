/*
 * Builds the dashboard's server requests. Each fetch method puts its arguments into a query URL
 * and passes it, with a request tag, to the inherited getData. sendFeedback instead posts a
 * parameter map through postData. No response handling happens in this class; the request tag goes
 * along with each call.
 */
package com.quavodor.chat.modules.dashboard.model.manager;

import com.j256.ormlite.dao.Dao;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.application.model.manager.Manager;
import com.quavodor.chat.application.model.parser.ApiParser;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.utils.SharedPrefUtils;

import java.util.HashMap;
import java.util.Map;

public class DashboardManager extends Manager {

    public DashboardManager(ApiParser apiParser, OnAPIResponseListener onAPIResponseListener) {
        super(apiParser, onAPIResponseListener);
    }

    public DashboardManager() {
    }

    public DashboardManager(Dao dao) {
        super(dao);
    }

    public void getStudentCourses(String requestTag, String studentUserId) {
        // The student id is appended as it is, with no URL encoding, so it must already be valid
        // in a query string.
        getData("https://www.learning-app.example/userapi/v2/users/_partner_subscription_details?userId="+studentUserId, null, requestTag);
    }

    public void getStudentAttendance(String requestTag, String courseId, String subjectId, String startTime, String endTime) {
        // Filters by course, time window and subject. Each value is concatenated unencoded in a
        // fixed order after its filter key.
        getData("https://www.learning-app.example/etutorapi/v1/student_maps?"+"projection=attendance&filter[course_id]="+courseId+"&filter[start_time]="+startTime+"&filter[end_time]="+endTime+"&filter[subject_id]="+subjectId+"&q=07012020&filter[source_id]=2", null, requestTag);
    }

    public void getStudentAttendanceReport(String requestTag, String courseId, String subjectId, String startTime, String endTime, String offset, String limit) {
        // Uses the same filters as getStudentAttendance plus offset and limit for paging; for
        // example, offset 0 and limit 10 request the first ten entries.
        getData("https://www.learning-app.example/etutorapi/v1/classes?"+"projection=reporting_view&offset="+offset+"&limit="+limit+"&filter[course_id]="+courseId+"&filter[start_time]="+startTime+"&filter[end_time]="+endTime+"&filter[subject_id]="+subjectId+"&q=07012020&filter[source_id]=2", null, requestTag);
    }

    public void getWhatNextDetails(String requestTag, String courseId, String subjectId) {
        // Unlike the other class queries, this one has no q parameter and no time window. Course
        // and subject are its only caller-supplied filters.
        getData("https://www.learning-app.example/etutorapi/v1/classes?"+"projection=details&filter[course_id]="+courseId+"&filter[subject_id]="+subjectId+"&filter[source_id]=2", null, requestTag);
    }

    public void getNextSession(String requestTag, String courseId, String subjectId ) {
        getData("https://www.learning-app.example/etutorapi/v1/classes?"+"projection=current&filter[course_id]="+courseId+"&q=07012020&filter[source_id]=2", null, requestTag);
    }

    /**
     * Sends what the user wrote under "Report an error", with the user and app version.
     */
    public void sendFeedback(String requestTag, String message) {
        // Builds a form map of the logged-in user id as text, the message, and the app version
        // code read from the application instance.
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(SharedPrefUtils.getLoggedInUser()));
        params.put("message", message);
        params.put("appVersion", String.valueOf(Utils.getAppVersionCode(QuavodorApplication.getInstance())));
        postData("https://www.learning-app.example/userapi/v1/feedback", null, params, requestTag);
    }

    public void getNextSessionData(){

    }
    public void getAttendanceData(){

    }
    public void getAttendaceReportData(){

    }
    public void getwhatNextData(){

    }

}
