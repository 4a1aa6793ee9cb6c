/*
 * Declares no fields of its own and acts as the dashboard item that reports the NEXT_SESSION code,
 * 0.
 */
package com.quavodor.chat.modules.dashboard.model.data;

import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.modules.dashboard.model.constant.DASHBOARD_ITEM_TYPE;

public class NextSessionCard extends AppData implements DashboardItem {
    @Override
    public int getDashboardItemType() {
        return DASHBOARD_ITEM_TYPE.NEXT_SESSION;
    }
}
