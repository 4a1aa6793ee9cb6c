package com.quavodor.chat.application.exception;

public class AppErrorCodes {
    /**
     * Error codes are matched by exact value. They are unrelated numbers, not ranges, so one code
     * never implies another.
     */
    public static final int USER_ACCOUNT_ALREADY_EXIST = 12005;

    /**
     * User Account Not Found on server
     */
    public static final int USER_ACCOUNT_NOT_FOUND = 10001;


    /**
     * User request is not valid
     */
    public static final int UNAUTHORIZED_ACCESS = 140011;

    /**
     * User session has expired on server
     */
    public static final int USER_SESSION_EXPIRED = 600016;

    /**
     * User session is no longer valid
     */
    public static final int USER_NOT_LOGGED_IN = 10002;
    public static final int USER_NOT_LOGGED_IN_2 = 12007;

    public static final int ERROR_CODE_EMAIL_ALREADY_REGISTERED = 140054;

    public static final int USER_SESSION_DOES_NOT_EXIST = 2007;

    public static final int UNAUTHORIZED_ACCESS_INVALID_USER_ID = 1475;

    public static final int UNAUTHORIZED_ACCESS_USER_API = 1527;

    public static final int NOT_AUTHORIZED_MSG_ERROR_CODE = 11055;


    /**
     * Handling actions 0 to 4 are a separate set from the error codes above. Each value must stay
     * unique within this set.
     */
    public static final int SHOW_TOAST_MESSAGE = 0;
    public static final int SHOW_POPUP_MESSAGE = 1;
    public static final int DO_NOTHING = 2;
    public static final int LOG_OUT_USER = 3;
    public static final int SHOW_TOAST_MESSAGE_AND_FINISH_ACTIVITY = 4;

}
