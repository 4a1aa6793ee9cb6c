/*
 * Runs as a foreground service that uploads the user's locally stored, unsynced question answers.
 * onStartCommand promotes the service to the foreground and then starts a sync pass. Each pass
 * reads the unsynced list from TestManager, turns each question into a TestQuestionSyncData of
 * string fields and posts them. A successful response for the post tag starts another pass, so the
 * loop ends when the list comes back empty, no user is logged in, or a request fails, and each of
 * these stops the service. A static instance tracks whether a service object is alive, so
 * startSyncService does not start it again.
 */
package com.quavodor.chat.modules.neet.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.quavodor.chat.R;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.modules.neet.data.TestQuestionData;
import com.quavodor.chat.modules.neet.data.TestQuestionSyncData;
import com.quavodor.chat.modules.neet.model.TestManager;
import com.quavodor.chat.modules.neet.model.TestParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class TestQuestionDataSyncService extends Service implements OnAPIResponseListener {
    public final static String TAG = TestQuestionDataSyncService.class.getSimpleName();

    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while a service object
     * exists in this process.
     */
    private static TestQuestionDataSyncService instance = null;

    private static final int NOTIFICATION_ID = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static boolean isRunning() {
        return instance != null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    public static void startSyncService(Context context) {
        if (!isRunning()) {
            // From Android O on, startForegroundService requires startForeground to be called soon
            // after, which onStartCommand does before any other work.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, TestQuestionDataSyncService.class));
            } else {
                context.startService(new Intent(context, TestQuestionDataSyncService.class));
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startMyOwnForeground();
        syncTestQuestionData();
        // Not recreated after the system kills it; rows still unsynced wait for the next
        // startSyncService call.
        return START_NOT_STICKY;
    }

    private void syncTestQuestionData() {
        long userId = QuavodorApplication.getInstance().getLoggedInUserId();
        // A negative id stops the service without uploading anything.
        if (userId < 0) {
            stopMyService();
            return;
        }

        TestManager testManager = new TestManager();
        List<TestQuestionData> unsyncedTestQuestionsList = testManager.getUnsyncedTestQuestionsList();
        if (unsyncedTestQuestionsList == null || unsyncedTestQuestionsList.isEmpty()) {
            stopMyService();
            return;
        }

        ArrayList<TestQuestionSyncData> syncDataList = new ArrayList<>();
        for (int i = 0; i < unsyncedTestQuestionsList.size(); i++) {
            TestQuestionData question = unsyncedTestQuestionsList.get(i);
            TestQuestionSyncData syncData = new TestQuestionSyncData();

            // Ids are sent as strings through "" concatenation, so 42 becomes "42"; isCorrect is
            // "1" or "0", and isNPQ is always "0".
            syncData.setUserId("" + QuavodorApplication.getInstance().getLoggedInUserId());
            syncData.setCourseId("" + QuavodorApplication.getInstance().getCourseId());
            syncData.setQuestionId("" + question.getQuestionId());
            syncData.setSubjectId("" + question.getSubjectId());
            syncData.setTextBookId("" + question.getTextbookId());
            syncData.setChapterId("" + question.getChapterId());
            syncData.setIsCorrect(question.getAnswerStatus() ? "1" : "0");
            syncData.setIsNPQ("0");

            syncDataList.add(syncData);
        }

        syncDataToServer(syncDataList);
    }

    private void stopMyService() {
        // stopForeground(true) also removes the ongoing notification.
        stopForeground(true);
        stopSelf();
    }

    private void syncDataToServer(ArrayList<TestQuestionSyncData> syncDataList) {
        TestParser parser = new TestParser(syncDataList);
        TestManager testManager = new TestManager(parser, this);
        testManager.postQuestionDataToServer("REQUEST_TAG_POST_QUESTION_DATA_TO_SERVER", syncDataList);
    }

    /**
     * A failed response, or a null one, stops the service. A success for any other tag does
     * nothing, and the service keeps running.
     */
    @Override
    public void onAPIResponse(AppData response, String tag) {
        if (response != null && response.isSucceeded()) {
            if (tag.equals("REQUEST_TAG_POST_QUESTION_DATA_TO_SERVER")) {
                syncTestQuestionData();
            }
        } else {
            stopMyService();
        }
    }

    /**
     * A failed upload ends the service; the rows stay unsynced for the next start.
     */
    @Override
    public void onAPIParsingException(JSONException e, String tag) {
        stopMyService();
    }

    @Override
    public void onInternalServerError(String volleyErrorMessage, String tag) {
        stopMyService();
    }

    private void startMyOwnForeground() {
        // On Android O and later, creating a channel whose id already exists does nothing, so
        // repeated starts are fine.
        String channelId = "aakash.neet.past_year_papers.notification";

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel(channelId, "quavodor",
                    NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(chan);
            }
        }

        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, channelId);

        notification.setContentTitle("NEET")
                .setContentText("Refreshing Questions")
                .setSmallIcon(R.drawable.notification)
                .setOngoing(true);

        Notification n = notification.build();
        // Uses the fixed id 1, so each start replaces the same ongoing notification.
        startForeground(NOTIFICATION_ID, n);
    }
}
