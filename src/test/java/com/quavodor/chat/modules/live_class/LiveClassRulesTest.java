/*
 * Pins down the rules behind live-class status, lists, links, downloads and scheduled
 * notifications, often by editing the TestServer's stored JSON and restoring it in a finally block
 * so that later tests see the usual data. Status checks call LiveClassManager.getLiveClassStatus
 * on hand-built LiveClassData. The server clock is shifted through a clockOffsetMillis entry, and
 * the shift reaches the app when sync makes ServerTimerHelper fetch the time again. Screen checks
 * reuse the helpers from LiveClassFlowsTest, and job checks call run on requests made with
 * TriggerScheduledNotificationJob.scheduleJob.
 */
package com.quavodor.chat.modules.live_class;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavodor.chat.R;
import com.quavodor.chat.TestServer;
import com.quavodor.chat.application.model.manager.FileDownloadHelper;
import com.quavodor.chat.application.fcm_push.TriggerScheduledNotificationJob;
import com.quavodor.chat.modules.dashboard.model.manager.ServerTimerHelper;
import com.quavodor.chat.modules.live_class.controller.activities.AllLiveClassesListActivity;
import com.quavodor.chat.modules.live_class.controller.activities.AllLiveClassesListFragment;
import com.quavodor.chat.modules.live_class.controller.adapters.LiveClassAdapter;
import com.quavodor.chat.modules.live_class.model.data.CourseData;
import com.quavodor.chat.modules.live_class.model.data.LiveClassData;
import com.quavodor.chat.modules.live_class.model.data.Subject;
import com.quavodor.chat.modules.live_class.model.manager.LiveClassManager;
import com.quavodor.chat.modules.live_class.utils.LiveClassUtils;
import com.quavodor.stubserver.Reply;
import com.quavodor.stubserver.StubServer;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicLong;

