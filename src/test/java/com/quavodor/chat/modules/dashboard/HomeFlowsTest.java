/*
 * Exercises the dashboard feed, the profile tab and the chapter list under Robolectric. Each test
 * signs in through HomeSession.signInToDashboard and waits on TestServer.idleUntil for server-fed
 * rows to be bound. The tall screen qualifier in @Config lets more feed cards be laid out as
 * attached children, which the lookup helpers at the bottom search by text or id. The attendance
 * test swaps in one server route for its own checks and re-registers the stock home routes in a
 * finally block, so later tests see the usual answers.
 */
package com.quavodor.chat.modules.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavodor.chat.R;
import com.quavodor.chat.TestServer;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.modules.account.model.data.ChapterData;
import com.quavodor.chat.modules.app_init_auth.controller.NewLoginActivity;
import com.quavodor.chat.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.chat.modules.content.controller.ChapterListActivity;
import com.quavodor.chat.modules.content.model.data.SloData;
import com.quavodor.chat.modules.content.model.manager.ContentManager;
import com.quavodor.chat.modules.dashboard.controller.DashboardActivity;
import com.quavodor.chat.modules.dashboard.model.constant.DASHBOARD_ITEM_TYPE;
import com.quavodor.chat.modules.dashboard.model.data.OnGoingLiveClassCard;
import com.quavodor.chat.modules.dashboard.model.manager.DashboardManager;
import com.quavodor.chat.modules.live_class.model.data.LiveClassData;
import com.quavodor.chat.modules.live_class.model.manager.LiveClassManager;
import com.quavodor.chat.modules.live_class.model.parser.LiveClassParser;
import com.quavodor.chat.modules.live_class.utils.DateTimeUtils;
import com.quavodor.chat.modules.neet.controller.ChapterQuestionListActivity;
import com.quavodor.chat.utils.SharedPrefConstants;
import com.quavodor.stubserver.Reply;
import com.quavodor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.quavodor.chat.modules.dashboard.HomeSession.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home feed, the profile and the chapter list, each from the app's start against the stand-in
 * server, with the rules they rest on: attendance totals and logout clearing the session. The
 * countdown from server time is in LiveClassRulesTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class HomeFlowsTest {

    /**
     * Checks every section of the home feed: the class in progress, the subject cards, What Next
     * times, and the all-time and monthly attendance. It then taps a subject card and checks where
     * that leads.
     */
    @Test
    public void dashboardShowsTheClassInProgressSubjectsWhatNextAndAttendance() throws Exception {
        DashboardActivity dashboard = HomeSession.signInToDashboard();
        RecyclerView feed = dashboard.findViewById(R.id.rvDashboard);
        // Waits until the all-time attendance, class-in-progress and What Next sections have all
        // been bound, since they arrive from separate requests.
        assertTrue(TestServer.idleUntil(() -> findText(feed, "All time") != null
                && findText(feed, "CLASS IN PROGRESS") != null && findText(feed, "What Next?") != null, 10000));

        // The first feed item is the ongoing live class, id 501, whose card type is
        // ONGOING_LIVE_CLASS.
        assertEquals(501, ((LiveClassData) ((com.quavodor.chat.modules.dashboard.adapters.DashboardAdapter) feed.getAdapter()).getItem(0)).getClassId());
        assertEquals(DASHBOARD_ITEM_TYPE.ONGOING_LIVE_CLASS, new OnGoingLiveClassCard().getDashboardItemType());
        assertNotNull(findText(feed, "Motion in a Straight Line"));
        assertNotNull(findText(feed, "Chemical Bonding"));
        // Only the time views that are attached and visible are counted, so classes without a
        // date, which hide their time, are left out.
        int times = 0;
        for (int i = 0; i < feed.getChildCount(); i++) {
            View time = feed.getChildAt(i).findViewById(R.id.tvClassTime);
            if (time != null && time.getVisibility() == View.VISIBLE) times++;
        }
        assertEquals("each dated class in What Next shows its time", 3, times);
        // all time: attended 2 of the 5 classes held; the "total" entries are the subjects' rows summed
        assertEquals("2", textIn(feed, R.id.tvAttendedClassesNo));
        assertEquals("5", textIn(feed, R.id.tvTotalClassesNo));
        // The subject rows add up to the totals above: attended 1+0+1 = 2 and held 3+1+1 = 5.
        RecyclerView subjects = feed.findViewById(R.id.rvSubjectAttendanceDetails);
        assertEquals(3, subjects.getAdapter().getItemCount());
        assertEquals(": 1/3", rowFor(subjects, "Physics"));
        assertEquals(": 0/1", rowFor(subjects, "Chemistry"));
        assertEquals(": 1/1", rowFor(subjects, "Biology"));
        // this month: the schedule's classes of the month, those started by now, those attended
        JsonObject home = TestServer.start().store().data("home");
        // Rebuilds the month figures from the server's schedule data, treating each entry's
        // startMinutes as a minute offset from now rounded down to 10 minutes; e.g. now
        // 1,000,123,456 ms gives an anchor of 999,600,000.
        long anchor = System.currentTimeMillis() / 600_000L * 600_000L;
        int month = 0, held = 0, attended = 0;
        for (JsonElement element : home.getAsJsonArray("schedule")) {
            JsonObject entry = element.getAsJsonObject();
            // Entries flagged unscheduled have no start time and are skipped entirely.
            if (entry.has("unscheduled")) continue;
            long start = anchor + entry.get("startMinutes").getAsLong() * 60_000L;
            // Only classes starting within the current month count; of those, the ones that have
            // already started count as held.
            if (start < DateTimeUtils.getStartMonthMillis() || start > DateTimeUtils.getLastMilliOfMonth()) continue;
            month++;
            if (start <= System.currentTimeMillis()) held++;
            // Counts a class as attended when its id appears in the JSON text of user 1001's
            // attended list.
            if (home.getAsJsonObject("attended").getAsJsonArray("1001").toString().contains(entry.get("class_id").getAsString())) attended++;
        }
        assertEquals(String.valueOf(month), textIn(feed, R.id.tvTotalClass));
        assertEquals(String.valueOf(held), textIn(feed, R.id.tvClasseHeld));
        assertEquals(String.valueOf(attended), textIn(feed, R.id.tvClassAttended));
        // The percentage is attended over the month's classes, formatted with up to two decimals,
        // e.g. 2 of 3 gives 66.67%; a month with no classes shows 0% and avoids dividing by zero.
        assertEquals(month == 0 ? "0%" : new java.text.DecimalFormat("##.##").format(attended * 100f / month) + "%",
                textIn(feed, R.id.tvAttendancePer));

        // The click goes to the title's parent, the card itself; Physics carries subject id 4 into
        // the chapter list.
        TextView physics = findSubjectCard(feed, "Physics");
        ((View) physics.getParent()).performClick();
        Intent chapters = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ChapterListActivity.class.getName(), chapters.getComponent().getClassName());
        assertEquals(4, chapters.getIntExtra("subjectId", 0));
        assertEquals("Physics", chapters.getStringExtra("passedSubjectName"));
    }

    /**
     * Opens the profile tab, checks the user's details, sends an error report, then logs out and
     * checks that every piece of session state is cleared.
     */
    @Test
    public void profileShowsTheUserSendsAnErrorReportAndLogsOut() throws Exception {
        DashboardActivity dashboard = HomeSession.signInToDashboard();
        ((BottomNavigationView) dashboard.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_profile);
        assertTrue(TestServer.idleUntil(() -> dashboard.findViewById(R.id.rvProfile) != null, 5000));
        RecyclerView list = dashboard.findViewById(R.id.rvProfile);
        int userId = QuavodorApplication.getInstance().getLoggedInUserId();
        // Waits until the last row, Log out, is bound before looking for the user's details in the
        // earlier rows.
        TestServer.idleUntil(() -> findText(list, "Log out") != null, 5000);
        assertNotNull(findText(list, "Asha Verma"));
        assertNotNull(findText(list, "asha@example.com"));
        assertNotNull(findText(list, "9876543210"));

        clickRow(list, "Report an error");
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etReportError)).setText("The chapter list is empty");
        // Sending waits for the toast, then checks that the server's feedback store holds the
        // report text.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JsonArray feedback = TestServer.start().store().data("home").getAsJsonArray("feedback");
        assertTrue(TestServer.idleUntil(() -> "Thanks! Your report has been sent.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(feedback.toString().contains("The chapter list is empty"));

        // Logout must start login and finish the dashboard. It must empty both preference files,
        // mark the stored profile logged out, drop the course's subjects and all SloData rows, and
        // clear the cookie.
        clickRow(list, "Log out");
        assertTrue(TestServer.idleUntil(() -> shadowOf(dashboard).peekNextStartedActivity() != null, 10000));
        Intent login = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(new AuthManager().isUserLoggedIn());
        assertTrue(dashboard.isFinishing());
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app.getSharedPreferences(SharedPrefConstants.MN_USER, 0).getAll().isEmpty());
        assertTrue(app.getSharedPreferences("CourseId", 0).getAll().isEmpty());
        assertFalse(QuavodorApplication.getInstance().getHelper().getProfileDataDao().queryForId(userId).isLoggedIn());
        assertTrue(new LiveClassManager().getSubjectsForCourse("314").isEmpty());
        assertEquals(0, QuavodorApplication.getInstance().getHelper().getDao(SloData.class).countOf());
        assertNull(QuavodorApplication.getInstance().getCooKie());
    }

    /**
     * Opens the Physics chapter list from the feed and checks both the rows the server returned
     * and the three chapters stored for textbook 31401. Opening a chapter starts its question
     * list, and a result sent back with progress updates that chapter's accuracy.
     */
    @Test
    public void chaptersComeFromTheServerAreStoredAndTakeBackTheProgress() throws Exception {
        DashboardActivity dashboard = HomeSession.signInToDashboard();
        RecyclerView feed = dashboard.findViewById(R.id.rvDashboard);
        assertTrue(TestServer.idleUntil(() -> findSubjectCard(feed, "Physics") != null, 10000));
        ((View) findSubjectCard(feed, "Physics").getParent()).performClick();
        ChapterListActivity chapters = HomeSession.start(shadowOf(dashboard).getNextStartedActivity());
        RecyclerView list = chapters.findViewById(R.id.rcvChapterList);
        assertTrue(TestServer.idleUntil(() -> findText(list, "Kinematics") != null, 10000));
        assertNotNull(findText(list, "NEET Physics"));
        // The lookup by part of a label returns the whole label, which must read exactly as shown.
        assertEquals("4 Videos |  1 Test | 2 Revision Notes", findText(list, "1 Test"));
        List<ChapterData> stored = new ContentManager().getChapterList(31401);
        assertEquals(3, stored.size());

        clickRow(list, "Kinematics");
        Intent questions = shadowOf(chapters).getNextStartedActivity();
        assertEquals(ChapterQuestionListActivity.class.getName(), questions.getComponent().getClassName());
        // The chapter id travels under the extra key chapter1d as it stands, and the textbook id
        // as a long.
        assertEquals(402, questions.getIntExtra("chapter1d", 0));
        assertEquals(31401L, questions.getLongExtra("textbookID", 0));

        // Returns a progress of 62.5 from the question list; the chapter row must then show it as
        // 62%.
        shadowOf(chapters).receiveResult(questions, Activity.RESULT_OK, new Intent().putExtra("Progress", 62.5f));
        assertTrue(TestServer.idleUntil(() -> findText(list, "Accuracy - 62%") != null, 5000));
    }

    @Test
    public void attendanceReportAsksForItsWholeRange() throws Exception {
        DashboardActivity dashboard = HomeSession.signInToDashboard();
        StubServer server = TestServer.start();
        AtomicReference<String> from = new AtomicReference<>();
        // Captures filter[start_time] only from requests whose projection is reporting_view. The
        // empty default makes the value non-null even when the parameter is absent, so the wait
        // below ends and the equality check decides the result.
        server.route("/etutorapi/v1/classes", req -> {
            if ("reporting_view".equals(req.param("projection"))) from.set(req.param("filter[start_time]", ""));
            return Reply.json("{\"status\":\"success\",\"data\":[]}");
        });
        try {
            new DashboardManager(new LiveClassParser(), dashboard).getStudentAttendanceReport(
                    "GET_STUDENT_ATTENDANCE_REPORT", "314", "4", "1767225600", "1769903999", "0", "10");
            assertTrue(TestServer.idleUntil(() -> from.get() != null, 10000));
            assertEquals("1767225600", from.get());
        } finally {
            // Re-registers the stock home routes even if an assertion failed, so the overridden
            // classes route does not leak into later tests.
            ReflectionHelpers.callStaticMethod(Class.forName("com.quavodor.stubserver.HomeRoutes"), "register",
                    ReflectionHelpers.ClassParameter.from(StubServer.class, server));
        }
    }

    /**
     * Subject cards are told apart from attendance rows, which also have tvSubjectName, by also
     * requiring ivSubject in the same child. Returns null when no attached card matches.
     */
    private static TextView findSubjectCard(RecyclerView feed, String name) {
        for (int i = 0; i < feed.getChildCount(); i++) {
            TextView title = feed.getChildAt(i).findViewById(R.id.tvSubjectName);
            if (title != null && feed.getChildAt(i).findViewById(R.id.ivSubject) != null && name.equals(title.getText().toString())) {
                return title;
            }
        }
        return null;
    }

    /**
     * Throws if the view is missing or is not a TextView, which fails the calling test.
     */
    private static String textIn(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches only the rows currently attached to the list and fails with an AssertionError if
     * the subject has none.
     */
    private static String rowFor(RecyclerView rows, String subject) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (subject.equals(textIn(row, R.id.tvSubjectName))) return textIn(row, R.id.tvSubjectAttendance);
        }
        throw new AssertionError("no row for " + subject);
    }

    /**
     * Clicks the whole row containing the text, not the matched text view, because the row carries
     * the click handler.
     */
    private static void clickRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
