package com.welvaNex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in a named SharedPreferences file.
 */
public class SPUtils {

    /**
     * Stores a Boolean, Integer, Long, Float or String; any other value is stored as its text, and
     * null removes the key.
     */
    public static void put(Context context, String spName, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static String getString(Context context, String spName, String key, String defValue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String spName, String key, boolean defValue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
