/*
 * Runs the ask-and-answer flows end to end. Each test signs in through HomeSession, opens pages,
 * and builds each activity by hand from the intent it starts. Results are handed back with
 * returnResult. Waits use TestServer.idleUntil. Expected lists come from questionIds over the
 * question records. Several checks read a question record after a click to see what the app sent.
 */
package com.quavodor.chat.modules.ana;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.quavodor.chat.R;
import com.quavodor.chat.TestServer;
import com.quavodor.chat.application.model.manager.WebService;
import com.quavodor.chat.modules.ana.activities.AnAFilterActivity;
import com.quavodor.chat.modules.ana.activities.AnAPostActivity;
import com.quavodor.chat.modules.ana.activities.AnaQuestionDetailActivity;
import com.quavodor.chat.modules.ana.activities.AnaSubjectChapterActivity;
import com.quavodor.chat.modules.ana.activities.ImageEditActivitty;
import com.quavodor.chat.modules.ana.activities.WebViewActivity;
import com.quavodor.chat.modules.ana.fragments.AnaDashboardTabFragment;
import com.quavodor.chat.modules.dashboard.HomeSession;
import com.quavodor.chat.modules.dashboard.controller.DashboardActivity;
import com.quavodor.chat.modules.live_class.model.data.LiveClassData;
import com.quavodor.chat.modules.live_class.utils.LiveClassUtils;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static com.quavodor.chat.modules.ana.AnaTestSupport.*;
import static com.quavodor.chat.modules.dashboard.HomeSession.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ask and answer, each from the app's start against the stand-in server: the feed tabs, the
 * questions pages, a thread, asking and answering, the web page.
 */
@RunWith(RobolectricTestRunner.class)
public class AnaFlowsTest {

