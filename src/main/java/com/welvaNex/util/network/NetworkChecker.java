package com.welvaNex.util.network;

import android.content.Context;

import com.welvaNex.utils.NetUtils;

/**
 * Network state for the older account screens; hands on to NetUtils.
 */
public class NetworkChecker {

	public static boolean isNetworkAvailable(Context context) {
		return NetUtils.isConnected(context);
	}
}
