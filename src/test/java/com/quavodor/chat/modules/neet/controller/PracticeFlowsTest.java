/*
 * Robolectric tests that drive the chapter question list, the practice screen, its result and
 * similar-question sheets, the MathJax download and the background sync service against a test
 * server started by TestServer. Each test first runs setUp, which starts the server, takes the
 * application and saves a fresh user as the logged-in profile. Helpers read results from two
 * places: the server's recorded "practice" responses (uploaded) and the local rows returned by
 * TestManager (stored). Tests that replace the upload route put the default routes back in a
 * finally block so that later tests see them. The tests named rules_ check smaller pieces one at a
 * time: asset decoding, header counts and the filter, unsynced batching, parceling, offline
 * fallback and layout listeners.
 */
package com.quavodor.chat.modules.neet.controller;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavodor.chat.R;
import com.quavodor.chat.TestServer;
import com.quavodor.chat.application.controller.DownloadMathJx;
import com.quavodor.chat.application.model.manager.WebService;
import com.quavodor.chat.modules.app_init_auth.model.data.NewProfileData;
import com.quavodor.chat.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.chat.modules.neet.TestConstants;
import com.quavodor.chat.modules.neet.data.QuestionHistoryData;
import com.quavodor.chat.modules.neet.data.TestQuestionData;
import com.quavodor.chat.modules.neet.model.TestManager;
import com.quavodor.stubserver.Reply;
import com.quavodor.stubserver.Route;
import com.quavodor.chat.utils.FileUtils;
import com.quavodor.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Practising from a chapter of the chapter list, against the stand-in server's
 * question bank (chapter 401: questions 7001 2021, 7004 2019, 7003 2017 with MathML, 7002 2014;
 * 7001's similar questions 7101 and 7102), then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeFlowsTest {
    /** Each test signs in its own user, so the rows of one test are not another's. */
    static int nextUser = 5000;

    /**
     * The id saved as logged-in in setUp; uploaded() compares it, as a string, with each
     * response's userId.
     */
    int user;
    StubServer server;
    Application app;

    @Before
    public void setUp() {
        // Started again before every test; uploaded() and the route overrides all act on this
        // instance.
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // Post-increment, so the first test in a loaded class gets 5000, the next 5001, and so on.
        user = nextUser++;
        // The saved profile is the user whose rows and uploads the assertions look for, so it must
        // be saved before any activity is built.
        signIn(user);
    }

    /**
     * The subject 4, textbook 31401 and chapter extras match the arguments stored() passes to
     * TestManager; if they differed, the rows this screen saves would not be found there.
     */
    Intent chapter(int chapterId) {
        Intent intent = new Intent(app, ChapterQuestionListActivity.class);
        intent.putExtra("passedChapterName", "Units and Measurement");
        intent.putExtra("subjectId", 4);
        intent.putExtra("textbookID", 31401L);
        // Extra keys are matched exactly, so this key must keep its spelling as written.
        intent.putExtra("chapter1d", chapterId);
        return intent;
    }

    /**
     * questionIds is a comma-separated list such as "7001,7004", one entry per question to
     * practise in order; the chapter is always 401.
     */
    Intent practice(String questionIds) {
        Intent intent = new Intent(app, TestPracticeActivity.class);
        intent.putExtra("questionId", questionIds);
        intent.putExtra("subjectId", 4);
        intent.putExtra("textbookID", 31401L);
        intent.putExtra("chapter1d", 401);
        return intent;
    }

    /**
     * The external files directory where the MathJax library is expected; the download test checks
     * for MathJax/MathJax.js under it.
     */
    File mathJaxDir() {
        return new File(app.getExternalFilesDir(null), "mathjx_lib");
    }

    /**
     * Leaves the directory non-empty with a small index.html. Tests that call this expect the
     * practice screen to open directly, while the download test, which skips it, sees the screen
     * start DownloadMathJx and finish.
     */
    void mathJaxPresent() throws Exception {
        mathJaxDir().mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(mathJaxDir(), "index.html"))) {
            out.write("<html><body><div>".getBytes());
        }
    }

    /**
     * Polls for up to 10000 ms until the list has an adapter and fails the test on timeout; the
     * cast assumes the screen always sets a ChapterQuestionListAdapter.
     */
    ChapterQuestionListAdapter openChapter(ChapterQuestionListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rvQuestion);
        assertTrue(TestServer.idleUntil(() -> list.getAdapter() != null, 10000));
        return (ChapterQuestionListAdapter) list.getAdapter();
    }

    /**
     * Robolectric runs no layout pass for the list on its own, so it is measured and laid out at
     * exactly 1000 by 8000 pixels to bind view holders. A position that was not laid out gives a
     * null holder, and .itemView then throws.
     */
    View row(ChapterQuestionListActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rvQuestion);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if it is
     * absent from root.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Scans every recorded response and needs questionId, userId and the given field to match as
     * strings; a JSON number 1 reads back as "1". A response missing the field throws instead of
     * being skipped. The loop holds the object's lock, which keeps out only writers that lock the
     * same object.
     */
    boolean uploaded(String questionId, String field, String value) {
        JsonObject data = server.store().data("practice");
        synchronized (data) {
            for (JsonElement element : data.getAsJsonArray("responses")) {
                JsonObject response = element.getAsJsonObject();
                if (response.get("questionId").getAsString().equals(questionId)
                        && response.get("userId").getAsString().equals("" + user)
                        && response.get(field).getAsString().equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads only subject 4, textbook 31401, chapter 401 for the logged-in user and returns null
     * when the id is absent, which the sync tests poll on until the chapter has been saved.
     */
    static TestQuestionData stored(int questionId) {
        for (TestQuestionData data : new TestManager().getAllTestQuestionsListByChapter(4, 31401L, 401)) {
            if (data.getQuestionId() == questionId) {
                return data;
            }
        }
        return null;
    }

    /**
     * Drops HEADER cards, so for chapter 401 the result is the four exam years in adapter order.
     */
    static List<String> years(ChapterQuestionListAdapter adapter) {
        List<String> years = new ArrayList<>();
        for (TestQuestionData data : adapter.getQuestionDataArrayList()) {
            if (data.getMnCardType() != ChapterQuestionListActivity.Cards.HEADER) {
                years.add(data.getExamYear());
            }
        }
        return years;
    }

    /**
     * The upload path that two tests replace with failing routes.
     */
    static final String SAVE_RESPONSES = "/contentapi/v2/questions/_save_entrance_user_response";

    /** Puts the stand-in server's own practice routes back after a test replaced one. */
    void restorePracticeRoutes() throws Exception {
        // Loads the server's route class by name and calls its static register(StubServer), which
        // registers the default routes again over any override.
        ReflectionHelpers.callStaticMethod(Class.forName("com.quavodor.stubserver.PracticeRoutes"), "register",
                ReflectionHelpers.ClassParameter.from(StubServer.class, server));
    }

    /**
     * Only userId is set on the profile. The unsynced-batch test shows that TestManager queries
     * change with the signed-in user.
     */
    static void signIn(int userId) {
        NewProfileData profile = new NewProfileData();
        profile.setUserId(userId);
        new AuthManager().saveLoggedInUser(profile);
    }

    /** Marks the chapter's stored questions answered: ids mapped to right (true) or wrong. */
    static void answer(Object... idAndRight) {
        // Arguments come in pairs (question id, Boolean right). An odd count throws
        // ArrayIndexOutOfBoundsException, and an id not yet stored makes stored() return null and
        // throws, so the chapter must be loaded first.
        for (int i = 0; i < idAndRight.length; i += 2) {
            TestQuestionData data = stored((Integer) idAndRight[i]);
            data.setAttemptStatus(true);
            data.setAnswerStatus((Boolean) idAndRight[i + 1]);
            // Each row is saved back with attempt and answer status set, which is what the header
            // counts and the unsynced query read.
            new TestManager().saveTestQuestion(data);
        }
    }

    @Test
    public void chapterShowsItsPreviousYearQuestionsWithHeaderAndReturnsProgress() {
        ChapterQuestionListActivity activity = Robolectric.buildActivity(ChapterQuestionListActivity.class, chapter(401)).setup().get();
        // Chapter 401 is expected to list 2021, 2019, 2017, 2014: newest exam year first.
        ChapterQuestionListAdapter adapter = openChapter(activity);
        assertEquals(Arrays.asList("2021", "2019", "2017", "2014"), years(adapter));
        // Position 0 is the header card, so the first question sits at position 1.
        View header = row(activity, 0);
        assertEquals("Attempted - 0/4", text(header, R.id.tvAttemptedHeader));
        assertEquals("START", text(header, R.id.tvBtnTestStatus));
        View first = row(activity, 1);
        assertEquals("NEET UG 2021", text(first, R.id.tvQuestionYear));
        assertEquals("Which of the following is a base SI unit?", text(first, R.id.tvQuestion));

        // Clicking a card starts practice with just that question's id.
        first.findViewById(R.id.cvQuestionCard).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestPracticeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("7001", started.getStringExtra("questionId"));

        activity.onBackPressed();
        // Defaulting to -1 tells a missing Progress extra apart from a real 0 when nothing has
        // been attempted.
        assertEquals(0f, shadowOf(activity).getResultIntent().getFloatExtra("Progress", -1f), 0f);

        // Chapter 403 has no questions on the server, so the empty-state text is polled for.
        ChapterQuestionListActivity empty = Robolectric.buildActivity(ChapterQuestionListActivity.class, chapter(403)).setup().get();
        TextView noData = empty.findViewById(R.id.tvNodata);
        assertTrue(TestServer.idleUntil(() -> noData.getText().toString().startsWith("No question has been asked"), 10000));
    }

    @Test
    public void answerSubmitResultSheetUploadThenNextAndBack() throws Exception {
        // Must come before the practice activity is built, or it starts the download instead.
        mathJaxPresent();
        // Reached from the chapter's list, which stored the questions' exams.
        openChapter(Robolectric.buildActivity(ChapterQuestionListActivity.class, chapter(401)).setup().get());
        // Two questions, so the first result sheet offers NEXT and the second offers END.
        TestPracticeActivity activity = Robolectric.buildActivity(TestPracticeActivity.class, practice("7001,7004")).setup().get();
        assertTrue(TestServer.idleUntil(() -> text(activity.getWindow().getDecorView(), R.id.tvQuestionNumber).equals("Question No. 1"), 10000));
        assertEquals("NEET UG 2021", ((Toolbar) activity.findViewById(R.id.toolBar)).getTitle().toString());
        // Submit stays hidden until an option has been chosen.
        assertEquals(View.GONE, activity.findViewById(R.id.rlQuestionContainer).findViewById(R.id.tvSubmit).getVisibility());
        activity.findViewById(R.id.rlOptionC).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlQuestionContainer).findViewById(R.id.tvSubmit).getVisibility());
        // The fab submits the choice; idling the main looper runs the queued fragment transaction
        // so the result sheet can be found by its tag.
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog sheet = ((ResultBottomSheetFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ResultBottomSheetFragment")).getDialog();
        assertEquals("YAY!", text(sheet.getWindow().getDecorView(), R.id.tvMsgTitle));
        assertEquals("NEXT\nQuestion", text(sheet.getWindow().getDecorView(), R.id.tvFabNextQuestion));
        // Waits for both the server to record the right answer and the local row to turn SYNCED,
        // so the upload and the local update are both checked.
        assertTrue(TestServer.idleUntil(() -> uploaded("7001", "isCorrect", "1")
                && stored(7001).getSyncStatus() == TestConstants.QuestionSyncStatus.SYNCED, 10000));

        sheet.findViewById(R.id.fabNextQuestion).performClick();
        // Moves the main looper clock on two seconds so work delayed within that time has run
        // before the next question is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Question No. 2", text(activity.getWindow().getDecorView(), R.id.tvQuestionNumber));
        activity.findViewById(R.id.rlOptionA).performClick();
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog wrong = ((ResultBottomSheetFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ResultBottomSheetFragment")).getDialog();
        assertEquals("OOPS!", text(wrong.getWindow().getDecorView(), R.id.tvMsgTitle));
        // Option A was chosen on 7004; the sheet names C as correct.
        assertEquals("The correct answer is 'C'", text(wrong.getWindow().getDecorView(), R.id.tvCorrectAnswer));
        assertEquals("END", text(wrong.getWindow().getDecorView(), R.id.tvFabNextQuestion));

        // On the last question the button ends practice and returns a HashMap from question id to
        // data, carried as a Serializable extra.
        wrong.findViewById(R.id.fabNextQuestion).performClick();
        HashMap<Integer, TestQuestionData> updated = (HashMap<Integer, TestQuestionData>)
                shadowOf(activity).getResultIntent().getSerializableExtra("updatedQuestionsList");
        assertTrue(updated.get(7001).getAnswerStatus());
        assertFalse(updated.get(7004).getAnswerStatus());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void practiseSimilarQuestionsThenGoOn() throws Exception {
        mathJaxPresent();
        // A single question, so once the similar questions are finished there is nothing left and
        // practice ends.
        TestPracticeActivity activity = Robolectric.buildActivity(TestPracticeActivity.class, practice("7001")).setup().get();
        assertTrue(TestServer.idleUntil(() -> text(activity.getWindow().getDecorView(), R.id.tvQuestionNumber).equals("Question No. 1"), 10000));
        // A is the wrong answer on 7001; the wrong-answer sheet is where the similar-question
        // button is clicked.
        activity.findViewById(R.id.rlOptionA).performClick();
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ((ResultBottomSheetFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ResultBottomSheetFragment")).getDialog();
        sheet.findViewById(R.id.btnPracticeSimilarQuestion).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PracticeSimilarQuestionBottomSheetFragment similar = (PracticeSimilarQuestionBottomSheetFragment)
                activity.getSupportFragmentManager().findFragmentByTag("PracticeSimilarQuestionBottomSheetFragment");
        View view = similar.getView();
        // 7001 has two similar questions, 7101 and 7102, so the title counts them as 1 of 2.
        assertTrue(TestServer.idleUntil(() -> text(view, R.id.tvSimilarTitle).equals("Similar Question 1 of 2"), 10000));
        view.findViewById(R.id.btnSimilarOptionC).performClick();
        // The same action button first checks the chosen option, then on the next click moves on,
        // and on the last question becomes DONE.
        view.findViewById(R.id.btnSimilarAction).performClick();
        assertEquals(app.getString(R.string.right_answer), text(view, R.id.tvSimilarResult));
        // Answers to similar questions are uploaded with isNPQ set to 1.
        assertTrue(TestServer.idleUntil(() -> uploaded("7101", "isNPQ", "1"), 10000));
        view.findViewById(R.id.btnSimilarAction).performClick();
        assertEquals("Similar Question 2 of 2", text(view, R.id.tvSimilarTitle));
        view.findViewById(R.id.btnSimilarOptionA).performClick();
        view.findViewById(R.id.btnSimilarAction).performClick();
        assertEquals("The correct answer is 'B'", text(view, R.id.tvSimilarResult));
        assertEquals("DONE", ((TextView) view.findViewById(R.id.btnSimilarAction)).getText().toString());
        view.findViewById(R.id.btnSimilarAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The single question was the last one: practice ends.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ResultBottomSheetFragment") == null
                || !activity.getSupportFragmentManager().findFragmentByTag("ResultBottomSheetFragment").isAdded());
        // The wrong answer to 7102 is expected among the uploads with isCorrect 0.
        assertTrue(uploaded("7102", "isCorrect", "0"));
    }

    @Test
    public void aFailedAttemptUploadLeavesTheQuestionAndTheTestAsTheyAre() throws Exception {
        mathJaxPresent();
        AtomicInteger posts = new AtomicInteger();
        // The counter makes the first upload return HTTP 500 and each later one HTTP 200 with
        // status 0 and error code 4103, so one test covers both kinds of failure.
        server.route(SAVE_RESPONSES, req -> posts.incrementAndGet() == 1
                ? Reply.status(500, "{\"error\":{\"code\":500,\"message\":\"down\"}}")
                : Reply.json("{\"status\":0,\"error\":{\"code\":4103,\"message\":\"busy\"}}"));
        try {
            TestPracticeActivity activity = Robolectric.buildActivity(TestPracticeActivity.class, practice("7001,7004")).setup().get();
            View screen = activity.getWindow().getDecorView();
            assertTrue(TestServer.idleUntil(() -> text(screen, R.id.tvQuestionNumber).equals("Question No. 1"), 10000));
            activity.findViewById(R.id.rlOptionC).performClick();
            activity.findViewById(R.id.fab).performClick();
            // Waits until the first upload has reached the server before checking the screen.
            assertTrue(TestServer.idleUntil(() -> posts.get() == 1, 10000));
            // The condition is never true, so this always idles for the full 500 ms and its result
            // is ignored, giving a reply time to be handled.
            TestServer.idleUntil(() -> false, 500);
            // A server error on the upload neither reloads nor moves the questions on.
            assertEquals("Question No. 1", text(screen, R.id.tvQuestionNumber));
            ((ResultBottomSheetFragment) activity.getSupportFragmentManager().findFragmentByTag("ResultBottomSheetFragment"))
                    .getDialog().findViewById(R.id.fabNextQuestion).performClick();
            // Only the user's tap on NEXT moves to question 2.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals("Question No. 2", text(screen, R.id.tvQuestionNumber));

            activity.findViewById(R.id.rlOptionA).performClick();
            activity.findViewById(R.id.fab).performClick();
            assertTrue(TestServer.idleUntil(() -> posts.get() == 2, 10000));
            TestServer.idleUntil(() -> false, 500);
            // A failed reply does not close the test; both attempts wait for the sync service.
            assertFalse(activity.isFinishing());
            // Neither failed attempt may be marked SYNCED locally, so both remain for the sync
            // service.
            assertEquals(TestConstants.QuestionSyncStatus.NOT_SYNCED, stored(7001).getSyncStatus());
            assertEquals(TestConstants.QuestionSyncStatus.NOT_SYNCED, stored(7004).getSyncStatus());
        } finally {
            // Runs even when an assertion fails, so the failing route never reaches another test.
            restorePracticeRoutes();
        }
    }

    @Test
    public void recreatedPracticeGoesOnAtItsQuestionWithItsAnswers() throws Exception {
        mathJaxPresent();
        // The controller is kept so the same activity can be recreated, as on a configuration
        // change.
        ActivityController<TestPracticeActivity> controller = Robolectric.buildActivity(TestPracticeActivity.class, practice("7001,7004")).setup();
        TestPracticeActivity activity = controller.get();
        assertTrue(TestServer.idleUntil(() -> text(activity.getWindow().getDecorView(), R.id.tvQuestionNumber).equals("Question No. 1"), 10000));
        activity.findViewById(R.id.rlOptionC).performClick();
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ResultBottomSheetFragment) activity.getSupportFragmentManager().findFragmentByTag("ResultBottomSheetFragment"))
                .getDialog().findViewById(R.id.fabNextQuestion).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The recreated instance must open at question 2, not at the start.
        TestPracticeActivity rotated = controller.recreate().get();
        assertTrue(TestServer.idleUntil(() -> text(rotated.getWindow().getDecorView(), R.id.tvQuestionNumber).equals("Question No. 2"), 10000));
        rotated.onBackPressed();
        HashMap<Integer, TestQuestionData> updated = (HashMap<Integer, TestQuestionData>)
                shadowOf(rotated).getResultIntent().getSerializableExtra("updatedQuestionsList");
        // The answer given before recreation must still be in the result map.
        assertTrue(updated.get(7001).getAnswerStatus());
    }

    @Test
    public void backOnlineTheUnsyncedAttemptsAreUploadedAndTheServiceStops() throws Exception {
        // Opening the chapter saves its four questions locally; 7002 being found shows the save
        // has finished.
        Robolectric.buildActivity(ChapterQuestionListActivity.class, chapter(401)).setup();
        assertTrue(TestServer.idleUntil(() -> stored(7002) != null, 10000));
        // Three attempts are marked, leaving 7004 unanswered as a control that must not be
        // uploaded.
        answer(7001, true, 7002, false, 7003, true);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every registered network callback gets onAvailable; null is passed as the network, so a
        // callback that used it would throw here.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(null);
        }
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TestQuestionDataSyncService.class.getName(), started.getComponent().getClassName());
        // startForeground needs this on a device; Robolectric does not check it
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions).contains(android.Manifest.permission.FOREGROUND_SERVICE));

        // Built from the intent the app started; startCommand(0, 1) passes flags 0 and start id 1.
        ServiceController<TestQuestionDataSyncService> service =
                Robolectric.buildService(TestQuestionDataSyncService.class, started).create().startCommand(0, 1);
        // The service is expected to stop itself once the upload ends.
        assertTrue(TestServer.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf(), 10000));
        assertTrue(new TestManager().getUnsyncedTestQuestionsList().isEmpty());
        assertTrue(uploaded("7001", "isCorrect", "1"));
        assertTrue(uploaded("7002", "isCorrect", "0"));
        // 7003 is checked only for this user's response being present, not for its correctness
        // value.
        assertTrue(uploaded("7003", "userId", "" + user));
        assertFalse(uploaded("7004", "userId", "" + user));
    }

    @Test
    public void aFailedUploadStopsTheServiceAndTheAttemptsStayUnsynced() throws Exception {
        Robolectric.buildActivity(ChapterQuestionListActivity.class, chapter(401)).setup();
        assertTrue(TestServer.idleUntil(() -> stored(7002) != null, 10000));
        answer(7001, true, 7002, false);
        // Three failing replies: a status 0 body with an error, an HTTP 500, and an HTTP 200 whose
        // body is HTML, not JSON.
        List<Route> replies = Arrays.asList(
                req -> Reply.json("{\"status\":0,\"error\":{\"code\":4103,\"message\":\"busy\"}}"),
                req -> Reply.status(500, "{\"error\":{\"code\":500,\"message\":\"down\"}}"),
                req -> Reply.status(200, "<html>busy</html>"));
        try {
            for (Route reply : replies) {
                server.route(SAVE_RESPONSES, reply);
                // A new service per reply, each expected to stop itself after its one failing
                // upload.
                ServiceController<TestQuestionDataSyncService> service =
                        Robolectric.buildService(TestQuestionDataSyncService.class).create().startCommand(0, 1);
                assertTrue(TestServer.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf(), 10000));
                // Destroyed before the next route is set, so runs do not overlap.
                service.destroy();
            }
        } finally {
            restorePracticeRoutes();
        }
        // Both answered rows, 7001 and 7002, must still be unsynced after all three failures.
        assertEquals(2, new TestManager().getUnsyncedTestQuestionsList().size());
    }

    @Test
    public void withoutMathJaxItIsDownloadedThenMathIsShownThroughIt() throws Exception {
        // No MathJax directory exists, so the screen is expected to start DownloadMathJx and
        // finish.
        TestPracticeActivity first = Robolectric.buildActivity(TestPracticeActivity.class, practice("7003")).setup().get();
        Intent download = shadowOf(first).getNextStartedActivity();
        assertEquals(DownloadMathJx.class.getName(), download.getComponent().getClassName());
        assertTrue(first.isFinishing());

        DownloadMathJx downloader = Robolectric.buildActivity(DownloadMathJx.class, download).setup().get();
        // The download is given up to 30000 ms and is complete once the downloader finishes
        // itself.
        assertTrue(TestServer.idleUntil(downloader::isFinishing, 30000));
        assertTrue(new File(mathJaxDir(), "MathJax/MathJax.js").isFile());

        TestPracticeActivity again = Robolectric.buildActivity(TestPracticeActivity.class, practice("7003")).setup().get();
        WebView question = again.findViewById(R.id.wvQuestion);
        // Polled because the question HTML is loaded into the WebView after its data arrives.
        assertTrue(TestServer.idleUntil(() -> shadowOf(question).getLastLoadDataWithBaseURL() != null, 10000));
        String html = shadowOf(question).getLastLoadDataWithBaseURL().data;
        // The HTML is passed as the failure message; the script must load from the downloaded copy
        // on disk with the MML_HTMLorMML config.
        assertTrue(html, html.contains("file://" + app.getExternalFilesDir(null).getAbsolutePath()
                + "/mathjx_lib/MathJax/MathJax.js?config=MML_HTMLorMML"));
        assertTrue(html.contains("<math><mn>2.50</mn></math>"));
    }

    @Test
    public void rules_assetTextKeepsACharacterSplitBetweenReadChunks() throws Exception {
        // 1023 ASCII bytes and then é, two bytes in UTF-8, at byte offsets 1023 and 1024. A reader
        // that decoded each 1024-byte block on its own would cut it in two, and the text would not
        // match.
        char[] ascii = new char[1023];
        Arrays.fill(ascii, 'a');
        String text = new String(ascii) + "\u00e9 done";
        // A temporary zip with an assets/ entry, which AssetManager can add as an asset path.
        File apk = File.createTempFile("assets", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/text.txt"));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        // Built through reflection along with the hidden addAssetPath, so getAssetFileAsString
        // reads from this zip only.
        AssetManager assets = ReflectionHelpers.callConstructor(AssetManager.class);
        ReflectionHelpers.callInstanceMethod(assets, "addAssetPath", ReflectionHelpers.ClassParameter.from(String.class, apk.getPath()));
        // Only getAssets is overridden; everything else comes from the application.
        Context withAsset = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        assertEquals(text, FileUtils.getAssetFileAsString(withAsset, "text.txt"));
    }

    @Test
    public void rules_headerCountsAccuracyAndTheNotAttemptedFilter() {
        ChapterQuestionListActivity activity = Robolectric.buildActivity(ChapterQuestionListActivity.class, chapter(401)).setup().get();
        openChapter(activity);
        answer(7001, true, 7002, false, 7003, true);
        // Called after answering so the header is built from the stored attempts.
        activity.applyFilter(false);
        View header = row(activity, 0);
        assertEquals("Attempted - 3/4", text(header, R.id.tvAttemptedHeader));
        // 2 right of 3 attempted: whole-number accuracy.
        assertEquals("Accuracy - 66%", text(header, R.id.tvAccuracyHeader));
        assertEquals("RESUME", text(header, R.id.tvBtnTestStatus));

        ((Switch) header.findViewById(R.id.switch1)).setChecked(true);
        RecyclerView list = activity.findViewById(R.id.rvQuestion);
        ChapterQuestionListAdapter filtered = (ChapterQuestionListAdapter) list.getAdapter();
        assertEquals(2, filtered.getItemCount());
        assertEquals(7004, filtered.getQuestionDataArrayList().get(1).getQuestionId());
        // Binding the header again and idling must neither swap the adapter nor reset the switch.
        row(activity, 0);
        shadowOf(Looper.getMainLooper()).idle();
        row(activity, 0);
        assertSame("binding the header must not rebuild the list", filtered, list.getAdapter());
        assertTrue(((Switch) row(activity, 0).findViewById(R.id.switch1)).isChecked());

        // The last one left is answered: the header stays, with the filter still on.
        row(activity, 1).findViewById(R.id.cvQuestionCard).performClick();
        Intent practised = shadowOf(activity).getNextStartedActivity();
        answer(7004, false);
        HashMap<Integer, TestQuestionData> updated = new HashMap<>();
        updated.put(7004, stored(7004));
        // The practice result is delivered by hand with 7004 now answered.
        shadowOf(activity).receiveResult(practised, Activity.RESULT_OK, new Intent().putExtra("updatedQuestionsList", updated));
        // With no unattempted question left, the header is still shown, with the filter on and
        // completion marked.
        View done = row(activity, 0);
        assertTrue(((Switch) done.findViewById(R.id.switch1)).isChecked());
        assertEquals("Attempted - 4/4", text(done, R.id.tvAttemptedHeader));
        assertEquals("RE-ATTEMPT", text(done, R.id.tvBtnTestStatus));
        assertEquals(View.VISIBLE, done.findViewById(R.id.tvPqCompletionLabel).getVisibility());
    }

    @Test
    public void rules_unsyncedSelectionAndMarkingSynced() {
        // Another profile on this device answered 80001 too.
        signIn(user + 100000);
        // A row for another profile with the same question id 80001, used to show that marking
        // synced stays within one user.
        TestQuestionData other = new TestQuestionData();
        other.setUserId(user + 100000);
        other.setChapterId(499);
        other.setQuestionId(80001);
        other.setAttemptStatus(true);
        new TestManager().saveTestQuestion(other);
        signIn(user);
        // Ids 80000 to 80094; only 80000 is not attempted, so 94 rows qualify.
        for (int i = 0; i < 95; i++) {
            TestQuestionData data = new TestQuestionData();
            data.setUserId(user);
            data.setChapterId(499);
            data.setQuestionId(80000 + i);
            data.setAttemptStatus(i != 0);
            new TestManager().saveTestQuestion(data);
        }
        // The one not attempted is never selected; at most 90 come at a time.
        List<TestQuestionData> batch = new TestManager().getUnsyncedTestQuestionsList();
        // 94 qualify but 90 are returned, so a batch holds at most 90.
        assertEquals(90, batch.size());
        ArrayList<Integer> batchIds = new ArrayList<>();
        for (TestQuestionData data : batch) {
            assertTrue(data.getAttemptStatus());
            batchIds.add(data.getQuestionId());
        }
        // After 90 are marked synced, 94 - 90 = 4 remain for this user.
        new TestManager().markQuestionSynced(batchIds);
        assertEquals(4, new TestManager().getUnsyncedTestQuestionsList().size());
        signIn(user + 100000);
        // The other profile's 80001 stays unsynced even though this user's 80001 was marked.
        assertEquals(1, new TestManager().getUnsyncedTestQuestionsList().size());
    }

    @Test
    public void rules_questionHistoryKeepsItsFileThroughAParcel() {
        QuestionHistoryData history = new QuestionHistoryData();
        history.setTestQuestionId(7001);
        history.setModified(1700000000L);
        history.setFile("answer-7001.png");
        // Written and then read back from position 0; without setDataPosition(0) the read would
        // start at the end of the data.
        Parcel parcel = Parcel.obtain();
        history.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        QuestionHistoryData copy = QuestionHistoryData.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("answer-7001.png", copy.getFile());
        assertEquals(1700000000L, copy.getModified());
    }

    @Test
    public void rules_storedQuestionsKeepExamYearOrder_offlineFallsBackToThem() {
        // Saved before the chapter opens, with a different sloId and the same year 2014, to check
        // that ordering by year still holds when stored rows already exist.
        TestQuestionData older = storedQuestion(401, 7002);
        older.setSloId(9001);
        older.setExamYear("2014");
        new TestManager().saveTestQuestion(older);

        ChapterQuestionListActivity online = Robolectric.buildActivity(ChapterQuestionListActivity.class, chapter(401)).setup().get();
        assertEquals(Arrays.asList("2021", "2019", "2017", "2014"), years(openChapter(online)));

        String serverUrl = System.getProperty(WebService.SERVER_PROPERTY);
        // The test expects nothing to answer at this local address, so the screen has to fall back
        // to stored rows.
        System.setProperty(WebService.SERVER_PROPERTY, "http://127.0.0.1:9");
        try {
            ChapterQuestionListActivity offline = Robolectric.buildActivity(ChapterQuestionListActivity.class, chapter(401)).setup().get();
            // Offline, the four questions saved by the online load are shown.
            assertEquals(4, years(openChapter(offline)).size());
        } finally {
            // The finally block puts the real server address back for later tests.
            System.setProperty(WebService.SERVER_PROPERTY, serverUrl);
        }
    }

    /** A physics question of this user's course in the given chapter, to be saved as if fetched earlier. */
    private TestQuestionData storedQuestion(int chapterId, int questionId) {
        // The course id is parsed from the application's string value and throws
        // NumberFormatException if it is not numeric.
        TestQuestionData question = new TestQuestionData();
        question.setUserId(user);
        question.setCourseId(Integer.parseInt(com.quavodor.chat.application.QuavodorApplication.getInstance().getCourseId()));
        question.setSubjectId(4);
        question.setTextbookId(31401L);
        question.setChapterId(chapterId);
        question.setQuestionId(questionId);
        return question;
    }

    /**
     * Reads the observer's hidden mOnGlobalLayoutListeners list through reflection and returns its
     * size.
     */
    static int layoutListeners(ViewTreeObserver observer) {
        return ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(observer, "mOnGlobalLayoutListeners"), "size");
    }

    @Test
    public void rules_aQuestionEndingWithTheSiteLinkShowsAndRebindingAddsNoLayoutListeners() {
        // Chapter 402 has only this stored question, so its card sits at position 1.
        TestQuestionData linked = storedQuestion(402, 7501);
        linked.setQuestion("Units are listed at https://www.learnsite.example");
        new TestManager().saveTestQuestion(linked);

        String serverUrl = System.getProperty(WebService.SERVER_PROPERTY);
        // Kept offline so the list comes only from the row saved here.
        System.setProperty(WebService.SERVER_PROPERTY, "http://127.0.0.1:9");
        try {
            ChapterQuestionListActivity offline = Robolectric.buildActivity(ChapterQuestionListActivity.class, chapter(402)).setup().get();
            ChapterQuestionListAdapter adapter = openChapter(offline);
            View card = row(offline, 1);
            assertEquals("Units are listed at https://www.learnsite.example", text(card, R.id.tvQuestion));

            ViewTreeObserver observer = card.getViewTreeObserver();
            // One global layout pass first, so the listener count is taken after the first
            // binding.
            observer.dispatchOnGlobalLayout();
            int listeners = layoutListeners(observer);
            // Each pass rebinds the card and dispatches a layout; the count must not grow across
            // three rebinds.
            for (int i = 0; i < 3; i++) {
                adapter.notifyItemChanged(1);
                row(offline, 1);
                observer.dispatchOnGlobalLayout();
            }
            assertEquals(listeners, layoutListeners(observer));
        } finally {
            System.setProperty(WebService.SERVER_PROPERTY, serverUrl);
        }
    }
}
