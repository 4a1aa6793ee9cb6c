package com.quavodor.chat.modules.ana.model.data;

import com.quavodor.chat.application.model.data.BaseCardItem;
import com.quavodor.chat.modules.ana.activities.AnaQuestionDetailActivity.AnaCardType;

/**
 * Card type of the thread row showing the question.
 */
public class QuestionCard extends BaseCardItem {
    public QuestionCard() {
        setMnCardType(AnaCardType.QUESTION);
    }
}
