/*
 * Formats and parses times with SimpleDateFormat patterns in the device time zone.
 */
package com.biz.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** Millis of the text read with the pattern; text that does not match throws IllegalArgumentException. */
    public static long parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Cannot parse \"" + text + "\" as " + pattern, e);
        }
    }

    /** Cuts millis down to what the pattern keeps, e.g. "yyyy-MM-dd" gives the start of that day. */
    public static long formatTime(long millis, String pattern) {
        return parse(format(millis, pattern), pattern);
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    /** Today as "yyyy-MM-dd". */
    public static String getCurrentDate() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd");
    }
}
