/*
 * Checks how BaseActivity.handleCommonErrors reacts to different AppData error codes. It asserts
 * the toast text, whether the activity finishes, whether the logged-in user is cleared, and which
 * activity starts next.
 */
package com.quavodor.chat.application.controller;

import android.content.Intent;

import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.modules.app_init_auth.controller.OopsActivity;
import com.quavodor.chat.modules.app_init_auth.model.data.NewProfileData;
import com.quavodor.chat.modules.app_init_auth.model.maneger.AuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** handleCommonErrors: what each kind of failed AppData does to the screen and the session. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * OopsActivity serves as the concrete BaseActivity; it is given an errorMsg extra before
     * setup.
     */
    private BaseActivity open() {
        return Robolectric.buildActivity(OopsActivity.class, new Intent().putExtra("errorMsg", "x")).setup().get();
    }

    @Test
    public void sessionErrorLogsOutAndRestartsAtTheLauncher() {
        NewProfileData profile = new NewProfileData();
        profile.setUserId(42);
        // A user with id 42 is saved first, so the -1 asserted below shows that the session was
        // cleared.
        new AuthManager().saveLoggedInUser(profile);
        BaseActivity activity = open();
        // The test expects code 600016 to toast the server's message, log the user out, finish the
        // screen and start the launcher activity.
        activity.handleCommonErrors(new AppData().setErrorCode(600016).setErrorMessage("Session expired"));

        assertEquals("Session expired", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, QuavodorApplication.getInstance().getLoggedInUserId());
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(next.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void otherErrorsShowTheirMessageAndNullShowsTheGeneralOne() {
        BaseActivity activity = open();
        // Code 777 only toasts its message and keeps the activity running.
        activity.handleCommonErrors(new AppData().setErrorCode(777).setErrorMessage("Chapter not found"));
        assertEquals("Chapter not found", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A null AppData shows the general fallback message and starts no activity.
        activity.handleCommonErrors(null);
        assertEquals("Sorry! Something went wrong. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // This check relies on the two calls before it not finishing the activity; code 140011
        // must finish it.
        activity.handleCommonErrors(new AppData().setErrorCode(140011).setErrorMessage("Not allowed"));
        assertTrue(activity.isFinishing());
    }
}
