package com.welvaNex.util;

import com.welvaNex.activity.MyApplication;
import com.welvaNex.utils.AppUtil;

/**
 * Applies the saved language to the application's resources, from which NoticeUtil takes its
 * texts.
 */
public class ResourceUtil {

	public static void init() {
		AppUtil.initLanguage(MyApplication.getInstance().getAppContext());
	}
}
