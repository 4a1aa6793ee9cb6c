/*
 * A mutable ORMLite row for the user's profile. AuthParser fills the server fields from the "data"
 * object of login, register and profile replies. Password and the boolean flags are set on the
 * device. AuthManager saves the row with createOrUpdate, so saving a profile whose userId already
 * exists overwrites that row.
 */
package com.quavodor.chat.modules.app_init_auth.model.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quavodor.chat.application.model.data.AppData;

/**
 * The user's profile, one row per user in table "profile", keyed by userId. The row whose
 * loggedIn column is true is the profile of the user signed in on this device.
 */
@DatabaseTable(tableName = "profile")
public class NewProfileData extends AppData {

    /**
     * Primary key that createOrUpdate matches on, so two profiles with the same userId cannot both
     * be stored.
     */
    @DatabaseField(id = true)
    private int userId;

    @DatabaseField
    private String fullName;

    @DatabaseField
    private String mobileNumber;

    @DatabaseField
    private String email;

    @DatabaseField
    private String userImageUrlOriginal;

    /**
     * boardId and gradeId hold 0 when the reply omits them, since AuthParser reads both with
     * optInt.
     */
    @DatabaseField
    private int boardId;

    @DatabaseField
    private int gradeId;

    /**
     * Read with optInt, so it is 0 when absent from the reply.
     */
    @DatabaseField
    private int subscriptionStatus;

    /**
     * Never read from the server; NewRegisterActivity sets it from the form after a successful
     * sign-up.
     */
    @DatabaseField
    private String password;

    /**
     * Read with optString, so it is "" when the reply has no pincode. AppNavigationManager then
     * stacks PinCodeActivity on top of the dashboard.
     */
    @DatabaseField
    private String pinCode;

    @DatabaseField
    private boolean internationalUser;

    /**
     * False until the profile, courses, subjects and textbooks have been fetched after login.
     */
    @DatabaseField
    private boolean profileDetailFetched;

    /**
     * saveLoggedInUser sets it to true before writing the row, and updateAllProfileLoggedOut
     * clears it on every row.
     */
    @DatabaseField
    private boolean loggedIn;

    /**
     * True while the user is in a live chat; new chat requests then queue instead of popping up.
     */
    @DatabaseField
    private boolean chattingRightNow;

    public NewProfileData() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserImageUrlOriginal() {
        return userImageUrlOriginal;
    }

    public void setUserImageUrlOriginal(String userImageUrlOriginal) {
        this.userImageUrlOriginal = userImageUrlOriginal;
    }

    public int getBoardId() {
        return boardId;
    }

    public void setBoardId(int boardId) {
        this.boardId = boardId;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public int getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatus(int subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public boolean isInternationalUser() {
        return internationalUser;
    }

    public void setInternationalUser(boolean internationalUser) {
        this.internationalUser = internationalUser;
    }

    public boolean isProfileDetailFetched() {
        return profileDetailFetched;
    }

    public void setProfileDetailFetched(boolean profileDetailFetched) {
        this.profileDetailFetched = profileDetailFetched;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isChattingRightNow() {
        return chattingRightNow;
    }

    public void setChattingRightNow(boolean chattingRightNow) {
        this.chattingRightNow = chattingRightNow;
    }
}
