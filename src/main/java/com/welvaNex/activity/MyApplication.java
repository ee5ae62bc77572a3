/*
 * Holds process-wide state: the single application instance, set in onCreate, and the static lists
 * and flags that screens pass to each other.
 */
package com.welvaNex.activity;

import androidx.multidex.MultiDexApplication;
import android.content.Context;

import java.util.List;

public class MyApplication extends MultiDexApplication {

	private Context appContext;
	/**
	 * MyStoryActivity sets this to 1 after its first load, and every later load then fetches the
	 * stories again.
	 */
	private int state = 0;
	private String userName;
	public static List pictureList;
	public static List photoList;
	private static MyApplication instance;
	/**
	 * The code screens set this after a successful bind. MyStoryActivity.onResume rebuilds itself
	 * and clears it.
	 */
	public static boolean refreshPending = false;
	public static List storyList;
	public static int status;

	public static MyApplication getInstance() {
		return instance;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setAppContext(Context context) {
		appContext = context;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public List getStoryList() {
		return storyList;
	}

	public Context getAppContext() {
		return appContext;
	}

	public int getState() {
		return state;
	}

	public String getUserName() {
		return userName;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		instance = this;
		setAppContext(getBaseContext());
	}
}
