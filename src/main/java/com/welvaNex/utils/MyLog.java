/*
 * Thin wrappers over android.util.Log and System.out. The one-argument forms use the fixed tag
 * "welvaNex".
 */
package com.welvaNex.utils;

import android.util.Log;

import com.welvaNex.BuildConfig;

/**
 * Logging that only writes when BuildConfig.LOG_DEBUG is on.
 */
public class MyLog {
    private static final String TAG = "welvaNex";

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            // String.valueOf makes a null message print as "null".
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * JSON text is logged as-is at verbose level, with no reformatting.
     */
    public static void json(String tag, String json) {
        v(tag, json);
    }

    /**
     * Goes to standard output instead of Log, under the same flag.
     */
    public static void out(String msg) {
        if (BuildConfig.LOG_DEBUG) {
            System.out.println(msg);
        }
    }
}
