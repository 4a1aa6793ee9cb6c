/*
 * Turns an incoming push data map into a system notification or an in-app action.
 * sendPushNotifications is the entry point: it ignores maps with a "CMD" key or without the type
 * key, reports delivery when tracking and message ids are present, then switches on the integer
 * type to relaunch the app, refresh content, open a store page or open a URL. URL pushes first
 * pass through handleSpacialNotifications, which handles chat request, chat end, pull-back and
 * diagnostic deep links by broadcasting to AppNotificationBridgeBroadcastReceiver, storing data
 * through AnAManager and logging events. It returns whether a visible notification should still be
 * posted. sendNotification builds and posts that notification on the shared channel id, while
 * public static helpers create a silent channel and a normal channel with a chosen sound.
 */
package com.quavodor.chat.application.fcm_push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.quavodor.chat.R;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.application.utilities.MLog;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.modules.app_init_auth.model.maneger.AuthManager;
import com.quavodor.chat.modules.doubts.controller.AppNotificationBridgeBroadcastReceiver;
import com.quavodor.chat.modules.doubts.controller.NotificationIntentService;
import com.quavodor.chat.modules.doubts.model.data.NewQuestionAskedData;
import com.quavodor.chat.modules.doubts.model.data.RateSessionData;
import com.quavodor.chat.modules.doubts.model.manager.AnAManager;
import com.quavodor.chat.modules.user.model.manager.PushNotificationManager;
import com.quavodor.chat.modules.user.model.parser.PushNotificationParser;
import com.quavodor.chat.utils.SharedPrefUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class FCMNotificationHandling implements OnAPIResponseListener {


    /**
     * Key for the message id, used for delivery tracking and, through Utils.parseInt, as the
     * notification id.
     */
    private static final String MESSAGE_ID = "messageId";

    private static final String TAG = "FcmNotificationHandling";
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    /**
     * Key of the push type; its value must be an integer string matching a GCMConstants value,
     * since it goes to Integer.parseInt.
     */
    private static final String PUSH_TYPE_KEY = "he";
    private static final String OPERATION_KEY = "op";
    private static final String ANDROID_URL = "androidURL";
    /**
     * Key of the tracking id; delivery is reported only when both this and the message id are
     * non-empty.
     */
    private static final String TRACKING_ID_KEY = "nt";
    /**
     * Used for system services, resources, broadcasts and the launch intent; set once in the
     * constructor.
     */
    private Context mContext;

    public FCMNotificationHandling(Context context) {
        mContext = context;
    }


    /**
     * Writes the notification payload to a text file in the app's external files directory.
     *
     * @param extras notification data
     */
    private void logBundle(Map<String, String> extras) {
        // The file name is Date.toString(), which has second resolution, so a second payload
        // within the same second finds the file existing, createNewFile returns false and nothing
        // is written.
        File file = new File(mContext.getExternalFilesDir("Notification_Log"), new Date().toString() + ".txt");
        try {
            if (file.createNewFile()) {
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    OutputStreamWriter myOutWriter = new OutputStreamWriter(fos);
                    myOutWriter.write(extras.toString());
                    myOutWriter.flush();
                    myOutWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null maps, maps with a "CMD" key and maps without the type key are ignored; an unknown type
     * value reaches the default case and does nothing.
     */
    public void sendPushNotifications(Map<String, String> data) {
        // checking for type
        if (data != null && !data.containsKey("CMD")) {
            if (data.containsKey(PUSH_TYPE_KEY)) {
                String notificationTypePayLoad = data.get(PUSH_TYPE_KEY);
                String messageId = data.get(MESSAGE_ID);

                // A missing or non-numeric type value makes Integer.parseInt throw
                // NumberFormatException, which leaves this method uncaught.
                int pushMode = Integer.parseInt(notificationTypePayLoad);

                String message = data.get(MESSAGE);
                String trackingID = data.get(TRACKING_ID_KEY);

                // Delivery is reported before the type is handled, so it is sent even for types
                // that show nothing; this object receives the API callbacks, which are all empty.
                if (!TextUtils.isEmpty(trackingID) && !TextUtils.isEmpty(messageId)) {
                    new PushNotificationManager(new PushNotificationParser(), this)
                            .postNotificationTracking("track_notifications", trackingID, messageId, PushNotificationManager.DELIVER_EVENT);
                }

                switch (pushMode) {
                    case FCMNotificationHandling.GCMConstants.APP_OPEN_EVENT:
                        // Tapping relaunches the app from its launcher activity in a fresh task.
                        Intent intent = Intent.makeRestartActivityTask(mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName()).getComponent());

                        String title = data.get(TITLE);

                        // 0 is passed to Utils.parseInt as the fallback, so pushes with the same
                        // messageId replace each other's notification.
                        sendNotification(intent, message, title, Utils.parseInt(data.get("messageId"), 0));
                        break;
                    case FCMNotificationHandling.GCMConstants.APP_CONSUMABLE_EVENT:
                        String operation = data.get(OPERATION_KEY);
                        if (operation != null) {
                            // Codes are compared upper-cased, so "ds" and "DS" both call
                            // refreshContent; other codes are ignored, and this type never posts a
                            // notification.
                            switch (operation.toUpperCase()) {
                                case "DS":
                                    QuavodorApplication.getInstance().refreshContent();
                                    break;
                                default:
                                    break;
                            }
                        }

                        break;

                    case FCMNotificationHandling.GCMConstants.PLAY_STORE_CONSUMABLE_EVENT:
                        String packageName = data.get(ANDROID_URL);
                        String packageUrl;
                        Intent appCheckingIntent;
                        // An empty androidURL means the store page of this app itself.
                        if (TextUtils.isEmpty(packageName)) {
                            packageName = mContext.getPackageName();
                        }

                        // Play Store link, with the web store link as fallback
                        try {
                            packageUrl = "market://details?id=" + packageName;

                            appCheckingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageUrl));
                        } catch (ActivityNotFoundException e) {
                            packageUrl = "https://play.google.com/store/apps/details?id=" + packageName;
                            appCheckingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageUrl));
                        }

                        sendNotification(appCheckingIntent, message, data.get(TITLE), Utils.parseInt(data.get("messageId"), 0));
                        break;
                    case FCMNotificationHandling.GCMConstants.WEB_CONSUMABLE_EVENT:
                        String url = data.get(ANDROID_URL);

                        // The intent is only used when handleSpacialNotifications returns true.
                        final Intent openBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                        MLog.e("Push", "" + url);

                        if (handleSpacialNotifications(url, openBrowserIntent, data)) {
                            sendNotification(openBrowserIntent, message, data.get(TITLE), Utils.parseInt(data.get("messageId"), 0));
                        }

                        break;

                    default:

                        break;
                }
            }
        }
    }

    /**
     * Returns false when the push has been fully dealt with here (broadcast, queued, or tracked
     * and dropped) and true when the caller should still post the browser notification. Matching
     * uses contains, so the link text may sit anywhere in the URL. Reassigning the intent
     * parameter is local only, so the caller's intent is not changed.
     */
    private boolean handleSpacialNotifications(String url, Intent intent, Map<String, String> extras) {
        if (url.contains("mndoubt_expert://expert_chat_request")) {

            trackWEEventForChatNotificationReceived(url);

            // A user not available for chat gets no notification; the request is only tracked.
            if (!SharedPrefUtils.isAvailableForChat(QuavodorApplication.getInstance().getLoggedInUserId())) {

                String questionID = Uri.parse(url).getQueryParameter("e_question_id");
                AnAManager.trackANAEvents("" + QuavodorApplication.getInstance().getLoggedInUserId(), "" + questionID, "13");
                return false;
            }

            // For a logged-in user the request is stored by parseQueryString; a null result falls
            // through to return true, so a plain notification is posted.
            if (new AuthManager().isUserLoggedIn()) {
                NewQuestionAskedData data = parseQueryString(url, extras.get(MESSAGE), extras.get(TITLE));

                if (data != null) {

                    // While a chat is in progress the request goes to NotificationIntentService
                    // instead of the receiver.
                    if (QuavodorApplication.getInstance().getNewProfileData().isChattingRightNow()) {
                        NotificationIntentService.enqueueWork(mContext);
                        return false;
                    } else {
                        try {
                            // inform app about this notification
                            intent = new Intent("aakash.neet.past_year_papers.ACTION_NEW_QUESTION_ASKED");
                            intent.setClass(mContext, AppNotificationBridgeBroadcastReceiver.class);
                            // If this cast or the broadcast throws, the exception is printed and
                            // the method falls through to return true, posting a normal
                            // notification instead.
                            intent.putExtra("newQuestionAskedData", (Parcelable) data);
                            // Only receivers holding this permission get the broadcast.
                            mContext.sendBroadcast(intent, "aakash.neet.past_year_papers.permission.NOTIFICATION_CALL_BACK");
                            return false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // A logged-out user's request is tracked and the method still returns true, so the
                // notification is shown.
                String questionID = Uri.parse(url).getQueryParameter("e_question_id");
                AnAManager.trackANAEvents("" + QuavodorApplication.getInstance().getLoggedInUserId(), "" + questionID, "14");
            }

            return true;

        } else if (url.contains("mndoubt_expert://expert_chat_end")) {

            // A chat-end push is tracked, turned into a pending rating entry and broadcast with
            // the URL as data; no notification is posted.
            trackChatEndNotification(url);

            createPendingRatingEntry(url);
            // inform app about this notification
            intent = new Intent("aakash.neet.past_year_papers.ACTION_CHAT_ENDED");
            intent.setClass(mContext, AppNotificationBridgeBroadcastReceiver.class);
            intent.setData(Uri.parse(url));
            mContext.sendBroadcast(intent, "aakash.neet.past_year_papers.permission.NOTIFICATION_CALL_BACK");
            return false;

        } else if (url.contains("mndoubt_expert://expert_chat_pullback")) {

            // inform app about this notification
            intent = new Intent("aakash.neet.past_year_papers.ACTION_QUESTION_PULLBACK");
            intent.setClass(mContext, AppNotificationBridgeBroadcastReceiver.class);
            intent.setData(Uri.parse(url));
            mContext.sendBroadcast(intent, "aakash.neet.past_year_papers.permission.NOTIFICATION_CALL_BACK");

            // The pull-back broadcast goes out before the stored question is deleted and its
            // notification cancelled.
            trackPullBackNotification(url);

            String questionID = Uri.parse(url).getQueryParameter("e_question_id");
            // A missing or unparsable id reaches deleteNewQuestionDataById as 0, the fallback
            // given to Utils.parseLong.
            new AnAManager().deleteNewQuestionDataById(Utils.parseLong(questionID, 0L));


            // The id to cancel is the question id, else messageId, else 0; e.g. e_question_id=57
            // cancels notification 57.
            int parsedQid = Utils.parseInt(questionID, Utils.parseInt(extras.get(MESSAGE_ID), 0));

            //close notification
            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            if (manager != null) {
                try {
                    manager.cancel(parsedQid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        } else if (url.contains("mndoubts://diagnose_notification")) {
            intent = new Intent("aakash.neet.past_year_papers.ACTION_TEST_NOTIFICATION");
            intent.setClass(mContext, AppNotificationBridgeBroadcastReceiver.class);
            intent.putExtra("webUrl", url);
            mContext.sendBroadcast(intent, "aakash.neet.past_year_papers.permission.NOTIFICATION_CALL_BACK");
            return false;
        }
        // Any other URL is not special, so the caller posts the browser notification.
        return true;
    }

    /**
     * Stores a rating entry only when both question and user ids are in the link; any failure is
     * printed and ignored.
     */
    private void createPendingRatingEntry(String deepLink) {
        try {
            Uri uri = Uri.parse(deepLink);
            String qID = uri.getQueryParameter("e_question_id");
            String userID = uri.getQueryParameter("e_user_id");

            if (TextUtils.isEmpty(qID) || TextUtils.isEmpty(userID))
                return;

            RateSessionData data = new RateSessionData();
            data.setQuestionId(qID);
            data.setUserId(userID);

            new AnAManager().createRateSessionEntry(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions are caught here, so tracking problems cannot stop the rating entry and broadcast
     * that follow in the caller.
     */
    private void trackChatEndNotification(String url) {
        try {
            Map<String, Object> attr = new HashMap<>();
            attr.put("endChatDeepUrl", url);
            Utils.trackWebEngageEvent("Chat_end_notification", attr);


            String questionID = Uri.parse(url).getQueryParameter("e_question_id");
            // A missing question id is concatenated as the text "null".
            AnAManager.trackANAEvents("" + QuavodorApplication.getInstance().getLoggedInUserId(), "" + questionID, "10");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackPullBackNotification(String url) {

        try {
            // Logs an analytics event with the question id and full URL; failures are printed and
            // ignored.
            String questionID = Uri.parse(url).getQueryParameter("e_question_id");

            Map<String, Object> attr = new HashMap<>();
            attr.put("doc_question_id", questionID);
            attr.put("chat_pull_back_deep_url", url);
            Utils.trackWebEngageEvent("Chat_pull_back", attr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void trackWEEventForChatNotificationReceived(String url) {

        try {
            Uri uri = Uri.parse(url);

            String userId = uri.getQueryParameter("e_user_id");
            String questionID = uri.getQueryParameter("e_question_id");

            Map<String, Object> attr = new HashMap<>();
            attr.put("student_user_id", userId);
            attr.put("doc_question_id", questionID);
            attr.put("chat_req_deep_url", url);
            Utils.trackWebEngageEvent("Chat_notification_received", attr);

            // Unlike the other trackers, questionID is passed without string concatenation, so a
            // missing id arrives as null.
            AnAManager.trackANAEvents("" + QuavodorApplication.getInstance().getLoggedInUserId(), questionID, "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request from the link's query parameters plus the push message and title, stamps
     * it with the device time, and stores it through AnAManager only if Utils.isValidNewQuestion
     * accepts it; otherwise returns null and nothing is stored.
     */
    private NewQuestionAskedData parseQueryString(String url, String message, String title) {

        Uri uri = Uri.parse(url);

        String chatTime = uri.getQueryParameter("e_chat_time");
        String askedUserId = uri.getQueryParameter("e_user_id");
        String questionId = uri.getQueryParameter("e_question_id");
        String waitTime = uri.getQueryParameter("e_chat_wait_time");
        String questionAskedAt = uri.getQueryParameter("e_question_last_asked");

        NewQuestionAskedData data = new NewQuestionAskedData();
        data.setQuestionId(Utils.parseLong(questionId, 0L));
        data.setAskingUserId(askedUserId);
        data.setChatTime(Utils.parseInt(chatTime));
        data.setWaitTime(Utils.parseInt(waitTime));
        data.setAskedTimeStamp(System.currentTimeMillis());
        data.setActive(true);
        data.setMessage(message);
        data.setTitle(title);
        data.setWebUrl(url);

        // Parsed in the device's default time zone; a missing value or parse failure leaves the
        // server time unset.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (!TextUtils.isEmpty(questionAskedAt)) {
            try {
                long timeStamp = sdf.parse(questionAskedAt).getTime();
                data.setActualAskedTimeAtServer(timeStamp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (Utils.isValidNewQuestion(data)) {

            new AnAManager().addNewQuestionAskedData(data);

            return data;
        }

        return null;
    }

    /**
     * All three callbacks are empty, so tracking results and errors have no effect here.
     */
    @Override
    public void onAPIResponse(AppData appData, String apiAction) {

    }

    @Override
    public void onInternalServerError(String errorMessage, String apiAction) {

    }

    @Override
    public void onAPIParsingException(JSONException je, String apiAction) {

    }


    /**
     * Posts a high-priority, auto-cancelling notification on NOTIFICATION_CHANNEL_ID that fires
     * the given intent when tapped.
     */
    private void sendNotification(Intent intent, String messageText, String title, int notificationId) {

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // PendingIntent matching ignores extras; a timestamp action plus a time-based request code
        // keeps each one distinct, so FLAG_UPDATE_CURRENT does not overwrite an earlier
        // notification's intent.
        if (intent.getAction() == null) {
            intent.setAction(Long.toString(System.currentTimeMillis()));
        }
        // The cast keeps only the low 32 bits of the millisecond time; the value serves only as a
        // request code.
        int requestID = (int) System.currentTimeMillis();
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Get default sound
        Uri soundUri;
        soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        //logic to set default notification title
        if (title == null)
            title = mContext.getString(R.string.app_name);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID);

        builder.setSmallIcon(getNotificationIcon(builder))
                .setContentTitle(title)
                .setContentText(messageText)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageText))
                .setContentIntent(contentIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Runs after getNotificationIcon, so this color replaces the one set there.
            builder.setColor(mContext.getResources().getColor(R.color.color_primary_dark));
        }

        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // On API 26 and above a notification needs an existing channel, so it is created before
        // notify; creating it again does not reset the user's settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_NAME,
                    importance);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }

        }

        notificationManager.notify(notificationId, builder.build());

    }

    /**
     * Creates the "silent" notification channel on API 26 and above.
     *
     * @param manger Invoking notification manger object
     */
    public static void setSilentNotificationChannel(NotificationManager manger) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manger != null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_SILENT_ID,
                        NOTIFICATION_CHANNEL_SILENT,
                        importance);
                // A null sound makes this channel silent despite its high importance.
                notificationChannel.setSound(null, null);

                manger.createNotificationChannel(notificationChannel);
            }
        }

    }

    /**
     * Creates the normal notification channel on API 26 and above, using the given sound or the default
     * notification sound when none is given.
     *
     * @param manger   Invoking notification manger object
     * @param soundURI Resource URI path of the sound to be played when notification occur
     */
    public static void setSoundNotificationChannel(NotificationManager manger, Uri soundURI) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manger != null) {
                // Marks the channel sound as notification audio.
                final AudioAttributes att = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_NORMAL_ID,
                        NOTIFICATION_CHANNEL_NORMAL,
                        importance);
                // Configure the notification channel.
                notificationChannel.setDescription("");
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationChannel.setSound(soundURI == null ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : soundURI, att);

                // An existing channel keeps its first sound, so a different soundURI takes effect
                // only when the channel is first created.
                manger.createNotificationChannel(notificationChannel);

            }
        }
    }

    /**
     * Picks the small icon by API level; on Lollipop and above it also sets an accent color on the
     * builder.
     */
    private int getNotificationIcon(NotificationCompat.Builder builder) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(0xFF01579B);
            return R.drawable.notification;
        } else {
            return R.drawable.ic16_notification;
        }
    }


    /**
     * Display name of the channel used by sendNotification.
     */
    public static final String NOTIFICATION_CHANNEL_NAME = "quavodor";
    public static final String NOTIFICATION_CHANNEL_SILENT = "Quavodor Silent";
    public static final String NOTIFICATION_CHANNEL_NORMAL = "Quavodor Normal";
    public static final String NOTIFICATION_CHANNEL_NORMAL_ID = "aakash.neet.past_year_papers.notification_normal";
    public static final String NOTIFICATION_CHANNEL_SILENT_ID = "aakash.neet.past_year_papers.notification_silent";
    public static final String NOTIFICATION_CHANNEL_ID = "aakash.neet.past_year_papers.notification";

    /**
     * Values of the type key that sendPushNotifications switches on; any other value is ignored.
     */
    public interface GCMConstants {
        int APP_OPEN_EVENT = 0;
        int APP_CONSUMABLE_EVENT = 1;
        int PLAY_STORE_CONSUMABLE_EVENT = 2;
        int WEB_CONSUMABLE_EVENT = 3;
    }
}
