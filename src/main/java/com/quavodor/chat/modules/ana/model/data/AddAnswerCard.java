package com.quavodor.chat.modules.ana.model.data;

import com.quavodor.chat.application.model.data.BaseCardItem;

/**
 * Card type of a thread row, given as AnaQuestionDetailActivity.AnaCardType.
 */
public class AddAnswerCard extends BaseCardItem {
    public AddAnswerCard(int cardType) {
        setMnCardType(cardType);
    }
}
