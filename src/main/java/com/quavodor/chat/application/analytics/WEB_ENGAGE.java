/*
 * Holds fixed label and key strings in one interface, plus a nested interface of Android
 * application package names. Fields of an interface are implicitly public, static and final. Since
 * each is a String constant, the compiler copies its text into every class that reads it, so a
 * changed value takes effect only once those classes are recompiled. The text is matched exactly
 * and is case-sensitive, and names and values follow no single pattern, so read the value, not the
 * name.
 */
package com.quavodor.chat.application.analytics;

public interface WEB_ENGAGE {

    String SIGN_UP = "Sign-up";
    String LOGIN = "Login";
    String LOGOUT = "Logout";
    String VIEW_TEXTBOOK_NCERT_SOLUTION = "View Textbook/NCERT Solution";
    /**
     * The value ends in _Int, which the constant's name leaves out; the suffix is part of the
     * string, as it is for MENTOR_ID, PINCODE and IS_PAID.
     */
    String USERTYPE = "UserType_Int";
    String USER_ID = "UserId";
    String SCHOOL = "School";
    String BOARD = "Board";
    String GRADE_ID = "Grade_Id";
    String MENTOR_ID = "MentorId_Int";
    String CLASS = "Class";
    String CITY = "City";
    String STATE = "State";
    String COUNTRY = "Country";
    String PINCODE = "PinCode_Int";
    String SCHOOL_ID = "SchoolId";
    String CATEGORY = "Category";
    String SUBJECT_NAME = "SubjectName";
    String CHAPTER = "Chapter";
    String TEXTBOOK = "Textbook";
    String SUBSCRIBED = "Subscribed";
    String COURSE_NAME = "Course_Name";
    String START_DATE = "Start_date";
    String END_DATE = "End_date";
    String ERROR_URL = "error url";
    String RATED_ANSWER = "Rated Answer";
    String FOLLOWED_QUESTION = "Followed Question";
    String REFERRAL = "Referral";
    String PRODUCTS_PURCHASED = "Products_Purchased";
    /**
     * Each IS_ key from here to IS_AMERICAN_EXPRESS, and IS_MN_PARENT further down, lines up with
     * an entry of PackagesInfo. No code here links them, so adding one means adding the other by
     * hand.
     */
    String IS_PAYTM="is_paytm";
    String IS_MOBIKWIK="is_mobikwik";
    String IS_BYJUS="is_byjus";
    String IS_HDFC="is_hdfc";
    String IS_TOPPERS="is_toppers";
    String IS_ICICI="is_icici";
    String IS_AXIS="is_axis";
    String IS_BRAINLY="is_brainly";
    String IS_AMERICAN_EXPRESS="is_american_express";
    String VIEWED_QUESTION = "Viewed Question";
    String INBOUND = "Inbound";
    String SLO_ID = "Slo ID";
    String CHAT_RATING = "Chat_Rating";
    String SIGNUP_DATE = "SignUpDate";
    String IS_PAID = "IsPaid_Int";
    String COURSE_ID = "CourseId";
    /**
     * This gives QuestionId while QUESTION_ID below gives Question ID; they are different keys and
     * cannot stand in for each other.
     */
    String QUESTION_ID_NEW = "QuestionId";
    String APPLOZIC_ERROR = "Applozic Error while creating group";
    String CHAT_RECEIVED = "Chat_Received";
    String CHAT_PICKED = "Chat_Picked";
    String CHAT_DECLINED = "Chat_Declined";
    String CHAT_MUTE = "Chat_Mute";
    String CHAT_NOTIFICATION_RECEIVED = "Chat_notification_received";
    String CHAT_END_NOTIFICATION = "Chat_end_notification";
    String CHAT_END = "Chat_End";
    String CHAT_PULL_BACK_NOTIFICATION_RECEIVED = "Chat_pull_back_notification_received";
    String CHAT_PULL_BACK = "Chat_pull_back";
    /**
     * CHAT and CALL are all lower case while OFFLINE and ONLINE are capitalised; any equals check
     * against them is case-sensitive.
     */
    String CHAT = "chat";
    String OFFLINE = "Offline";
    String ONLINE = "Online";
    String CALL = "call";
    String CREATED_INACTIVE_ORDER = "Created Inactive Order";
    String UPGRADE_TO_NEXT_GRADE = "Upgrade to next grade";

