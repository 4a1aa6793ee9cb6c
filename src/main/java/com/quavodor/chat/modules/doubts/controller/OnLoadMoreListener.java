package com.quavodor.chat.modules.doubts.controller;

/**
 * Told by a list adapter when its last row comes into view, so the next page can be fetched.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
