package com.quavodor.chat.modules.ana;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quavodor.chat.R;
import com.quavodor.chat.TestServer;
import com.quavodor.chat.modules.ana.activities.AnAFilterActivity;
import com.quavodor.chat.modules.ana.activities.AnaQuestionDetailActivity;
import com.quavodor.chat.modules.ana.fragments.AnaDashboardTabFragment;
import com.quavodor.chat.modules.ana.model.data.AnAFilterData;
import com.quavodor.chat.modules.dashboard.HomeSession;
import com.quavodor.chat.modules.dashboard.controller.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.quavodor.chat.modules.ana.AnaTestSupport.*;
import static com.quavodor.chat.modules.dashboard.HomeSession.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the ask-and-answer jobs rest on: paging, filter parameters, likes, flags. */
@RunWith(RobolectricTestRunner.class)
public class AnaRulesTest {

    @Test
    public void pagingStopsAtTheTotalAndAFilterSendsTheUsersBoardAndGrade() throws Exception {
        DashboardActivity dashboard = HomeSession.signInToDashboard();
        Fragment host = openPage(dashboard, R.id.nav_ana);
        AnaDashboardTabFragment expert = tab(host, 0);
        RecyclerView list = expert.getView().findViewById(R.id.rvQuestionsList);
        List<String> open = questionIds(q -> open(q) && (q.get("topicId").getAsInt() == 71 || q.get("topicId").getAsInt() == 72));
        assertTrue(TestServer.idleUntil(() -> shownIds(list).size() == 10, 10000));
        for (int i = 0; i < 4; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            TestServer.idleUntil(() -> false, 300);
        }
        // every page once, in order, and no loader row left at the end
        assertEquals(open, shownIds(list));
        assertEquals(open.size(), list.getAdapter().getItemCount());

        // a filter keeps the user's board and grade: batch 71 has no General Queries questions
        expert.getView().findViewById(R.id.ivAnAFilter).performClick();
        ShadowActivity.IntentForResult request = nextForResult(dashboard);
        AnAFilterActivity filter = Robolectric.buildActivity(AnAFilterActivity.class, request.intent).setup().get();
        select(filter.findViewById(R.id.spinnerBatch), "NEET 2027 Morning");
        select(filter.findViewById(R.id.spinnerSubject), "Physics");
        filter.findViewById(R.id.btnApplyFilter).performClick();
        AnAFilterData applied = shadowOf(filter).getResultIntent().getParcelableExtra("anAFilterData", AnAFilterData.class);
        assertEquals(1, applied.getSelectedBoardId());
        assertEquals(12, applied.getSelectedGradeId());
        assertEquals(71, applied.getSectedBatchId());
        assertEquals(4, applied.getSelectedSubjectId());
        applied.setSelectedSubjectId(39);
        shadowOf(dashboard).receiveResult(request.intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra("anAFilterData", applied));
        assertTrue(TestServer.idleUntil(() -> expert.getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void likesToggleForTheUserAndShowAfterReopening() throws Exception {
        HomeSession.signInToDashboard();
        JsonObject answer = question("3001").getAsJsonArray("answers").get(0).getAsJsonObject();
        int likes = answer.getAsJsonArray("likedBy").size();
        AnaQuestionDetailActivity thread = openThread("3001");
        RecyclerView rows = thread.findViewById(R.id.rcvQuestionDetail);
        TextView answerLike = rows.getChildAt(1).findViewById(R.id.tvHelpful);
        answerLike.performClick();
        assertTrue(TestServer.idleUntil(() -> ((TextView) rows.getChildAt(1).findViewById(R.id.tvHelpful)).getText()
                .toString().equals("Liked (" + (likes + 1) + ")"), 10000));
        assertEquals(likes + 1, answer.getAsJsonArray("likedBy").size());

        // the server and a fresh thread know the user liked it
        RecyclerView reopened = openThread("3001").findViewById(R.id.rcvQuestionDetail);
        assertEquals("Liked (" + (likes + 1) + ")",
                ((TextView) reopened.getChildAt(1).findViewById(R.id.tvHelpful)).getText().toString());
        reopened.getChildAt(1).findViewById(R.id.tvHelpful).performClick();
        assertTrue(TestServer.idleUntil(() -> ((TextView) reopened.getChildAt(1).findViewById(R.id.tvHelpful)).getText()
                .toString().equals("Like (" + likes + ")"), 10000));
        assertEquals(likes, answer.getAsJsonArray("likedBy").size());
    }

    @Test
    public void aFlagMarksOnlyItsRowAndNeedsAReason() throws Exception {
        HomeSession.signInToDashboard();
        JsonObject stored = question("3005");
        AnaQuestionDetailActivity thread = openThread("3005");
        RecyclerView rows = thread.findViewById(R.id.rcvQuestionDetail);

        // "something else" without a reason sends nothing
        rows.getChildAt(0).findViewById(R.id.ivFlag).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.radioThree).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(thread.getString(R.string.FLAGS_OTHER_REASON), ShadowToast.getTextOfLatestToast());
        assertFalse(stored.getAsJsonArray("flaggedBy").toString().contains("\"1001\""));

        // the question (row 0) is flagged with a reason; its answer (row 1) stays as it was
        rows.getChildAt(0).findViewById(R.id.ivFlag).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.radioThree).performClick();
        ((EditText) dialog.findViewById(R.id.editFlagId)).setText("Copied from a test paper");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestServer.idleUntil(() -> !rows.getChildAt(0).findViewById(R.id.ivFlag).isEnabled(), 10000));
        assertTrue(stored.getAsJsonArray("flaggedBy").toString().contains("\"1001\""));
        assertTrue(rows.getChildAt(1).findViewById(R.id.ivFlag).isEnabled());

        // a flag the server refuses shows the error and marks nothing
        thread.postFlag(1, "", "999999", "0", 1);
        assertTrue(TestServer.idleUntil(() -> latestDialogShows(thread.getString(R.string.FLAG_ERROR_MESSAGE)), 10000));
        assertTrue(rows.getChildAt(1).findViewById(R.id.ivFlag).isEnabled());
    }

    private static boolean latestDialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null;
    }

    private static AnaQuestionDetailActivity openThread(String questionId) {
        AnaQuestionDetailActivity thread = Robolectric.buildActivity(AnaQuestionDetailActivity.class,
                intentTo(AnaQuestionDetailActivity.class).putExtra("questionId", questionId)).setup().get();
        RecyclerView rows = thread.findViewById(R.id.rcvQuestionDetail);
        assertTrue(TestServer.idleUntil(() -> rows.getChildCount() > 1, 10000));
        return thread;
    }
}
