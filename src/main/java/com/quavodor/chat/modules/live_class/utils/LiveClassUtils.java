/*
 * Opens live-class and portal pages, either in a Custom Tab or in the in-app WebViewActivity, and
 * schedules full-screen start notifications for upcoming classes. Both page-opening methods read
 * the session cookie from the application singleton and turn its percent-encoded pipes back into
 * '|'. They append the cookie as a query parameter only when isPortalHost accepts the URL's host.
 * scheduleLiveClassCalls reads the current time once and collects the class ids of jobs already
 * queued under the notification job's tag. It then builds one delayed job per remaining future
 * class from that class's fields.
 */
package com.quavodor.chat.modules.live_class.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.quavodor.chat.R;
import com.quavodor.chat.application.fcm_push.TriggerScheduledNotificationJob;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.utilities.MLog;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.modules.ana.activities.WebViewActivity;
import com.quavodor.chat.modules.dashboard.model.manager.ServerTimerHelper;
import com.quavodor.chat.modules.live_class.model.data.LiveClassData;
import com.quavodor.chat.modules.live_class.model.manager.LiveClassManager;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.cookie.Cookie;

public class LiveClassUtils {


    /**
     * A missing session cookie stops the whole call, so nothing opens even when the URL is not a
     * portal host. For a portal URL, the cookie, package name and app version code are joined
     * after a literal '?'.
     */
    public static void openCustomTabs(Context context, String webUrl){

        String cookie=null;

        Cookie sessionCookie = QuavodorApplication.getInstance().getCooKie();
        if(sessionCookie == null) {
            MLog.d("cookie","  Cookie is null");
            return ;
        }
        cookie = sessionCookie.getValue();


        if(!TextUtils.isEmpty(cookie)) {
            // Both the lower-case and upper-case spellings of the encoded pipe are replaced,
            // because either may appear in the stored value.
            cookie = cookie.replaceAll("%7c" , "|").replaceAll("%7C" , "|");
        }

        if (isPortalHost(webUrl)) {
            webUrl =  webUrl+"?cookie=" + cookie
                    + "&appId=" + context.getPackageName()
                    + "&appVersionCode=" + Utils.getAppVersionCode(context);
        }

        // The Custom Tab hides the page title, hides the URL bar on scroll, uses the dark primary
        // color for its toolbar and shows the back-arrow drawable as its close button.
        CustomTabsIntent.Builder  mBuilder = new  CustomTabsIntent.Builder();
        mBuilder.setShowTitle(false);
        mBuilder.enableUrlBarHiding();
        mBuilder.setToolbarColor(ContextCompat.getColor(context, R.color.color_primary_dark));
        mBuilder.setCloseButtonIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_back));

        mBuilder.build().launchUrl(context, Uri.parse(webUrl));


    }

    /**
     * The context is cast to BaseActivity in both branches, so callers must pass one. An empty url
     * falls back to the class's attendee URL. Unlike openCustomTabs, a missing cookie does not
     * stop the launch; it only skips the cookie parameter, and only the cookie is appended. When
     * doTracking is set, the class id and smap id also travel as extras.
     */
    public static void goToWebViewActivity(Context context, LiveClassData liveClassData, Boolean doTracking, String url) {

        if (Utils.isInternetConnected(context)) {
            BaseActivity baseActivity = (BaseActivity) context;
            Intent intent = new Intent(baseActivity, WebViewActivity.class);
            if (TextUtils.isEmpty(url)) {
                url = liveClassData.getSmapAttendeeUrl();
            }

            Cookie sessionCookie =  QuavodorApplication.getInstance().getCooKie();
            if(isPortalHost(url) && sessionCookie!=null) {
                String cookie = sessionCookie.getValue();
                if(!TextUtils.isEmpty(cookie)) {
                    cookie = cookie.replaceAll("%7c" , "|").replaceAll("%7C" , "|");
                }
                url=url+"?cookie=" + cookie;
            }


            intent.putExtra("webUrl", url);

            if (doTracking) {
                intent.putExtra("sessionId", liveClassData.getClassId());
                intent.putExtra("smapId", liveClassData.getSmapId());
                sendWebEngageTracking(liveClassData);
            }

            baseActivity.openActivity(intent);
        } else {
            ((BaseActivity) context).showLongToast(("No Internet Access! Please check your network settings and try again."));
        }

    }

    /**
     * Accepts the portal domain itself or any subdomain of it. The host is lowercased with
     * Locale.ROOT, so the device locale cannot change the comparison. A URL with no parsable host
     * gives false. A host that only ends with the same letters, without the dot before them, fails
     * both checks.
     */
    private static boolean isPortalHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("portal-net.example") || host.endsWith(".portal-net.example");
    }

    public static void sendWebEngageTracking(LiveClassData liveClassData){
    }

    public static void trackWebEngageWatchRecordingEvent(LiveClassData liveClassData){
    }

    /**
     * Always gives two decimals and a leading zero in the default locale's format: 3.14159f
     * becomes "3.14" and 0.5f becomes "0.50". DecimalFormat rounds HALF_EVEN unless told
     * otherwise.
     */
    public static String formatUpToTwoDecimalPlaces(float f) {
        /*Create DecimalFormat object with the pattern you want */
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        /*Format the float and convert in to String */
        return decimalFormat.format(f);
    }

    /**
     * Schedules the full-screen "class started" call at the start of each class still to come,
     * once per class.
     */
    public static void scheduleLiveClassCalls(List<LiveClassData> liveClasses) {
        // Taken once, so the skip test and every delay in the loop use the same reference time.
        long now = ServerTimerHelper.getInstance().getCurrentTimeInMillis();
        Set<String> scheduledClassIds = new HashSet<>();
        // The classId extra of each queued job with this tag is gathered, so a class that already
        // has a pending job is not scheduled again on a later call.
        for (JobRequest request : JobManager.instance().getAllJobRequestsForTag(TriggerScheduledNotificationJob.TAG)) {
            scheduledClassIds.add(request.getExtras().getString("classId", ""));
        }
        for (LiveClassData liveClass : liveClasses) {
            String classId = String.valueOf(liveClass.getClassId());
            // Skips classes with this exact start time, classes whose start is at or before now,
            // and classes already queued. As a result, the delay passed below is always positive.
            if (liveClass.getStartTime() == 2524663800000L || liveClass.getStartTime() <= now || scheduledClassIds.contains(classId)) {
                continue;
            }
            PersistableBundleCompat extras = new PersistableBundleCompat();
            extras.putInt(TriggerScheduledNotificationJob.NOTIFICATION_TYPE, TriggerScheduledNotificationJob.NOTIFICATION.FULL_SCREEN);
            extras.putString("classId", classId);
            extras.putString("classTitle", liveClass.getTitle());
            extras.putString("chapterName", liveClass.getChapterName());
            extras.putString("subjectName", new LiveClassManager().getSubjectName(liveClass.getSubjectId()));
            extras.putLong("startTimeInMillis", liveClass.getStartTime());
            // Duration is in minutes. A 45-minute class starting at T ends at T + 45 × 60000 = T +
            // 2,700,000 ms, and the long literal keeps the product in long arithmetic.
            extras.putLong("endTimeInMillis", liveClass.getStartTime() + liveClass.getDuration() * 60000L);
            extras.putString("classThumbnailUrl", liveClass.getVideoThumbnail());
            extras.putString("liveClassStreamUrl", liveClass.getSmapAttendeeUrl());
            // The delay is relative to now: a class starting 90,000 ms from now fires its job in
            // 90 seconds.
            TriggerScheduledNotificationJob.scheduleJob(extras, liveClass.getStartTime() - now);
        }
    }
}