    @Test
    public void feedTabListsPagesRefreshesAndFilters() throws Exception {
        DashboardActivity dashboard = HomeSession.signInToDashboard();
        Fragment host = openPage(dashboard, R.id.nav_ana);
        AnaDashboardTabFragment latest = tab(host, 0);
        RecyclerView list = latest.getView().findViewById(R.id.rvQuestionsList);
        // The expected feed is the open questions in topics 71 and 72, in questionIds order; the
        // first page shows ten of them.
        List<String> open = questionIds(q -> open(q) && (q.get("topicId").getAsInt() == 71 || q.get("topicId").getAsInt() == 72));
        assertTrue(TestServer.idleUntil(() -> shownIds(list).size() == 10, 10000));
        // On first load the list must show exactly the first ten expected ids, in order.
        assertEquals(open.subList(0, 10), shownIds(list));

        boolean[] pastTheEnd = {false};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // An insert notice that runs past the adapter's current item count is recorded.
                // For example, with 15 items after a page arrives, an insert at position 10 of 5
                // rows gives 15 > 15, which is false. If the adapter announced before adding the
                // rows, the count would be 10 and the check would be true.
                pastTheEnd[0] |= positionStart + itemCount > list.getAdapter().getItemCount();
            }
        });
        // Scrolling to the tenth row makes the list load further pages, until every expected id is
        // shown.
        list.scrollToPosition(9);
        assertTrue(TestServer.idleUntil(() -> shownIds(list).equals(open), 10000));
        assertFalse("a row was announced past the list's end", pastTheEnd[0]);

        // A pull-to-refresh must bring the list back to a single page of ten rows.
        pullToRefresh(latest.getView().findViewById(R.id.swipeRefreshLayout));
        assertTrue(TestServer.idleUntil(() -> shownIds(list).size() == 10, 10000));

        // filter: batch 71, Physics
        latest.getView().findViewById(R.id.ivAnAFilter).performClick();
        // The filter activity is built from the intent the dashboard started for a result. Its
        // result is passed back to the dashboard, so the feed reloads with the chosen batch and
        // subject.
        ShadowActivity.IntentForResult request = nextForResult(dashboard);
        AnAFilterActivity filter = Robolectric.buildActivity(AnAFilterActivity.class, request.intent).setup().get();
        select(filter.findViewById(R.id.spinnerBatch), "NEET 2027 Morning");
        select(filter.findViewById(R.id.spinnerSubject), "Physics");
        filter.findViewById(R.id.btnApplyFilter).performClick();
        returnResult(dashboard, request, filter);
        // The expected ids are open questions with topicId 71 and subjectId 4. Only the first
        // page, at most ten, is compared.
        List<String> physics = questionIds(q -> open(q) && q.get("topicId").getAsInt() == 71 && q.get("subjectId").getAsInt() == 4);
        assertTrue(TestServer.idleUntil(() -> shownIds(list).equals(physics.subList(0, Math.min(10, physics.size()))), 10000));
        assertEquals(View.VISIBLE, latest.getView().findViewById(R.id.filterIndicator).getVisibility());

        // reset
        latest.getView().findViewById(R.id.ivAnAFilter).performClick();
        request = nextForResult(dashboard);
        filter = Robolectric.buildActivity(AnAFilterActivity.class, request.intent).setup().get();
        filter.findViewById(R.id.resetFilter).performClick();
        returnResult(dashboard, request, filter);
        // After a reset the feed must show the unfiltered first page again, and the filter
        // indicator must be GONE.
        assertTrue(TestServer.idleUntil(() -> shownIds(list).equals(open.subList(0, 10)), 10000));
        assertEquals(View.GONE, latest.getView().findViewById(R.id.filterIndicator).getVisibility());

        // the other tabs: my Q&A (my questions), expert answered, recommended (not mine)
        ViewPager pager = host.getView().findViewById(R.id.anaPager);
        // mine holds the questions whose userId is "1001", the same id the like and flag checks
        // look for.
        List<String> mine = questionIds(q -> "1001".equals(q.get("userId").getAsString()));
        List<String> closed = questionIds(q -> !open(q));
        pager.setCurrentItem(1);
        RecyclerView myList = tab(host, 1).getView().findViewById(R.id.rvQuestionsList);
        // If there are no such questions, the tab must show its empty view; otherwise its first
        // page must match mine.
        assertTrue(TestServer.idleUntil(() -> mine.isEmpty()
                ? tab(host, 1).getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE
                : shownIds(myList).equals(mine.subList(0, Math.min(10, mine.size()))), 10000));
        pager.setCurrentItem(2);
        RecyclerView expertList = tab(host, 2).getView().findViewById(R.id.rvQuestionsList);
        assertTrue(TestServer.idleUntil(() -> shownIds(expertList).equals(closed.subList(0, Math.min(10, closed.size()))), 10000));
        pager.setCurrentItem(3);
        RecyclerView recommended = tab(host, 5).getView().findViewById(R.id.rvQuestionsList);
        assertTrue(TestServer.idleUntil(() -> shownIds(recommended).size() == 10, 10000));
        // No recommended row may be one of the user's own questions.
        for (String id : shownIds(recommended)) {
            assertFalse(mine.contains(id));
        }
    }

    @Test
    public void questionsPagesListOpenAndClosedQuestions() throws Exception {
        Fragment host = openPage(HomeSession.signInToDashboard(), R.id.nav_questions);
        RecyclerView openRows = tab(host, 0).getView().findViewById(R.id.rvQuestionsList);
        RecyclerView closedRows = tab(host, 2).getView().findViewById(R.id.rvQuestionsList);
        // Open and closed questions go to two different tabs. Both tabs are checked in one wait,
        // because their loads can finish in either order.
        List<String> open = questionIds(AnaTestSupport::open);
        List<String> closed = questionIds(q -> !open(q));
        assertTrue(TestServer.idleUntil(() -> shownIds(openRows).equals(open.subList(0, 10))
                && shownIds(closedRows).equals(closed.subList(0, Math.min(10, closed.size()))), 10000));
    }

    @Test
    public void threadLikesFlagsSharesAndAnswers() throws Exception {
        HomeSession.signInToDashboard();
        JsonObject stored = question("3004");
        // stored is the server's record for question 3004. The checks below read it again after
        // each click, so they depend on it showing the server's current state.
        int likes = stored.getAsJsonArray("likedBy").size();
        AnaQuestionDetailActivity thread = openThread("3004");
        RecyclerView rows = thread.findViewById(R.id.rcvQuestionDetail);
        assertNotNull(findText(rows, "Why do we fall forward"));
        assertNotNull(findText(rows, "NCERT example"));

        TextView like = rows.getChildAt(0).findViewById(R.id.tvHelpful);
        // The label shows the like count taken from likedBy; after a like it reads "Liked" with
        // the count plus one.
        assertEquals("Like (" + likes + ")", like.getText().toString());
        like.performClick();
        assertTrue(TestServer.idleUntil(() -> ((TextView) rows.getChildAt(0).findViewById(R.id.tvHelpful)).getText().toString()
                .equals("Liked (" + (likes + 1) + ")"), 10000));
        assertTrue(stored.getAsJsonArray("likedBy").toString().contains("\"1001\""));
        // A second click undoes the like. The label returns to the original count and 1001 leaves
        // likedBy.
        rows.getChildAt(0).findViewById(R.id.tvHelpful).performClick();
        assertTrue(TestServer.idleUntil(() -> ((TextView) rows.getChildAt(0).findViewById(R.id.tvHelpful)).getText().toString()
                .equals("Like (" + likes + ")"), 10000));
        assertFalse(stored.getAsJsonArray("likedBy").toString().contains("\"1001\""));

        // flag the answer (row 1)
        rows.getChildAt(1).findViewById(R.id.ivFlag).performClick();
        // The flag click opens a dialog; picking the first reason and confirming sends the flag.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.radioOne)).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JsonObject answer = stored.getAsJsonArray("answers").get(0).getAsJsonObject();
        assertTrue(TestServer.idleUntil(() -> !rows.getChildAt(1).findViewById(R.id.ivFlag).isEnabled(), 10000));
        assertTrue(answer.getAsJsonArray("flaggedBy").toString().contains("\"1001\""));
        // Only the flagged answer's button is disabled; the question row's flag stays enabled.
        assertTrue(rows.getChildAt(0).findViewById(R.id.ivFlag).isEnabled());

        thread.findViewById(R.id.ivShare).performClick();
        Intent share = shadowOf(thread).getNextStartedActivity();
        // The share intent wraps the real intent in EXTRA_INTENT, and its text must end with the
        // question's path.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("/ask-answer/question/3004"));

        thread.findViewById(R.id.btnAnswerNow).performClick();
        Intent answerNow = nextForResult(thread).intent;
        assertEquals(AnAPostActivity.class.getName(), answerNow.getComponent().getClassName());
        // Answer now opens AnAPostActivity for a result, in answer mode, with the question id as a
        // string extra.
        assertTrue(answerNow.getBooleanExtra("is_answer", false));
        assertEquals("3004", answerNow.getStringExtra("questionId_addanswer"));

        // An empty questionId makes the detail screen show a toast and finish at once.
        AnaQuestionDetailActivity invalid = Robolectric.buildActivity(AnaQuestionDetailActivity.class,
                intentTo(AnaQuestionDetailActivity.class).putExtra("questionId", "")).setup().get();
        assertEquals("Invalid question Id", ShadowToast.getTextOfLatestToast());
        assertTrue(invalid.isFinishing());
    }

    @Test
    @Config(qualifiers = "w411dp-h4000dp")
    public void askWithPhotoAndChapterThenAnswerIt() throws Exception {
        DashboardActivity dashboard = HomeSession.signInToDashboard();
        Fragment host = openPage(dashboard, R.id.nav_ana);
        host.getView().findViewById(R.id.fabAsk).performClick();
        AnAPostActivity ask = Robolectric.buildActivity(AnAPostActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();

        // Posting with no text is rejected with a toast, and no request is made.
        ask.findViewById(R.id.btnPost).performClick();
        assertEquals("Please type your question", ShadowToast.getTextOfLatestToast());

        ask.findViewById(R.id.tvSubjectChapter).performClick();
        ShadowActivity.IntentForResult request = nextForResult(ask);
        AnaSubjectChapterActivity picker = Robolectric.buildActivity(AnaSubjectChapterActivity.class, request.intent).setup().get();
        select(picker.findViewById(R.id.spinnerBatch), "NEET 2027 Morning");
        select(picker.findViewById(R.id.spinnerSubject), "Biology");
        Spinner chapters = picker.findViewById(R.id.spinnerChapter);
        select(chapters, "Cell: The Unit of Life");
        // The chapter spinner is asserted visible once a batch and subject are chosen.
        assertEquals(View.VISIBLE, chapters.getVisibility());
        picker.findViewById(R.id.btnDone).performClick();
        returnResult(ask, request, picker);

        // photo: picked, rotated and saved in the editor
        File photo = new File(ask.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ask.findViewById(R.id.btnAddPhoto).performClick();
        request = nextForResult(ask);
        // Adding a photo first starts a picker for a result. Handing it the file URI makes the ask
        // screen start the image editor for another result.
        shadowOf(ask).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        request = nextForResult(ask);
        ImageEditActivitty editor = Robolectric.buildActivity(ImageEditActivitty.class, request.intent).setup().get();
        editor.findViewById(R.id.ivRightRotate).performClick();
        editor.findViewById(R.id.ivCrop).performClick();
        ShadowActivity.IntentForResult cropRequest = nextForResult(editor);
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest.intent).setup().get();
        // The crop button is found by its text, because the crop activity's layout ids are not
        // referenced here.
        clickButton(crop.getWindow().getDecorView(), "Crop");
        returnResult(editor, cropRequest, crop);
        editor.findViewById(R.id.ivSave).performClick();
        returnResult(ask, request, editor);
        assertEquals(View.VISIBLE, ask.findViewById(R.id.ivAttachment).getVisibility());

        ((EditText) ask.findViewById(R.id.etPost)).setText("What does the nucleolus make?");
        ask.findViewById(R.id.btnPost).performClick();
        assertTrue(TestServer.idleUntil(ask::isFinishing, 10000));
        // The new question's id comes back as an int extra, with 0 as the default. It is turned
        // into a string to look up the record.
        String questionId = String.valueOf(shadowOf(ask).getResultIntent().getIntExtra("questionId", 0));
        JsonObject stored = question(questionId);
        assertEquals(6, stored.get("subjectId").getAsInt());
        assertEquals("Cell: The Unit of Life", stored.get("chapterName").getAsString());
        String html = stored.get("html").getAsString();
        // The record is checked for the chosen subject and chapter. Its HTML must hold the
        // question text and an img tag for the photo.
        assertTrue(html, html.contains("nucleolus") && html.contains("<img src="));

        // the feed shows it first
        AnaDashboardTabFragment latest = tab(host, 0);
        RecyclerView list = latest.getView().findViewById(R.id.rvQuestionsList);
        pullToRefresh(latest.getView().findViewById(R.id.swipeRefreshLayout));
        // After a refresh the new question must be the first row of the feed.
        assertTrue(TestServer.idleUntil(() -> !shownIds(list).isEmpty() && shownIds(list).get(0).equals(questionId), 10000));

        // answer it from the thread
        AnaQuestionDetailActivity thread = openThread(questionId);
        thread.findViewById(R.id.btnAnswerNow).performClick();
        request = nextForResult(thread);
        AnAPostActivity answer = Robolectric.buildActivity(AnAPostActivity.class, request.intent).setup().get();
        assertEquals("What does the nucleolus make?", ((TextView) answer.findViewById(R.id.tvQuestion)).getText().toString());
        ((EditText) answer.findViewById(R.id.etPost)).setText("Ribosomal RNA.");
        answer.findViewById(R.id.btnPost).performClick();
        assertTrue(TestServer.idleUntil(answer::isFinishing, 10000));
        // Returning the answer's result makes the thread start a fresh detail activity, which must
        // then list the new answer.
        returnResult(thread, request, answer);
        AnaQuestionDetailActivity reopened = Robolectric.buildActivity(AnaQuestionDetailActivity.class,
                shadowOf(thread).getNextStartedActivity()).setup().get();
        RecyclerView rows = reopened.findViewById(R.id.rcvQuestionDetail);
        assertTrue(TestServer.idleUntil(() -> findText(rows, "Ribosomal RNA.") != null, 10000));
    }

    @Test
    public void aPhotoThatCannotBeWrittenIsNotReportedSaved() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageEditActivitty editor = Robolectric.buildActivity(ImageEditActivitty.class,
                intentTo(ImageEditActivitty.class).putExtra("imagePath", photo.getPath())).setup().get();
        // a folder where the edited picture goes: the file can't be written
        assertTrue(new File(editor.getExternalFilesDir(null), "image_edit.png").mkdirs());
        editor.findViewById(R.id.ivSave).performClick();
        // The default passed to getBooleanExtra is true, so the test fails both when Result is
        // missing and when it is true.
        assertFalse(shadowOf(editor).getResultIntent().getBooleanExtra("Result", true));
    }

    @Test
    public void webPageOpensWithTheSessionCookie() throws Exception {
        DashboardActivity dashboard = HomeSession.signInToDashboard();
        LiveClassData liveClass = new LiveClassData();
        liveClass.setClassId(77);
        liveClass.setSmapId(7);
        // Opens the join page as a live class with class id 77 and smap id 7.
        LiveClassUtils.goToWebViewActivity(dashboard, liveClass, true, "https://live.portal-net.example/live/join/77");
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        String loaded = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // start() returns the server that is already running. The page must load the join path on
        // that server with a cookie query that begins with 1001|.
        assertTrue(loaded, loaded.startsWith(TestServer.start().url() + "/live/join/77?cookie=1001|"));
        // The loaded URL must equal resolveUrl applied to the webUrl extra, meaning the page
        // rewrites the host the same way WebService does.
        assertEquals(WebService.resolveUrl(intent.getStringExtra("webUrl")), loaded);
    }

    /**
     * Searches depth first for the first Button whose text equals text and clicks it. The result
     * of performClick stops the search when true.
     */
    private static boolean clickButton(View root, String text) {
        if (root instanceof android.widget.Button && text.contentEquals(((android.widget.Button) root).getText())) {
            return root.performClick();
        }
        // The instanceof test in the loop condition makes non-group views run zero iterations.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            if (clickButton(((android.view.ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
