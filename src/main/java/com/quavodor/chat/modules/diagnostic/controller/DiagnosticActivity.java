/*
 * Runs a four-step push-notification check on screen: two seconds after start it gets the Firebase
 * instance token and asks the server to send a test push to it. The broadcast receiver hands that
 * push back through onTestNotificationReceived, which marks rows 2 and 3 done and sends a delivery
 * report with the same token. Server replies arrive in onAPIResponse by request tag and update
 * rows 1 and 4; each row pairs an animation with an action label and a time label. Back is blocked
 * until the close button shows or ten seconds pass.
 */
package com.quavodor.chat.modules.diagnostic.controller;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.quavodor.chat.R;
import com.quavodor.chat.application.controller.BaseActivity;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.modules.diagnostic.model.TestNotificationListener;
import com.quavodor.chat.modules.diagnostic.model.manager.DiagnosticManager;
import com.quavodor.chat.modules.diagnostic.model.parser.DiagnosticParser;
import com.quavodor.chat.modules.doubts.controller.AppNotificationBridgeBroadcastReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

public class DiagnosticActivity extends BaseActivity implements OnAPIResponseListener, TestNotificationListener {

    private LottieAnimationView background_animation;

    private LottieAnimationView animation_view1, animation_view2, animation_view3, animation_view4;
    private TextView tvActionName1, tvActionName2, tvActionName3, tvActionName4;
    private TextView tvStatus1, tvStatus2, tvStatus3, tvStatus4;
    private Button close;
    private AppNotificationBridgeBroadcastReceiver appNotificationBridgeBroadcastReceiver;
    /**
     * Set only in the token success callback, then reused as the token in the delivery report.
     */
    String mPushToken;
    /**
     * Turned on by the ten-second Handler in initViews and read by onBackPressed.
     */
    boolean mIsBackAllowed = false;


    /**
     * Called in onCreate before initViews, so a push can only update rows after this activity
     * registers itself as the receiver's listener; onDestroy undoes it.
     */
    private void registerReceiverForNotification() {
        appNotificationBridgeBroadcastReceiver = new AppNotificationBridgeBroadcastReceiver()
                .addTestNotificationListener(this);
        IntentFilter intentFilter = new IntentFilter(AppNotificationBridgeBroadcastReceiver.ACTION_TEST_NOTIFICATION);
        registerReceiver(appNotificationBridgeBroadcastReceiver, intentFilter);
    }

    /**
     * The null check skips unregistering when registration never ran.
     */
    private void unRegisterReceiverForNotification() {
        if (appNotificationBridgeBroadcastReceiver != null) {
            appNotificationBridgeBroadcastReceiver.removeTestNotificationListener(this);
            unregisterReceiver(appNotificationBridgeBroadcastReceiver);
        }
    }

    @Override
    public void onTestNotificationReceived(Intent intent) {
        String webUrl = intent.getStringExtra("webUrl");

        // Zero marks "no usable sent time" for the fallback below.
        long notifiedSentTime = 0;
        // The sent time comes from the e_chat_time query parameter of webUrl; an empty value or
        // one Utils cannot turn into a Date leaves zero.
        String sentTime = Uri.parse(webUrl).getQueryParameter("e_chat_time");
        Date date;
        if (!TextUtils.isEmpty(sentTime) && (date = Utils.convertyyyyMMdd_HHMMSSintoDate(sentTime)) != null) {
            notifiedSentTime = date.getTime();
        }

        // With no parsed time, the current time is used, so rows 2 and 3 show the same clock time.
        if (notifiedSentTime == 0) {
            notifiedSentTime = System.currentTimeMillis();
        }

        // Rows 2 and 3 are completed here whatever row 2 showed before, then row 4 starts.
        changeText(tvActionName2, "Notification Sent",
                tvStatus2, formatTime(notifiedSentTime));
        playLottieAnimation(animation_view2, "lottie/green_tick.json", false);
        changeText(tvActionName3, "Notification Received",
                tvStatus3, formatTime(System.currentTimeMillis()));
        playLottieAnimation(animation_view3, "lottie/green_tick.json", false);

        sendDeliveryReport();
    }

