package com.quavodor.chat.modules.ana.model.data;

import com.quavodor.chat.application.model.data.BaseCardItem;
import com.quavodor.chat.modules.ana.activities.AnaQuestionDetailActivity.AnaCardType;

/**
 * Card type of a thread row showing a popular question.
 */
public class PopularQuestionCard extends BaseCardItem {
    public PopularQuestionCard() {
        setMnCardType(AnaCardType.POPULAR_QUESTIONS);
    }
}
