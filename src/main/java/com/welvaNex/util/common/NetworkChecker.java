package com.welvaNex.util.common;

import android.content.Context;

import com.welvaNex.utils.NetUtils;
import com.welvaNex.utils.SPUtils;

/**
 * Network state for the older screens (hands on to NetUtils), and whether the user has bound a
 * code from them.
 */
public class NetworkChecker {

	public static boolean isNetworkAvailable(Context context) {
		return NetUtils.isConnected(context);
	}

	/**
	 * True once a code was bound through RequestTask.submitCode.
	 */
	public static boolean hasCode(Context context) {
		return !SPUtils.getString(context, "userInfo", "code", "").isEmpty();
	}
}
