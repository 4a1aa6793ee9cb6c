/*
 * Integer type codes that dashboard items return, running from 0 to 7 with no duplicates.
 */
package com.quavodor.chat.modules.dashboard.model.constant;

public interface DASHBOARD_ITEM_TYPE {
    int NEXT_SESSION = 0;
    int ONGOING_LIVE_CLASS = 1;
    int SUBJECT_HEADER = 2;
    int SUBJECT = 3;
    int WHAT_NEXT_HEADER = 4;
    int WHAT_NEXT = 5;
    int ATTENDANCE_HEADER = 6;
    int ATTENDANCE = 7;
}
