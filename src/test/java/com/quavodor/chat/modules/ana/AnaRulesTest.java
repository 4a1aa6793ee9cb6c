/*
 * Drives the ask-and-answer screens against the stub server under Robolectric and checks the rules
 * they keep. A filter with no matches shows the empty view, and a recreated feed tab keeps its
 * batch and subject ids. Likes and flags reach the store or are refused, the parser keeps
 * unanswered questions, and the ellipsizing text view cuts long text and handles pictures once.
 * Screen tests sign in through HomeSession first, then wait on TestServer.idleUntil for
 * asynchronous replies before asserting. AnaTestSupport supplies the page, tab, thread and store
 * lookups the tests share.
 */
package com.quavodor.chat.modules.ana;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quavodor.chat.R;
import com.quavodor.chat.TestServer;
import com.quavodor.chat.modules.ana.activities.AnaQuestionDetailActivity;
import com.quavodor.chat.modules.ana.fragments.AnaDashboardTabFragment;
import com.quavodor.chat.modules.ana.model.data.AnAFilterData;
import com.quavodor.chat.modules.ana.model.parser.AskAnswerParser;
import com.quavodor.chat.modules.dashboard.HomeSession;
import com.quavodor.chat.modules.dashboard.controller.DashboardActivity;
import com.quavodor.chat.modules.doubts.model.data.AskandAnswerInitData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import static com.quavodor.chat.modules.ana.AnaTestSupport.*;
import static com.quavodor.chat.modules.dashboard.HomeSession.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules ask and answer rests on: the empty list, likes, flags, the lists' replies. */
@RunWith(RobolectricTestRunner.class)
public class AnaRulesTest {

    @Test
    public void aFilterWithoutQuestionsShowsTheEmptyView() throws Exception {
        DashboardActivity dashboard = HomeSession.signInToDashboard();
        AnaDashboardTabFragment latest = tab(openPage(dashboard, R.id.nav_ana), 0);
        RecyclerView list = latest.getView().findViewById(R.id.rvQuestionsList);
        // The latest tab must show its ten questions before the filter is applied, so the later
        // empty view comes from the filter and not from a list still loading.
        assertTrue(TestServer.idleUntil(() -> shownIds(list).size() == 10, 10000));
        // batch 71 has no General Queries (39) questions
        latest.getView().findViewById(R.id.ivAnAFilter).performClick();
        AnAFilterData none = new AnAFilterData();
        none.setFilterApplied(true);
        none.setSectedBatchId(71);
        none.setSelectedSubjectId(39);
        none.setSelectedBoardId(1);
        none.setSelectedGradeId(12);
        // The filter screen itself is not run: the result it would return is handed to the
        // dashboard paired with the request the filter icon started, since Robolectric needs that
        // original intent to route a result.
        shadowOf(dashboard).receiveResult(nextForResult(dashboard).intent, Activity.RESULT_OK,
                new Intent().putExtra("anAFilterData", none));
        assertTrue(TestServer.idleUntil(() -> latest.getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE, 10000));
        // Both views are checked, because the empty view showing would not by itself prove the
        // list was hidden.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aFeedTabWhoseViewIsRecreatedAsksForTheSameBatchesAndPage() throws Exception {
        Fragment host = openPage(HomeSession.signInToDashboard(), R.id.nav_ana);
        AnaDashboardTabFragment latest = tab(host, 0);
        assertTrue(TestServer.idleUntil(() -> shownIds(latest.getView().findViewById(R.id.rvQuestionsList)).size() == 10, 10000));
        // The private id strings are read before the view is torn down, so they can be compared
        // with what the tab holds once it is rebuilt.
        String batches = ReflectionHelpers.getField(latest, "batchIds");
        String subjects = ReflectionHelpers.getField(latest, "subjectIds");
        // Detaching and reattaching in the child fragment manager destroys and recreates the tab's
        // view while the fragment instance stays, which is the case under test.
        host.getChildFragmentManager().beginTransaction().detach(latest).commitNow();
        host.getChildFragmentManager().beginTransaction().attach(latest).commitNow();
        RecyclerView list = latest.getView().findViewById(R.id.rvQuestionsList);
        // The list is looked up again because the earlier RecyclerView belonged to the destroyed
        // view.
        assertTrue(TestServer.idleUntil(() -> shownIds(list).size() == 10, 10000));
        assertEquals(batches, ReflectionHelpers.getField(latest, "batchIds"));
        assertEquals(subjects, ReflectionHelpers.getField(latest, "subjectIds"));
    }

    @Test
    public void anAnswersLikeIsTheUsersAfterReopening() throws Exception {
        HomeSession.signInToDashboard();
        // The stored answer object is watched live, so its likedBy array grows when the server
        // records the like; with 2 likes stored, the wait below ends at 3.
        JsonObject answer = question("3001").getAsJsonArray("answers").get(0).getAsJsonObject();
        int likes = answer.getAsJsonArray("likedBy").size();
        RecyclerView rows = openThread("3001").findViewById(R.id.rcvQuestionDetail);
        // Row 1 is the answer read above, so its helpful button likes that answer.
        rows.getChildAt(1).findViewById(R.id.tvHelpful).performClick();
        assertTrue(TestServer.idleUntil(() -> answer.getAsJsonArray("likedBy").size() == likes + 1, 10000));

        // A fresh activity loads the thread again, so the label shows the like was kept for this
        // user, such as "Liked (3)" after 2.
        RecyclerView reopened = openThread("3001").findViewById(R.id.rcvQuestionDetail);
        assertEquals("Liked (" + (likes + 1) + ")",
                ((TextView) reopened.getChildAt(1).findViewById(R.id.tvHelpful)).getText().toString());
    }

