/*
 * Turns the app's in-app broadcast actions into screens and listener calls. Only the
 * manifest-declared instance acts in onReceive. New questions and ended chats start an activity.
 * Test pushes and live-class events are passed to listeners held in two static lists, which
 * screens fill through their own runtime instances. A pull-back removes the question's open card.
 * A live class start does two things: it notifies the listeners, then opens the call screen.
 */
package com.quavodor.chat.modules.doubts.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quavodor.chat.application.fcm_push.LiveClassCallActivity;
import com.quavodor.chat.application.utilities.Utils;
import com.quavodor.chat.modules.diagnostic.model.TestNotificationListener;
import com.quavodor.chat.modules.doubts.controller.activities.NewQuestionAskedActivity;
import com.quavodor.chat.modules.doubts.controller.activities.RateUserActivity;
import com.quavodor.chat.modules.live_class.LiveClassNotificationListener;
import com.quavodor.chat.utils.SharedPrefConstants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the app's own in-app broadcasts (new question, chat ended, question pulled back, test
 * push, live class started). They are sent explicitly to this class, so only the manifest's
 * instance gets them: the listeners that screens add at run time are kept in static lists, which
 * that instance reaches.
 */
public class AppNotificationBridgeBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_NEW_QUESTION_ASKED = SharedPrefConstants.APP_SCOPE + "ACTION_NEW_QUESTION_ASKED";
    public static final String ACTION_CHAT_ENDED = SharedPrefConstants.APP_SCOPE + "ACTION_CHAT_ENDED";
    public static final String ACTION_TEST_NOTIFICATION = SharedPrefConstants.APP_SCOPE + "ACTION_TEST_NOTIFICATION";
    public static final String ACTION_QUESTION_PULLBACK = SharedPrefConstants.APP_SCOPE + "ACTION_QUESTION_PULLBACK";

    /**
     * The lists are static so listeners added on a runtime instance are seen by the manifest
     * instance. CopyOnWriteArrayList lets a listener remove itself while the loop in onReceive is
     * still notifying, without a ConcurrentModificationException.
     */
    private static final List<TestNotificationListener> testNotificationListeners = new CopyOnWriteArrayList<>();
    private static final List<LiveClassNotificationListener> liveClassNotificationListeners = new CopyOnWriteArrayList<>();

    /**
     * An instance that a screen registers only carries listeners; the manifest's instance does the
     * work, so a broadcast that reaches both is handled once.
     */
    private boolean registeredAtRunTime = false;

    /**
     * Marks this instance as a listener carrier, so it will ignore broadcasts itself, and returns
     * it so it can be passed straight on for registration.
     */
    public AppNotificationBridgeBroadcastReceiver addTestNotificationListener(TestNotificationListener listener) {
        registeredAtRunTime = true;
        // A listener added again is not stored twice, so it is called once per broadcast.
        if (!testNotificationListeners.contains(listener)) {
            testNotificationListeners.add(listener);
        }
        return this;
    }

    /**
     * Removing works on the shared list from any instance and leaves registeredAtRunTime as it is.
     */
    public void removeTestNotificationListener(TestNotificationListener listener) {
        testNotificationListeners.remove(listener);
    }

    public AppNotificationBridgeBroadcastReceiver addLiveClassNotificationListener(LiveClassNotificationListener listener) {
        registeredAtRunTime = true;
        if (!liveClassNotificationListeners.contains(listener)) {
            liveClassNotificationListeners.add(listener);
        }
        return this;
    }

    public void removeLiveClassNotificationListener(LiveClassNotificationListener listener) {
        liveClassNotificationListeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runtime instances, null intents and broadcasts without an action stop here.
        if (registeredAtRunTime || intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case ACTION_NEW_QUESTION_ASKED:
                // The card with its countdown is shown by its host screen.
                Intent questionIntent = new Intent(context, NewQuestionAskedActivity.class);
                // All of the broadcast's extras are passed on to the card screen.
                questionIntent.putExtras(intent);
                startActivity(context, questionIntent);
                break;
            case ACTION_CHAT_ENDED:
                // Without data no rating screen opens; a missing query parameter becomes a null
                // extra.
                Uri uri = intent.getData();
                if (uri != null) {
                    Intent rateIntent = new Intent(context, RateUserActivity.class);
                    rateIntent.putExtra("questionId", uri.getQueryParameter("e_question_id"));
                    rateIntent.putExtra("userId", uri.getQueryParameter("e_user_id"));
                    startActivity(context, rateIntent);
                }
                break;
            case ACTION_TEST_NOTIFICATION:
                for (TestNotificationListener listener : testNotificationListeners) {
                    listener.onTestNotificationReceived(intent);
                }
                break;
            case LiveClassNotificationListener.ACTION_LIVE_CLASS_STARTED:
                // A broadcast without extras gets an empty bundle, so listeners and the call
                // screen never receive null.
                Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
                for (LiveClassNotificationListener listener : liveClassNotificationListeners) {
                    listener.onLiveClassStart(extras);
                }
                // The call screen opens even when no listener is registered.
                Intent callIntent = new Intent(context, LiveClassCallActivity.class);
                callIntent.putExtras(extras);
                startActivity(context, callIntent);
                break;
            case LiveClassNotificationListener.ACTION_UPDATE_LIVE_CLASS_CARD:
                Bundle cardExtras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
                for (LiveClassNotificationListener listener : liveClassNotificationListeners) {
                    listener.onUpdateLiveClassCard(cardExtras);
                }
                break;
            case ACTION_QUESTION_PULLBACK:
                // The sender already removed the stored question and its notification; its open card goes too.
                Uri pulledBack = intent.getData();
                if (pulledBack != null) {
                    // 0L is passed as the default for a missing or unreadable question id.
                    NewQuestionAskedActivity.removePulledBackQuestion(Utils.parseLong(pulledBack.getQueryParameter("e_question_id"), 0L));
                }
                break;
            default:
                break;
        }
    }

    private void startActivity(Context context, Intent intent) {
        // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP with
        // SINGLE_TOP reuses a running instance of the target, which then gets the intent through
        // onNewIntent instead of being created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
