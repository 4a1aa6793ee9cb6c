/*
 * Gathers the app's shared literals: server base URLs, paths and query fragments, request
 * parameter names, numeric ids and codes, user-facing messages, and a handful of mutable static
 * flags and counters. The compiler copies final fields with constant values into each class that
 * uses them, so editing one requires those classes to be rebuilt. The non-final static fields live
 * in this class instead, and any code can reassign them at run time, which every later reader then
 * sees. It has no methods, and every member is static.
 */
package com.quavodor.chat.application.constants;

public class CommonConstants {
    public static final String WEBVIEW_DATA = "webdata";
    public static final String WEBVIEW_HEADER_DATA = "webheaderdata";
    public static final String LIVE_SERVER = "https://www.learnapp.example";
    public static final String LIVE_SERVER_M_DOT = "https://m.learnapp.example";
    public static final String DOMAIN_NAME_M_DOT = "https://m.learnapp.example";
    public static final String MN_DOMAIN_NAME = "https://www.learnapp.example";
    public static final String MN_DOMAIN_NAME2 = "https://qa2.learnapp-qa.example";
    public static final String MN_DOMAIN_NAME_3 = "https://qa3.learnapp-qa.example";
    public static final String AAKASH_DOMAIN_NAME = "https://digital-sit.partner.example";

    /**
     * DOMAIN is not final, so a value set at run time is what later readers get. No other field
     * here is built from it, so reassigning it changes nothing else.
     */
    public static String DOMAIN = "https://www.learnapp.example/mn_ask_answer/api";
    public static final String QA_SERVER = "http://www.qa1.example";
    public static final String QA_SERVER1 = "https://qa2.example";

    public static final String AAKASH_LIVE_SERVER = "https://digital.partner.example";
    public static final String AAKASH_STAGING_SERVER = "https://digital-sit.partner.example";

    public static final String SUBJECT_ID = "subjectId";
    public static final String QUESTION_ID = "questionId";

    /**
     * This is a path, not a full URL. It starts with a slash so it can follow a base address with
     * no trailing slash, such as LIVE_SERVER. It ends at filters[chapterId]= so the chapter id is
     * appended straight after.
     */
    public static final String FETCH_SLOS = "/contentapi/v1/slos?filters[chapterId]=";
    public static final String FEED_MN_DOMAIN = "https://www.learnapp.example/mnapi/json/";
    public static final String ATTENDANCE_API_URL = "/etutorapi/v1/student_maps?projection=attendance";
    public static final String GET_SERVER_TIME_URL = "/corephp/uf/get_server_time";

    public static String MYANSWERS = "myAnswer";

    /**
     * Grade ids are fixed codes, not a sequence: XI and XII science take 11 and 12, while the
     * commerce and humanities streams take 13 to 16, so one grade's id cannot be worked out from
     * another's.
     */
    public static final int GRADE_ID_X = 10;
    public static final int GRADE_ID_XII_COMMERCE = 15;
    public static final int GRADE_ID_XII_HUMANITIES = 16;
    public static final int GRADE_ID_XII_SCIENCE = 12;
    public static final int GRADE_ID_XI_COMMERCE = 13;
    public static final int GRADE_ID_XI_HUMANITIES = 14;
    public static final int GRADE_ID_XI_SCIENCE = 11;

    public static final int CURRICULLUM_ID_MAHARASHTRA = 3;
    public static final int CURRICULLUM_ID_ICSE = 2;
    public static final int CURRICULLUM_ID_KARNATKA = 9;
    public static final int CURRICULLUM_ID_TAMILNADU = 13;
    public static final int CURRICULLUM_ID_KERELA = 10;

    public static final int USER_NOT_LOGGED_IN_FLAG = -1;

    /**
     * Three distinct codes for one dialog's state, so code branching on them needs a case for each
     * of 0, 1 and 2.
     */
    public static final int SHOW_DIALOG_PROCESSING = 0;
    public static final int SHOW_DIALOG_SUCCESS = 1;
    public static final int SHOW_DIALOG_FAILED = 2;

    public static final String MN_PURCHASE_PAGE_WITH_AUTO_LOGIN = "https://m.learnapp.example/redirect/index/";

    public static final String MN_QA_SERVER = "http://m12.qa-host.example";
    public static final String MN_QA_SERVER_NET = "https://www.learnapp-qa.example";
    public static final String QA_SERVER_ISCORE = "https://qa4.learnapp-qa.example";

    public static final String MNAPI_NCERT_QUESTION_DETAIL = "https://www.learnapp.example/mnapi/json/ncert_question/";

    public final static String FILE_APP_BOARDS = "boardData.txt";
    public final static String FILE_APP_GRADES = "gradeData.txt";

    public final static String KEY_GRADE_ID = "gradeId";
    public final static String KEY_BOARD_ID = "boardId";

    public static final String STATUS_SUCCESS = "succcess";

    /**
     * Adjacent literals joined with + form one compile-time constant; the space opening the second
     * piece is what separates your and network.
     */
    public static final String NO_NETWORK_MESSAGE = "No Internet Access! Please check your" +
            " network settings and try again.";
    public static final String SOMETHING_WENT_WRONG_MESSAGE = "Sorry! Something went wrong. Please try again later.";
    public static final String NO_NETWORK_MESSAGE2 = "Oops! Your network is refusing " +
            "to connect with our servers. Don't worry. Try again, in a bit :)";

    public final static String FILTER_ID = "filterid";
    public final static String IS_OLYMPIAD_PRODUCT_ONLY = "isOlympiadProductOnly";
    public final static String IS_TEST_PREP_TEST = "is_test_prep_test";
    public final static String EMPTY_STRING = "";

