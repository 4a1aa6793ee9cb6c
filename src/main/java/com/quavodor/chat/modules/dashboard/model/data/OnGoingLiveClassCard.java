/*
 * Declares no fields of its own and acts as the dashboard item that reports the ONGOING_LIVE_CLASS
 * code, 1.
 */
package com.quavodor.chat.modules.dashboard.model.data;

import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.modules.dashboard.model.constant.DASHBOARD_ITEM_TYPE;

public class OnGoingLiveClassCard extends AppData implements DashboardItem {

    @Override
    public int getDashboardItemType() {
        return DASHBOARD_ITEM_TYPE.ONGOING_LIVE_CLASS;
    }
}
