/*
 * Holds the lookups and actions the ask-and-answer tests share: reading questions from the stub
 * server's "ana" store, opening dashboard pages, feed tabs and question threads, reading a list's
 * rows, and driving spinners, pull-to-refresh and activity results. Several UI helpers wait
 * through TestServer.idleUntil so callers get views after asynchronous loads settle. Private
 * fields are reached by reflection where the screens expose no getter.
 */
package com.quavodor.chat.modules.ana;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavodor.chat.R;
import com.quavodor.chat.TestServer;
import com.quavodor.chat.modules.ana.activities.AnaQuestionDetailActivity;
import com.quavodor.chat.modules.ana.fragments.AnaDashboardTabFragment;
import com.quavodor.chat.modules.dashboard.controller.DashboardActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the ask-and-answer tests share: the dashboard's pages, spinners, results, the store. */
final class AnaTestSupport {
    private AnaTestSupport() {
    }

    static JsonObject store() {
        // Returns the "ana" section of the stub server's store, whose "questions" array
        // questionIds and question read.
        return TestServer.start().store().data("ana");
    }

    /** Ids of the stored questions that pass the test, newest first (the lists' order). */
    static List<String> questionIds(Predicate<JsonObject> test) {
        List<JsonObject> matches = new ArrayList<>();
        // The scan holds the store object's lock, so code changing the store under that same lock
        // cannot alter the array mid-walk.
        synchronized (store()) {
            for (JsonElement q : store().getAsJsonArray("questions")) {
                if (test.test(q.getAsJsonObject())) {
                    matches.add(q.getAsJsonObject());
                }
            }
        }
        // Sorts by lastAsked as strings, descending; this matches time order only when the values
        // share one fixed-width format, so "1015" sorts before "0930" but "930" would sort before
        // "1015".
        matches.sort((a, b) -> b.get("lastAsked").getAsString().compareTo(a.get("lastAsked").getAsString()));
        List<String> ids = new ArrayList<>();
        for (JsonObject q : matches) {
            ids.add(q.get("id").getAsString());
        }
        return ids;
    }

    static boolean open(JsonObject q) {
        // A question counts as open only when both expertSeal and hasExpertUp are 0; any other
        // value, such as 1, closes it.
        return q.get("expertSeal").getAsInt() == 0 && q.get("hasExpertUp").getAsInt() == 0;
    }

    static JsonObject question(String id) {
        // Returns the stored object itself, not a copy, so callers see later changes the server
        // makes to it; null when no id matches.
        for (JsonElement q : store().getAsJsonArray("questions")) {
            if (q.getAsJsonObject().get("id").getAsString().equals(id)) {
                return q.getAsJsonObject();
            }
        }
        return null;
    }

    /** Opens a bottom navigation page of the dashboard and returns the page's fragment. */
    static Fragment openPage(DashboardActivity dashboard, int navItem) {
        ((BottomNavigationView) dashboard.findViewById(R.id.bottomNavigation)).setSelectedItemId(navItem);
        // The wait's result is ignored, so if no fragment appears within five seconds the method
        // returns null instead of failing.
        TestServer.idleUntil(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer) != null, 5000);
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer);
    }

    /** The page's feed tab of this type (AnaDashboardTabFragment's "AnATabType"), once its list is shown. */
    static AnaDashboardTabFragment tab(Fragment host, int type) {
        // A one-element array lets the lambda pass the match out, since it cannot assign a local
        // variable.
        AnaDashboardTabFragment[] found = new AnaDashboardTabFragment[1];
        assertTrue("no tab " + type, TestServer.idleUntil(() -> {
            for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
                // Only a tab whose view exists counts, so callers can read its views at once; with
                // several matches the last one wins.
                if (fragment instanceof AnaDashboardTabFragment && fragment.getArguments().getInt("AnATabType") == type
                        && fragment.getView() != null) {
                    found[0] = (AnaDashboardTabFragment) fragment;
                }
            }
            return found[0] != null;
        }, 10000));
        return found[0];
    }

    /** Opens the thread of a question and waits until its rows are laid out. */
    static AnaQuestionDetailActivity openThread(String questionId) {
        AnaQuestionDetailActivity thread = Robolectric.buildActivity(AnaQuestionDetailActivity.class,
                intentTo(AnaQuestionDetailActivity.class).putExtra("questionId", questionId)).setup().get();
        RecyclerView rows = thread.findViewById(R.id.rcvQuestionDetail);
        // More than one child means the question row and at least one further row are laid out, so
        // index 1 exists for tests that click it.
        assertTrue(TestServer.idleUntil(() -> rows.getChildCount() > 1, 10000));
        return thread;
    }

    /** Ids of the questions a question list shows, in order (the loader row left out). */
    static List<String> shownIds(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        try {
            // getDeclaredField searches only the adapter's own class, so the list must be declared
            // there under the name "questions".
            Field field = list.getAdapter().getClass().getDeclaredField("questions");
            field.setAccessible(true);
            for (Object row : (List<?>) field.get(list.getAdapter())) {
                // Null entries are the loader row and are skipped.
                if (row != null) {
                    ids.add(((com.quavodor.chat.modules.doubts.model.data.AskandAnswerExpertQuestionList) row).getQuestion().getId());
                }
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError so the test fails without every caller
            // declaring checked exceptions.
            throw new AssertionError(e);
        }
        return ids;
    }

    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout keeps its listener in a private field; calling onRefresh after
        // setRefreshing(true) stands in for a swipe without touch events, and a layout with no
        // listener throws.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Picks the spinner row whose label is text, once the spinner has it. */
    static void select(Spinner spinner, String text) {
        // Waits because the adapter may be filled by an asynchronous load; idling the main looper
        // afterwards lets posted selection callbacks run before returning.
        assertTrue("no " + text, TestServer.idleUntil(() -> position(spinner, text) >= 0, 10000));
        spinner.setSelection(position(spinner, text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int position(Spinner spinner, String text) {
        SpinnerAdapter adapter = spinner.getAdapter();
        // A null adapter ends the loop at once and gives -1; each row is built with getView and
        // compared by its whole text, so rows that are not TextViews never match.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, spinner);
            if (row instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) row).getText())) {
                return i;
            }
        }
        return -1;
    }

    /** The activity's next started-for-result request; fails when there is none. */
    static ShadowActivity.IntentForResult nextForResult(Activity activity) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", next);
        return next;
    }

    /** Hands the result the finished activity set back to the one that asked for it. */
    static void returnResult(Activity caller, ShadowActivity.IntentForResult request, Activity finished) {
        // The finished activity must already be finishing, so its result code and intent are set
        // before they are passed to the caller.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    static Intent intentTo(Class<?> type) {
        // Built on the application context so any class can be named without an activity at hand.
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type);
    }
}
