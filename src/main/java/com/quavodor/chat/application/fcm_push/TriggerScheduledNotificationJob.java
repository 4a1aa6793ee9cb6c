/*
 * Evernote job that runs a scheduled live-class notification: it reads the NOTIFICATION_TYPE extra
 * and either posts a system notification or broadcasts a live-class-started intent to the app's
 * bridge receiver. Both paths do nothing once endTimeInMillis is missing or has passed. Callers
 * queue it through scheduleJob with an exact delay, and the extras are converted from
 * PersistableBundleCompat to Bundle before use.
 */
package com.quavodor.chat.application.fcm_push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.quavodor.chat.R;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.modules.doubts.controller.AppNotificationBridgeBroadcastReceiver;

public class TriggerScheduledNotificationJob extends Job {
    public static final String TAG = "live_class_trigger_scheduled_notification_tag";
    public static final String NOTIFICATION_TYPE = "NOTIFICATION_TYPE";
    /**
     * Allowed values of the NOTIFICATION_TYPE extra.
     */
    public interface NOTIFICATION {
        int SIMPLE = 1;
        int FULL_SCREEN = 2;
    }

    @Override
    protected Result onRunJob(Params params) {
        //check for type of notification
        PersistableBundleCompat extras = params.getExtras();
        // A missing type reads as -1 and ends in FAILURE. Known types return SUCCESS even when the
        // handler skips posting because the class has ended.
        int notificationType = extras.getInt(NOTIFICATION_TYPE, -1);
        boolean isSuccess = true;
        switch (notificationType) {
            case NOTIFICATION.SIMPLE: handleSimpleNotifications(extras); break;
            case NOTIFICATION.FULL_SCREEN: handleFullScreenNotification(extras); break;
            default:
                //something went wrong
                isSuccess = false;
        }

        return isSuccess ? Result.SUCCESS : Result.FAILURE;
    }

    private void handleSimpleNotifications(PersistableBundleCompat extras) {
        Bundle customKeyValue = Utils.convertPersistableBundleIntoBundle(extras);
        long endTimeInMillis = customKeyValue.getLong("endTimeInMillis", 0);
        // A missing (0) or past end time drops the notification before any image load.
        if (endTimeInMillis == 0 || System.currentTimeMillis() > endTimeInMillis){
            //just return with success
            return;
        }
        if (customKeyValue.containsKey("imageUrl")) {
            String imageUrl = customKeyValue.getString("imageUrl");
            if (!TextUtils.isEmpty(imageUrl)) {
                // Glide runs on the UI thread, so the job returns before the image arrives. The
                // notification is posted from the callback with the bitmap, or with null on
                // failure, which falls back to the text style.
                QuavodorApplication.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Uri photoUri = Uri.parse(imageUrl);
                        Glide.with(QuavodorApplication.getInstance().getApplicationContext()).asBitmap().load(photoUri).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                handleImageNotifications(resource, customKeyValue);
                            }
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                handleImageNotifications(null, customKeyValue);
                            }
                        });
                    }
                });

            } else {
                handleImageNotifications(null, customKeyValue);
            }
        } else {
            handleImageNotifications(null, customKeyValue);
        }
    }

    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.notification : R.drawable.ic16_notification;
    }

    private void handleImageNotifications(Bitmap bitmap, Bundle customKeyValue) {
        // Fixed id, so each notification posted here replaces the previous one.
        int customNotificationId = 10223;
        String title = customKeyValue.getString("title");
        String message = customKeyValue.getString("message");
        String actionUrl = customKeyValue.getString("actionUrl");
        int isOngoing = Utils.parseInt(customKeyValue.getString("isOngoing"), 0);
        long timeoutAfter = Utils.parseLong(customKeyValue.getString("timeOutAfter"), -1);
        long millis = -1;
        // "timeOutAfter" is in minutes, e.g. "30" gives 1800000 ms; -1, the parse default, means
        // no timeout.
        if (timeoutAfter != -1) millis = timeoutAfter * 60L * 1000L;

        boolean showNotificationOngoing = (isOngoing == 1);
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        //notification action
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (intent.getAction() == null) {
            intent.setAction(Long.toString(System.currentTimeMillis()));
        }
        // The request code is the current time truncated to int, with FLAG_UPDATE_CURRENT.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis() /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        //sound note: ************** for oreo >= we can't setSound(Uri) ------ so only create channel with default or custom sound but we can set 1 custom sound for all notifications
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (title == null) {
            // The app name is used when no title is supplied.
            title = context.getString(R.string.app_name);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "aakash.neet.past_year_papers.notification_normal");
        notificationBuilder
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(title)
                .setContentText(message)
                .setSound(defaultSoundUri)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);

        // A loaded bitmap gives the big-picture style; otherwise the message is shown in the
        // big-text style.
        if (bitmap!= null ){
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
        } else {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }

        // An ongoing notification cannot be swiped away or auto-cancelled, and the timeout applies
        // only here and only when one was given.
        if (showNotificationOngoing) {
            notificationBuilder
                    .setAutoCancel(false)
                    .setOngoing(true);

            if (millis >= 0) {
                //setTimeOutAfter is only supported after api >= 26
                notificationBuilder.setTimeoutAfter(millis);
            }
        } else {
            notificationBuilder
                    .setAutoCancel(true)
                    .setOngoing(false);
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Custom Color
            int color = context.getResources().getColor(R.color.color_primary_dark);
            notificationBuilder.setColor(color);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //create oreo channel with default sound
        FCMNotificationHandling.setSoundNotificationChannel(notificationManager, defaultSoundUri);

        notificationManager.notify(customNotificationId, notificationBuilder.build());
    }

    private void handleFullScreenNotification(PersistableBundleCompat extras) {
        Intent pushBroadCastIntent = new Intent("aakash.neet.past_year_papers.LIVE_CLASS_STARTED");
        // Explicit intent to the bridge receiver class carrying all the job extras. It is sent
        // with a permission, and only while the end time is set and still ahead.
        pushBroadCastIntent.setClass(QuavodorApplication.getInstance().getApplicationContext(), AppNotificationBridgeBroadcastReceiver.class);
        Bundle customKeyValue = Utils.convertPersistableBundleIntoBundle(extras);
        pushBroadCastIntent.putExtras(customKeyValue);
        long startTimeInMillis = customKeyValue.getLong("startTimeInMillis", 0);
        long endTimeInMillis = customKeyValue.getLong("endTimeInMillis", 0);
        if (endTimeInMillis != 0 && System.currentTimeMillis() < endTimeInMillis) {
            QuavodorApplication.getInstance().getApplicationContext().sendBroadcast(pushBroadCastIntent, "aakash.neet.past_year_papers.permission.NOTIFICATION_CALL_BACK");

        }
    }

    /**
     * Returns the job id; millis is the exact delay before onRunJob, and failed runs retry with
     * exponential backoff from 5 s.
     */
    public static int scheduleJob(PersistableBundleCompat extras, long millis) {
        return new JobRequest.Builder(TriggerScheduledNotificationJob.TAG)
                .setBackoffCriteria(5000, JobRequest.BackoffPolicy.EXPONENTIAL)
                .setExtras(extras)
                .setExact(millis)
                .build()
                .schedule();
    }
}
