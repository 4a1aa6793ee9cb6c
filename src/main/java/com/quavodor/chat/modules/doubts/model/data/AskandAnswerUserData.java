package com.quavodor.chat.modules.doubts.model.data;

import java.io.Serializable;

/**
 * A user of "allUserArr"; field names are the JSON keys (filled by Gson).
 */
public class AskandAnswerUserData implements Serializable {
    private String id;
    private String userFullName;
    private String userImageUrl;
    private String SchoolName;
    private String gradeId;
    private String gradeName;

    public String getId() {
        return id;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }
}
