/*
 * Carries a card type number for subclasses such as AppData, -1 until a caller sets one.
 */
package com.quavodor.chat.application.model.data;

public class BaseCardItem {
     private int mnCardType = -1;

    public int getMnCardType() {
        return mnCardType;
    }

    public void setMnCardType(int mnCardType) {
        this.mnCardType = mnCardType;
    }
}
