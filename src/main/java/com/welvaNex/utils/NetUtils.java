/*
 * Answers whether the network is connected by delegating to BaseActivity's static check.
 */
package com.welvaNex.utils;

import android.content.Context;

import com.welvaNex.base.BaseActivity;

/**
 * Network state.
 */
public class NetUtils {

    public static boolean isConnected(Context context) {
        return BaseActivity.isNetWorkConnect(context);
    }
}