    String CLASS_ID = "Class ID";
    String QUESTION_ID = "Question ID";
    String TEST_ID = "Test ID";
    String Chapter_IDs = "Chapter IDs";
    String TEST_TYPE = "Test Type";
    String WATCH_RECORDING = "Watch Recording";
    String ATTEND_LIVE_CLASS = "Attend Live Class";
    String ASKED_QUESTION = "Asked Question ";
    String ANSWERED_QUESTION = "Answered Question";
    String SEARCHED_QUESTION = "Searched Question";
    String CREATE_TEST = "Create Test";
    String PLAYED_A_VIDEO = "Played a video";
    String FINISHED_TEST = "Finished Test";
    String ADD_PARENT_DETAILS = "Add Parent Details";
    String MOBILE_NUMBER_VERIFIED = "Mobile Number Verified";
    String CHANGE_CLASS = "Change Class";
    String SEARCH_TEXT = "Search Text";
    String FILLED_SCHOOL = "Filled School";
    String PAUSED_TEST = "Paused Test";
    String SUBJECT_ID = "SubjectId";
    String CHAPTER_NAME = "Chapter Name";
    String VIEW_REVISION_NOTES = "View Revision Notes";
    String ADD_TO_CART = "Add to Cart";
    String STARTED_TEST = "Started Test";
    String PAYMENT_SUCCESSFUL = "Payment Successful";
    String IS_EMAIL_VERIFIED = "isEmailVerified";
    String IS_MOBILE_VERIFIED = "isMobileVerified";
    String PRODUCT_ID = "ProductID";
    String PRODUCT_NAME = "ProductName";
    String INBOUND_TYPE = "Type";
    String FATHER_NAME = "fatherName";
    String FATHER_PHONE = "fatherPhone";
    String FATHER_EMAIL = "fatherEmail";
    String MOTHER_NAME = "motherName"  ;
    String MOTHER_PHONE = "motherPhone";
    String MOTHER_EMAIL = "motherEmail";
    String IS_MN_PARENT = "is_mn_parent";
    String PURCHASE_PAGE= "purchase_page";
    /**
     * The first two values repeat their own constant names, but the auto-dismissed one is a plain
     * phrase.
     */
    String CHAT_QUESTION_CALL_SCREEN_RENDERED= "CHAT_QUESTION_CALL_SCREEN_RENDERED";
    String CHAT_QUESTION_CALL_SCREEN_DISMISSED= "CHAT_QUESTION_CALL_SCREEN_DISMISSED";
    String CHAT_QUESTION_CALL_AUTO_DISMISSED= "Chat call auto-dismissed";
    String LIVE_CLASS_NOTIFICATION_MUTE= "LIVE_CLASS_NOTIFICATION_MUTE";
    String LIVE_CLASS_NOTIFICATION_FULL_SCREEN_OPEN= "LIVE_CLASS_NOTIFICATION_FULL_SCREEN_OPEN";
    String LIVE_CLASS_NOTIFICATION_FULL_SCREEN_CLOSE= "LIVE_CLASS_NOTIFICATION_FULL_SCREEN_CLOSE";
    String LOG_PUZZLE_ACTIVITY_ERROR= "Html Puzzle Activity Error";
    String PUZZLE_ID = "activityId";
    String PUZZLE_ERROR_MESSAGE= "Error Message";
    String INTERNAL_SERVER_ERROR= "Internal Server Error";
    String DOC_API_FAIL= "DOC_api_fail";
    String SSL_SERVER_ERROR= "SSL Server Error";
    /**
     * Keys from here to HTTP_ERROR_MESSAGE are lower-case phrases with spaces, and the HTTP_
     * prefix of the last two is not in their text.
     */
    String POST_PARAMS="post params";
    String REQUEST_TAG="request tag";
    String METHOD_TYPE= "method type";
    String HTTP_RESPONSE_CODE= "response code";
    String HTTP_ERROR_MESSAGE= "error message";
    String INSTALL_REFERRER= "Install Referrer";

    /**
     * A nested interface is implicitly public and static, so these values are reached as
     * WEB_ENGAGE.PackagesInfo.X without an instance. Each value is a dotted Android package name,
     * the id the platform uses to tell installed apps apart, so it must match that id character
     * for character.
     */
    interface PackagesInfo{
        String PAYTM = "net.one97.paytm";
        String MOBIWICK = "com.mobikwik_new";
        String BYJUS = "com.byjus.thelearningapp";
        String HDFC = "com.snapwork.hdfc";
        String ICICI = "com.csam.icici.bank.imobile";
        String AXIS = "com.axis.mobile";
        String TOPPERS = "haygot.togyah.app";
        String BRAINLY = "co.brainly";
        String AMERICAN_EXPRESS = "com.americanexpress.android.acctsvcs.in";
        String MN_PARENT = "com.quavodor.parent";
    }
}
