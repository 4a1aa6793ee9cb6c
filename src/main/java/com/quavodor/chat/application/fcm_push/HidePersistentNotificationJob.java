/*
 * When the scheduled job runs, cancels the notification whose id is in the "notificationId" extra
 * (default 0), and reports failure when no NotificationManager is available.
 */
package com.quavodor.chat.application.fcm_push;

import android.app.NotificationManager;
import android.content.Context;

import com.evernote.android.job.Job;

public class HidePersistentNotificationJob extends Job {
    public static final String TAG = "job_hide_persistent_notification_tag";

    @Override
    protected Result onRunJob(Params params) {

        NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null){
            manager.cancel(params.getExtras().getInt("notificationId", 0));
            return Result.SUCCESS;
        }

        return Result.FAILURE;
    }
}
