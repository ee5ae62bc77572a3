/*
 * Drives sign-up, password and code login, SMS and email verification, and linking a code to the
 * user, posting each request through HttpUtil and reporting to one OnLoginSuccessListener.
 * initData must set that listener before any request completes, since the callbacks call it
 * without a null check. Successful logins store the login flag, user name and country code in
 * preferences and hand the returned token to BaseViewModel, which persists it. Registration chains
 * straight into a password login with the same credentials.
 */
package com.welvaNex.mode.viewmodle;

import android.text.TextUtils;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;
import com.welvaNex.utils.AppUtil;
import com.welvaNex.utils.InstallationId;
import com.welvaNex.utils.JsonUtil;
import com.welvaNex.utils.MyLog;
import com.welvaNex.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class SignAndLoginViewModel {
    /**
     * Activity used as the HTTP context, for preferences and for toasts.
     */
    private BaseActivity context;
    private OnLoginSuccessListener onLoginSuccessListener;

    public SignAndLoginViewModel(BaseActivity context) {
        this.context = context;
    }

    /**
     * Returns this so construction and listener setup can be chained.
     */
    public SignAndLoginViewModel initData(OnLoginSuccessListener listener) {
        this.onLoginSuccessListener = listener;
        return this;
    }

    /**
     * loginFailed is also used for registration and email-reset failures.
     */
    public interface OnLoginSuccessListener {
        void loginSuccess();
        void loginFailed(int errorCode);
        void addCodeToUserSuccess();
        void addCodeToUserFailed();
        void resetPasswordSuccess();

        void sendVerificationFailed(int errorCode);
    }

    /**
     * Null or empty area code and verification code become empty strings, so neither reaches the
     * request map as null.
     */
    public void signUp(String account, String pwd, String vcode, String areaCode) {
        areaCode = TextUtils.isEmpty(areaCode) ? "" : areaCode;
        vcode = TextUtils.isEmpty(vcode) ? "" : vcode;
        startToRegister(account, pwd, areaCode, vcode);
    }

    /**
     * Logs in with a verification code instead of a password; unlike startToLogin, username and
     * area code go as separate fields and t is fixed to "2".
     */
    public void quickLogin(final String account, String vcode, final String countryCode) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", account);
        params.put("vcode", vcode);
        params.put("areaCode", countryCode);
        params.put("uuid", InstallationId.id());
        params.put("t", "2");
        MyLog.i(params.toString());
        String url = "https://api.photo-service.example/ai/user/quickLogin";
        HttpUtil.postCallback(context, url, null, params, new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                // The response is parsed as a JSON object whose token field becomes the stored
                // access token.
                String token = JsonUtil.parseObject(object).getString("token");
                SPUtils.put(context, "userInfo", "isLogin", true);
                SPUtils.put(context, "userInfo", "userName", account);
                SPUtils.put(context, "userInfo", "countryCode", countryCode);
                BaseViewModel.getInstance().setTokenId(token);
                onLoginSuccessListener.loginSuccess();
            }

            @Override
            public void onFailure(int errorNo) {
                super.onFailure(errorNo);
                onLoginSuccessListener.loginFailed(errorNo);
            }
        });
    }

    /**
     * An empty area code is normalised before the password login is sent.
     */
    public void login(String account, String pwd, String areaCode) {
        areaCode = TextUtils.isEmpty(areaCode) ? "" : areaCode;
        startToLogin(account, pwd, areaCode);
    }

    public void startToRegister(final String account, final String pwdStr, final String countryCode, String vcode) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The area code is prefixed onto the account, e.g. "1" and "5550100" give "15550100"; an
        // empty code leaves the account unchanged.
        params.put("username", countryCode + account);
        // Only the MD5 hash of the password is sent, the same form startToLogin sends.
        params.put("password", AppUtil.md5(pwdStr));
        params.put("uuid", InstallationId.id());
        params.put("vcode", vcode);
        String url = "https://api.photo-service.example/ai/user/register";
        HttpUtil.postCallback(context, url, null, params, new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                // Passes the raw password on, and startToLogin hashes it the same way, so the
                // login matches the new account.
                startToLogin(account, pwdStr, countryCode);
            }

            @Override
            public void onFailure(int errorNo) {
                super.onFailure(errorNo);
                onLoginSuccessListener.loginFailed(errorNo);
            }
        });
    }

    private void startToLogin(final String userName, final String password, String countryCode) {
        // This normalised value is what gets saved as countryCode after a successful login.
        String areaCode = TextUtils.isEmpty(countryCode) ? "" : countryCode;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", countryCode + userName);
        params.put("password", AppUtil.md5(password));
        params.put("uuid", InstallationId.id());

        String url = "https://api.photo-service.example/ai/user/login";
        HttpUtil.postCallback(context, url, null, params, new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                String token = JsonUtil.parseObject(object).getString("token");
                SPUtils.put(context, "userInfo", "isLogin", true);
                SPUtils.put(context, "userInfo", "userName", userName);
                SPUtils.put(context, "userInfo", "countryCode", areaCode);
                BaseViewModel.getInstance().setTokenId(token);
                onLoginSuccessListener.loginSuccess();
            }
            @Override
            public void onFailure(int errorNo) {
                super.onFailure(errorNo);
                onLoginSuccessListener.loginFailed(errorNo);
            }
        });
    }

    public void sendVerificationCode(String phone, int type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("type", type);
        params.put("lg", AppUtil.formatLanguage());
        params.put("uuid", InstallationId.id());
        String url = "https://api.photo-service.example/ai/user/sendSMS";
        // Success needs no action; failures report the error number through
        // sendVerificationFailed.
        HttpUtil.postCallback(context, url, null, params, new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
            }

            @Override
            public void onFailure(int errorNo) {
                super.onFailure(errorNo);
                onLoginSuccessListener.sendVerificationFailed(errorNo);
            }
        });
    }

    /**
     * Asks the server to email a password reset link for the given user name, in the device
     * language.
     */
    public void sendEmailPwd(String userName) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", userName);
        params.put("lg", AppUtil.formatLanguage());
        String url = "https://api.photo-service.example/ai/user/sendemailpwd";
        HttpUtil.postCallback(context, url, null, params, new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                // A toast about the emailed verification link is shown before resetPasswordSuccess
                // is called.
                context.showToast(R.string.verification_link_send_to_email);
                onLoginSuccessListener.resetPasswordSuccess();
            }

            @Override
            public void onFailure(int errorNo) {
                super.onFailure(errorNo);
                // Failures go to loginFailed, since the listener has no separate reset-failure
                // method.
                onLoginSuccessListener.loginFailed(errorNo);
            }
        });
    }

    public void addCodeToUser(final String customerId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("customerId", customerId);
        String url = "https://api.photo-service.example/ai/card/addCodeToUser";
        HttpUtil.postCallback(context, url, null, params, new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                onLoginSuccessListener.addCodeToUserSuccess();
            }

            @Override
            public void onFailure(int errorNo) {
                super.onFailure(errorNo);
                // Error 4042 is reported as addCodeToUserSuccess rather than a failure; every
                // other code goes to addCodeToUserFailed.
                if(errorNo == 4042){
                    onLoginSuccessListener.addCodeToUserSuccess();
                }else{
                    onLoginSuccessListener.addCodeToUserFailed();
                }
            }
        });
    }
}
