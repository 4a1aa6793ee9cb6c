package com.quavodor.chat.modules.doubts.model.data;

import java.util.Comparator;

/**
 * Orders answers by when they were given (lastAsked, "yyyy-MM-dd HH:mm:ss"), oldest first, so
 * the latest answer sorts last.
 */
public class DateComparator implements Comparator<AskandAnswerExpertAnswerData> {
    @Override
    public int compare(AskandAnswerExpertAnswerData a, AskandAnswerExpertAnswerData b) {
        String first = a.getLastAsked() == null ? "" : a.getLastAsked();
        String second = b.getLastAsked() == null ? "" : b.getLastAsked();
        return first.compareTo(second);
    }
}
