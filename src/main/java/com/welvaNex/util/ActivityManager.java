package com.welvaNex.util;

import android.app.Activity;

import com.welvaNex.utils.AppManager;

/**
 * The older screens' list of open activities. It hands on to AppManager, which BaseActivity already
 * keeps, so finishAll also closes the main screens.
 */
public class ActivityManager {
	private static final ActivityManager instance = new ActivityManager();

	public static ActivityManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		AppManager.getInstance().addActivity(activity);
	}

	public void removeActivity(Activity activity) {
		AppManager.getInstance().killActivity(activity);
	}

	public void finishAll() {
		AppManager.getInstance().killAllActivity();
	}
}
