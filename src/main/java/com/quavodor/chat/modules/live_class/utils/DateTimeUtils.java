package com.quavodor.chat.modules.live_class.utils;

import com.quavodor.chat.application.utilities.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the live classes and the dashboard. Times are shown in the device's zone; the
 * app has no zone of its own to pick, so the "selected" zone is the device's and an instant keeps
 * its milliseconds.
 */
public class DateTimeUtils {

    /** Formats an instant with a SimpleDateFormat pattern, e.g. "MMM dd, yyyy" or "hh:mm aa". */
    public static String getDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
    }

    /** The instant of a date parsed in the server's zone, in milliseconds. */
    public static long getSelectedTimeofTimeZone(Date date) {
        return date.getTime();
    }

    public static long getSelectedTimeofTimeZoneByMili(long millis) {
        return millis;
    }

    /** Short name of this month, e.g. "Jan". */
    public static String getCurrentMonth() {
        return getDate(System.currentTimeMillis(), "MMM");
    }

    /** Two-digit year, e.g. "24", shown as "Jan'24". */
    public static String getCurrentYear() {
        return getDate(System.currentTimeMillis(), "yy");
    }

    /** First millisecond of this month. */
    public static long getStartMonthMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Utils.getTodayMillis());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /** Last millisecond of this month. */
    public static long getLastMilliOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getStartMonthMillis());
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }
}
