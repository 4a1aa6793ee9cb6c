/*
 * Keeps small pieces of app state in Android SharedPreferences files and, for one byte array, in a
 * private file written with Java serialization. Most methods get the application context from
 * QuavodorApplication, open a named preference file in mode 0 (Context.MODE_PRIVATE), and either
 * read one key with a fixed default or write it through an Editor with apply(). apply() updates
 * the in-memory copy at once and writes to disk in the background, so a getter called right after
 * its setter already sees the new value. Lists are kept as a size key plus one indexed key per
 * element, and the time checks compare stored millisecond stamps with the current clock.
 * removeSharedPref clears a chosen set of these files in one pass.
 */
package com.quavodor.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.quavodor.chat.R;
import com.quavodor.chat.application.QuavodorApplication;
import com.quavodor.chat.application.constants.CommonConstants;
import com.quavodor.chat.application.utilities.MLog;
import com.quavodor.chat.application.utilities.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state: every value lives in a preference file named by a string literal or by
 * one of the constants below, so a getter and its setter only pair up when both use exactly the
 * same file name and key.
 */
public class SharedPrefUtils {
    /**
     * Used as the log tag for MLog; string concatenation turns the null into the text "null", so
     * writeCookieObject logs under "DEBUG123-null".
     */
    private static final String TAG = null;
    /**
     * Stores the value under "current_time" in the same file that holds the "received" flag of
     * putIsUpdatedLession, so removeInstallationTime and removeSharedPref, which clear the whole
     * file, reset both together.
     */
    public static void putInstallationtime(long data){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences("aakash.neet.past_year_papers.lession_data", 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putLong("current_time", data);
        cprefsEdit.apply();
    }

    /**
     * Uses its own file, separate from the installation time, so clearing the lesson-data file
     * leaves this value in place; getCurrentTime reads it back and returns 0 until it has been
     * written.
     */
    public static void putCurrentTime(long data) {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences("aakash.neet.past_year_papers.currentTime", 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putLong("session_currenttime", data);
        cprefsEdit.apply();
    }

    public static long getCurrentTime(){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences("aakash.neet.past_year_papers.currentTime", 0);
        return connectPref.getLong("session_currenttime", 0);
    }

    /**
     * Both coordinates go through one editor, so a single apply() stores them together and a
     * reader never sees one updated without the other; they are stored as given, with no parsing
     * or range check.
     */
    public static void putLatitudeLongitude(String latitude, String longitude){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences("location_reminder", 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putString("location_latitude", latitude);
        cprefsEdit.putString("location_longitude", longitude);
        cprefsEdit.apply();
    }

    /**
     * Shares the "location_reminder" file with the coordinates, so removeSharedPref clears the
     * timer and the location at the same time.
     */
    public static void putLocationUpdateTimer(String data){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences("location_reminder", 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putString("location_updated_time", data);
        cprefsEdit.apply();
    }

    /**
     * Returns the stored string unchanged, or the empty default when putLocationUpdateTimer has
     * not run since the file was last cleared.
     */
    public static String getLocationUpdateTimer(){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences("location_reminder", 0);
        return connectPref.getString("location_updated_time", "");
    }

    /**
     * The boxed Boolean is unboxed to call putBoolean, so passing null throws NullPointerException
     * before anything is written.
     */
    public static void putIsUpdatedLession(Boolean data){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences("aakash.neet.past_year_papers.lession_data", 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putBoolean("received", data);
        cprefsEdit.apply();
    }

    /**
     * Returns 0 when putInstallationtime has not run or the lesson-data file has been cleared, so
     * callers can treat 0 as "not recorded".
     */
    public static long getInstallationtime(){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences("aakash.neet.past_year_papers.lession_data", 0);
        return connectPref.getLong("current_time", 0);
    }

    /**
     * Defaults to false, which is also what it returns after removeInstallationTime clears the
     * lesson-data file.
     */
    public static boolean getIsUpdatedLession(){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences("aakash.neet.past_year_papers.lession_data", 0);
        return connectPref.getBoolean("received", false);
    }


    /**
     * CommonConstants.MYANSWERS serves as both the file name and the key; the default is false.
     */
    public static boolean getOpenQuestionTabstatus() {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences(CommonConstants.MYANSWERS, 0);
        return connectPref.getBoolean(CommonConstants.MYANSWERS, false);
    }

    /**
     * Writes the key that getOpenQuestionTabstatus reads, in the same file; removeSharedPref does
     * not clear this file.
     */
    public static void putOpenQuestionTabstatus(boolean bool) {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences(CommonConstants.MYANSWERS, 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putBoolean(CommonConstants.MYANSWERS, bool);
        cprefsEdit.apply();
    }

    /**
     * Defaults to true, so push is treated as supported until putPushSupportedStatus(false) is
     * stored, and again after removeSharedPref clears the file.
     */
    public static boolean getIsPushSupported(){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences("aakash.neet.past_year_papers.isPushSupported", 0);
        return connectPref.getBoolean("push_supported", true);
    }

    /**
     * The boxed Boolean is unboxed for putBoolean, so passing null throws NullPointerException.
     */
    public static void putPushSupportedStatus(Boolean data){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences("aakash.neet.past_year_papers.isPushSupported", 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putBoolean("push_supported", data);
        cprefsEdit.apply();
    }

    /**
     * Returns the stored int status, or 0 when none is stored; clearPurchaseDetails and
     * removeSharedPref both empty this file, which brings the result back to 0.
     */
    public static int getIsCourseisPaid() {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences("aakash.neet.past_year_papers.coursePurchaseStatus", 0);
        return connectPref.getInt("coursepurchase", 0);
    }

    public static void putCoursePurchaseStatus(int data) {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences("aakash.neet.past_year_papers.coursePurchaseStatus", 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putInt("coursepurchase", data);
        cprefsEdit.apply();
    }

    /**
     * Returns CommonConstants.USER_NOT_LOGGED_IN_FLAG when "mnUserId" is absent, which is the case
     * after removeSharedPref clears the user file.
     */
    public static int getLoggedInUser(){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref= context.getSharedPreferences("aakash.neet.past_year_papers..quavodor-user",0);
        return connectPref.getInt("mnUserId", CommonConstants.USER_NOT_LOGGED_IN_FLAG);
    }
    /**
     * The default is the string "0" rather than null, so callers can compare the result without a
     * null check.
     */
    public static String getProfileChecksum(){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref= context.getSharedPreferences("aakash.neet.past_year_papers..quavodor-checksum",0);
        return connectPref.getString("mn_profilechecksum", "0");
    }

    /**
     * Reads from the same checksum file as getProfileChecksum, under its own key, with the same
     * "0" default; removeSharedPref clears both checksums together.
     */
    public static String getContentChecksum(){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref= context.getSharedPreferences("aakash.neet.past_year_papers..quavodor-checksum",0);
        return connectPref.getString("mn_contentchecksum", "0");
    }

    /**
     * Writes one boolean to the "app_upgraded" file; removeSharedPref does not list this file, so
     * the flag survives it.
     */
    public static void putAppupdated(boolean bool) {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences("app_upgraded", 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putBoolean("app_upgraded_data", bool);
        cprefsEdit.apply();
    }

    /**
     * Reads the count from "cacheSizeSM" and then the keys "cacheOrderSM0" up to count minus one;
     * for example a count of 3 reads cacheOrderSM0, 1 and 2. An index missing from the file comes
     * back as an empty string, and a missing count yields an empty list.
     */
    public static List<String> getStudyMaterialCacheOrder() {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences("aakash.neet.past_year_papers..quavodor-user",0);
        int lengthOfListSm = connectPref.getInt("cacheSizeSM", 0);
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < lengthOfListSm; i++) {
            String cacheOrder = connectPref.getString("cacheOrderSM" + i, "");
            stringList.add(cacheOrder);
        }
        return stringList;
    }

    /**
     * Same scheme as getStudyMaterialCacheOrder, using "cacheSizeRN" and "cacheOrderRN" plus the
     * index, in the same user file.
     */
    public static List<String> getRevNoteCacheOrder() {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences("aakash.neet.past_year_papers..quavodor-user",0);
        int lengthOfListRN = connectPref.getInt("cacheSizeRN", 0);
        List<String> revNoteList = new ArrayList<>();
        for (int i = 0; i < lengthOfListRN; i++) {
            String cacheOrder = connectPref.getString("cacheOrderRN" + i, "");
            revNoteList.add(cacheOrder);
        }
        return revNoteList;
    }

    /**
     * Same scheme using "cacheSizeNcert" and "cacheOrderNcert" plus the index; the order of the
     * returned list matches the order in which putNcertCacheOrder received it.
     */
    public static List<String> getNcertCacheOrder() {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences("aakash.neet.past_year_papers..quavodor-user",0);
        int lengthOfListNcert = connectPref.getInt("cacheSizeNcert", 0);
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < lengthOfListNcert; i++) {
            String cacheOrder = connectPref.getString("cacheOrderNcert" + i, "");
            stringList.add(cacheOrder);
        }
        return stringList;
    }

    /**
     * Writes each element under its index, then the size, all in one editor. Storing a list of 5
     * and later a list of 3 leaves cacheOrderNcert3 and cacheOrderNcert4 in the file, but
     * getNcertCacheOrder stops at the stored size of 3, so they are never read. A null list throws
     * NullPointerException at size().
     */
    public static void putNcertCacheOrder(List<String> ncertcacheOrder) {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences("aakash.neet.past_year_papers..quavodor-user", 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        for(int i=0; i<ncertcacheOrder.size(); i++){
            cprefsEdit.putString("cacheOrderNcert"+i, ncertcacheOrder.get(i));
        }
        cprefsEdit.putInt("cacheSizeNcert", ncertcacheOrder.size());
        cprefsEdit.apply();
    }

    /**
     * Counterpart of getStudyMaterialCacheOrder; as with the Ncert list, leftover higher indexes
     * from a longer earlier list stay in the file but are ignored because the size key is
     * rewritten.
     */
    public static void putStudyMaterialCacheOrder(List<String> crn) {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences("aakash.neet.past_year_papers..quavodor-user", 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        for(int i=0; i<crn.size(); i++){
            cprefsEdit.putString("cacheOrderSM"+i, crn.get(i));
        }
        cprefsEdit.putInt("cacheSizeSM", crn.size());
        cprefsEdit.apply();
    }

    /**
     * Counterpart of getRevNoteCacheOrder, writing into the same user file, which removeSharedPref
     * clears together with the other two cache lists.
     */
    public static void putRevNoteCacheOrder(List<String> crn) {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences("aakash.neet.past_year_papers..quavodor-user", 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        for(int i=0; i<crn.size(); i++){
            cprefsEdit.putString("cacheOrderRN"+i, crn.get(i));
        }
        cprefsEdit.putInt("cacheSizeRN", crn.size());
        cprefsEdit.apply();
    }

    /**
     * Stores the boolean under "userinfo_call"; getInstallationNumber reads it back with a default
     * of false.
     */
    public static void putInstallationNumber(boolean call){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences("quavodorInstallation", 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putBoolean("userinfo_call", call );
        cprefsEdit.apply();
    }

    /**
     * clear() removes every key in the lesson-data file, which means the "received" flag as well
     * as "current_time".
     */
    public static void removeInstallationTime(){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences("aakash.neet.past_year_papers.lession_data", 0);
        connectPref.edit().clear().apply();
    }

    /**
     * Defaults to false, so a user is treated as new until putIsUserOld(true) is stored;
     * removeSharedPref clears this file.
     */
    public static boolean getIsOldUser(){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences("aakash.neet.past_year_papers..quavodor-user_type", 0);
        return  connectPref.getBoolean("isOlduser", false);
    }

    public static void putIsUserOld(boolean isOldUser){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences("aakash.neet.past_year_papers..quavodor-user_type", 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putBoolean("isOlduser", isOldUser);
        cprefsEdit.apply();
    }

    /**
     * Empties the purchase-status file, so getIsCourseisPaid returns its default 0 afterwards.
     */
    public static void clearPurchaseDetails(){
        QuavodorApplication.getInstance().getApplicationContext().getSharedPreferences("aakash.neet.past_year_papers.coursePurchaseStatus", 0).edit().clear().apply();
    }
    /**
     * Clears each listed file with clear().apply(). Files it does not touch keep their values: the
     * app version files, app_upgraded, board_grade_data, OTP_STATUS, ONBOARDING, the chapter
     * unlock count, profileSync, WESubscribeEventConfig, Chat_Availability, user_insight_config,
     * the offline mode files, navigationDrawerHint, isTgShown, install_referrer, the per-user
     * isProfileThemeSelected_ and isOnboardingSkipped_ files, and DEVICE_INFO_FILE. After it runs,
     * getIsPushSupported and isFeedBoardDashboard return true again and getSelectedCourseId
     * returns "0".
     */
    public static void removeSharedPref(){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences lessonDataPref = context.getSharedPreferences("aakash.neet.past_year_papers.lession_data", 0);
        SharedPreferences pushSupportedPref = context.getSharedPreferences("aakash.neet.past_year_papers.isPushSupported", 0);
        SharedPreferences receivedPref = context.getSharedPreferences("received", 0);
        SharedPreferences userPref = context.getSharedPreferences("aakash.neet.past_year_papers..quavodor-user", 0);
        SharedPreferences checksumPref = context.getSharedPreferences("aakash.neet.past_year_papers..quavodor-checksum", 0);
        SharedPreferences themeColorKeyPref = context.getSharedPreferences("user_profile_theme_color_key", 0);
        SharedPreferences themeColorPref = context.getSharedPreferences("user_profile_theme_color", 0);
        SharedPreferences installationPref = context.getSharedPreferences("quavodorInstallation", 0);
        SharedPreferences dashboardChoicePref = context.getSharedPreferences("app_dashboard_choice", 0);
        SharedPreferences feedTimestampPref = context.getSharedPreferences("aakash.neet.past_year_papers.feed_timestamp", 0);
        SharedPreferences locationReminderPref = context.getSharedPreferences("location_reminder", 0);
        SharedPreferences userTypePref=context.getSharedPreferences("aakash.neet.past_year_papers..quavodor-user_type", 0);
        SharedPreferences currentTimePref = context.getSharedPreferences("aakash.neet.past_year_papers.currentTime", 0);
        SharedPreferences purchaseStatusPref = context.getSharedPreferences("aakash.neet.past_year_papers.coursePurchaseStatus", 0);
        context.getSharedPreferences("subscription_alert", 0).edit().clear().apply();
        context.getSharedPreferences("FCMAccessToken", 0).edit().clear().apply();
        context.getSharedPreferences("CourseId", 0).edit().clear().apply();
        userTypePref.edit().clear().apply();
        feedTimestampPref.edit().clear().apply();
        lessonDataPref.edit().clear().apply();
        pushSupportedPref.edit().clear().apply();
        receivedPref.edit().clear().apply();
        userPref.edit().clear().apply();
        checksumPref.edit().clear().apply();
        themeColorPref.edit().clear().apply();
        installationPref.edit().clear().apply();
        locationReminderPref.edit().clear().apply();
        currentTimePref.edit().clear().apply();
        dashboardChoicePref.edit().clear().apply();
        // This file is not cleared; instead its key is set to a fixed color string, so it always
        // holds a value after a reset.
        themeColorKeyPref.edit().putString("user_profile_theme_color_key", "#CDCDCD").apply();
        themeColorKeyPref.edit().apply();
        purchaseStatusPref.edit().clear().apply();
        context.getSharedPreferences("cache_update", 0).edit().clear().apply();
    }

    /**
     * Defaults to false; removeSharedPref clears the "quavodorInstallation" file, which brings
     * this back to false.
     */
    public static boolean getInstallationNumber(){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences("quavodorInstallation", 0);
        return connectPref.getBoolean("userinfo_call", false);
    }

    /**
     * Reads versionCode from the PackageManager entry for this app's own package. If that lookup
     * throws NameNotFoundException, the stack trace is printed and versionCode stays at 0, so 0 is
     * stored. In either case putAppVersionUpdated runs afterwards and sets the updated flag.
     */
    public static void putAppVersionData() {
        SharedPreferences connectPref;
        int versionCode = 0;
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        connectPref = context.getSharedPreferences("save_app_version", 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        MLog.e(TAG, "version code" + versionCode);
        cprefsEdit.putInt("appVersion_data",versionCode );
        cprefsEdit.apply();
        putAppVersionUpdated();
    }

    /**
     * In this class the flag is written only here and only as true, and removeSharedPref does not
     * clear it, so once putAppVersionData has run, isAppVersionUpdated keeps returning true.
     */
    private static void putAppVersionUpdated() {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences("is_app_version_updated", 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putBoolean("app_version_updated_value", true);
        cprefsEdit.apply();
    }

    /**
     * Returns false until putAppVersionData has run once.
     */
    public static boolean isAppVersionUpdated(){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences("is_app_version_updated", 0);
        return connectPref.getBoolean("app_version_updated_value", false);
    }

    /**
     * Stores the choice in "app_dashboard_choice", which removeSharedPref clears.
     */
    public static void putFeedDashboardChoice(boolean dashBoardChoice){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences("app_dashboard_choice", 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putBoolean("app_dashboard_choice_data", dashBoardChoice);
        cprefsEdit.apply();
    }

    /**
     * Defaults to true, so with no stored choice, and after a reset, the feed dashboard is
     * reported as chosen.
     */
    public static boolean isFeedBoardDashboard(){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences("app_dashboard_choice", 0);
        return connectPref.getBoolean("app_dashboard_choice_data", true);
    }

    /**
     * Integer.MIN_VALUE as the default tells "never stored" apart from a stored 0, which
     * putAppVersionData writes when the package lookup fails.
     */
    public static int getAppVersion(){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences("save_app_version", 0);
        return connectPref.getInt("appVersion_data", Integer.MIN_VALUE);
    }

    /**
     * Empties the "cookie" subdirectory of the private "cookieedir" directory, creates it if
     * needed (mkdir does nothing when it already exists), then serializes the array into
     * "cookiefile". Any exception while writing is printed and swallowed, so the caller gets no
     * sign that the write failed.
     */
    public static void writeCookieObject(byte[] cookie, Context context) {
        File cookieDir = context.getDir("cookieedir", Context.MODE_PRIVATE);
        File dir = new File(cookieDir, "cookie");
        MLog.e("DEBUG123-"+TAG, "check file exists" + dir.exists());
        // Removes the old files before writing, so only the new "cookiefile" remains afterwards.
        if (dir.exists() && dir.isDirectory()) {
            // clear any files left in the cookie directory
            String[] fileNames = dir.list();
            for (int i = 0; i < fileNames.length; i++) {
                File file = new File(dir, fileNames[i]);
                file.delete();
            }
        }
        dir.mkdir();
        FileOutputStream fos;
        try {
            File cookiefile = new File(dir, "cookiefile");
            fos = new FileOutputStream(cookiefile);
            ObjectOutputStream obs;
            obs = new ObjectOutputStream(fos);
            obs.writeObject(cookie);
            obs.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Returns the array that writeCookieObject serialized, or null when the file is missing,
     * unreadable or holds something else; each of these cases ends in the catch block, so callers
     * must handle null. mkdir makes sure the directory exists even on a first run.
     */
    public static byte[] getCookieObject(Context context) {
        File cookieDir = context.getDir("cookieedir", Context.MODE_PRIVATE);
        File userdir = new File(cookieDir, "cookie");
        userdir.mkdir();
        byte[] cookieHash = null;
        File cookiefile = new File(userdir, "cookiefile");

        FileInputStream fis;
        try {
            fis = new FileInputStream(cookiefile);
            ObjectInputStream ois;
            ois = new ObjectInputStream(fis);
            // The cast happens inside the try block, so a file holding another type raises
            // ClassCastException, which the catch handles, and the method returns null.
            cookieHash = (byte[]) ois.readObject();
            ois.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return cookieHash;
    }

    /**
     * Uses the key "current_time" like putInstallationtime, but in the separate "cache_update"
     * file, so the two values do not overwrite each other; removeSharedPref clears this file.
     */
    public static void putCacheUpdationtime(long data) {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences("cache_update", 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putLong("current_time", data);
        cprefsEdit.apply();
    }

    /**
     * Uses the Context passed in instead of the application context and stores the color string as
     * given.
     */
    public static void putUserProfileThemeColor(Context context,String color) {

        SharedPreferences connectPref = context.getSharedPreferences("user_profile_theme_color", 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putString("user_profile_theme_color_key", color);
        cprefsEdit.apply();
    }
    /**
     * The returned value is built from the color_primary resource, not from the preference file.
     * Integer.toHexString prints the ARGB int without leading zeros, so an opaque color such as
     * 0xFF2196F3 becomes "#ff2196f3", with the alpha digits first.
     */
    public static String getUserProfileThemeColor(Context context) {

        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences("user_profile_theme_color", 0);
        return "#"+Integer.toHexString(ContextCompat.getColor(context, R.color.color_primary));
    }

    /**
     * The current profile's user id is appended to both the file name and the key; for example
     * user 42 gets the file and key "isProfileThemeSelected_42", so each user keeps a separate
     * flag. getNewProfileData() must return an object here, or getUserId() throws
     * NullPointerException.
     */
    public static void putIsProfileThemeSelected(Context context,boolean isThemeSelected) {
        int userid = QuavodorApplication.getInstance().getNewProfileData().getUserId();
        SharedPreferences connectPref = context.getSharedPreferences("isProfileThemeSelected_"+userid, 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putBoolean("isProfileThemeSelected_"+userid, isThemeSelected);
        cprefsEdit.apply();
    }

    /**
     * Same per-user naming as putIsProfileThemeSelected; user 42 writes file and key
     * "isOnboardingSkipped_42", and removeSharedPref does not clear these files.
     */
    public static void putIsOnboardingSkipped(Context context,boolean isSkipped) {
        int userid = QuavodorApplication.getInstance().getNewProfileData().getUserId();
        SharedPreferences connectPref = context.getSharedPreferences("isOnboardingSkipped_"+userid, 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putBoolean("isOnboardingSkipped_"+userid, isSkipped);
        cprefsEdit.apply();
    }

    /**
     * Stores the referrer under the public constants, so other code can read the same file
     * directly.
     */
    public static void setReferrerString(Context context, String referrer) {
        SharedPreferences referrerPreferences = context.getSharedPreferences(SharedPrefUtils.REFERRER_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = referrerPreferences.edit();
        editor.putString(SharedPrefUtils.REFERRER_KEY, referrer);
        editor.apply();
    }

    /**
     * Returns null when no referrer has been stored, unlike most getters here, which return a
     * non-null default.
     */
    public static String getReferrerString(Context context) {
        SharedPreferences referrerPreferences = context.getSharedPreferences(SharedPrefUtils.REFERRER_FILE_NAME, Context.MODE_PRIVATE);
        return referrerPreferences.getString(SharedPrefUtils.REFERRER_KEY, null);
    }
    /**
     * Reads the flag that putBoardGradeDataFetched sets; it defaults to false.
     */
    public static boolean isBoardGradeDataFetched()
    {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences(BOARD_GRADE_DATA, 0);
        return connectPref.getBoolean(IS_BOARD_DATA_FETCHED, false);

    }

    /**
     * Takes no argument and only ever writes true; since removeSharedPref does not clear
     * board_grade_data, nothing in this class resets the flag.
     */
    public static void putBoardGradeDataFetched(){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences(BOARD_GRADE_DATA, 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putBoolean(IS_BOARD_DATA_FETCHED, true);
        cprefsEdit.apply();
    }


    /**
     * Writes into the OFFLINE_SWITCH_MODE file under OFFLINE_SWITCH_MODE_PREFS_KEY; getSwitchMode
     * reads the same pair, with a default of false.
     */
    public static void setSwitchMode(boolean bool){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences(SharedPrefUtils.OFFLINE_SWITCH_MODE, 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putBoolean(SharedPrefUtils.OFFLINE_SWITCH_MODE_PREFS_KEY, bool);
        cprefsEdit.apply();
    }

    public static boolean getSwitchMode(){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences(SharedPrefUtils.OFFLINE_SWITCH_MODE, 0);
        return connectPref.getBoolean(SharedPrefUtils.OFFLINE_SWITCH_MODE_PREFS_KEY, false);
    }

    /**
     * Writes into OFFLINE_PRODUCT_ACTIVATION_PREFS under OFFLINE_PRODUCT_ACTIVATION_PREFS_KEY;
     * isProductActivated reads it back with a default of false.
     */
    public static void setProductActivated(boolean bool){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences(SharedPrefUtils.OFFLINE_PRODUCT_ACTIVATION_PREFS, 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putBoolean(SharedPrefUtils.OFFLINE_PRODUCT_ACTIVATION_PREFS_KEY, bool);
        cprefsEdit.apply();
    }

    public static boolean isProductActivated(){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences(SharedPrefUtils.OFFLINE_PRODUCT_ACTIVATION_PREFS, 0);
        return connectPref.getBoolean(SharedPrefUtils.OFFLINE_PRODUCT_ACTIVATION_PREFS_KEY, false);
    }

    /**
     * The file and the key are both "isTgShown", and the caller's Context is used to reach them.
     */
    public static void putIsTgShown(Context context,boolean shown) {

        SharedPreferences connectPref = context.getSharedPreferences("isTgShown", 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putBoolean("isTgShown", shown);
        cprefsEdit.apply();
    }
    public static boolean getIsTgShown(Context context) {

        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences("isTgShown", 0);
        return connectPref.getBoolean("isTgShown", false);
    }

    /**
     * The "CourseId" file holds two separate keys, "Selected" and "Default", both defaulting to
     * the string "0"; removeSharedPref clears both.
     */
    public static String getSelectedCourseId() {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences("CourseId", 0);
        return connectPref.getString("Selected", "0");
    }

    public static void setSelectedCourseId(String courseId) {
        final Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences("CourseId", 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putString("Selected", courseId);
        cprefsEdit.apply();
    }

    public static String getDefaultCourseId() {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences("CourseId", 0);
        return connectPref.getString("Default", "0");
    }

    public static void setDefaultCourseId(String courseId) {
        final Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences("CourseId", 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putString("Default", courseId);
        cprefsEdit.apply();
    }

    /**
     * The interval is stored as a number of days; shouldSendUserInsight converts it to
     * milliseconds when comparing.
     */
    public static void setUserDataPingInterval(int days) {
        final Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences("user_insight_config", 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putInt("intervalInDays", days);
        cprefsEdit.apply();
    }

    /**
     * Defaults to 1, so with nothing stored the insight check uses a one-day interval.
     */
    public static int getUserDataPingInterval() {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences("user_insight_config", 0);
        return connectPref.getInt("intervalInDays", 1);
    }

    /**
     * Returns true when no sync has been recorded (stored 0). Otherwise it returns false while the
     * time elapsed since the last sync is less than the interval. Example: with an interval of 3,
     * 3 * 24L * 60 * 60 * 1000 = 259,200,000 ms; two days after the sync (172,800,000 ms) it
     * returns false, and at exactly three days the difference is not less, so it returns true. The
     * 24L makes the multiplication run in long arithmetic.
     */
    public static boolean shouldSendUserInsight() {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences(USER_INSIGHT_CONFIG, 0);
        long syncDate = connectPref.getLong("lastSyncDate", 0);
        if (syncDate == 0)
            return true;
        else if ((Utils.getTodayMillis() - syncDate) < (getUserDataPingInterval() * 24L * 60 * 60 * 1000))
            return false;
        else
            return true;
    }

    /**
     * Stores Utils.getTodayMillis(), the same clock source that shouldSendUserInsight subtracts
     * from, so the two values compare on the same basis.
     */
    public static void reSetLastSyncDate() {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences(USER_INSIGHT_CONFIG, 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putLong("lastSyncDate", Utils.getTodayMillis());
        cprefsEdit.apply();
    }

    /**
     * Defaults to false; removeSharedPref does not clear the ONBOARDING file, so the status
     * survives it.
     */
    public static boolean isUserOnBoarded() {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences(ONBOARDING, 0);
        return connectPref.getBoolean(ONBOARDING_KEY, false);
    }

    public static void setOnBoardingStatus(boolean isboarded) {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences(ONBOARDING, 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putBoolean(ONBOARDING_KEY, isboarded);
        cprefsEdit.apply();
    }

    /**
     * The constants below give the file names and keys for the groups of preferences that use
     * constants instead of inline literals.
     */
    public static final String ONBOARDING = "ONBOARDING";
    public static final String ONBOARDING_KEY = "ONBOARDING_KEY";
    private static final String IS_BOARD_DATA_FETCHED = "board_data_fetched";
    private static final String OTP_STATUS = "OTP_STATUS";
    private static final String BOARD_GRADE_DATA = "board_grade_data";
    public static final String REFERRER_FILE_NAME = "install_referrer";
    public static final String REFERRER_KEY = "install_referrer_key";
    public static final String OFFLINE_PRODUCT_ACTIVATION_PREFS = "OFFLINE_PRODUCT_ACTIVATION_PREFS";
    public static final String OFFLINE_SWITCH_MODE = "OFFLINE_SWITCH_MODE";
    public static final String OFFLINE_SWITCH_MODE_PREFS_KEY = "NORMAL_PAINT_MODE_PREFS_KEY";
    public static final String OFFLINE_PRODUCT_ACTIVATION_PREFS_KEY = "OFFLINE_PRODUCT_ACTIVATION_PREFS_KEY";
    public static final String OFFLINE_MUTII_GRADE_ACTIVATION_PREFS = "OFFLINE_MUTII_GRADE_ACTIVATION_PREFS";
    /**
     * This has the same string value as OFFLINE_PRODUCT_ACTIVATION_PREFS_KEY, but it is used in a
     * different file, so the product-activation and multi-grade values stay separate.
     */
    public static final String OFFLINE_MUTII_GRADE_ACTIVATION_PREFS_KEY = "OFFLINE_PRODUCT_ACTIVATION_PREFS_KEY";

    /**
     * Has the same value as the "user_insight_config" literal in get/setUserDataPingInterval, so
     * the interval and lastSyncDate share one file.
     */
    static final String USER_INSIGHT_CONFIG = "user_insight_config";

    /**
     * Stores the flag under "otp_status_key" in the OTP_STATUS file, which removeSharedPref does
     * not clear.
     */
    public static void otpSentOnce(boolean isSent) {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences(OTP_STATUS, 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putBoolean("otp_status_key", isSent);
        cprefsEdit.apply();
    }

    public static boolean isOtpSent() {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences(OTP_STATUS, 0);
        return connectPref.getBoolean("otp_status_key", false);
    }

    private static final String PREFS_NAME_CHPATER_UNLOCK_COUNT = "PREFS_NAME_CHPATER_UNLOCK_COUNT";
    private static final String PREFS_KEY_CHPATER_UNLOCK_COUNT = "PREFS_KEY_CHPATER_UNLOCK_COUNT";

    /**
     * Returns 0 when no count has been stored.
     */
    public static int getChapterUnlockCount() {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences sharedpreferences = context.getSharedPreferences(PREFS_NAME_CHPATER_UNLOCK_COUNT, 0);
        return sharedpreferences.getInt(PREFS_KEY_CHPATER_UNLOCK_COUNT, 0);
    }

    /**
     * Overwrites the count with the value given; the caller computes any increment, and this
     * method does not check the range.
     */
    public static void setChapterUnlockCount(int count) {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME_CHPATER_UNLOCK_COUNT, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PREFS_KEY_CHPATER_UNLOCK_COUNT, count);
        editor.apply();
    }

    /**
     * Returns true once more than one hour (3,600,000 ms) has passed since updateProfileSyncTime.
     * With no stored time the default 0 makes the difference the full current epoch time, so the
     * first check returns true; at exactly one hour the strict comparison returns false.
     */
    public static boolean shouldSyncProfileDetail(){
        if(System.currentTimeMillis()-getLastProfileSyncTime()>60*60*1000)
            return true;
        return false;
    }

    /**
     * Records the current wall-clock time, which shouldSyncProfileDetail measures against.
     */
    public static void updateProfileSyncTime(){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("profileSync", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("profileSyncTime", System.currentTimeMillis());
        editor.apply();
    }

    private static long getLastProfileSyncTime(){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("profileSync", 0);
        return preferences.getLong("profileSyncTime",0);
    }

    /**
     * The key is "TId" followed by the logged-in user id, for example "TId7" for user 7. Returns
     * true when the given token differs from the stored one, including when nothing is stored (the
     * default is the text "null") or when token is null. After updateFCMAccessToken stores a
     * token, passing the same token returns false.
     */
    public static boolean isFCMTokenValid(String token) {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("FCMAccessToken", 0);
        String storedToken = preferences.getString("TId"+QuavodorApplication.getInstance().getLoggedInUserId(),"null");
        return !storedToken.equals(token);
    }

    /**
     * Stores the token under the same per-user key that isFCMTokenValid reads; removeSharedPref
     * clears the whole "FCMAccessToken" file, which covers all users.
     */
    public static void updateFCMAccessToken(String token) {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("FCMAccessToken", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("TId"+QuavodorApplication.getInstance().getLoggedInUserId(), token);
        editor.apply();
    }

    /**
     * The threshold is four days, 24*60*60*1000*4 = 345,600,000 ms, which fits in int. With no
     * stored time the default 0 makes the first check return true; the strict > returns false at
     * exactly four days.
     */
    public static boolean shouldSyncWESubscribeEvent(){
        if(System.currentTimeMillis()-getLastWESubscribeEventSyncTime()>24*60*60*1000*4)
            return true;
        return false;
    }

    /**
     * Records the current time, which shouldSyncWESubscribeEvent measures against.
     */
    public static void updateWESubscribeEventSyncTime(){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("WESubscribeEventConfig", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("eventSyncTime", System.currentTimeMillis());
        editor.apply();
    }

    private static long getLastWESubscribeEventSyncTime(){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("WESubscribeEventConfig", 0);
        return preferences.getLong("eventSyncTime",0);
    }

    /**
     * Writes into the multi-grade file under OFFLINE_PRODUCT_ACTIVATION_PREFS_KEY, whose value
     * equals OFFLINE_MUTII_GRADE_ACTIVATION_PREFS_KEY; the file name keeps it apart from
     * setProductActivated.
     */
    public static void setSimultaenousActivated(boolean bool){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences(SharedPrefUtils.OFFLINE_MUTII_GRADE_ACTIVATION_PREFS, 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putBoolean(SharedPrefUtils.OFFLINE_PRODUCT_ACTIVATION_PREFS_KEY, bool);
        cprefsEdit.apply();
    }

    /**
     * Reads the same file and key that setSimultaenousActivated writes, with a default of false.
     */
    public static boolean getIsSimultaenous(){
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref;
        connectPref = context.getSharedPreferences(SharedPrefUtils.OFFLINE_MUTII_GRADE_ACTIVATION_PREFS, 0);
        return connectPref.getBoolean(SharedPrefUtils.OFFLINE_PRODUCT_ACTIVATION_PREFS_KEY, false);
    }

    /**
     * Defaults to false, so the hint counts as not yet shown until
     * setHintForNavigationDrawerShown(true) is stored.
     */
    public static boolean isHintForNavigationDrawerShown() {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("navigationDrawerHint", 0);
        return preferences.getBoolean("isShown",false);
    }

    public static void setHintForNavigationDrawerShown(boolean isShown) {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("navigationDrawerHint", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isShown",isShown);
        editor.apply();
    }

    /**
     * A chatId of zero or below returns true without reading the file. Otherwise an absent or true
     * "isAvailable" plus id flag returns true. If the flag is false, the method compares the
     * current time with "futureTimeStamp" plus id. Example: after updateAvailability(false, 5) and
     * updateTimeForAvailability(now + 600000, 5), it returns false for ten minutes. The first call
     * after that sets the flag back to true, tracks the "Online" event once, and returns true.
     */
    public static boolean isAvailableForChat(int chatId) {
        if(chatId <= 0)
            return true;
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("Chat_Availability", 0);
        if(preferences.getBoolean("isAvailable"+chatId,true))
            return true;
        else {
            // An absent timestamp defaults to 0, which is always in the past, so a chat marked
            // unavailable without a timestamp is restored on its next check.
            if(System.currentTimeMillis() > preferences.getLong("futureTimeStamp"+chatId,0)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isAvailable"+chatId,true);
                Utils.trackWebEngageEvent("Online");
                editor.apply();
                return true;
            }
        }
        return false;
    }

    /**
     * Only sets the flag; pair it with updateTimeForAvailability, otherwise isAvailableForChat
     * restores availability at once because the timestamp default is 0.
     */
    public static void updateAvailability(boolean avail, int chatId) {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("Chat_Availability", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isAvailable"+chatId,avail);
        editor.apply();
    }

    /**
     * Stores the time, in epoch milliseconds, after which isAvailableForChat sets the chat back to
     * available; the flag itself is not changed here.
     */
    public static void updateTimeForAvailability(long futureTime, int chatId) {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("Chat_Availability", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("futureTimeStamp"+chatId,futureTime);
        editor.apply();
    }

    /**
     * Stores the flag in DEVICE_INFO_FILE, which removeSharedPref does not clear, so it survives a
     * reset.
     */
    public static void setDeviceInfoSendStatus(boolean isInfoSend) {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences(SharedPrefUtils.DEVICE_INFO_FILE, 0);
        SharedPreferences.Editor cprefsEdit = connectPref.edit();
        cprefsEdit.putBoolean(SharedPrefUtils.IS_INFO_SEND, isInfoSend);
        cprefsEdit.apply();
    }

    private static final String DEVICE_INFO_FILE = "DEVICE_INFO_FILE";
    private static final String IS_INFO_SEND = "IS_INFO_SEND";

    /**
     * Defaults to false until setDeviceInfoSendStatus(true) has been stored.
     */
    public static boolean getDeviceInfoSendStatus() {
        Context context = QuavodorApplication.getInstance().getApplicationContext();
        SharedPreferences connectPref = context.getSharedPreferences(SharedPrefUtils.DEVICE_INFO_FILE, 0);
        return connectPref.getBoolean(SharedPrefUtils.IS_INFO_SEND,false);
    }
}
