package com.quavodor.chat.modules.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.quavodor.chat.R;
import com.quavodor.chat.TestServer;
import com.quavodor.chat.modules.account.model.data.ChapterData;
import com.quavodor.chat.modules.app_init_auth.controller.NewLoginActivity;
import com.quavodor.chat.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.chat.modules.content.controller.ChapterListActivity;
import com.quavodor.chat.modules.content.model.manager.ContentManager;
import com.quavodor.chat.modules.dashboard.controller.DashboardActivity;
import com.quavodor.chat.modules.live_class.model.data.LiveClassData;
import com.quavodor.chat.modules.neet.controller.ChapterQuestionListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.quavodor.chat.modules.dashboard.HomeSession.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home jobs H1, H3 and H4, each from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class HomeJobsTest {

    @Test
    public void h1DashboardShowsTheClassInProgressSubjectsWhatNextAndAttendance() throws Exception {
        DashboardActivity dashboard = HomeSession.signInToDashboard();
        RecyclerView feed = dashboard.findViewById(R.id.rvDashboard);
        assertTrue(TestServer.idleUntil(() -> findText(feed, "All time") != null
                && findText(feed, "CLASS IN PROGRESS") != null && findText(feed, "What Next?") != null, 10000));

        assertEquals(501, ((LiveClassData) ((com.quavodor.chat.modules.dashboard.adapters.DashboardAdapter) feed.getAdapter()).getItem(0)).getClassId());
        assertNotNull(findText(feed, "Motion in a Straight Line"));
        assertNotNull(findText(feed, "Chemical Bonding"));
        // attended 2 of the 5 classes held so far
        assertEquals("2", ((TextView) feed.findViewById(R.id.tvAttendedClassesNo)).getText().toString());
        assertEquals("5", ((TextView) feed.findViewById(R.id.tvTotalClassesNo)).getText().toString());

        TextView physics = findSubjectCard(feed, "Physics");
        ((android.view.View) physics.getParent()).performClick();
        Intent chapters = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ChapterListActivity.class.getName(), chapters.getComponent().getClassName());
        assertEquals(4, chapters.getIntExtra("subjectId", 0));
        assertEquals("Physics", chapters.getStringExtra("passedSubjectName"));
    }

    @Test
    public void h3ProfileShowsTheUserSendsAnErrorReportAndLogsOut() throws Exception {
        DashboardActivity dashboard = HomeSession.signInToDashboard();
        ((BottomNavigationView) dashboard.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_profile);
        RecyclerView profile = dashboard.findViewById(R.id.rvProfile);
        assertTrue(TestServer.idleUntil(() -> profile != null || dashboard.findViewById(R.id.rvProfile) != null, 5000));
        RecyclerView list = dashboard.findViewById(R.id.rvProfile);
        TestServer.idleUntil(() -> findText(list, "Log out") != null, 5000);
        assertNotNull(findText(list, "Asha Verma"));
        assertNotNull(findText(list, "asha@example.com"));
        assertNotNull(findText(list, "9876543210"));

        clickRow(list, "Report an error");
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etReportError)).setText("The chapter list is empty");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JsonArray feedback = TestServer.start().store().data("home").getAsJsonArray("feedback");
        assertTrue(TestServer.idleUntil(() -> "Thanks! Your report has been sent.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(feedback.toString().contains("The chapter list is empty"));

        clickRow(list, "Log out");
        assertTrue(TestServer.idleUntil(() -> shadowOf(dashboard).peekNextStartedActivity() != null, 10000));
        Intent login = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(new AuthManager().isUserLoggedIn());
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void h4ChaptersComeFromTheServerAreStoredAndTakeBackTheProgress() throws Exception {
        DashboardActivity dashboard = HomeSession.signInToDashboard();
        RecyclerView feed = dashboard.findViewById(R.id.rvDashboard);
        assertTrue(TestServer.idleUntil(() -> findSubjectCard(feed, "Physics") != null, 10000));
        ((android.view.View) findSubjectCard(feed, "Physics").getParent()).performClick();
        ChapterListActivity chapters = HomeSession.start(shadowOf(dashboard).getNextStartedActivity());
        RecyclerView list = chapters.findViewById(R.id.rcvChapterList);
        assertTrue(TestServer.idleUntil(() -> findText(list, "Kinematics") != null, 10000));
        assertNotNull(findText(list, "NEET Physics"));
        assertEquals("4 Videos |  1 Test | 2 Revision Notes", findText(list, "1 Test"));
        List<ChapterData> stored = new ContentManager().getChapterList(31401);
        assertEquals(3, stored.size());

        clickRow(list, "Kinematics");
        Intent questions = shadowOf(chapters).getNextStartedActivity();
        assertEquals(ChapterQuestionListActivity.class.getName(), questions.getComponent().getClassName());
        assertEquals(402, questions.getIntExtra("chapter1d", 0));
        assertEquals(31401L, questions.getLongExtra("textbookID", 0));

        shadowOf(chapters).receiveResult(questions, Activity.RESULT_OK, new Intent().putExtra("Progress", 62.5f));
        assertTrue(TestServer.idleUntil(() -> findText(list, "Accuracy - 62%") != null, 5000));
    }

    private static TextView findSubjectCard(RecyclerView feed, String name) {
        for (int i = 0; i < feed.getChildCount(); i++) {
            TextView title = feed.getChildAt(i).findViewById(R.id.tvSubjectName);
            if (title != null && feed.getChildAt(i).findViewById(R.id.ivSubject) != null && name.equals(title.getText().toString())) {
                return title;
            }
        }
        return null;
    }

    private static void clickRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
