package com.welvaNex.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.welvaNex.R;
import com.welvaNex.activity.MyStoryActivity;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;
import com.welvaNex.mode.viewmodle.BaseViewModel;
import com.welvaNex.utils.InstallationId;
import com.welvaNex.utils.JsonUtil;
import com.welvaNex.utils.SPUtils;
import com.welvaNex.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Log-in and sign-up of the older phone screens; the request starts with the constructor. They go
 * to the main version's /ai/user/login and /ai/user/register (username: dial code + number,
 * password md5) and keep the token and user as the main log-in does. A log-in then opens the story
 * screen alone, with isPWDshort 1 when the password has fewer than 6 characters. Errors are shown
 * by the request pipeline.
 */
public class AccountRequest {
	private final BaseActivity activity;
	private final LoadingDialog loadingDialog;

	/**
	 * Log-in with the number (dial code included) and the password as typed. kind and mode are the
	 * numbers that the older server took with a log-in; /ai/user/login has no such fields.
	 */
	public AccountRequest(Activity activity, String phone, String password, int kind, int mode) {
		this.activity = (BaseActivity) activity;
		loadingDialog = LoadingDialog.show(activity, activity.getString(R.string.loading), false, null);
		login(phone, SettingsUtil.encryptPassword(password), "", password.length() < 6, null);
	}

	/**
	 * Sign-up with an encrypted password, then log-in. The number, country (dial code, may be
	 * null), gender ("male", "female" or "") and birthday (y-m-d or "") then go to the profile.
	 */
	public AccountRequest(Activity activity, final String phone, final String password, String verifyCode, String countryCode,
						  String gender, String birthday) {
		this.activity = (BaseActivity) activity;
		loadingDialog = LoadingDialog.show(activity, activity.getString(R.string.loading), false, null);
		final String dialCode = countryCode == null ? "" : countryCode;
		final Map<String, Object> profile = new HashMap<String, Object>();
		profile.put("mobile", dialCode + phone);
		if (!TextUtils.isEmpty(gender)) {
			profile.put("gender", "male".equals(gender) ? 1 : 0);
		}
		if (!TextUtils.isEmpty(birthday)) {
			profile.put("birthday", birthday);
		}
		String countryName = RequestTask.countryName(activity, dialCode);
		if (!countryName.isEmpty()) {
			profile.put("address", countryName + "-" + dialCode);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", dialCode + phone);
		params.put("password", password);
		params.put("uuid", InstallationId.id());
		params.put("vcode", verifyCode);
		HttpUtil.postCallback(this.activity, "https://api.photo-service.example/ai/user/register", null, params, new HttpCallback() {
			@Override
			public void onSuccess(Object result) {
				login(phone, password, dialCode, false, profile);
			}

			@Override
			public void onFailure(int errorNo) {
				loadingDialog.dismiss();
			}
		});
	}

	private void login(final String phone, String password, final String dialCode, final boolean shortPassword,
					   final Map<String, Object> profile) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", dialCode + phone);
		params.put("password", password);
		params.put("uuid", InstallationId.id());
		HttpUtil.postCallback(activity, "https://api.photo-service.example/ai/user/login", null, params, new HttpCallback() {
			@Override
			public void onSuccess(Object result) {
				SPUtils.put(activity, "userInfo", "isLogin", true);
				SPUtils.put(activity, "userInfo", "userName", phone);
				SPUtils.put(activity, "userInfo", "countryCode", dialCode);
				BaseViewModel.getInstance().setTokenId(JsonUtil.parseObject(result).getString("token"));
				if (profile == null) {
					openStories(shortPassword);
					return;
				}
				HttpUtil.postCallback(activity, "https://api.photo-service.example/ai/user/updateUser", null, profile, new HttpCallback() {
					@Override
					public void onSuccess(Object result) {
						openStories(false);
					}

					@Override
					public void onFailure(int errorNo) {
						openStories(false);
					}
				});
			}

			@Override
			public void onFailure(int errorNo) {
				loadingDialog.dismiss();
			}
		});
	}

	private void openStories(boolean shortPassword) {
		loadingDialog.dismiss();
		ActivityManager.getInstance().finishAll();
		activity.startActivity(new Intent(activity, MyStoryActivity.class).putExtra("isPWDshort", shortPassword ? 1 : 0));
	}
}
