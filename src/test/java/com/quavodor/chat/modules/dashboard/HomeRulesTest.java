package com.quavodor.chat.modules.dashboard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavodor.chat.R;
import com.quavodor.chat.TestServer;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.modules.app_init_auth.model.data.NewProfileData;
import com.quavodor.chat.modules.dashboard.controller.DashboardActivity;
import com.quavodor.chat.modules.dashboard.model.manager.ServerTimerHelper;
import com.quavodor.chat.modules.live_class.controller.activities.AllLiveClassesListActivity;
import com.quavodor.chat.modules.live_class.controller.activities.AllLiveClassesListFragment;
import com.quavodor.chat.modules.live_class.model.manager.LiveClassManager;
import com.quavodor.chat.modules.live_class.utils.DateTimeUtils;
import com.quavodor.chat.utils.SharedPrefConstants;
import com.quavodor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicLong;

import static com.quavodor.chat.modules.dashboard.HomeSession.findText;
import static com.quavodor.chat.modules.live_class.LiveClassJobsTest.openLiveClasses;
import static com.quavodor.chat.modules.live_class.LiveClassJobsTest.page;
import static com.quavodor.chat.modules.live_class.LiveClassJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The rules the home jobs rest on: server time, attendance totals, the end of a session. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class HomeRulesTest {
    private static final long HOUR = 3_600_000L;
    private static final long MINUTE = 60_000L;

    @Test
    public void nextSessionCountdownStartsFromTheServerClock() throws Exception {
        StubServer server = TestServer.start();
        JsonObject core = server.store().data("core");
        synchronized (core) {
            core.addProperty("clockOffsetMillis", HOUR);
        }
        try {
            ServerTimerHelper.getInstance().stopTimer();
            AllLiveClassesListActivity chemistry = openLiveClasses("Chemistry");
            View upcoming = page(chemistry, AllLiveClassesListFragment.LiveClassType.UPCOMING_CLASS);
            assertTrue(TestServer.idleUntil(() -> findText(upcoming, "Chemical Bonding") != null, 10000));
            long serverNow = ServerTimerHelper.getInstance().getCurrentTimeInMillis();
            assertTrue(Math.abs(serverNow - System.currentTimeMillis() - HOUR) < MINUTE);
            RecyclerView list = upcoming.findViewById(R.id.rcvLiveClass);
            // the class starts 30 to 40 minutes after the server's now; by the phone's clock it would be over an hour
            String hoursMinutes = text(list.getChildAt(0), R.id.tvTimeHM);
            assertTrue(hoursMinutes, hoursMinutes.matches("00:[34]\\d"));
            assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.llClassTimer).getVisibility());
        } finally {
            synchronized (core) {
                core.remove("clockOffsetMillis");
            }
            AtomicLong synced = new AtomicLong();
            ServerTimerHelper.getInstance().stopTimer();
            ServerTimerHelper.getInstance().getCurrentTimeInMillis(synced::set);
            TestServer.idleUntil(() -> synced.get() != 0, 10000);
        }
    }

    @Test
    public void attendanceTotalsAreSummedFromTheSubjectRows() throws Exception {
        DashboardActivity dashboard = HomeSession.signInToDashboard();
        RecyclerView feed = dashboard.findViewById(R.id.rvDashboard);
        assertTrue(TestServer.idleUntil(() -> findText(feed, "All time") != null, 10000));

        // what the schedule gives for this month: classes of the month, those started by now, those attended
        JsonObject home = TestServer.start().store().data("home");
        long anchor = System.currentTimeMillis() / (10 * MINUTE) * (10 * MINUTE);
        int month = 0, held = 0, attended = 0;
        for (JsonElement element : home.getAsJsonArray("schedule")) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.has("unscheduled")) continue;
            long start = anchor + entry.get("startMinutes").getAsLong() * MINUTE;
            if (start < DateTimeUtils.getStartMonthMillis() || start > DateTimeUtils.getLastMilliOfMonth()) continue;
            month++;
            if (start <= System.currentTimeMillis()) held++;
            if (home.getAsJsonArray("attended").toString().contains(entry.get("class_id").getAsString())) attended++;
        }
        assertEquals(String.valueOf(month), textIn(feed, R.id.tvTotalClass));
        assertEquals(String.valueOf(held), textIn(feed, R.id.tvClasseHeld));
        assertEquals(String.valueOf(attended), textIn(feed, R.id.tvClassAttended));
        assertEquals(month == 0 ? "0%" : new java.text.DecimalFormat("##.##").format(attended * 100f / month) + "%",
                textIn(feed, R.id.tvAttendancePer));
        // all-time rows per subject; the "total" row is their sum and is not listed
        RecyclerView subjects = feed.findViewById(R.id.rvSubjectAttendanceDetails);
        assertEquals(3, subjects.getAdapter().getItemCount());
        assertEquals(": 1/3", rowFor(subjects, "Physics"));
        assertEquals(": 0/1", rowFor(subjects, "Chemistry"));
        assertEquals(": 1/1", rowFor(subjects, "Biology"));
        assertEquals("Attendance (" + DateTimeUtils.getCurrentMonth() + "'" + DateTimeUtils.getCurrentYear() + ")",
                textIn(feed, R.id.tvAttendanceTitle));
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndOnTheDevice() throws Exception {
        DashboardActivity dashboard = HomeSession.signInToDashboard();
        int userId = QuavodorApplication.getInstance().getLoggedInUserId();
        NewProfileData profile = QuavodorApplication.getInstance().getNewProfileData();
        assertTrue(profile.isLoggedIn());
        ((BottomNavigationView) dashboard.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_profile);
        TestServer.idleUntil(() -> dashboard.findViewById(R.id.rvProfile) != null
                && findText(dashboard.findViewById(R.id.rvProfile), "Log out") != null, 5000);
        RecyclerView list = dashboard.findViewById(R.id.rvProfile);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), "Log out") != null) list.getChildAt(i).performClick();
        }
        assertTrue(TestServer.idleUntil(dashboard::isFinishing, 10000));

        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app.getSharedPreferences(SharedPrefConstants.MN_USER, 0).getAll().isEmpty());
        assertTrue(app.getSharedPreferences("CourseId", 0).getAll().isEmpty());
        NewProfileData stored = QuavodorApplication.getInstance().getHelper().getProfileDataDao().queryForId(userId);
        assertFalse(stored.isLoggedIn());
        assertTrue(new LiveClassManager().getSubjectsForCourse("314").isEmpty());
        assertEquals(null, QuavodorApplication.getInstance().getCooKie());
    }

    private static String textIn(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String rowFor(RecyclerView rows, String subject) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (subject.equals(textIn(row, R.id.tvSubjectName))) return textIn(row, R.id.tvSubjectAttendance);
        }
        throw new AssertionError("no row for " + subject);
    }
}
