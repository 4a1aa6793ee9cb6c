/*
 * Profile list entry with final fields: an ID code, a title, details and a nullable Integer icon
 * resource id. toString returns only the title.
 */
package com.quavodor.chat.modules.dashboard.model.data;

public class ProfileItem {
    public interface ID {
        int PROFILE = 0;
        int PROFILE_MENU_ITEM_REPORT_AN_ERROR = 1;
        int PROFILE_MENU_ITEM_LOG_OUT = 2;
    }

    public final int id;
    public final String title;
    public final String details;
    public final Integer iconResId;

    public ProfileItem(int id, String title, String details, Integer iconResId) {
        this.id = id;
        this.title = title;
        this.details = details;
        this.iconResId = iconResId;
    }

    @Override
    public String toString() {
        return title;
    }
}
