package com.quavodor.chat.application.analytics.mnAnalytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.quavodor.chat.R;
import com.quavodor.chat.application.QuavodorApplication;
import com.webengage.sdk.android.WebEngage;

/**
 * Sends a page view per activity, named from its title. The view carries the previous page as
 * referrer and the whole seconds spent there.
 */
public class MnActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Milliseconds to wait before sending a page view. inTimeStamp is set to the moment the page
     * resumed once the view is sent.
     */
    private final long DELAY_DELTA = 1500L;
    private Handler handler = new Handler();
    /** The page view still waiting for its delay, sent at once if its page pauses first. */
    private Runnable pendingPageView = null;

    private int referrerTimeSpentInSeconds = 0;
    private String referrerName = null;

    private long inTimeStamp = SystemClock.elapsedRealtime();
    private long outTimeStamp = SystemClock.elapsedRealtime();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(final Activity activity) {
        WebEngage.get().analytics().screenNavigated(activity.getTitle().toString());
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        // A missing label leaves the title empty or equal to the app name. Debug builds then crash
        // unless the activity implements BypassLebelCheck; other builds only log.
        if (TextUtils.isEmpty(activity.getTitle()) || activity.getTitle().equals(activity.getResources().getString(R.string.app_name))) {
            if (QuavodorApplication.getInstance().getDebuggingStatus() && !(activity instanceof BypassLebelCheck)) {
                throw new RuntimeException("Activity " + activity.getLocalClassName() + " must define android:label in manifest, you missed learnapp page-view tracking");
            } else {
                Log.e("Page-View Error", "Activity " + activity.getLocalClassName() + " must define android:label in manifest, you missed learnapp page-view tracking");
            }
        }
        if (null == handler) {
            handler = new Handler();
        }
        // When this runs, referrerName and referrerTimeSpentInSeconds still describe the previous
        // page. They are updated only after sending, so these steps must stay in this order.
        final long resumedAt = SystemClock.elapsedRealtime();
        pendingPageView = new Runnable() {
            @Override
            public void run() {
                pendingPageView = null;
                InternalTrackingManager.getInstance().sendInternalTracking(
                        InternalTrackingManager.getInstance().getPageViewTrackingInstance(
                                activity.getTitle().toString(), referrerName, referrerTimeSpentInSeconds));
                inTimeStamp = resumedAt;
                referrerName = activity.getTitle().toString();
            }
        };
        handler.postDelayed(pendingPageView, DELAY_DELTA);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // A page left within the delay sends its view now, before the next page resumes and before
        // its own stop reads inTimeStamp.
        if (pendingPageView != null) {
            handler.removeCallbacks(pendingPageView);
            pendingPageView.run();
        }
    }

    @Override
    public void onActivityStopped(final Activity activity) {
        outTimeStamp = SystemClock.elapsedRealtime();
        // Example: in at 10000 ms and out at 15000 ms gives (15000 - 10000) / 1000 = 5 s.
        // Integer division drops the fraction.
        referrerTimeSpentInSeconds = (int) ((outTimeStamp - inTimeStamp) / 1000);
        // Negative results are clamped to 0 so a bad interval is never reported.
        if (0 == inTimeStamp || 0 == outTimeStamp || referrerTimeSpentInSeconds < 0) {
            referrerTimeSpentInSeconds = 0;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }


    /**
     * Marker interface. Activities implementing it skip the debug-build crash for a missing label.
     */
    public interface BypassLebelCheck {
    }
}
