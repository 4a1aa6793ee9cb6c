package com.quavodor.chat.modules.ana.model.data;

import com.quavodor.chat.application.model.data.BaseCardItem;

/**
 * Card type of a thread row, given as AnaQuestionDetailActivity.AnaCardType.
 */
public class AnswerCard extends BaseCardItem {
    public AnswerCard(int cardType) {
        setMnCardType(cardType);
    }
}