    @Test
    public void aFlagNeedsAReasonAndARefusalMarksNothing() throws Exception {
        HomeSession.signInToDashboard();
        JsonObject stored = question("3005");
        AnaQuestionDetailActivity thread = openThread("3005");
        RecyclerView rows = thread.findViewById(R.id.rcvQuestionDetail);

        // "something else" without a reason sends nothing
        rows.getChildAt(0).findViewById(R.id.ivFlag).performClick();
        // The flag icon opens an AlertDialog, and the latest dialog is taken to be that one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.radioThree).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the toast be posted before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(thread.getString(R.string.FLAGS_OTHER_REASON), ShadowToast.getTextOfLatestToast());
        // The quoted id 1001 must not appear in the stored flaggedBy array, so nothing was
        // recorded for the question.
        assertFalse(stored.getAsJsonArray("flaggedBy").toString().contains("\"1001\""));

        // a flag the server refuses shows the error and marks nothing
        thread.postFlag(1, "", "999999", "0", 1);
        assertTrue(TestServer.idleUntil(() -> latestDialogShows(thread.getString(R.string.FLAG_ERROR_MESSAGE)), 10000));
        // The answer row's flag icon stays enabled, showing the refusal marked nothing.
        assertTrue(rows.getChildAt(1).findViewById(R.id.ivFlag).isEnabled());
    }

    @Test
    public void anUnansweredQuestionStaysInTheExpertAndRecommendedLists() throws Exception {
        // 3101 carries an empty Answer object and 3102 has no Answer key at all; both must count
        // as questions in the list.
        String reply = "{\"totalQuestions\":\"2\",\"questionList\":{"
                + "\"3101\":{\"id\":\"3101\",\"userId\":\"1002\",\"html\":\"Why is the sky blue?\",\"Answer\":{}},"
                + "\"3102\":{\"id\":\"3102\",\"userId\":\"1002\",\"html\":\"What is inertia?\"}},\"allUserArr\":{}}";
        // Both list tags go through the same parse, and each must keep both questions in their
        // reply order.
        for (String tag : new String[] {"ASK_AND_ANSWER_TAG", "ASK_AND_ANSWER_RECOMMENDED_TAG"}) {
            AskandAnswerInitData data = (AskandAnswerInitData) new AskAnswerParser().parseApiResponse(reply, tag);
            assertEquals(2, data.getQuestionList().size());
            assertEquals("3101", data.getQuestionList().get(0).getQuestion().getId());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongTextIsCutToItsLinesWithOneMoreMarker() {
        // Native graphics mode gives real text measurement, so the line breaks at 600 px are
        // computed as on a device.
        EllipsizingTextView view = new EllipsizingTextView(Robolectric.buildActivity(Activity.class).setup().get());
        view.setLayoutParams(new ViewGroup.LayoutParams(600, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The static map is replaced with an empty one so nothing put in it by another test is
        // seen here.
        EllipsizingTextView.setHashMap(new HashMap<>());
        view.setMaxLines(2);
        // 120 copies of a 22-character sentence give 2640 characters, far more than two lines at
        // 600 px.
        String text = new String(new char[120]).replace("\0", "Why does a ball fall? ");
        view.setText(new SpannedString(text));
        view.setImageGetter(null, 0, text);
        // Measure, layout and draw run in that order so the view has a width and laid-out lines
        // when it is drawn and cut.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 600, view.getMeasuredHeight());
        view.draw(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)));
        assertTrue(view.isEllipsized());
        // The cut text must end in the marker appended after the ellipsis.
        assertTrue(view.getText().toString().endsWith("...(more)"));
    }

    @Test
    public void aPictureInATextIsFetchedOnceAndTheMarkerAddedOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A real 40 by 30 PNG is written to the cache directory so the image tag points at a file
        // URI.
        File picture = new File(activity.getCacheDir(), "figure.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EllipsizingTextView view = new EllipsizingTextView(activity);
        String html = "See the figure <img src=\"" + picture.toURI() + "\"/>";
        // The view's own image getter resolves the img tag; the test then waits for the view's tag
        // to become "flagged" as the sign the picture was handled.
        view.setText(Html.fromHtml(html, view.getImageHTML(html, 0, view, null), null));
        assertTrue(TestServer.idleUntil(() -> "flagged".equals(view.getTag()), 10000));
        // Splitting with limit -1 gives one piece more than there are markers, so more than two
        // pieces means a second "(more)"; the one-second wait must pass without that happening.
        assertFalse(TestServer.idleUntil(() -> view.getText().toString().split("\\(more\\)", -1).length > 2, 1000));
        ImageSpan[] pictures = ((Spanned) view.getText()).getSpans(0, view.getText().length(), ImageSpan.class);
        assertEquals(1, pictures.length);
        // the downloaded picture, 40 px wide less the 20 px trim
        assertEquals(20, pictures[0].getDrawable().getBounds().width());
    }

    /**
     * True only when a dialog exists, is showing and contains a view with the text, so a dismissed
     * or unrelated dialog does not count.
     */
    private static boolean latestDialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null;
    }
}
