package com.welvaNex.util;

import android.content.Context;
import android.os.Handler;

import com.welvaNex.MyApp;
import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;
import com.welvaNex.mode.bean.BaseModel;
import com.welvaNex.mode.viewmodle.BaseViewModel;
import com.welvaNex.utils.AppUtil;
import com.welvaNex.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The older screens' requests, sent through the main version's pipeline (HttpUtil, which adds the
 * token and shows the server's error). The answer reaches the screen's handler as SUCCESS, or as
 * FAILURE with the error status in arg1 (0 without network). context is the requesting screen.
 */
public class RequestTask {
	public static final int SUCCESS = 1;
	public static final int FAILURE = 2;

	/**
	 * Binds a card's code to the user. A code that is bound already (4042) counts as bound, as in
	 * the main version; a bound code is remembered for NetworkChecker.hasCode.
	 */
	public static void submitCode(final String code, final Context context, Handler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("customerId", code);
		HttpUtil.postCallback((BaseActivity) context, "https://api.photo-service.example/ai/card/addCodeToUser", null, params, new Reply(handler) {
			@Override
			public void onSuccess(Object result) {
				SPUtils.put(context, "userInfo", "code", code);
				super.onSuccess(result);
			}

			@Override
			public void onFailure(int errorNo) {
				if (errorNo == 4042) {
					onSuccess(null);
				} else {
					super.onFailure(errorNo);
				}
			}
		});
	}

	/**
	 * Sets the password of the token's user; the server checks that both passwords are the same.
	 */
	public static void updatePassword(Context context, String token, String password, String rePassword, Handler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("password", AppUtil.md5(password));
		params.put("rePassword", AppUtil.md5(rePassword));
		HttpUtil.postCallback((BaseActivity) context, "https://api.photo-service.example/ai/user/updatePassword", null, params, new Reply(handler));
	}

	/**
	 * Saves one field of the profile through the main version's updateUser. field: 1 nickname,
	 * 2 phone, 3 email, 4 country (its dial code), 5 gender ("male" or "female"), 6 birthday (y-m-d).
	 */
	public static void updateUserInfo(Context context, String userId, String value, int field, Handler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userName", userId);
		switch (field) {
			case 1:
				params.put("name", value);
				break;
			case 2:
				params.put("mobile", value);
				break;
			case 3:
				params.put("email", value);
				break;
			case 4:
				params.put("address", countryName(context, value) + "-" + value);
				break;
			case 5:
				params.put("gender", "male".equals(value) ? 1 : 0);
				break;
			default:
				params.put("birthday", value);
				break;
		}
		HttpUtil.postCallback((BaseActivity) context, "https://api.photo-service.example/ai/user/updateUser", null, params, new Reply(handler));
	}

	/**
	 * Runs one request with the user's token on the app's request scheduler and waits for its
	 * envelope; for the older screens' threads and loaders. A failed transport throws.
	 */
	public static BaseModel call(String url, Map<String, Object> params) {
		params.put("token", BaseViewModel.getInstance().getAccessToken());
		return HttpUtil.getHttpRequest().post(url, params, null)
				.subscribeOn(MyApp.getInstance().defaultSubscribeScheduler()).toBlocking().first();
	}

	/**
	 * The first country of R.array.smssdk_country ("name,code") with the code, "" when none has it.
	 */
	static String countryName(Context context, String code) {
		for (String country : context.getResources().getStringArray(R.array.smssdk_country)) {
			if (country.split(",")[1].equals(code)) {
				return country.split(",")[0];
			}
		}
		return "";
	}

	private static class Reply extends HttpCallback {
		private final Handler handler;

		Reply(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void onSuccess(Object result) {
			handler.sendEmptyMessage(SUCCESS);
		}

		@Override
		public void onFailure(int errorNo) {
			handler.obtainMessage(FAILURE, errorNo, 0).sendToTarget();
		}
	}
}
