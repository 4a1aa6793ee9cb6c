package com.quavodor.chat.modules.ana;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quavodor.chat.R;
import com.quavodor.chat.TestServer;
import com.quavodor.chat.modules.ana.activities.AnaQuestionDetailActivity;
import com.quavodor.chat.modules.ana.fragments.AnaDashboardTabFragment;
import com.quavodor.chat.modules.ana.model.data.AnAFilterData;
import com.quavodor.chat.modules.dashboard.HomeSession;
import com.quavodor.chat.modules.dashboard.controller.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.quavodor.chat.modules.ana.AnaTestSupport.*;
import static com.quavodor.chat.modules.dashboard.HomeSession.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the ask-and-answer jobs rest on: the empty list, likes, flags. */
@RunWith(RobolectricTestRunner.class)
public class AnaRulesTest {

    @Test
    public void aFilterWithoutQuestionsShowsTheEmptyView() throws Exception {
        DashboardActivity dashboard = HomeSession.signInToDashboard();
        AnaDashboardTabFragment latest = tab(openPage(dashboard, R.id.nav_ana), 0);
        RecyclerView list = latest.getView().findViewById(R.id.rvQuestionsList);
        assertTrue(TestServer.idleUntil(() -> shownIds(list).size() == 10, 10000));
        // batch 71 has no General Queries (39) questions
        latest.getView().findViewById(R.id.ivAnAFilter).performClick();
        AnAFilterData none = new AnAFilterData();
        none.setFilterApplied(true);
        none.setSectedBatchId(71);
        none.setSelectedSubjectId(39);
        none.setSelectedBoardId(1);
        none.setSelectedGradeId(12);
        shadowOf(dashboard).receiveResult(nextForResult(dashboard).intent, Activity.RESULT_OK,
                new Intent().putExtra("anAFilterData", none));
        assertTrue(TestServer.idleUntil(() -> latest.getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void anAnswersLikeIsTheUsersAfterReopening() throws Exception {
        HomeSession.signInToDashboard();
        JsonObject answer = question("3001").getAsJsonArray("answers").get(0).getAsJsonObject();
        int likes = answer.getAsJsonArray("likedBy").size();
        RecyclerView rows = openThread("3001").findViewById(R.id.rcvQuestionDetail);
        rows.getChildAt(1).findViewById(R.id.tvHelpful).performClick();
        assertTrue(TestServer.idleUntil(() -> answer.getAsJsonArray("likedBy").size() == likes + 1, 10000));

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
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.radioThree).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(thread.getString(R.string.FLAGS_OTHER_REASON), ShadowToast.getTextOfLatestToast());
        assertFalse(stored.getAsJsonArray("flaggedBy").toString().contains("\"1001\""));

        // a flag the server refuses shows the error and marks nothing
        thread.postFlag(1, "", "999999", "0", 1);
        assertTrue(TestServer.idleUntil(() -> latestDialogShows(thread.getString(R.string.FLAG_ERROR_MESSAGE)), 10000));
        assertTrue(rows.getChildAt(1).findViewById(R.id.ivFlag).isEnabled());
    }

    private static boolean latestDialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null;
    }
}
