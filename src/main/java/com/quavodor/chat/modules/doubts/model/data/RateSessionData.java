package com.quavodor.chat.modules.doubts.model.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quavodor.chat.application.model.data.AppData;

/**
 * A finished chat still waiting for the user's rating, keyed by questionId. tryCount counts the
 * send attempts made for it.
 */
@DatabaseTable(tableName = "rate_session")
public class RateSessionData extends AppData {

    @DatabaseField(id = true)
    private String questionId;

    @DatabaseField
    private String userId;

    @DatabaseField
    private int tryCount;

    public RateSessionData() {
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getTryCount() {
        return tryCount;
    }

    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }
}
