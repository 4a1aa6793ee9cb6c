/*
 * Dashboard item that holds a header title and a list of LiveClassData entries. Its type code
 * comes from the constructor rather than a constant.
 */
package com.quavodor.chat.modules.dashboard.model.data;

import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.modules.live_class.model.data.LiveClassData;

import java.util.ArrayList;

public class WhatNextCard extends AppData implements DashboardItem {
    private String headerTitle = "";
    private ArrayList<LiveClassData> whatNextArrayList = new ArrayList<>();
    private int whatNextType;

    /**
     * Any int is stored unchecked, for example WHAT_NEXT_HEADER or WHAT_NEXT, and
     * getDashboardItemType returns it unchanged.
     */
    public WhatNextCard(int whatNextType) {
        this.whatNextType = whatNextType;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    /**
     * Returns this, so the title can be chained onto the constructor call in one expression.
     */
    public WhatNextCard setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
        return this;
    }

    public ArrayList<LiveClassData> getWhatNextArrayList() {
        return whatNextArrayList;
    }

    public void setWhatNextArrayList(ArrayList<LiveClassData> whatNextArrayList) {
        this.whatNextArrayList = whatNextArrayList;
    }

    @Override
    public int getDashboardItemType() {
        return whatNextType;
    }
}
