/*
 * Posts notifications from background work queued through JobIntentService under one shared job
 * id. onHandleWork picks the kind from the extras: a classId key means a live-class notification,
 * and anything else rebuilds the question notifications from the database. Both paths end in
 * notify, which makes sure the channel exists, wraps the target activity in a PendingIntent keyed
 * by the notification id, and posts it.
 */
package com.quavodor.chat.modules.doubts.controller;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.quavodor.chat.R;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.fcm_push.FCMNotificationHandling;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.modules.doubts.controller.activities.NewQuestionAskedActivity;
import com.quavodor.chat.modules.doubts.model.data.NewQuestionAskedData;
import com.quavodor.chat.modules.live_class.controller.activities.RedirectToLiveClassActivity;

import java.util.List;

/**
 * Posts notifications in the background. With no extras it posts one notification for each
 * stored question still waiting for an answer (a chat request that came in during a chat), under
 * the question's id so a pull-back can cancel it. With a live class's extras it posts that class's
 * persistent notification under its class id.
 */
public class NotificationIntentService extends JobIntentService {

    /**
     * Both enqueue methods use this id; JobIntentService needs the same job id for all work of one
     * service class.
     */
    static final int JOB_ID = 102;

    public static void enqueueWork(Context context) {
        enqueueWork(context, NotificationIntentService.class, JOB_ID, new Intent());
    }

    public static void enqueueWork(Context context, Bundle extras) {
        Intent intent = new Intent();
        // Null extras queue the same empty intent as the one-argument overload, which leads to the
        // question notifications.
        if (extras != null) {
            intent.putExtras(extras);
        }
        enqueueWork(context, NotificationIntentService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Bundle extras = intent.getExtras();
        // Only the presence of the key decides the path; its value is parsed later.
        if (extras != null && extras.containsKey("classId")) {
            showLiveClassNotification(extras);
        } else {
            showNewQuestionNotifications();
        }
    }

    private void showNewQuestionNotifications() {
        List<NewQuestionAskedData> questions;
        // A failed database read skips every question notification for this run.
        try {
            questions = QuavodorApplication.getInstance().getHelper().getNewQuestionAskedDao().queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        for (NewQuestionAskedData question : questions) {
            // A question whose waiting time has run out gets no notification here; one already
            // posted for it is not cancelled by this loop.
            if (Utils.getLeftTimeMSForWaiting(question) <= 0) {
                continue;
            }
            Intent intent = new Intent(this, NewQuestionAskedActivity.class);
            intent.putExtra("newQuestionAskedData", (Parcelable) question);
            String title = TextUtils.isEmpty(question.getTitle()) ? "New Question" : question.getTitle();
            // The question id is cast to int and used as both notification id and PendingIntent
            // request code, so posting the same question again replaces its notification.
            notify((int) question.getQuestionId(), intent, title, question.getMessage(), false);
        }
    }

    private void showLiveClassNotification(Bundle extras) {
        Intent intent = new Intent(this, RedirectToLiveClassActivity.class);
        intent.putExtras(extras);
        String title = extras.getString("classTitle", getString(R.string.app_name));
        // Missing names become empty strings. Example: chapter Optics and subject Physics give
        // "Optics (Physics)"; with neither present the text is " ()".
        String text = extras.getString("chapterName", "") + " (" + extras.getString("subjectName", "") + ")";
        // classId must be a String extra; 0 is passed as the default when it cannot be read.
        notify(Utils.parseInt(extras.getString("classId"), 0), intent, title, text, true);
    }

    private void notify(int id, Intent intent, String title, String text, boolean ongoing) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not reset the user's settings for it, so
            // this can run before every post.
            manager.createNotificationChannel(new NotificationChannel(FCMNotificationHandling.NOTIFICATION_CHANNEL_ID,
                    FCMNotificationHandling.NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With the request code equal to the notification id, each notification keeps its own
        // PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras of an existing one with that
        // code, and FLAG_IMMUTABLE stops whoever fires it from changing the intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, FCMNotificationHandling.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.notification)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .setContentIntent(contentIntent);
        // Live-class notifications are ongoing and stay until cancelled in code; question
        // notifications are removed when tapped.
        manager.notify(id, builder.build());
    }
}
