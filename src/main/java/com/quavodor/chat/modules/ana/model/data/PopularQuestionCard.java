package com.quavodor.chat.modules.ana.model.data;

import com.quavodor.chat.application.model.data.BaseCardItem;

/**
 * Card type of a thread row showing POPULAR QUESTIONS (AnaQuestionDetailActivity.AnaCardType.POPULAR_QUESTIONS).
 */
public class PopularQuestionCard extends BaseCardItem {
    public PopularQuestionCard() {
        setMnCardType(3);
    }
}
