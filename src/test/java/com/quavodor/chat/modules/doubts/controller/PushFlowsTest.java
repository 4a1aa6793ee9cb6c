/*
 * Robolectric tests of push handling from delivery to the screens it opens. Each test queues
 * pushes on the test server under a device token, delivers them through PushHost, and then checks
 * notifications, started activities, local database rows and what the server recorded in its
 * "push" and "core" JSON stores. setUp starts the server, fixes the Android id and saves a
 * logged-in profile with id 4242. The helpers push, send, stored and has build payloads and read
 * the server's recorded arrays while holding the store object's lock. openChatRequest chains a
 * chat-request push to the card activity it starts.
 */
package com.quavodor.chat.modules.doubts.controller;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavodor.chat.PushHost;
import com.quavodor.chat.R;
import com.quavodor.chat.TestServer;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.analytics.mnAnalytics.InternalTrackingManager;
import com.quavodor.chat.application.controller.ImageViewerActivity;
import com.quavodor.chat.application.fcm_push.QuavodorMessagingService;
import com.quavodor.chat.modules.app_init_auth.model.data.NewProfileData;
import com.quavodor.chat.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.chat.modules.dashboard.HomeSession;
import com.quavodor.chat.modules.dashboard.controller.DashboardActivity;
import com.quavodor.chat.modules.diagnostic.controller.DiagnosticActivity;
import com.quavodor.chat.modules.doubts.controller.activities.FullScreenImageActivity;
import com.quavodor.chat.modules.doubts.controller.activities.NewQuestionAskedActivity;
import com.quavodor.chat.modules.doubts.controller.activities.RateUserActivity;
import com.quavodor.chat.modules.doubts.model.data.ChatMessageInfo;
import com.quavodor.chat.modules.doubts.model.manager.AnAManager;
import com.quavodor.stubserver.PushRoutes;
import com.quavodor.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes, expert chat, diagnostics and page-view tracking, from a push the stand-in server
 * queues for this device to the screens it leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class PushFlowsTest {
    /**
     * Pushes are queued under this token, and PushHost.deliver must be given the same token to
     * receive them; the diagnostic test uses the install's own token instead.
     */
    static final String TOKEN = "device-token-1";
    static final int USER = 4242;

    StubServer server;
    Application app;

    @Before
    public void setUp() {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID keeps any device id the app reads from Settings.Secure the same on
        // every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device-1");
        NewProfileData profile = new NewProfileData();
        profile.setUserId(USER);
        // Starting with the details marked as fetched lets the first test see the flag cleared by
        // the "ds" push.
        profile.setProfileDetailFetched(true);
        new AuthManager().saveLoggedInUser(profile);
    }

    /**
     * Pairs consecutive arguments as key then value, so push("he", "1", "op", "ds") gives {he=1,
     * op=ds}. An odd count makes the last key's value index run past the array.
     */
    static Map<String, String> push(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        return data;
    }

    void send(Map<String, String> push) {
        PushRoutes.queuePush(server, TOKEN, push);
    }

    JsonArray stored(String key) {
        // The store object is shared with the server, so reads lock it and deep-copy the array,
        // which callers then iterate outside the lock. The key must already exist in the store.
        JsonObject data = server.store().data("push");
        synchronized (data) {
            return data.getAsJsonArray(key).deepCopy();
        }
    }

    /**
     * Compares with getAsString, so a recorded number 11 and a string "11" both match "11";
     * entries lacking the field are skipped.
     */
    boolean has(String key, String field, String value) {
        for (JsonElement element : stored(key)) {
            JsonElement v = element.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Builds a chat-request deep link carrying the question id and the wait in minutes; the image
     * URL has no scheme, and the viewer test expects it to arrive with https.
     */
    static String chatRequest(long questionId, int waitMinutes) {
        return "mndoubt_expert://expert_chat_request?e_chat_time=2&e_user_id=314&e_question_id=" + questionId
                + "&e_chat_wait_time=" + waitMinutes + "&e_question_text=what%20is%20inertia%3F"
                + "&e_grade_name=11&e_subject_name=Physics&e_chapter_name=Laws%20of%20Motion"
                + "&e_image_url=//media.example/q.png";
    }

    /** Delivers a chat request and opens the card screen it leads to. */
    ActivityController<NewQuestionAskedActivity> openChatRequest(long questionId, int waitMinutes) {
        // Exactly one push is queued, so deliver must report 1, and this push must start
        // NewQuestionAskedActivity directly.
        send(push("he", "3", "title", "New doubt", "message", "A student asked", "messageId", "31",
                "androidURL", chatRequest(questionId, waitMinutes)));
        assertEquals(1, PushHost.deliver(server, TOKEN));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NewQuestionAskedActivity.class.getName(), started.getComponent().getClassName());
        // The controller is returned after setup so callers can either get() the activity or keep
        // driving its lifecycle.
        return Robolectric.buildActivity(NewQuestionAskedActivity.class, started).setup();
    }

    @Test
    public void eachPushTypeIsShownOrConsumedAndItsDeliveryTracked() {
        // Five kinds of push are queued together. The assertions below expect notifications only
        // for ids 11, 13 and 14: 12 is acted on silently, and 15, which carries the CMD key, shows
        // nothing.
        send(push("he", "0", "title", "Welcome back", "message", "New practice sets", "messageId", "11", "nt", "NE"));
        send(push("he", "1", "op", "ds", "messageId", "12"));
        send(push("he", "2", "title", "Update", "message", "A new version", "messageId", "13"));
        send(push("he", "3", "title", "Read", "message", "Blog", "messageId", "14", "androidURL", "https://blog.example/post"));
        send(push("CMD", "RST", "he", "0", "title", "Hidden", "messageId", "15"));
        assertEquals(5, PushHost.deliver(server, TOKEN));

        assertEquals(3, shadowOf(notifications()).getAllNotifications().size());
        Notification open = shadowOf(notifications()).getNotification(11);
        assertEquals("Welcome back", shadowOf(open).getContentTitle().toString());
        // Notification 13 must open this package's store listing through a market URI, and 14 must
        // open the androidURL it carried.
        Intent store = shadowOf(shadowOf(notifications()).getNotification(13).contentIntent).getSavedIntent();
        assertEquals("market://details?id=" + app.getPackageName(), store.getData().toString());
        Intent web = shadowOf(shadowOf(notifications()).getNotification(14).contentIntent).getSavedIntent();
        assertEquals(Uri.parse("https://blog.example/post"), web.getData());
        assertNull(shadowOf(notifications()).getNotification(15));
        // "DS" refreshes the content: the profile is fetched again.
        assertFalse(QuavodorApplication.getInstance().getNewProfileData().isProfileDetailFetched());
        // Delivery tracking reaches the server asynchronously, so the test polls for up to ten
        // seconds for statsId 11.
        assertTrue(TestServer.idleUntil(() -> has("tracking", "statsId", "11"), 10000));
    }

    @Test
    public void chatRequestShowsTheCardWithItsCountdownUntilAssignedElsewhere() throws Exception {
        // A five-minute wait, so the card stays open for the whole first part of the test.
        NewQuestionAskedActivity activity = openChatRequest(9101, 5).get();
        assertNotNull(new AnAManager().getHelper().getNewQuestionAskedDao().queryForId(9101L));
        // One second of main-looper time lets the countdown tick, which is why the subtitle
        // pattern accepts either 04 or 05 minutes left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Class 11", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Physics, Laws of Motion", ((TextView) activity.findViewById(R.id.tvSubtitle)).getText().toString());
        assertEquals("What is inertia?", ((TextView) activity.findViewById(R.id.tvQuestion)).getText().toString());
        String subtitle = ((Toolbar) activity.findViewById(R.id.toolbar)).getSubtitle().toString();
        assertTrue(subtitle, subtitle.matches("You have 00:0[45]:\\d\\d to accept this question"));

        // Marking 9101 as assigned to another expert on the server must make the card close within
        // three more seconds of looper time. It must also delete the stored row and record an
        // event of type 8.
        JsonObject data = server.store().data("push");
        synchronized (data) {
            data.getAsJsonObject("assignedQuestions").addProperty("9101", "expert-9");
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(TestServer.idleUntil(activity::isFinishing, 10000));
        assertNull(new AnAManager().getHelper().getNewQuestionAskedDao().queryForId(9101L));
        assertTrue(TestServer.idleUntil(() -> has("anaEvents", "eventType", "8"), 10000));
    }

    @Test
    public void chatEndLeadsToRatingThenDashboard_pullbackRemovesQuestion() throws Exception {
        // A chat-end push must store rate-session data keyed by the question id as a string, and
        // start RateUserActivity with that id as the questionId extra.
        send(push("he", "3", "messageId", "41", "androidURL", "mndoubt_expert://expert_chat_end?e_question_id=9102&e_user_id=314"));
        PushHost.deliver(server, TOKEN);
        assertNotNull(new AnAManager().getHelper().getRateSessionDataDao().queryForId("9102"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RateUserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("9102", started.getStringExtra("questionId"));

        RateUserActivity activity = Robolectric.buildActivity(RateUserActivity.class, started).setup().get();
        // Rate options come from the server; all eight must be stored before the reasons list can
        // be filled for a rating.
        assertTrue(TestServer.idleUntil(() -> new AnAManager().getRateOptions().size() == 8, 10000));
        ((RatingBar) activity.findViewById(R.id.ratingBar)).setRating(2);
        RecyclerView reasons = activity.findViewById(R.id.horizontalRV);
        // The RecyclerView has no real window here, so it is measured and laid out by hand to
        // create view holders for findViewHolderForAdapterPosition.
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1000, 200);
        // A 2-star rating is expected to offer two reasons, and tapping the first selects option
        // 21.
        assertEquals(2, reasons.getAdapter().getItemCount());
        reasons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvRateId).performClick();
        Button send = activity.findViewById(R.id.btnSend);
        // Below three stars a comment is required, so the first send is refused with a toast and
        // only the second, after text is entered, goes through.
        send.performClick();
        assertEquals("Please write your comment", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.etComment)).setText("The answer was hard to follow");
        send.performClick();
        assertTrue(TestServer.idleUntil(() -> has("ratings", "questionId", "9102"), 10000));
        assertTrue(has("ratings", "rateId", "21"));
        // A sent rating must lead to the dashboard and remove the stored rate session.
        assertTrue(TestServer.idleUntil(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && DashboardActivity.class.getName().equals(next.getComponent().getClassName());
        }, 10000));
        assertNull(new AnAManager().getHelper().getRateSessionDataDao().queryForId("9102"));

        // A second card is opened; a pull-back push for its question must delete its row and, once
        // the main looper runs, finish the card.
        NewQuestionAskedActivity card = openChatRequest(9103, 5).get();
        send(push("he", "3", "messageId", "42", "androidURL", "mndoubt_expert://expert_chat_pullback?e_question_id=9103"));
        PushHost.deliver(server, TOKEN);
        assertNull(new AnAManager().getHelper().getNewQuestionAskedDao().queryForId(9103L));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(card.isFinishing());
    }

    @Test
    public void chatsSavedOfflineAreResentWithTheirImageThenDeleted() throws Exception {
        // Writing exactly five bytes lets the server's recorded imageBytes of 5 show that the file
        // content was uploaded with the message.
        File image = new File(app.getCacheDir(), "doubt.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3, 4, 5});
        }
        ChatMessageInfo chat = new ChatMessageInfo();
        chat.setQuestionId("9104");
        chat.setChatMsg("Here is my working");
        chat.setHasImage(true);
        chat.setImgFilePath(image.getAbsolutePath());
        new AnAManager().getHelper().getChatInfoDao().create(chat);
        // A second saved chat with an empty message is expected to be refused by the server and
        // kept locally.
        ChatMessageInfo refused = new ChatMessageInfo();
        refused.setQuestionId("9104");
        refused.setChatMsg("");
        new AnAManager().getHelper().getChatInfoDao().create(refused);

        // The app listens for the network coming back, which queues this work.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertFalse(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        // Calling every registered network callback acts as the network coming back; the app must
        // then schedule a job for SendMessageIntentService.
        shadowOf(connectivity).getNetworkCallbacks().forEach(callback -> callback.onAvailable(null));
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertTrue(jobs.getAllPendingJobs().stream()
                .anyMatch(job -> job.getService().getClassName().equals(SendMessageIntentService.class.getName())));
        // The scheduled job is not run by the framework here, so the service's work is run
        // directly with the sync-on-connectivity extra.
        Robolectric.setupService(SendMessageIntentService.class)
                .onHandleWork(new Intent().putExtra(SendMessageIntentService.AL_SYNC_ON_CONNECTIVITY, true));

        // The saved list shrinking from two chats to one is the sign that the upload finished.
        assertTrue(TestServer.idleUntil(() -> new AnAManager().getSavedChats().size() == 1, 10000));
        assertTrue(has("chats", "message", "Here is my working"));
        assertTrue(has("chats", "imageBytes", "5"));
        // The one the server refused stays saved for the next time.
        TestServer.idleUntil(() -> false, 500);
        assertEquals("", new AnAManager().getSavedChats().get(0).getChatMsg());
    }

    @Test
    public void questionImageOpensTheViewer_fullScreenImageOpens() {
        NewQuestionAskedActivity activity = openChatRequest(9105, 5).get();
        // Tapping the question image must open ImageViewerActivity with the question image's URL
        // as the first imageUrls entry.
        activity.findViewById(R.id.questionImage).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("https://media.example/q.png", viewer.getStringArrayListExtra("imageUrls").get(0));
        assertNotNull(Robolectric.buildActivity(ImageViewerActivity.class, viewer).setup().get());

        // FullScreenImageActivity is built without extras and only has to inflate its image view.
        FullScreenImageActivity full = Robolectric.buildActivity(FullScreenImageActivity.class).setup().get();
        assertNotNull(full.findViewById(R.id.full_screen_image));
    }

    @Test
    public void diagnosticGetsTheTestPushAndSendsTheReport() throws Exception {
        // The diagnose deep link must resolve through the manifest to DiagnosticActivity.
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("mndoubts://diagnose"));
        assertEquals(DiagnosticActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);

        DiagnosticActivity activity = Robolectric.buildActivity(DiagnosticActivity.class).setup().get();
        TextView row1 = activity.findViewById(R.id.tvActionName1);
        assertTrue(TestServer.idleUntil(() -> {
            // Each poll advances the main looper by 100 ms so that delayed main-looper work in the
            // diagnostic steps can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "Notification Request Sent".equals(row1.getText().toString());
        }, 15000));
        // The diagnostic push is queued under the token this install saved, not TOKEN, so deliver
        // is given installToken().
        String token = installToken();
        assertEquals(1, PushHost.deliver(server, token));
        assertEquals("Notification Received", ((TextView) activity.findViewById(R.id.tvActionName3)).getText().toString());
        TextView row4 = activity.findViewById(R.id.tvActionName4);
        assertTrue(TestServer.idleUntil(() -> "Delivery Report Sent".equals(row4.getText().toString()), 10000));
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.close).getVisibility());
        assertTrue(has("diagnoseReports", "token", token));
    }

    @Test
    public void deviceAndTokenRegisteredAfterSignInAndOnNewToken() throws Exception {
        // onNewToken alone must register a device with the server under the new token.
        Robolectric.setupService(QuavodorMessagingService.class).onNewToken("new-token-7");
        assertTrue(TestServer.idleUntil(() -> registered("new-token-7"), 10000));
        // After logging out, a full sign-in through the UI must also register the install's own
        // token.
        new AuthManager().updateAllProfileLoggedOut();
        HomeSession.signInToDashboard();
        assertTrue(TestServer.idleUntil(() -> installToken() != null && registered(installToken()), 10000));
    }

    /** The token the stand-in instance id gave this install. */
    String installToken() {
        // Returns null until a token has been stored in the firebase_instance_id preferences.
        return app.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE).getString("token", null);
    }

    /**
     * True when any device the server recorded has an access_token equal to token; devices without
     * one are skipped.
     */
    boolean registered(String token) {
        JsonObject data = server.store().data("push");
        synchronized (data) {
            for (Map.Entry<String, JsonElement> device : data.getAsJsonObject("devices").entrySet()) {
                JsonElement t = device.getValue().getAsJsonObject().get("access_token");
                if (t != null && t.getAsString().equals(token)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void pageViewsReachTheServerAndLeaveTheTable() throws Exception {
        // The tracker is process-wide: a send whose answer was dropped with an earlier test's main
        // looper is settled as failed, as a lost answer would be.
        InternalTrackingManager.getInstance().onInternalServerError("answer lost with an earlier test", null);
        // Opening a page and letting two seconds of looper time pass must produce a page view
        // titled with the activity's label. That view must reach the server, and the local
        // tracking table must then be empty.
        Robolectric.buildActivity(FullScreenImageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String title = app.getString(R.string.label_fullscreenimageactivity);
        assertTrue(TestServer.idleUntil(() -> {
            JsonObject core = server.store().data("core");
            synchronized (core) {
                return core.getAsJsonArray("pageViews") != null && core.getAsJsonArray("pageViews").toString().contains(title);
            }
        }, 10000));
        assertTrue(TestServer.idleUntil(() -> {
            try {
                return QuavodorApplication.getInstance().getHelper().getTrackingDataDao().countOf() == 0;
            } catch (java.sql.SQLException e) {
                throw new IllegalStateException(e);
            }
        }, 10000));
    }

    @Test
    public void aPageLeftWithinTheDelayKeepsItsReferrerAndTime() {
        InternalTrackingManager.getInstance().onInternalServerError("answer lost with an earlier test", null);
        // Earlier page views are removed so that the matches below can only come from this test.
        JsonObject core = server.store().data("core");
        synchronized (core) {
            core.remove("pageViews");
        }
        Intent images = new Intent().putStringArrayListExtra("imageUrls", new java.util.ArrayList<>(java.util.Arrays.asList("https://media.example/q.png")));
        // The first page stays five seconds before the viewer opens; pause, setup and stop are
        // interleaved in the order Android uses when one activity replaces another.
        ActivityController<FullScreenImageActivity> first = Robolectric.buildActivity(FullScreenImageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ActivityController<ImageViewerActivity> second = Robolectric.buildActivity(ImageViewerActivity.class, images);
        first.pause();
        second.setup();
        first.stop();
        // the viewer is left one second after it opened, within the page-view delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        second.pause();
        // Leaving the viewer for a new full-screen page makes the viewer the new page's referrer.
        Robolectric.buildActivity(FullScreenImageActivity.class).setup();
        second.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String full = app.getString(R.string.label_fullscreenimageactivity);
        String viewer = app.getString(R.string.label_imagevieweractivity);
        // Expected: the viewer with the full-screen page as referrer and 5 seconds spent there,
        // and the later full-screen page with the viewer as referrer and 1 second.
        assertTrue(TestServer.idleUntil(() -> viewed(core, viewer, full, 5) && viewed(core, full, viewer, 1), 10000));
    }

    /**
     * True when a page view has this title, a non-null referrerName equal to referrer, and
     * referrerTimeSpent equal to seconds; an absent pageViews array matches nothing.
     */
    static boolean viewed(JsonObject core, String title, String referrer, int seconds) {
        synchronized (core) {
            for (JsonElement view : core.has("pageViews") ? core.getAsJsonArray("pageViews") : new JsonArray()) {
                JsonObject v = view.getAsJsonObject();
                if (v.get("pageTitle").getAsString().equals(title) && !v.get("referrerName").isJsonNull()
                        && v.get("referrerName").getAsString().equals(referrer) && v.get("referrerTimeSpent").getAsInt() == seconds) {
                    return true;
                }
            }
        }
        return false;
    }
}