import static com.quavodor.chat.modules.dashboard.HomeSession.findText;
import static com.quavodor.chat.modules.live_class.LiveClassFlowsTest.openLiveClasses;
import static com.quavodor.chat.modules.live_class.LiveClassFlowsTest.page;
import static com.quavodor.chat.modules.live_class.LiveClassFlowsTest.run;
import static com.quavodor.chat.modules.live_class.LiveClassFlowsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the live-class and home screens rest on: status and countdown by server time, unscheduled classes, links, notes, end times. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class LiveClassRulesTest {
    /**
     * Milliseconds in a minute; start times below are built from it, while durations are given in
     * minutes.
     */
    private static final long MINUTE = 60_000L;

    @Test
    public void statusAndCountdownFollowTheServerClock() throws Exception {
        StubServer server = TestServer.start();
        JsonObject core = server.store().data("core");
        // the server's clock stands at noon tomorrow, so the classes below keep to one day at any hour
        Calendar noonTomorrow = Calendar.getInstance();
        noonTomorrow.add(Calendar.DAY_OF_YEAR, 1);
        noonTomorrow.set(Calendar.HOUR_OF_DAY, 12);
        noonTomorrow.set(Calendar.MINUTE, 0);
        // The store's JSON is changed under its own lock, as is every edit to server data in this
        // class.
        synchronized (core) {
            core.addProperty("clockOffsetMillis", noonTomorrow.getTimeInMillis() - System.currentTimeMillis());
        }
        try {
            // Resyncing makes ServerTimerHelper pick up the shifted clock before any status is
            // computed.
            sync();
            long serverNow = ServerTimerHelper.getInstance().getCurrentTimeInMillis();
            LiveClassManager manager = new LiveClassManager();
            // by the phone's clock this class has not started; by the server's it ended hours ago
            assertEquals("Watch Recording", manager.getLiveClassStatus(liveClass(System.currentTimeMillis() + 60 * MINUTE, 60)));
            // Started a minute ago with 60 minutes to run, so the class is under way by server
            // time.
            assertEquals("Enter class", manager.getLiveClassStatus(liveClass(serverNow - MINUTE, 60)));
            // Two days out falls on another day, so the class is plain upcoming rather than a
            // same-day countdown; two days back, it is over.
            assertEquals("Upcoming class", manager.getLiveClassStatus(liveClass(serverNow + 2 * 24 * 60 * MINUTE, 60)));
            assertEquals("Watch Recording", manager.getLiveClassStatus(liveClass(serverNow - 2 * 24 * 60 * MINUTE, 60)));
            // the next class's countdown runs from the server's now (30 to 40 minutes), not the phone's
            View upcoming = page(openLiveClasses("Chemistry"), AllLiveClassesListFragment.LiveClassType.UPCOMING_CLASS);
            assertTrue(TestServer.idleUntil(() -> findText(upcoming, "Chemical Bonding") != null, 10000));
            String hoursMinutes = text(((RecyclerView) upcoming.findViewById(R.id.rcvLiveClass)).getChildAt(0), R.id.tvTimeHM);
            // tvTimeHM holds hours and minutes, and the pattern accepts 00:30 to 00:49, which a
            // countdown taken from the phone's clock, hours away, cannot meet. The text itself
            // serves as the failure message.
            assertTrue(hoursMinutes, hoursMinutes.matches("00:[34]\\d"));
        } finally {
            // Restoring the server's real clock and resyncing keep the shift from leaking into the
            // rest of this test and into later ones.
            synchronized (core) {
                core.remove("clockOffsetMillis");
            }
            sync();
        }
        long now = ServerTimerHelper.getInstance().getCurrentTimeInMillis();
        // A class two minutes away should show the countdown key, but only if it starts on the
        // same device day as now; a run just before midnight pushes it into tomorrow, so the check
        // is skipped then.
        LiveClassData soon = liveClass(now + 2 * MINUTE, 60);
        if (DateTimeUtilsSameDay.sameDay(now, soon.getStartTime())) {
            assertEquals("class_starts_in_timer", new LiveClassManager().getLiveClassStatus(soon));
        }
    }

    @Test
    public void unscheduledClassIsComingSoonAndAClassWithoutLinkSaysSo() throws Exception {
        JsonObject home = TestServer.start().store().data("home");
        // The entry is the live object in the server's store, so setting link to false changes
        // what the home data returns for class 501 until the finally block sets it back.
        JsonObject ongoing = scheduleEntry(home, 501);
        synchronized (home) {
            ongoing.addProperty("link", false);
        }
        try {
            AllLiveClassesListActivity chemistry = openLiveClasses("Chemistry");
            View upcoming = page(chemistry, AllLiveClassesListFragment.LiveClassType.UPCOMING_CLASS);
            // The unscheduled Thermodynamics class is listed last among the upcoming classes, with
            // Coming soon in place of its date and its time hidden.
            assertTrue(TestServer.idleUntil(() -> findText(upcoming, "Coming soon") != null, 10000));
            RecyclerView list = upcoming.findViewById(R.id.rcvLiveClass);
            View unscheduled = list.getChildAt(list.getChildCount() - 1);
            assertEquals("Thermodynamics", text(unscheduled, R.id.tvSubjectName));
            assertEquals("Coming soon", text(unscheduled, R.id.tvDate));
            assertEquals(View.INVISIBLE, unscheduled.findViewById(R.id.tvClassTime).getVisibility());
            assertEquals(View.GONE, unscheduled.findViewById(R.id.btnWatchRecording).getVisibility());
            // the same card bound again for a dated class, as scrolling reuses it, shows the time again
            LiveClassAdapter adapter = (LiveClassAdapter) list.getAdapter();
            // Giving the same item a start three days ahead and binding the same holder again
            // checks that binding sets the time's visibility back, not only hides it.
            adapter.getItem(adapter.getItemCount() - 1).setStartTime(ServerTimerHelper.getInstance().getCurrentTimeInMillis() + 3 * 24 * 60 * MINUTE);
            adapter.onBindViewHolder(list.getChildViewHolder(unscheduled), adapter.getItemCount() - 1);
            assertEquals(View.VISIBLE, unscheduled.findViewById(R.id.tvClassTime).getVisibility());

            AllLiveClassesListActivity physics = openLiveClasses("Physics");
            View physicsUpcoming = page(physics, AllLiveClassesListFragment.LiveClassType.UPCOMING_CLASS);
            assertTrue(TestServer.idleUntil(() -> findText(physicsUpcoming, "CLASS IN PROGRESS") != null, 10000));
            // Class 501 is the Physics class in progress; with no link, its button shows a toast
            // and starts nothing.
            physicsUpcoming.findViewById(R.id.btnStartClass).performClick();
            assertEquals("Class link not generated.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(physics).getNextStartedActivity());
        } finally {
            synchronized (home) {
                ongoing.addProperty("link", true);
            }
        }
    }

    @Test
    public void missingNotesAreSaid_recordingPageOpensInACustomTabAndOnlyThePortalGetsTheSessionCookie() throws Exception {
        AllLiveClassesListActivity physics = openLiveClasses("Physics");
        View past = page(physics, AllLiveClassesListFragment.LiveClassType.PAST_CLASS);
        assertTrue(TestServer.idleUntil(() -> findText(past, "Vectors") != null, 10000));
        // Row 1 of the Physics past list is Vectors, which has no notes; the toast text is matched
        // exactly, trailing space included.
        View withoutNotes = ((RecyclerView) past.findViewById(R.id.rcvLiveClass)).getChildAt(1);
        assertEquals("Vectors", text(withoutNotes, R.id.tvSubjectName));
        withoutNotes.findViewById(R.id.btnDownloadNotes).performClick();
        assertEquals("Class notes not available ", ShadowToast.getTextOfLatestToast());

        AllLiveClassesListActivity chemistry = openLiveClasses("Chemistry");
        View chemistryPast = page(chemistry, AllLiveClassesListFragment.LiveClassType.PAST_CLASS);
        assertTrue(TestServer.idleUntil(() -> findText(chemistryPast, "Mole Concept") != null, 10000));
        View recorded = ((RecyclerView) chemistryPast.findViewById(R.id.rcvLiveClass)).getChildAt(0);
        // Stores a session cookie whose value after the name is URL-encoded; the join link below
        // carries that value decoded, with %7C turned back into |.
        com.quavodor.chat.utils.SharedPrefUtils.writeCookieObject("session=abc%7C123".getBytes("UTF-8"), chemistry);
        recorded.findViewById(R.id.btnWatchRecording).performClick();
        Intent tab = shadowOf(chemistry).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        // The recording page URL opens unchanged, with no cookie appended, whereas the join link
        // on the live portal host gets the cookie and an appId parameter.
        assertEquals("https://media.edu-portal.example/files/recording_pages/512", tab.getDataString());
        LiveClassUtils.openCustomTabs(chemistry, "https://live.portal-net.example/live/join/77");
        assertTrue(shadowOf(chemistry).getNextStartedActivity().getDataString().startsWith(
                "https://live.portal-net.example/live/join/77?cookie=abc|123&appId="));
    }

    @Test
    public void aFailedNotesDownloadIsReportedAsFailedAndOnlyOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        java.util.List<String> outcomes = new java.util.ArrayList<>();
        // An anonymous helper records which outcome callback fires; the progress hook does nothing
        // and the cancel check never cancels.
        new FileDownloadHelper("") {
            public void postSuccessfulDownload(int pos) { outcomes.add("done"); }
            public void postSuccessfulFailed() { outcomes.add("failed"); }
            public void publishDownloadProgress(int downloaded, int total) { }
            public boolean verifyDownloadCancel() { return false; }
        }.download(0, TestServer.start().url() + "/files/notes/511.pdf", app, android.os.Environment.DIRECTORY_DOCUMENTS,
                "Units and Measurement_511.pdf", "Units and Measurement", "Downloading Pdf file");
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // As in LiveClassFlowsTest, the single request sits under id 0 or 1.
        long id = downloads.getRequest(0) != null ? 0 : 1;
        shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        // The same completion broadcast is sent twice, and the main looper is idled after each so
        // it gets handled. The outcome list must hold a single failed entry, so a repeat for an id
        // already reported is ignored.
        for (int broadcast = 0; broadcast < 2; broadcast++) {
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(java.util.Collections.singletonList("failed"), outcomes);
    }

    @Test
    public void emptyListShowsTheEmptyViewAndAFailedCallItsMessage() throws Exception {
        StubServer server = TestServer.start();
        // The list screen is started directly with a subject id, skipping the dashboard row, and
        // the server returns no past classes for that subject.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllLiveClassesListActivity.class).putExtra("subjectId", 7);
        com.quavodor.chat.modules.dashboard.HomeSession.signInToDashboard();
        AllLiveClassesListActivity english = com.quavodor.chat.modules.dashboard.HomeSession.start(intent);
        View past = page(english, AllLiveClassesListFragment.LiveClassType.PAST_CLASS);
        assertTrue(TestServer.idleUntil(() -> past.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE, 10000));

        // From here on, the classes endpoint answers with a failure body, and the screen is
        // expected to show the server's message in a toast.
        server.route("/etutorapi/v1/classes", req -> Reply.json("{\"status\":\"failure\",\"responseCode\":503,\"message\":\"Classes are being updated\"}"));
        try {
            AllLiveClassesListActivity again = com.quavodor.chat.modules.dashboard.HomeSession.start(intent);
            assertTrue(TestServer.idleUntil(() -> "Classes are being updated".equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            // HomeRoutes.register is called by reflection on the same server, putting the usual
            // routes back over the failure route for later tests.
            ReflectionHelpers.callStaticMethod(Class.forName("com.quavodor.stubserver.HomeRoutes"), "register",
                    ReflectionHelpers.ClassParameter.from(StubServer.class, server));
        }
    }

    @Test
    public void scheduledNotificationsAreDroppedOnceTheClassHasEnded() {
        TestServer.start();
        Context app = RuntimeEnvironment.getApplication();
        PersistableBundleCompat call = new PersistableBundleCompat();
        // A full-screen call for a class that ended a minute ago: the job still reports SUCCESS
        // but starts no call screen.
        call.putInt(TriggerScheduledNotificationJob.NOTIFICATION_TYPE, TriggerScheduledNotificationJob.NOTIFICATION.FULL_SCREEN);
        call.putString("classId", "514");
        call.putLong("endTimeInMillis", System.currentTimeMillis() - MINUTE);
        assertEquals(Job.Result.SUCCESS, run(TriggerScheduledNotificationJob.scheduleJob(call, 1000)));
        // Gives any started activity 200 ms to appear before the test checks that none did.
        TestServer.idleUntil(() -> false, 200);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        PersistableBundleCompat simple = new PersistableBundleCompat();
        simple.putInt(TriggerScheduledNotificationJob.NOTIFICATION_TYPE, TriggerScheduledNotificationJob.NOTIFICATION.SIMPLE);
        simple.putString("title", "Vectors");
        simple.putLong("endTimeInMillis", System.currentTimeMillis() - MINUTE);
        // Likewise, a simple notification for a class that has ended posts nothing, leaving the
        // notification manager empty.
        assertEquals(Job.Result.SUCCESS, run(TriggerScheduledNotificationJob.scheduleJob(simple, 1000)));
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        // An empty bundle, with no notification type, makes the job report FAILURE instead.
        assertEquals(Job.Result.FAILURE, run(TriggerScheduledNotificationJob.scheduleJob(new PersistableBundleCompat(), 1000)));
    }

    @Test
    public void equalCoursesAndSubjectsHashAlike() {
        // Two objects with the same id collapse into one set entry, which shows that equals and
        // hashCode both go by the id; the setters return the object, which allows the chained
        // call.
        assertEquals(1, new HashSet<>(Arrays.asList(new CourseData().setCourseId(314), new CourseData().setCourseId(314))).size());
        assertEquals(1, new HashSet<>(Arrays.asList(new Subject().setSubjectId(4), new Subject().setSubjectId(4))).size());
    }

    /**
     * Stops the running timer, then asks for the current time and waits up to 10 seconds for the
     * callback; a reported time of 0 would look the same as no answer.
     */
    private static void sync() {
        AtomicLong synced = new AtomicLong();
        ServerTimerHelper.getInstance().stopTimer();
        ServerTimerHelper.getInstance().getCurrentTimeInMillis(synced::set);
        assertTrue(TestServer.idleUntil(() -> synced.get() != 0, 10000));
    }

    /**
     * The start is in epoch milliseconds and the duration in minutes; other fields keep their
     * defaults.
     */
    private static LiveClassData liveClass(long start, int minutes) {
        LiveClassData data = new LiveClassData();
        data.setStartTime(start);
        data.setDuration(minutes);
        return data;
    }

    /**
     * Returns the schedule entry itself from the store, not a copy, so a caller's edits reach the
     * server's data; throws an AssertionError if the class id is absent.
     */
    private static JsonObject scheduleEntry(JsonObject home, int classId) {
        for (JsonElement element : home.getAsJsonArray("schedule")) {
            if (element.getAsJsonObject().get("class_id").getAsInt() == classId) return element.getAsJsonObject();
        }
        throw new AssertionError("no class " + classId);
    }

    /** Whether two instants fall on the same day of this device, as getLiveClassStatus counts days. */
    private static final class DateTimeUtilsSameDay {
        /**
         * Compares day of year and year in the device's default time zone, so two instants a
         * minute apart across midnight count as different days.
         */
        static boolean sameDay(long first, long second) {
            java.util.Calendar a = java.util.Calendar.getInstance();
            a.setTimeInMillis(first);
            java.util.Calendar b = java.util.Calendar.getInstance();
            b.setTimeInMillis(second);
            return a.get(java.util.Calendar.DAY_OF_YEAR) == b.get(java.util.Calendar.DAY_OF_YEAR)
                    && a.get(java.util.Calendar.YEAR) == b.get(java.util.Calendar.YEAR);
        }
    }
}
