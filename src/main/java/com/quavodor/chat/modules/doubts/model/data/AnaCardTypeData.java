package com.quavodor.chat.modules.doubts.model.data;

import com.quavodor.chat.application.model.data.BaseCardItem;

/**
 * A row of the question thread; its card type (QuestionCard, AnswerCard, ...) picks the row layout.
 */
public class AnaCardTypeData extends BaseModel {
    private transient BaseCardItem cardType;
    private transient boolean showHeader;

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
}
