/*
 * Turns epoch milliseconds into a Date, or into "yyyy-MM-dd HH:mm" text in the device's default
 * time zone and locale.
 */
package com.welvaNex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of orders, given in milliseconds.
 */
public class DateUtil {

    public static Date longToDate(long time) {
        return new Date(time);
    }

    public static String longToString(long time) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(longToDate(time));
    }
}
