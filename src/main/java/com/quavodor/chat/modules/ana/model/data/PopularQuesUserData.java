/*
 * Plain holder for one asker's profile fields. Every field but userType is a string, and only some
 * fields have getters.
 */
package com.quavodor.chat.modules.ana.model.data;

/**
 * An asker named in a popular-questions reply ("allUserArr").
 */
public class PopularQuesUserData {
    /**
     * Ids are strings here, so matching an asker to a question's user id needs equals, not ==.
     */
    private String userId;
    private String userBoardId;
    private String userGradeId;
    private String userFullName;
    private String userSchoolName;
    private String userImageUrl;
    /**
     * An int, unlike the other fields, and 0 until set.
     */
    private int userType;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setUserBoardId(String userBoardId) { this.userBoardId = userBoardId; }
    public void setUserGradeId(String userGradeId) { this.userGradeId = userGradeId; }
    public String getUserFullName() { return userFullName; }
    public void setUserFullName(String userFullName) { this.userFullName = userFullName; }
    public String getUserSchoolName() { return userSchoolName; }
    public void setUserSchoolName(String userSchoolName) { this.userSchoolName = userSchoolName; }
    public String getUserImageUrl() { return userImageUrl; }
    public void setUserImageUrl(String userImageUrl) { this.userImageUrl = userImageUrl; }
    public void setUserType(int userType) { this.userType = userType; }
}
