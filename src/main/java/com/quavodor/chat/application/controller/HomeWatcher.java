/*
 * startWatch registers one anonymous receiver and stopWatch unregisters it, and calling either one
 * twice in a row does nothing the second time. The listener field is read at each broadcast, so it
 * may be set or replaced while watching.
 */
package com.quavodor.chat.application.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Watches the Home and recent-apps keys, which an activity can't catch itself: the system closes
 * its dialogs (ACTION_CLOSE_SYSTEM_DIALOGS) with the reason "homekey" or "recentapps", and the
 * listener hears of it between startWatch() and stopWatch().
 */
public class HomeWatcher {

    static final String EXTRA_REASON = "reason";
    static final String REASON_HOME_KEY = "homekey";
    static final String REASON_RECENT_APPS = "recentapps";

    private final Context context;
    /**
     * Built once and reused by every startWatch.
     */
    private final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener listener;
    private BroadcastReceiver receiver;

    public HomeWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        // Already watching: a second registration would be a receiver that stopWatch never
        // unregisters, because only the held one is removed.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String reason = intent.getStringExtra(EXTRA_REASON);
                // A broadcast without a reason, or one that comes while no listener is set, is
                // dropped; reasons other than the two keys fall through both branches and are
                // ignored.
                if (listener == null || reason == null) {
                    return;
                }
                if (REASON_HOME_KEY.equals(reason)) {
                    listener.onHomePressed();
                } else if (REASON_RECENT_APPS.equals(reason)) {
                    listener.onHomeLongPressed();
                }
            }
        };
        // The flag argument exists only from API 33, so older versions use the two-argument
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void stopWatch() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Cleared so that a second stopWatch skips the unregister, which would throw
            // IllegalArgumentException, and a later startWatch registers afresh.
            receiver = null;
        }
    }
}
