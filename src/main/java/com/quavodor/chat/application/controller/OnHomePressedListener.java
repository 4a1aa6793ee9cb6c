package com.quavodor.chat.application.controller;

/**
 * Told by HomeWatcher when the user leaves through the system keys.
 */
public interface OnHomePressedListener {

    /** The Home key. */
    void onHomePressed();

    /** The recent-apps key (a long press of Home on older phones). */
    void onHomeLongPressed();
}
