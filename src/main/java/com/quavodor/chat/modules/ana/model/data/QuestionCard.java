package com.quavodor.chat.modules.ana.model.data;

import com.quavodor.chat.application.model.data.BaseCardItem;

/**
 * Card type of a thread row showing QUESTION (AnaQuestionDetailActivity.AnaCardType.QUESTION).
 */
public class QuestionCard extends BaseCardItem {
    public QuestionCard() {
        setMnCardType(0);
    }
}
