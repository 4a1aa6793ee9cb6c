package com.quavodor.chat.modules.doubts.controller;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;

import com.quavodor.chat.modules.neet.controller.TestQuestionDataSyncService;
import com.quavodor.chat.modules.neet.model.TestManager;

/**
 * When the device is online (at start, and each time it comes back online), resends the chats
 * saved offline and uploads the practice attempts not yet synced.
 */
public class ConnectivitySyncCallback extends ConnectivityManager.NetworkCallback {

    private final Context context;

    private ConnectivitySyncCallback(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void register(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            manager.registerDefaultNetworkCallback(new ConnectivitySyncCallback(context));
        }
    }

    @Override
    public void onAvailable(Network network) {
        SendMessageIntentService.enqueueWork(context,
                new Intent().putExtra(SendMessageIntentService.AL_SYNC_ON_CONNECTIVITY, true));
        if (!new TestManager().getUnsyncedTestQuestionsList().isEmpty()) {
            TestQuestionDataSyncService.startSyncService(context);
        }
    }
}
