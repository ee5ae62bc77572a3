package com.welvaNex.util.common;

import android.content.Context;

import com.welvaNex.mode.bean.UserInfoBean;
import com.welvaNex.utils.ACache;
import com.welvaNex.utils.NetUtils;
import com.welvaNex.utils.SPUtils;

/**
 * Network state for the older screens (hands on to NetUtils), and whether the user has a code.
 */
public class NetworkChecker {

	public static boolean isNetworkAvailable(Context context) {
		return NetUtils.isConnected(context);
	}

	/**
	 * True once a code was bound through RequestTask.submitCode, or when the user data that the Me
	 * tab keeps lists a card of the user.
	 */
	public static boolean hasCode(Context context) {
		UserInfoBean userInfo = (UserInfoBean) ACache.get(context).getAsObject("cacheUserInfo");
		return !SPUtils.getString(context, "userInfo", "code", "").isEmpty()
				|| userInfo != null && userInfo.getPPCodes() != null && !userInfo.getPPCodes().isEmpty();
	}
}
