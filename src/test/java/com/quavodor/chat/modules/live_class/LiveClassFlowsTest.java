/*
 * Drives live-class screens end to end under Robolectric, starting from a signed-in dashboard and
 * the TestServer's data. Each test opens screens through the shared helpers at the bottom
 * (openLiveClasses, page, text) and waits with TestServer.idleUntil for rows that load
 * asynchronously. It checks the intents the screens start rather than following them, and starts a
 * target by hand with HomeSession.start only when that screen's own behaviour matters. Scheduled
 * android-job work is executed directly through run, and system-side steps, such as the download
 * manager writing a file or the job scheduler handing work to a service, are played out by the
 * test itself. LiveClassRulesTest imports these helpers statically.
 */
package com.quavodor.chat.modules.live_class;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quavodor.chat.R;
import com.quavodor.chat.TestServer;
import com.quavodor.chat.application.fcm_push.HidePersistentNotificationJob;
import com.quavodor.chat.application.fcm_push.LiveClassCallActivity;
import com.quavodor.chat.application.fcm_push.TriggerScheduledNotificationJob;
import com.quavodor.chat.modules.ana.activities.WebViewActivity;
import com.quavodor.chat.modules.dashboard.HomeSession;
import com.quavodor.chat.modules.dashboard.controller.DashboardActivity;
import com.quavodor.chat.modules.doubts.controller.NotificationIntentService;
import com.quavodor.chat.modules.live_class.controller.activities.AllLiveClassesListActivity;
import com.quavodor.chat.modules.live_class.controller.activities.AllLiveClassesListFragment;
import com.quavodor.chat.modules.live_class.controller.activities.LiveClassVideoActivity;
import com.quavodor.chat.modules.live_class.controller.activities.RedirectToLiveClassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import static com.quavodor.chat.modules.dashboard.HomeSession.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live classes from the app's start against the stand-in server: a subject's class lists, entering
 * a class, its recording and notes, and the scheduled call and notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class LiveClassFlowsTest {

    @Test
    public void subjectCardListsUpcomingWithTheOngoingClassAndPastNewestFirst() throws Exception {
        // Every test opens its own list screen, and pages are looked up by their fragment's type
        // argument, not by tab position.
        AllLiveClassesListActivity classes = openLiveClasses("Physics");
        View upcoming = page(classes, AllLiveClassesListFragment.LiveClassType.UPCOMING_CLASS);
        View past = page(classes, AllLiveClassesListFragment.LiveClassType.PAST_CLASS);
        // Rows arrive after network calls, so the test polls for up to 10 seconds until a known
        // title shows on each page before it reads children by index.
        assertTrue(TestServer.idleUntil(() -> findText(upcoming, "Laws of Motion") != null
                && findText(past, "Vectors") != null, 10000));
        RecyclerView upcomingList = upcoming.findViewById(R.id.rcvLiveClass);
        // Row 0 of the upcoming list is the class under way, marked by its header, and row 1 is
        // the next scheduled class, so the ongoing class is placed ahead of the upcoming ones.
        assertEquals("CLASS IN PROGRESS", text(upcomingList.getChildAt(0), R.id.tvNextSessionTitle));
        assertEquals("Motion in a Straight Line", text(upcomingList.getChildAt(0), R.id.tvTitle));
        assertEquals("Laws of Motion", text(upcomingList.getChildAt(1), R.id.tvSubjectName));
        RecyclerView pastList = past.findViewById(R.id.rcvLiveClass);
        // Past classes come newest first: Units and Measurement sits above Vectors, and the count
        // check shows the list holds just those two.
        assertEquals("Units and Measurement", text(pastList.getChildAt(0), R.id.tvSubjectName));
        assertEquals("Vectors", text(pastList.getChildAt(1), R.id.tvSubjectName));
        assertEquals(2, pastList.getAdapter().getItemCount());
    }

    @Test
    public void enterClassWatchRecordingAndNotes() throws Exception {
        AllLiveClassesListActivity classes = openLiveClasses("Physics");
        View upcoming = page(classes, AllLiveClassesListFragment.LiveClassType.UPCOMING_CLASS);
        View past = page(classes, AllLiveClassesListFragment.LiveClassType.PAST_CLASS);
        assertTrue(TestServer.idleUntil(() -> findText(upcoming, "Enter class") != null
                && findText(past, "Units and Measurement") != null, 10000));

        // findViewById returns the first matching button in the page, which is the one on the
        // ongoing class's card at row 0.
        upcoming.findViewById(R.id.btnStartClass).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees only
        // intents started after it.
        Intent web = shadowOf(classes).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Only the start of the link is checked, so anything appended after the class's join path
        // is allowed; the session id travels separately as an int extra.
        assertTrue(web.getStringExtra("webUrl").startsWith("https://portal-net.example/live/join/501"));
        assertEquals(501, web.getIntExtra("sessionId", 0));

        // Row 0 of the past list is class 511, which has both a recording and notes.
        View recorded = ((RecyclerView) past.findViewById(R.id.rcvLiveClass)).getChildAt(0);
        recorded.findViewById(R.id.btnWatchRecording).performClick();
        Intent video = shadowOf(classes).getNextStartedActivity();
        assertEquals(LiveClassVideoActivity.class.getName(), video.getComponent().getClassName());
        String videoUrl = video.getStringExtra("videoUrl");
        assertTrue(videoUrl.endsWith("/files/recordings/511.mp4"));
        // The player is started from the captured intent to check which URL it actually plays, not
        // just the extra it was given.
        LiveClassVideoActivity player = HomeSession.start(video);
        // The VideoView's URI is read from its mUri field by reflection; String.valueOf turns a
        // null into the text null, which then fails the prefix check below.
        String played = String.valueOf((Object) ReflectionHelpers.getField(player.findViewById(R.id.videoView), "mUri"));
        assertTrue(played.startsWith(TestServer.start().url()));
        // The file is fetched from the TestServer; an MP4 file begins with a box whose type, at
        // bytes 4 to 7, reads ftyp.
        byte[] mp4 = read(played);
        assertEquals("ftyp", new String(mp4, 4, 4, "US-ASCII"));

        // Cleared before the notes click because the content URI that opens the PDF later is built
        // through FileProvider, whose cached roots may point at an earlier test's folders.
        forgetFileProviderRoots();
        Button notes = recorded.findViewById(R.id.btnDownloadNotes);
        notes.performClick();
        DownloadManager downloads = (DownloadManager) classes.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDownloads = shadowOf(downloads);
        assertEquals(1, shadowDownloads.getRequestCount());
        // The shadow keeps the single request under id 0 or 1, and this picks whichever one is
        // present; the same id is sent in the completion broadcast below.
        long downloadId = shadowDownloads.getRequest(0) != null ? 0 : 1;
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowDownloads.getRequest(downloadId));
        assertEquals(TestServer.start().url() + "/files/notes/511.pdf", request.getUri().toString());
        // the download manager's work: the file lands where the request said, then it reports completion
        File pdf = new File(classes.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "Units and Measurement_511.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write(read(request.getUri().toString()));
        }
        // The status is set before the broadcast so that the completion handler sees a successful
        // download for this id.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        classes.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
        // The condition never holds, so this call only runs queued work for 200 ms, letting the
        // receiver handle the broadcast; its false result is ignored.
        TestServer.idleUntil(() -> false, 200);
        // On completion the PDF is opened through a content URI of type application/pdf, not a
        // file URI.
        Intent open = shadowOf(classes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("content", open.getData().getScheme());

        // After the main looper moves four seconds on, a second click on the same notes opens the
        // saved PDF at once; the request count staying at 1 shows that nothing was downloaded
        // again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        notes.performClick();
        assertEquals("application/pdf", shadowOf(classes).getNextStartedActivity().getType());
        assertEquals(1, shadowDownloads.getRequestCount());
    }

    @Test
    public void fullScreenJobRingsTheCallAndAcceptOpensTheClass() throws Exception {
        // The scheduled notification for class 502 only exists some time after sign-in, so the
        // test polls for it for up to 10 seconds.
        DashboardActivity dashboard = HomeSession.signInToDashboard();
        assertTrue(TestServer.idleUntil(() -> requestFor("502") != null, 10000));
        JobRequest scheduled = requestFor("502");
        assertEquals("Chemical Bonding", scheduled.getExtras().getString("classTitle", null));

        // run executes the stored request at once, whatever delay it was scheduled with. The call
        // screen is started from the application context, so its intent is read from the
        // application's shadow.
        assertEquals(Job.Result.SUCCESS, run(scheduled.getJobId()));
        TestServer.idleUntil(() -> false, 300);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveClassCallActivity.class.getName(), call.getComponent().getClassName());
        LiveClassCallActivity screen = HomeSession.start(call);
        // The call screen shows the title alone in one view and the title with the subject in
        // brackets in the other.
        assertEquals("Chemical Bonding", text(screen.getWindow().getDecorView(), R.id.tvClassTitle));
        assertEquals("Chemical Bonding (Chemistry)", text(screen.getWindow().getDecorView(), R.id.tvSubjectName));

        screen.findViewById(R.id.accept_button).performClick();
        // The next screen may appear after an asynchronous step, so the test polls for up to 3
        // seconds with peek, which leaves the intent in place for the get that follows.
        TestServer.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 3000);
        Intent redirect = shadowOf(screen).getNextStartedActivity();
        assertEquals(RedirectToLiveClassActivity.class.getName(), redirect.getComponent().getClassName());
        assertEquals("https://portal-net.example/live/join/502", redirect.getStringExtra("liveClassStreamUrl"));
        // the persistent notification's work, queued for NotificationIntentService, as the system runs it
        boolean queued = false;
        for (JobInfo job : ((JobScheduler) dashboard.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            queued |= job.getService().getClassName().equals(NotificationIntentService.class.getName());
        }
        assertTrue(queued);
        // onHandleWork is called by reflection with the call intent's extras, doing what the job
        // scheduler would do with the queued work; the notification it posts uses 502, the class
        // id, as its id.
        ReflectionHelpers.callInstanceMethod(Robolectric.setupService(NotificationIntentService.class), "onHandleWork",
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent().putExtras(call.getExtras())));
        NotificationManager notifications = (NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(502));

        // A hide job was scheduled along the way, and running it cancels notification 502.
        JobRequest hide = JobManager.instance().getAllJobRequestsForTag(HidePersistentNotificationJob.TAG).iterator().next();
        assertEquals(Job.Result.SUCCESS, run(hide.getJobId()));
        assertNull(shadowOf(notifications).getNotification(502));

        // A second call screen from the same intent: muting finishes it without starting another
        // screen, and exactly one hide job is found afterwards.
        LiveClassCallActivity muted = HomeSession.start(call);
        muted.findViewById(R.id.tvMute).performClick();
        assertTrue(muted.isFinishing() && shadowOf(muted).getNextStartedActivity() == null);
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag(HidePersistentNotificationJob.TAG).size());
    }

    @Test
    public void simpleJobPostsTheGivenNotification() throws Exception {
        TestServer.start();
        PersistableBundleCompat extras = new PersistableBundleCompat();
        // A SIMPLE notification carries its own title, message and action URL in the extras
        // instead of a class id.
        extras.putInt(TriggerScheduledNotificationJob.NOTIFICATION_TYPE, TriggerScheduledNotificationJob.NOTIFICATION.SIMPLE);
        extras.putString("title", "Physics class at 5");
        extras.putString("message", "Laws of Motion starts soon");
        extras.putString("actionUrl", "https://portal-net.example/live/join/503");
        // The end time is an hour ahead because jobs whose class has already ended post nothing,
        // as LiveClassRulesTest checks.
        extras.putLong("endTimeInMillis", System.currentTimeMillis() + 3_600_000L);
        // The 60-second delay only matters to the scheduler, because run below executes the job
        // straight away.
        int jobId = TriggerScheduledNotificationJob.scheduleJob(extras, 60_000L);

        assertEquals(Job.Result.SUCCESS, run(jobId));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getNotification(10223);
        assertNotNull(posted);
        assertEquals("Physics class at 5", shadowOf(posted).getContentTitle().toString());
        assertEquals("Laws of Motion starts soon", shadowOf(posted).getContentText().toString());
        // Tapping the notification fires an intent whose data is the actionUrl extra.
        Intent action = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("https://portal-net.example/live/join/503", action.getDataString());
    }

    /** Runs a scheduled job the way android-job does when its time comes. */
    public static Job.Result run(int jobId) {
        // Common is the executor android-job uses for a single job id; it loads the pending
        // request for that id and executes it, returning the Result the job produced.
        JobProxy.Common common = new JobProxy.Common(RuntimeEnvironment.getApplication(), new JobCat("test"), jobId);
        JobRequest request = common.getPendingRequest(true, true);
        return common.executeJobRequest(request, null);
    }

    /**
     * Finds the scheduled-notification request for a class by its classId extra. Requests without
     * that extra read as the empty default and never match, and null means nothing is scheduled
     * yet, which callers poll on.
     */
    public static JobRequest requestFor(String classId) {
        for (JobRequest request : JobManager.instance().getAllJobRequestsForTag(TriggerScheduledNotificationJob.TAG)) {
            if (classId.equals(request.getExtras().getString("classId", ""))) return request;
        }
        return null;
    }

    /**
     * Signs in afresh, switches the dashboard to live classes, waits up to 5 seconds for the
     * subject's row and clicks it, then starts the list screen from the intent the dashboard
     * produced.
     */
    public static AllLiveClassesListActivity openLiveClasses(String subject) throws Exception {
        DashboardActivity dashboard = HomeSession.signInToDashboard();
        ((BottomNavigationView) dashboard.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_live_classes);
        RecyclerView subjects = dashboard.findViewById(R.id.rvSubjects);
        assertTrue(TestServer.idleUntil(() -> findText(subjects, subject) != null, 5000));
        // Every visible row whose text contains the subject is clicked; the assertion after the
        // loop looks only at the first intent started.
        for (int i = 0; i < subjects.getChildCount(); i++) {
            if (findText(subjects.getChildAt(i), subject) != null) subjects.getChildAt(i).performClick();
        }
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(AllLiveClassesListActivity.class.getName(), intent.getComponent().getClassName());
        return HomeSession.start(intent);
    }

    /**
     * Returns the view of the list fragment whose type argument matches, or throws an
     * AssertionError if no fragment has it.
     */
    public static View page(AllLiveClassesListActivity activity, int type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt(AllLiveClassesListFragment.LiveClassTypeKey) == type) return fragment.getView();
        }
        throw new AssertionError("no page " + type);
    }

    /**
     * The view is cast to TextView, so the id must name a text view somewhere under root.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** FileProvider keeps each authority's roots in a static cache, which outlives a test's folders. */
    public static void forgetFileProviderRoots() {
        // Putting an empty map in place of the static one makes FileProvider read its paths again
        // the next time it is used.
        ReflectionHelpers.setStaticField(androidx.core.content.FileProvider.class, "sCache", new java.util.HashMap<>());
    }

    /**
     * Reads the whole body into memory over a plain URL connection; it serves both the recording
     * check and the notes file the test writes to disk.
     */
    public static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
