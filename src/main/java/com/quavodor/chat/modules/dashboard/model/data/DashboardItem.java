/*
 * Dashboard entries implement this to report their DASHBOARD_ITEM_TYPE code.
 */
package com.quavodor.chat.modules.dashboard.model.data;

public interface DashboardItem {
    int getDashboardItemType();
}
