/*
 * Produces a signed-in DashboardActivity for tests. It starts the test server, launches the app's
 * launcher activity and then builds each activity the previous one starts, filling in and
 * submitting the login form whenever that form is on screen. signInToDashboard relies on start to
 * turn each fired intent into a running activity. findText is a separate helper that searches a
 * view tree for visible text.
 */
package com.quavodor.chat.modules.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.quavodor.chat.R;
import com.quavodor.chat.TestServer;
import com.quavodor.chat.modules.dashboard.controller.DashboardActivity;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signs the stand-in server's user in the way a user does: from the launcher through the login
 * screen and the after-sign-in loading to the dashboard.
 */
public final class HomeSession {
    public static final String LOGIN_ID = "asha@example.com";
    public static final String PASSWORD = "learn123";

    private HomeSession() {
    }

    /**
     * Returns only once DashboardActivity is reached. It fails with an AssertionError if a screen
     * starts nothing within ten seconds, or if eight hops pass without reaching the dashboard.
     */
    public static DashboardActivity signInToDashboard() throws Exception {
        TestServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // The cap of eight hops keeps a redirect loop from hanging the test. Screens without the
        // login field are only waited on until they start their successor.
        for (int i = 0; i < 8 && !(activity instanceof DashboardActivity); i++) {
            EditText loginId = activity.findViewById(R.id.etLoginId);
            if (loginId != null) {
                loginId.setText(LOGIN_ID);
                ((EditText) activity.findViewById(R.id.etPassword)).setText(PASSWORD);
                activity.findViewById(R.id.buttonLogin).performClick();
            }
            // Copied to an effectively final local because the lambda below cannot capture the
            // reassigned activity variable.
            Activity current = activity;
            TestServer.idleUntil(() -> shadowOf(current).peekNextStartedActivity() != null, 10000);
            // peek only tests for a started intent; get consumes it, so the next loop pass waits
            // for a fresh one.
            Intent next = shadowOf(current).getNextStartedActivity();
            assertTrue("stuck on " + current.getClass().getSimpleName(), next != null);
            activity = start(next);
        }
        assertTrue(activity instanceof DashboardActivity);
        return (DashboardActivity) activity;
    }

    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() runs the activity through create, start, post-create, resume and visible before
        // it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Text of the first visible TextView under root whose text contains part, or null. */
    public static String findText(View root, String part) {
        // A view that is not VISIBLE hides its whole subtree, so the search returns here without
        // visiting its children.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof android.widget.TextView) {
            CharSequence text = ((android.widget.TextView) root).getText();
            if (text != null && text.toString().contains(part)) return text.toString();
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                String found = findText(group.getChildAt(i), part);
                if (found != null) return found;
            }
        }
        return null;
    }
}
