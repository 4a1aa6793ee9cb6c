package com.quavodor.chat.modules.doubts.model.data;

import com.quavodor.chat.application.model.data.BaseCardItem;

/**
 * A row of the question thread; its card type (QuestionCard, AnswerCard, ...) picks the row layout.
 * A question or answer row also has its likes and whether the user liked or flagged it ("1").
 */
public class AnaCardTypeData extends BaseModel {
    private transient BaseCardItem cardType;
    private transient boolean showHeader;
    private String noOfUp;
    private String isLiked;
    private String isFlagged;

    public BaseCardItem getCardType() {
        return cardType;
    }

    public void seCardType(BaseCardItem cardType) {
        this.cardType = cardType;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public String getNoOfUp() { return noOfUp; }
    public void setNoOfUp(String noOfUp) { this.noOfUp = noOfUp; }
    public String getIsLiked() { return isLiked; }
    public void setIsLiked(String isLiked) { this.isLiked = isLiked; }
    public String getIsFlagged() { return isFlagged; }
    public void setIsFlagged(String isFlagged) { this.isFlagged = isFlagged; }
}
