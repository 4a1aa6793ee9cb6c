/*
 * ORMLite row for one page view waiting to be sent. InternalTrackingManager fills it through its
 * setters, copies its columns into the JSON it posts, and deletes it by its generated id once the
 * server accepts it.
 */
package com.quavodor.chat.application.analytics.mnAnalytics.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One page view waiting to reach the server. Rows are deleted once the server has taken them.
 */
@DatabaseTable(tableName = "TrackingData")
public class TrackingData {
    /**
     * Assigned by the database on insert and zero before that; with no setter, only ORMLite fills
     * it.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String pageTitle;
    @DatabaseField
    private String referrerName;
    /**
     * Seconds spent on the referring page, as the caller passes it.
     */
    @DatabaseField
    private int referrerTimeSpentInSeconds;
    /**
     * Epoch milliseconds, taken from System.currentTimeMillis when the row is built.
     */
    @DatabaseField
    private long viewedAt;
    /**
     * The logged-in id when the view happened, so a later logout does not change who the view is
     * sent for.
     */
    @DatabaseField
    private int userId;

    public int getId() {
        return id;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getReferrerName() {
        return referrerName;
    }

    public void setReferrerName(String referrerName) {
        this.referrerName = referrerName;
    }

    public int getReferrerTimeSpentInSeconds() {
        return referrerTimeSpentInSeconds;
    }

    public void setReferrerTimeSpentInSeconds(int referrerTimeSpentInSeconds) {
        this.referrerTimeSpentInSeconds = referrerTimeSpentInSeconds;
    }

    public long getViewedAt() {
        return viewedAt;
    }

    public void setViewedAt(long viewedAt) {
        this.viewedAt = viewedAt;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
