/*
 * Wraps one AttendanceData as a dashboard item that always reports the ATTENDANCE code. The data
 * field stays null until setAttendanceData is called.
 */
package com.quavodor.chat.modules.dashboard.model.data;

import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.modules.dashboard.model.constant.DASHBOARD_ITEM_TYPE;

public class AttendanceCard extends AppData implements DashboardItem {
    private AttendanceData attendanceData;

    public AttendanceData getAttendanceData() {
        return attendanceData;
    }

    public void setAttendanceData(AttendanceData attendanceData) {
        this.attendanceData = attendanceData;
    }

    @Override
    public int getDashboardItemType() {
        return DASHBOARD_ITEM_TYPE.ATTENDANCE;
    }
}