    private void sendDeliveryReport() {
        changeText(tvActionName4, "Sending Delivery Report ...",
                tvStatus4, formatTime(System.currentTimeMillis()));
        playLottieAnimation(animation_view4, "lottie/blink_green.json", true);
        // A new manager per request, with this activity as listener, so the reply comes back to
        // onAPIResponse under the tag given here.
        DiagnosticManager diagnosticManager = new DiagnosticManager(new DiagnosticParser(), this);
        diagnosticManager.sendTestingPushNotificationReport(this, "REQ_TAG_SEND_ACKNOWLEDGEMENT_FOR_D_NOTIFICATION", mPushToken);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnostic);
        registerReceiverForNotification();
        initViews();
        playLottieAnimation(animation_view1, "lottie/blink_green.json", true);
        changeText(tvActionName1, "Sending Request ... ",
                tvStatus1, formatTime(System.currentTimeMillis()));
        // Posting on a view runs the request on the main thread after 2000 ms, once the first row
        // shows "Sending Request".
        tvActionName1.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendPushNotificationRequest();
            }
        }, 2000);

    }

    private void sendPushNotificationRequest() {
        // Only a success listener is attached, and an empty token sends no request.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String newToken = instanceIdResult.getToken();
                        if (!TextUtils.isEmpty(newToken)) {
                            mPushToken = newToken;
                            DiagnosticManager manager = new DiagnosticManager(new DiagnosticParser(), DiagnosticActivity.this);
                            manager.sendTestingPushNotification(DiagnosticActivity.this, "REQ_TAG_ASK_FOR_DIAGNOSE_NOTIFICATION", newToken);
                        }
                    }
                });
    }

    @Override
    public void onAPIResponse(AppData appData, String reqTag) {
        // The tags must match the strings passed to the send calls; any other tag is ignored.
        switch (reqTag) {
            case "REQ_TAG_ASK_FOR_DIAGNOSE_NOTIFICATION":
                handleReqSentResp(appData);
                break;
            case "REQ_TAG_SEND_ACKNOWLEDGEMENT_FOR_D_NOTIFICATION":
                handleReportSentResp(appData);
                break;
        }
    }

    /**
     * The close button is shown on both outcomes, so the run always ends with a way out once the
     * report reply arrives.
     */
    private void handleReportSentResp(AppData appData) {
        close.setVisibility(View.VISIBLE);
        if (appData != null && appData.isSucceeded()) {
            changeText(tvActionName4, "Delivery Report Sent", tvStatus4, formatTime(System.currentTimeMillis()));
            playLottieAnimation(animation_view4, "lottie/green_tick.json", false);
        } else {
            changeText(tvActionName4, "Delivery Report Failed", tvStatus4, formatTime(System.currentTimeMillis()));
            playLottieAnimation(animation_view4, "lottie/error.json", false);
            handleCommonErrors(appData);
        }
    }

    /**
     * On success row 2 gets a time one second ahead, e.g. a reply at 10:00:05 AM shows 10:00:06 AM
     * for "Sending Notification".
     */
    private void handleReqSentResp(AppData appData) {
        if (appData != null && appData.isSucceeded()) {
            changeText(tvActionName1, "Notification Request Sent", tvStatus1, formatTime(System.currentTimeMillis()));
            playLottieAnimation(animation_view1, "lottie/green_tick.json", false);
            changeText(tvActionName2, "Sending Notification ...",
                    tvStatus2, formatTime(System.currentTimeMillis() + 1000));
            playLottieAnimation(animation_view2, "lottie/blink_green.json", true);
        } else {
            changeText(tvActionName1, "Notification Request Failed", tvStatus1, formatTime(System.currentTimeMillis()));
            playLottieAnimation(animation_view1, "lottie/error.json", false);
            handleCommonErrors(appData);
        }
    }

    /**
     * Shows the close button before the base handling, so either failure branch can be left.
     */
    @Override
    public void handleCommonErrors(AppData appData) {
        close.setVisibility(View.VISIBLE);
        super.handleCommonErrors(appData);
    }

    /**
     * Used for server errors and parse exceptions; it changes only the matching row's text and
     * animation and does not show the close button.
     */
    private void handleApiFailure(String errMsg, String reqTag) {
        switch (reqTag) {
            case "REQ_TAG_ASK_FOR_DIAGNOSE_NOTIFICATION":
                // Appending an empty string turns a null message into the text "null", so
                // changeText still writes it.
                changeText(tvActionName1, errMsg + "", tvStatus1, formatTime(System.currentTimeMillis()));
                playLottieAnimation(animation_view1, "lottie/error.json", false);
                break;
            case "REQ_TAG_SEND_ACKNOWLEDGEMENT_FOR_D_NOTIFICATION":
                changeText(tvActionName4, errMsg + "", tvStatus4, formatTime(System.currentTimeMillis()));
                playLottieAnimation(animation_view4, "lottie/error.json", false);
                break;
        }
    }

    @Override
    public void onInternalServerError(String errMsg, String reqTag) {
        handleApiFailure(errMsg, reqTag);
    }

    @Override
    public void onAPIParsingException(JSONException e, String reqTag) {
        // Exceptions thrown while updating the rows are printed instead of propagated.
        try {
            handleApiFailure(e.getMessage(), reqTag);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Each label is updated on its own; a null view or an empty value leaves that label's previous
     * text.
     */
    private void changeText(TextView tvActionName, String actionName, TextView tvTime, String time) {
        if (tvActionName != null && !TextUtils.isEmpty(actionName)) {
            tvActionName.setText(actionName);
        }
        if (tvTime != null && !TextUtils.isEmpty(time)) {
            tvTime.setText(time);
        }
    }

    /**
     * A 12-hour clock with an AM/PM marker in the default locale, e.g. 14:05:09 gives "02:05:09
     * PM"; a new formatter is built per call.
     */
    private String formatTime(long timeMillis) {
        Date date = new Date(timeMillis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss a");
        return simpleDateFormat.format(date);
    }

    private void initViews() {
        close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiagnosticActivity.this.finish();
            }
        });

        background_animation = findViewById(R.id.background_animation);
        background_animation.setAnimation("lottie/gradient_animated_background.json");

        animation_view1 = findViewById(R.id.animation_view1);
        animation_view2 = findViewById(R.id.animation_view2);
        animation_view3 = findViewById(R.id.animation_view3);
        animation_view4 = findViewById(R.id.animation_view4);

        tvActionName1 = findViewById(R.id.tvActionName1);
        tvStatus1 = findViewById(R.id.tvStatus1);
        tvActionName2 = findViewById(R.id.tvActionName2);
        tvStatus2 = findViewById(R.id.tvStatus2);
        tvActionName3 = findViewById(R.id.tvActionName3);
        tvStatus3 = findViewById(R.id.tvStatus3);
        tvActionName4 = findViewById(R.id.tvActionName4);
        tvStatus4 = findViewById(R.id.tvStatus4);

        // Allow leaving with the back button after 10 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsBackAllowed = true;
            }
        }, 10000);
    }

    /**
     * Looping is set before loading and playing; blink animations loop while a step is pending,
     * tick and error animations play once.
     */
    private void playLottieAnimation(LottieAnimationView animation_view, String fileName, boolean loop) {
        if (animation_view != null && !TextUtils.isEmpty(fileName)) {
            animation_view.loop(loop);
            animation_view.setAnimation(fileName);
            animation_view.playAnimation();
        }
    }

    private void cancelLottieAnimation(LottieAnimationView animation_view) {
        if (animation_view != null) {
            animation_view.cancelAnimation();
        }
    }

    /**
     * The background animation stops while paused and restarts in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        background_animation.cancelAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        background_animation.playAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterReceiverForNotification();
    }

    @Override
    public void onBackPressed() {
        // Back goes through once the close button is visible or ten seconds have passed; otherwise
        // the press is ignored.
        if (close.getVisibility() == View.VISIBLE || mIsBackAllowed)
            super.onBackPressed();
    }
}
