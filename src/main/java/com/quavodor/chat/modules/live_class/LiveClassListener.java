/*
 * Callback contract that hands over a LiveClassData when a live class starts.
 */
package com.quavodor.chat.modules.live_class;

import com.quavodor.chat.modules.live_class.model.data.LiveClassData;

public interface LiveClassListener {
    void onLiveClassStart(LiveClassData liveClassData);
}
