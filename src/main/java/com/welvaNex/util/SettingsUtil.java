package com.welvaNex.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.welvaNex.mode.viewmodle.BaseViewModel;
import com.welvaNex.utils.AppUtil;

/**
 * Account helpers of the older screens, handing on to the main version where it has them.
 */
public class SettingsUtil {
	private static boolean enabled = true;

	public static String getToken(Context context) {
		return BaseViewModel.getInstance().getAccessToken();
	}

	/**
	 * The story screen turns this off when it opens; nothing in this version reads it.
	 */
	public static void setEnabled(boolean isEnabled) {
		enabled = isEnabled;
	}

	/**
	 * True when the focused view is a text field and the touch falls outside it, so the keyboard
	 * may close.
	 */
	public static boolean isShouldHideInput(View focused, MotionEvent event) {
		if (!(focused instanceof EditText)) {
			return false;
		}
		int[] location = new int[2];
		focused.getLocationInWindow(location);
		return event.getX() < location[0] || event.getX() > location[0] + focused.getWidth()
				|| event.getY() < location[1] || event.getY() > location[1] + focused.getHeight();
	}

	/**
	 * 6 to 15 digits: a phone number with its country code, as the server keeps phone accounts.
	 */
	public static boolean isPhoneNumber(String phone) {
		return phone.matches("\\d{6,15}");
	}

	/**
	 * The password as the server keeps it (md5, as the main version sends it).
	 */
	public static String encryptPassword(String password) {
		return AppUtil.md5(password);
	}
}
