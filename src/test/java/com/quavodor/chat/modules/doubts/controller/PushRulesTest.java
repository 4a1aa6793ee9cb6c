/*
 * Robolectric tests of the branch rules in push handling and the chat screens. Each test delivers
 * chat-request, pull-back or diagnostic deep links through the test server, then checks the local
 * question table, notifications, started activities and toasts. setUp saves a logged-in profile
 * with id 4343, and tests change its flags through AuthManager. deliver always sends messageId 77,
 * so a plain fallback notification appears under id 77. Several tests stop and restart the app's
 * shared request queue to hold server answers back and so fix when the screens' checks meet them.
 */
package com.quavodor.chat.modules.doubts.controller;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.quavodor.chat.PushHost;
import com.quavodor.chat.R;
import com.quavodor.chat.TestServer;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.fcm_push.FCMNotificationHandling;
import com.quavodor.chat.modules.app_init_auth.model.data.NewProfileData;
import com.quavodor.chat.modules.diagnostic.model.TestNotificationListener;
import com.quavodor.chat.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.chat.modules.doubts.controller.activities.NewQuestionAskedActivity;
import com.quavodor.chat.modules.doubts.controller.activities.RateUserActivity;
import com.quavodor.chat.modules.doubts.model.data.NewQuestionAskedData;
import com.quavodor.chat.modules.doubts.model.manager.AnAManager;
import com.quavodor.stubserver.PushRoutes;
import com.quavodor.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules behind the pushes: which push leads where, the expert chat request's checks, the
 * rating screen's checks in order, and the question card's countdown and removal.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {
    /**
     * Differs from PushFlowsTest's token, so pushes queued there are not delivered here.
     */
    static final String TOKEN = "device-token-2";

    StubServer server;
    Application app;
    /**
     * Kept so a test can change its flags and save them again with updateUserProfile.
     */
    NewProfileData profile;

    @Before
    public void setUp() {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        profile = new NewProfileData();
        profile.setUserId(4343);
        new AuthManager().saveLoggedInUser(profile);
    }

    /**
     * Queues one push carrying url and delivers it at once; 77 is the id under which any plain
     * notification it falls back to is posted.
     */
    void deliver(String url) {
        PushRoutes.queuePush(server, TOKEN, PushFlowsTest.push("he", "3", "title", "New doubt",
                "message", "A student asked", "messageId", "77", "androidURL", url));
        PushHost.deliver(server, TOKEN);
    }

    /**
     * Carries only the question text besides the ids and wait; a waitMinutes of 0 makes the
     * request already expired on arrival.
     */
    static String request(long questionId, int waitMinutes) {
        return "mndoubt_expert://expert_chat_request?e_chat_time=2&e_user_id=314&e_question_id=" + questionId
                + "&e_chat_wait_time=" + waitMinutes + "&e_question_text=why";
    }

    NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    NewQuestionAskedData question(long id) throws Exception {
        return new AnAManager().getHelper().getNewQuestionAskedDao().queryForId(id);
    }

    @Test
    public void chatRequest_storedAndShownOnlyWhenValidLoggedInAndFree() throws Exception {
        // A request whose wait is already over is not kept: a plain notification instead.
        deliver(request(9201, 0));
        assertNull(question(9201));
        // Neither a stored row nor a started card, only the plain notification 77.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(shadowOf(notifications()).getNotification(77));

        // During a chat the card waits: a notification under the question id opens it later.
        profile.setChattingRightNow(true);
        new AuthManager().updateUserProfile(profile);
        deliver(request(9202, 5));
        assertNotNull(question(9202));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Running NotificationIntentService posts the waiting question's notification under the
        // question id, and its content intent must open the card.
        NotificationIntentService service = Robolectric.setupService(NotificationIntentService.class);
        service.onHandleWork(new Intent());
        Intent card = shadowOf(shadowOf(notifications()).getNotification(9202).contentIntent).getSavedIntent();
        assertEquals(NewQuestionAskedActivity.class.getName(), card.getComponent().getClassName());

        // A pull-back removes the question and its notification.
        deliver("mndoubt_expert://expert_chat_pullback?e_question_id=9202");
        assertNull(question(9202));
        assertNull(shadowOf(notifications()).getNotification(9202));

        // Logged out: no card, a plain notification.
        new AuthManager().updateAllProfileLoggedOut();
        // Cleared so that notification 77 found next can only come from the logged-out request.
        notifications().cancelAll();
        deliver(request(9203, 5));
        assertNull(question(9203));
        assertNotNull(shadowOf(notifications()).getNotification(77));
    }

    @Test
    public void silentChannelHasNoSound() {
        // Creates the silent channel, which must have no sound set.
        FCMNotificationHandling.setSilentNotificationChannel(notifications());
        assertNull(notifications().getNotificationChannel(FCMNotificationHandling.NOTIFICATION_CHANNEL_SILENT_ID).getSound());
    }

    @Test
    public void testPushReachesListenersAddedAtRunTime() {
        // A one-element array lets the lambda record the intent it was called with.
        final Intent[] received = new Intent[1];
        TestNotificationListener listener = intent -> received[0] = intent;
        // The listener is added on a new receiver instance at run time, yet the delivered
        // diagnostic push must reach it with the whole URL as webUrl.
        AppNotificationBridgeBroadcastReceiver atRunTime = new AppNotificationBridgeBroadcastReceiver()
                .addTestNotificationListener(listener);
        deliver("mndoubts://diagnose_notification?e_chat_time=2026-01-01%2010:00:00");
        assertEquals("mndoubts://diagnose_notification?e_chat_time=2026-01-01%2010:00:00", received[0].getStringExtra("webUrl"));
        // Removed at the end so the listener does not stay registered after this test.
        atRunTime.removeTestNotificationListener(listener);
    }

    @Test
    public void rating_checksComeInOrder() {
        Intent intent = new Intent(app, RateUserActivity.class).putExtra("questionId", "9301");
        // The stars are picked before the reason options come: their reasons are shown when they do.
        QuavodorApplication.getInstance().getRequestQueue().stop();
        RateUserActivity activity = Robolectric.buildActivity(RateUserActivity.class, intent).setup().get();
        Button send = activity.findViewById(R.id.btnSend);
        send.performClick();
        // With no stars picked, this check fails first.
        assertEquals("Rate your session", ShadowToast.getTextOfLatestToast());
        ((RatingBar) activity.findViewById(R.id.ratingBar)).setRating(4);
        // Restarting the queue lets the rate options arrive after the rating was set, and the
        // adapter must then show the reasons for that rating.
        QuavodorApplication.getInstance().getRequestQueue().start();
        assertTrue(TestServer.idleUntil(() -> new AnAManager().getRateOptions().size() == 8, 10000));
        RecyclerView reasons = activity.findViewById(R.id.horizontalRV);
        assertTrue(TestServer.idleUntil(() -> reasons.getAdapter() != null, 10000));
        send.performClick();
        assertEquals("Select the reason", ShadowToast.getTextOfLatestToast());
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1000, 200);
        // A 4-star rating is expected to offer exactly one reason.
        assertEquals(1, reasons.getAdapter().getItemCount());
        reasons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvRateId).performClick();
        // From 3 stars on the comment is optional; a changed rating asks for the reason again.
        ((RatingBar) activity.findViewById(R.id.ratingBar)).setRating(5);
        send.performClick();
        assertEquals("Select the reason", ShadowToast.getTextOfLatestToast());

        // Built without the questionId extra, so a 3-star send must be refused with the
        // question-id toast.
        RateUserActivity noQuestion = Robolectric.buildActivity(RateUserActivity.class).setup().get();
        ((RatingBar) noQuestion.findViewById(R.id.ratingBar)).setRating(3);
        ((Button) noQuestion.findViewById(R.id.btnSend)).performClick();
        assertEquals("QuestionId is empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void card_removedWhenItsTimeRunsOut_cardWithNoTimeLeftNotShown() throws Exception {
        // A one-minute wait: the card is still open after 30 seconds and must finish once 61
        // seconds have passed in all.
        deliver(request(9401, 1));
        NewQuestionAskedActivity activity = Robolectric.buildActivity(NewQuestionAskedActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(!activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(TestServer.idleUntil(activity::isFinishing, 5000));

        // Asked two minutes ago with a one-minute wait, so no time is left and the card must close
        // as soon as it is shown.
        NewQuestionAskedData expired = new NewQuestionAskedData();
        expired.setQuestionId(9402);
        expired.setAskingUserId("314");
        expired.setWaitTime(1);
        expired.setAskedTimeStamp(System.currentTimeMillis() - 120000);
        NewQuestionAskedActivity shown = Robolectric.buildActivity(NewQuestionAskedActivity.class,
                new Intent(app, NewQuestionAskedActivity.class).putExtra("newQuestionAskedData", (android.os.Parcelable) expired))
                .setup().get();
        assertTrue(TestServer.idleUntil(shown::isFinishing, 5000));
    }

    @Test
    public void card_oneTimerAfterItsViewIsRecreated_oneCheckAtATime_assignedCardRemovedOnce() throws Exception {
        deliver(request(9403, 5));
        NewQuestionAskedActivity activity = Robolectric.buildActivity(NewQuestionAskedActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A pager that keeps its pages (e.g. FragmentPagerAdapter) detaches and attaches them again.
        FragmentManager pages = activity.getSupportFragmentManager();
        Fragment card = pages.getFragments().get(0);
        // Detaching and attaching the card fragment recreates its view; the assertions below
        // expect this not to double the countdown or its server checks.
        pages.beginTransaction().detach(card).commitNow();
        pages.beginTransaction().attach(card).commitNow();
        JsonObject data = server.store().data("push");
        synchronized (data) {
            data.getAsJsonObject("assignedQuestions").addProperty("9403", "expert-9");
        }
        // A check still unanswered when the next is due is not sent again.
        QuavodorApplication.getInstance().getRequestQueue().stop();
        // Nine seconds of looper time with the queue held means further checks fall due while the
        // first is still unanswered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        QuavodorApplication.getInstance().getRequestQueue().start();
        // Four rounds of three seconds of looper time, each followed by a short real-time wait,
        // give the released answers time to arrive and act.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            TestServer.idleUntil(() -> false, 300);
        }
        assertTrue(activity.isFinishing());
        // Counts type-8 events for 9403; exactly one shows that the assigned card was removed once
        // despite the recreated view and the delayed answers.
        int dismissals = 0;
        synchronized (data) {
            for (JsonElement event : data.getAsJsonArray("anaEvents")) {
                JsonObject e = event.getAsJsonObject();
                if (e.get("questionId").getAsString().equals("9403") && e.get("eventType").getAsString().equals("8")) {
                    dismissals++;
                }
            }
        }
        assertEquals(1, dismissals);
    }
}
