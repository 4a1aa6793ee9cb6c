package com.quavodor.chat.modules.doubts.model.data;

/**
 * Handed along with like/unlike results by AskAnswerParser's callers.
 */
public interface InitListener {
}
