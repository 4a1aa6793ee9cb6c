package com.quavodor.chat.modules.diagnostic.model;

import android.content.Intent;

/**
 * Told when the diagnostic test push arrives. The intent carries the push's deep link in the
 * "webUrl" extra.
 */
public interface TestNotificationListener {
    void onTestNotificationReceived(Intent intent);
}
