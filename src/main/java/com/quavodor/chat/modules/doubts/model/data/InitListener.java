package com.quavodor.chat.modules.doubts.model.data;

/**
 * Told when a row's data has been set up (handed along with like/unlike results).
 */
public interface InitListener {
    void onInit(int position);
}
