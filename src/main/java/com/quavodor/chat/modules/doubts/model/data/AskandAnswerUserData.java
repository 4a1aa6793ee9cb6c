package com.quavodor.chat.modules.doubts.model.data;

import java.io.Serializable;

/**
 * A user of "allUserArr"; field names are the JSON keys (filled by Gson).
 */
public class AskandAnswerUserData implements Serializable {
    private String id;
    private String userFullName;
    private String gradeName;

    public String getId() {
        return id;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public String getGradeName() {
        return gradeName;
    }
}