    /**
     * This text equals the platform's SMS-received broadcast action, so a receiver filtered on it
     * gets that broadcast only if the string stays exactly as is.
     */
    public static final String SMS_RECEIVED_ACTION_BROADCAST_TAG = "android.provider.Telephony.SMS_RECEIVED";
    public static final String SMS_VERIFICATION_SENDER_NUMBER = "MERITN";
    public final static String MATHJX_EXATION = "[Equation]";

    public static final String USER_FORGOT_PASSWORD = "https://www.learnapp.example/userapi/users?op_code=forgot_password";
    public static final String NAVIGATION_KEY = "NAVIGATION_KEY";
    /**
     * An activity result carries back the request code it was started with, so 10 must not be
     * reused by another request from the same activity.
     */
    public final static int WEBVIEW_ACTIVITY_REQUEST_CODE = 10;
    public static final String USER_LOGOUT = "https://www.learnapp.example/userapi/users?op_code=logout";

    public static final int NEET_ANATOMY_COURSE_ID = 314;
    /**
     * These flags, together with size, xx and counter below, are mutable statics shared by the
     * whole process. They start at false or 0 when the class loads and keep whatever any caller
     * last set.
     */
    public static boolean isUrlClick = false;
    public static boolean isFirst = false;
    public static boolean start = false;
    /**
     * Holds %d for the user id, to be filled with String.format when the URL is used.
     */
    public static String API_FIND_FRNDS_FROM_SOCIAL_MEDIA = CommonConstants.LIVE_SERVER + "/userapi/users/%d/search";
    public static String API_IS_FRND_TAG = "is_friend";
    public static final String API_PARAM_USERNAME = "username";
    public static final String API_UPDATE_PRFOILE = CommonConstants.LIVE_SERVER + "/userapi/users/";
    public static String API_MUTUAL_FRNDS_COUNT_FRND_TAG = "mutual_friend_count";
    public final static String DEBUG = "DEBUG123-";
    public final static String CRYSTAL_URL = "learnapp-qa.example";
    public final static String LIVE_CRYSTAL_URL_DOMAIN = "learnapp.example";
    public final static String QA_CRYSTAL_URL_DOMAIN = "learnapp-qa.example";
    public static int size = 0;
    public static int xx = 0;
    public static int counter = 0;
    public static final String URL_PURCHASE_DEEP_LINK = "learnapp-example://m.learnapp.example";
    public static final String MN_PURCHSE_PAGE_WITH_AUTO_LOGIN = "https://m.learnapp.example/redirect/index/";

    /**
     * Starts with ?, so it can be appended only to a URL that has no query string yet; the type
     * value follows the =.
     */
    public static String API_USER_PROFILE_INFO_APPEND_TYPE = "?type=";
    public static final String API_PARAM_USER_INFO_SOURCE = "source";
    public static final String API_PARAM_USER_INFO_DEVICE_ID = "deviceId";


    /**
     * LIVE_SERVER is a compile-time constant, so these concatenations are fixed when compiled, yet
     * being non-final these fields can still be replaced whole at run time. Of these four, only
     * the countries URL ends with a slash.
     */
    public static String API_USER_CITIES_INFO = LIVE_SERVER + "/userapi/cities";
    public static String API_USER_COUNTRIES_INFO = LIVE_SERVER + "/userapi/countries/";
    public static String API_USER_STATES_INFO = LIVE_SERVER + "/userapi/states";
    public static String API_USER_SCHOOL_INFO = CommonConstants.LIVE_SERVER + "/schoolapi/schools?op_code=search_city_schools";
    public static final String API_NEARBY_SCHOOL = CommonConstants.LIVE_SERVER + "/schoolapi/schools?op_code=search_nearby_schools";
    public static final String API_NOTIFICATION_DEVICE = CommonConstants.LIVE_SERVER + "/notificationapi/devices";
    public static final String API_PARAM_USER_ISLOGOUT = "isLogOut";
    public static final String API_PARAM_USER_OS_VERSION = "osVersion";
    public static final String API_PARAM_USER_DEVICE_TYPE = "deviceType";
    public static final String API_PARAM_DEVICE_ACCESS_TOKEN = "deviceAccessToken";
    public static final String API_PARAM_APP_ID = "appId";
    public static final String API_PARAM_USER_ID = "userId";
    public static final String API_PARAM_USER_APP_VERSION = "appVersion";
    public static final String API_PARAM_USER_PUSH_NOTIFICATION_STATUS = "pushNotificationStatus";
    public static final String API_PARAM_NETWORK_TYPE = "networkType";
    public static final String GET_CURRENT_COUNTRY_DETAIL = "current_country_detail";
    public static final String URL_GET_COUNTRY_DETAIL = CommonConstants.LIVE_SERVER + "/userapi/location?op_code=ip_location&version=2";
    /**
     * The pin code goes on the end directly after pincode=, with no separator.
     */
    public static final String URL_VALIDATE_PINCODE = CommonConstants.LIVE_SERVER + "/userapi/cities?op_code=validate_pincode&version=2&pincode=";
    public static final String TRACK_NOTIFICATIONS_API = CommonConstants.LIVE_SERVER + "/notificationapi/track?mode=1";
    public static final String CHAPTER_ID = "chapterId";
    public static final String CURRICULUM_ID = "curriculumId";

    /**
     * These three repeat BundleConstants' keys with the same text, so a value stored under one
     * class's key is found under the other's.
     */
    public static final String PASSED_TEXTBOOK_ID = "textbookID";
    public static final String PASSED_SUBJECT_ID =  "subjectId";
    public static final String PASSED_CHAPTER_ID = "chapter1d";
}
