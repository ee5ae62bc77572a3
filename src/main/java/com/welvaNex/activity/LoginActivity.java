/*
 * Runs the login and sign-up screen: a choice overlay first, then one of three forms (email
 * sign-up, phone sign-up or quick login, and email login) switched by hiding and showing their
 * containers. Clicks are checked on the client and then passed to SignAndLoginViewModel, which
 * reports back through the OnLoginSuccessListener callbacks. Those callbacks close the progress
 * dialog and move on to MainActivity. A sent SMS code starts an RxJava countdown that keeps the
 * send button disabled. The shared countryCode, set from saved data or the country picker, is
 * prefixed to the phone number for code requests and passed with quick login.
 */
package com.welvaNex.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaNex.MyApp;
import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.mode.viewmodle.SignAndLoginViewModel;
import com.welvaNex.utils.AppUtil;
import com.welvaNex.utils.NoLineClickSpan;
import com.welvaNex.utils.SPUtils;
import com.welvaNex.utils.UpDataManager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

public class LoginActivity extends BaseActivity implements View.OnClickListener, SignAndLoginViewModel.OnLoginSuccessListener {

    private TextView tabSignUp, tabLogIn, sendVerificationCode, useEmail,countryNum,phonePrivacy;
    private Button emailEnter,phoneEnter,loginEnter;
    private CheckBox phoneCheckBox;

    private RelativeLayout rlSingupEmail;
    private RelativeLayout rlSingupPhone;
    private RelativeLayout rlLoginEmail;
    private EditText etSignupEmail;
    private EditText etSignupEmailPassword;
    private EditText etSignupEmailPasswordConfirm;
    private EditText etSignupPhone;
    private EditText etSignupVerificationCode;
    private TextView forgetLoginEmail;
    private TextView usePhoneLogin;

    private SignAndLoginViewModel mSignAndLoginViewModel;
    /**
     * countryCode is the dialing prefix without "+"; it starts at the default here and is replaced
     * by getLastUser or onActivityResult, and phoneNum is captured only when a code is requested.
     */
    private String countryCode = "86", phoneNum;
    /**
     * Holds the running countdown so that sendVerificationFailed and onDestroy can stop it.
     */
    private Subscription subscription;
    /**
     * Seconds shown on the send button; countDown lowers it once per tick and puts it back to 60
     * when it drops below zero or when sending fails.
     */
    private int reSend = 60;
    private String lan;
    /**
     * When true, a successful login is followed by addCodeToUser(code) before MainActivity opens;
     * the boxed value is never null because getBooleanExtra returns a primitive.
     */
    private Boolean addCodeToUser;
    private String code;
    private Button loginSwitch, registerSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs before showSplash and before any click can arrive, because the overlay's
        // register handler and every click case use the views it looks up.
        setContentView(R.layout.activity_login);
        // 设置透明状态栏
        setTransparent();
        setLightMode(true);
        // 登录注册框
        initView();
        //显示登录按钮
        showSplash();
        // Read here and used only in loginSuccess, which runs after a login that cannot start
        // until onCreate has returned.
        addCodeToUser = getIntent().getBooleanExtra("addCodeToUser", false);
        if (addCodeToUser) {
            code = getIntent().getStringExtra("code");
        }
        // 检查更新
        UpDataManager.getInstance(this).startCheck(new UpDataManager.UpdateListener() {
            @Override
            public void onStart() {
                showPWProgressDialog();
            }

            @Override
            public void onFinish(boolean hasUpdate) {
                dismissPWProgressDialog();
            }
        });
        // Each request calls initData(this) on this view model first and then the request method,
        // so every call site keeps that order.
        mSignAndLoginViewModel = new SignAndLoginViewModel(this);
    }

    /**
     * Lays an inflated chooser over the whole window by adding it straight to the decor view, on
     * top of the content view. Both buttons remove it. Login just uncovers the forms as they are,
     * while register also switches to email sign-up with the privacy checkbox shown.
     */
    private void showSplash() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        loginChange = layoutInflater.inflate(R.layout.view_loginchange, null, false);
        loginSwitch = loginChange.findViewById(R.id.loginAccount);
        registerSwitch = loginChange.findViewById(R.id.registerAccount);
        ((ViewGroup) getWindow().getDecorView()).addView(loginChange);
        loginSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSplash();
            }
        });
        registerSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSplash();
                tabLogIn.setVisibility(View.VISIBLE);
                rlSingupEmail.setVisibility(View.VISIBLE);
                rlSingupPhone.setVisibility(View.GONE);
                rlLoginEmail.setVisibility(View.GONE);
                setShowPrivacyPolicy(true);
            }
        });
    }

    private View loginChange;

    /**
     * Sets loginChange to null after removing it, so a second call, for example from a double tap,
     * does nothing.
     */
    private void removeSplash() {
        if (loginChange != null) {
            ViewGroup parent = (ViewGroup) getWindow().getDecorView();
            parent.removeView(loginChange);
            loginChange = null;
        }
    }

    /**
     * 初始化登录、注册View
     */
    private void initView() {
        //获取view
        //获取注册框中View并进行设置
        tabSignUp = findViewById(R.id.tab_signup);
        tabLogIn = findViewById(R.id.tab_login);
        //使用邮箱注册
        rlSingupEmail = findViewById(R.id.rl_signup_use_email);
        etSignupEmail = findViewById(R.id.signup_email);
        etSignupEmailPassword = findViewById(R.id.signup_email_password);
        etSignupEmailPasswordConfirm = findViewById(R.id.signup_email_password_confirm);
        emailEnter = findViewById(R.id.email_signup_enter);
        //使用手机号注册
        rlSingupPhone = findViewById(R.id.rl_signup_use_phone);
        etSignupPhone = findViewById(R.id.signup_phone);
        sendVerificationCode = findViewById(R.id.send_verification_code);
        etSignupVerificationCode = findViewById(R.id.verification_code);
        useEmail = findViewById(R.id.use_email_number);
        phoneEnter = findViewById(R.id.phone_signup_enter);
        countryNum = findViewById(R.id.tv_country_region_num);
        phonePrivacy = findViewById(R.id.phone_privacy_policy);
        phoneCheckBox = findViewById(R.id.phone_check_box);
        //使用邮箱登录
        rlLoginEmail = findViewById(R.id.rl_login_email);
        userName = findViewById(R.id.login_number);
        passWord = findViewById(R.id.login_password);
        loginEnter = findViewById(R.id.login_enter);
        forgetLoginEmail = findViewById(R.id.forget_password_email_login);
        usePhoneLogin = findViewById(R.id.login_use_phone);
        //登录注册页面的切换
        setShowPrivacyPolicy(false);
        setPrivacy();
        getLastUser();
        tabSignUp.setOnClickListener(this);
        tabLogIn.setOnClickListener(this);
        sendVerificationCode.setOnClickListener(this);
        useEmail.setOnClickListener(this);
        emailEnter.setOnClickListener(this);
        phoneEnter.setOnClickListener(this);
        loginEnter.setOnClickListener(this);
        countryNum.setOnClickListener(this);
        usePhoneLogin.setOnClickListener(this);
        forgetLoginEmail.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        String emailSignUp;
        String passwordSignUp;
        String confirmSignUp;
        String emailLogin;
        String passwordLogin;
        String phoneNumSignup,etMessageCode;
        // The soft keyboard is hidden before any case runs, so error toasts and switched forms are
        // not covered by it.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            //隐藏软键盘
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
        switch (v.getId()) {
            case R.id.email_signup_enter://使用邮箱注册
                emailSignUp = etSignupEmail.getText().toString().trim();
                passwordSignUp = etSignupEmailPassword.getText().toString();
                confirmSignUp = etSignupEmailPasswordConfirm.getText().toString();
                // Each check ends the chain at its first failure, so exactly one toast is shown
                // and no request is sent.
                if (emailSignUp.isEmpty() || !AppUtil.isEmail(emailSignUp)) {
                    showToast(R.string.error_email_info);
                } else if (AppUtil.checkPwd(passwordSignUp, confirmSignUp) == 3) {
                    showToast(R.string.empty_password);
                } else if (AppUtil.checkPwd(passwordSignUp, confirmSignUp) == 4) {
                    showToast(R.string.short_password);
                } else if (AppUtil.checkPwd(passwordSignUp, confirmSignUp) == 5) {
                    showToast(R.string.password_not_same);
                }else if(!phoneCheckBox.isChecked()){
                    showToast(R.string.agree_privacy);
                } else {
                    showPWProgressDialog();
                    // The progress dialog opened here is closed only by a listener callback such
                    // as loginSuccess or loginFailed.
                    mSignAndLoginViewModel.initData(this).signUp(emailSignUp, passwordSignUp, null, null);
                }
                break;
            case R.id.send_verification_code://获取短信验证码
                phoneNum = etSignupPhone.getText().toString().trim();
                // Requires at least 6 characters after trimming; the number is then confirmed in a
                // dialog before anything is sent.
                if (TextUtils.isEmpty(phoneNum) || phoneNum.length() < 6) {
                    showToast(R.string.error_phone_number);
                } else {
                    ShowDialog();
                }
                break;
            case R.id.use_email_number://使用邮箱登录
                setShowPrivacyPolicy(false);
                rlSingupEmail.setVisibility(View.GONE);
                rlSingupPhone.setVisibility(View.GONE);
                rlLoginEmail.setVisibility(View.VISIBLE);
                break;
            case R.id.use_phone_number://使用手机号注册
                setShowPrivacyPolicy(true);
                rlSingupEmail.setVisibility(View.GONE);
                rlSingupPhone.setVisibility(View.VISIBLE);
                rlLoginEmail.setVisibility(View.GONE);
                break;
            case R.id.phone_signup_enter://使用手机号注册、登录
                phoneNumSignup = etSignupPhone.getText().toString().trim();
                etMessageCode = etSignupVerificationCode.getText().toString().trim();
                // A code shorter than 6 characters is rejected here; countryCode is passed on its
                // own to quickLogin instead of being joined to the number.
                if (TextUtils.isEmpty(phoneNumSignup)  || phoneNumSignup.length() < 6) {
                    showToast(R.string.error_phone_number);
                } else if (etMessageCode.length() < 6) {
                    showToast(R.string.short_verify_code);
                }else  if(!phoneCheckBox.isChecked()){
                    showToast(R.string.agree_privacy);
                }  else {
                    showPWProgressDialog();
                    mSignAndLoginViewModel.initData(this).quickLogin(phoneNumSignup, etMessageCode, countryCode);
                }
                break;
            case R.id.tv_country_region_num://选择国家或地区
                Intent intent = new Intent();
                intent.setClass(this, SelectCountryActivity.class);
                // The request code 1000 is the one onActivityResult checks to read the chosen
                // country.
                startActivityForResult(intent, 1000);
                break;
            case R.id.tab_signup:
                // tabLogIn is visible only while a sign-up form is shown; onBackPressed reads that
                // visibility to decide between going back to the login form and exiting.
                tabLogIn.setVisibility(View.VISIBLE);
                rlSingupEmail.setVisibility(View.VISIBLE);
                rlSingupPhone.setVisibility(View.GONE);
                rlLoginEmail.setVisibility(View.GONE);
                setShowPrivacyPolicy(true);
                break;
            case R.id.tab_login:
                setShowPrivacyPolicy(false);
                tabLogIn.setVisibility(View.GONE);
                rlSingupEmail.setVisibility(View.GONE);
                rlSingupPhone.setVisibility(View.GONE);
                rlLoginEmail.setVisibility(View.VISIBLE);
                break;
            case R.id.login_enter://使用邮箱登录
                emailLogin = userName.getText().toString().trim();
                passwordLogin = passWord.getText().toString();
                if (emailLogin.isEmpty() || !AppUtil.isEmail(emailLogin)) {
                    showToast(getResources().getString(R.string.error_email_info));
                } else if (passwordLogin.isEmpty()) {
                    showToast(getResources().getString(R.string.empty_password));
                } else if (passwordLogin.length() < 6) {
                    showToast(getResources().getString(R.string.short_password));
                } else {
                    showPWProgressDialog();
                    mSignAndLoginViewModel.initData(this).login(emailLogin, passwordLogin,null);
                }
                break;
            case R.id.login_use_phone://使用手机号登录
                setShowPrivacyPolicy(true);
                rlSingupPhone.setVisibility(View.VISIBLE);
                rlSingupEmail.setVisibility(View.GONE);
                rlLoginEmail.setVisibility(View.GONE);
                break;
            case R.id.forget_password_email_login://忘记密码的跳转操作
            case R.id.faq_email_register://跳转到faq界面
            case R.id.faq_phone_register:    //跳转到faq界面
                Intent i = new Intent();
                if (v.getId() == R.id.forget_password_email_login) {
                    i.setClass(LoginActivity.this, ForgetPasswordActivity.class);
                    i.putExtra("type", 0);
                    startActivity(i);
                } else {
                    i.setClass(LoginActivity.this, WebViewActivity.class);
                    // lan has been set by setPrivacy during initView, so the FAQ page opens in the
                    // same language as the terms text.
                    i.putExtra("url", "https://web.photoapp.example/#/h5/FAQ?lan=" + lan);
                    startActivity(i);
                }
                break;
        }
    }


    /**
     * Reads the last user name and country code saved under "userInfo". An empty name leaves every
     * field as it is. An email goes into the login field, and anything else is taken to be a phone
     * number, which fills the phone field and also replaces countryCode and its label.
     */
    public void getLastUser() {
        String userName = SPUtils.getString(this, "userInfo", "userName", "");
        String lastCountryCode = SPUtils.getString(this, "userInfo", "countryCode", "");
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        if(AppUtil.isEmail(userName)){
            this.userName.setText(userName);
        }else{
            countryCode =lastCountryCode;
            etSignupPhone.setText(userName);
            countryNum.setText("+"+lastCountryCode);
        }

    }


    /**
     * Shows "+<countryCode> <phoneNum>" for the user to confirm. On confirm, the button is
     * disabled before the request goes out and the countdown starts, so a second request cannot be
     * sent while the first is pending.
     */
    private void ShowDialog() {
        String content =  "+" + countryCode + " " + phoneNum;
        String title = getResources().getString(R.string.send_verification_code);
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                sendVerificationCode.setEnabled(false);
                // The code request gets the prefix and number joined with no separator, e.g.
                // countryCode "44" and phoneNum "7700900" become "447700900".
                mSignAndLoginViewModel.initData(LoginActivity.this).sendVerificationCode(countryCode+phoneNum,2);
                countDown();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void countDown() {
        // timer(0) fires at once and flatMap swaps it for a one-second interval that starts at
        // zero, so the first onNext comes right away. doOnSubscribe shows "60s" before that first
        // tick.
        subscription = Observable.timer(0, TimeUnit.SECONDS)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        sendVerificationCode.setText("60s");
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {

                    }
                })
                .flatMap(new Func1<Long, Observable<?>>() {
                    @Override
                    public Observable<?> call(Long aLong) {
                        return Observable.interval(0, 1, TimeUnit.SECONDS);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        // Trace from 60: ticks display 60, 59 and so on down to 0. On the tick
                        // that displays "0s" the counter becomes -1, so the same tick puts back
                        // the send label, resets the counter and re-enables the button, and "0s"
                        // is never left on screen.
                        sendVerificationCode.setText(reSend + "s");
                        reSend--;
                        if (reSend < 0) {
                            sendVerificationCode.setText(getString(R.string.send_verification_code));
                            reSend = 60;
                            sendVerificationCode.setEnabled(true);
                            sendVerificationCode.setBackgroundColor(getResources().getColor(R.color.white));
                            // subscription is always assigned by now. subscribe() returns on the main
                            // thread before any tick queued by observeOn can run there.
                            subscription.unsubscribe();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && data != null) {
            Bundle bundle = data.getExtras();
            // The country code is element 1 of the "country" string array returned by
            // SelectCountryActivity, and the label is rebuilt as "+" plus that code.
            countryCode = bundle.getStringArray("country")[1];
            countryNum.setText("+" + countryCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the interval so it does not keep ticking and touching views after the activity is
        // gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onBackPressed() {
        // A visible tabLogIn means a sign-up form is showing, so back returns to the email login
        // form; from login, back leaves the app.
        if (tabLogIn.getVisibility() == View.VISIBLE) {
            setShowPrivacyPolicy(false);
            tabLogIn.setVisibility(View.GONE);
            rlSingupEmail.setVisibility(View.GONE);
            rlSingupPhone.setVisibility(View.GONE);
            rlLoginEmail.setVisibility(View.VISIBLE);
        } else {
            exitApp();
        }
    }

    @Override
    public void resetPasswordSuccess() {
    }

    @Override
    public void addCodeToUserSuccess() {
        dismissPWProgressDialog();
        Intent intent = new Intent();
        intent.putExtra("showType", 5);
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finishActivity();
    }

    @Override
    public void addCodeToUserFailed() {
        dismissPWProgressDialog();
    }

    @Override
    public void loginSuccess() {
        if (addCodeToUser) {
            // The progress dialog stays open through the follow-up request and is closed in
            // addCodeToUserSuccess or addCodeToUserFailed.
            mSignAndLoginViewModel.initData(this).addCodeToUser(code);
        } else {
            dismissPWProgressDialog();
            Intent intent = new Intent();
            intent.putExtra("showType", 5);
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            finishActivity();
        }
    }

    @Override
    public void loginFailed(int errorCode) {
        dismissPWProgressDialog();
    }

    @Override
    public void sendVerificationFailed(int errorCode) {
        // Resets the send button the same way the countdown's last tick does, but only if a
        // countdown has been started at least once.
        if (subscription != null) {
            subscription.unsubscribe();
           sendVerificationCode.setText(getString(R.string.send_verification_code));
           reSend = 60;
           sendVerificationCode.setEnabled(true);
           sendVerificationCode.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    private EditText userName;
    private EditText passWord;

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sets lan from the app language ("zh", "ja", otherwise "en") and picks two character ranges
     * in the localized terms_and_privacy string. The first is colored and opens the terms page,
     * the second opens the privacy page. The offsets are tied to the wording of each translation,
     * so changing a string means changing its numbers too. A range that runs past the text's end
     * makes setSpan throw.
     */
    public void setPrivacy() {
        int startPosition1;
        int endPosition1;
        int startPosition2;
        int endPosition2;
        if (MyApp.getInstance().getLanguageType().contains("zh")) {
            lan = "zh";
            startPosition1 = 8;
            endPosition1 = 12;
            startPosition2 = 15;
            endPosition2 = 19;
        } else if (MyApp.getInstance().getLanguageType().contains("ja")) {
            lan = "ja";
            startPosition1 = 0;
            endPosition1 = 4;
            startPosition2 = 5;
            endPosition2 = 17;
        } else {
            lan = "en";
            startPosition1 = 27;
            endPosition1 = 43;
            startPosition2 = 48;
            endPosition2 = 62;
        }
        SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.terms_and_privacy));

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to characters inserted at a
        // range's edges.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_blue)), startPosition1, endPosition1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_blue)), startPosition2, endPosition2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new NoLineClickSpan(LoginActivity.this) {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://web.photoapp.example/#/h5/service" + "?lan=" + lan);
                intent.putExtra("title", getString(R.string.terms_of_service));
                startActivity(intent);
            }
        }, startPosition1, endPosition1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new NoLineClickSpan(LoginActivity.this) {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://web.photoapp.example/#/h5/privacy" + "?lan=" + lan);
                intent.putExtra("title", getString(R.string.privacy_policy));
                startActivity(intent);
            }
        }, startPosition2, endPosition2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phonePrivacy.setText(style);
        // Without LinkMovementMethod the TextView ignores the click spans and the two links would
        // do nothing.
        phonePrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }
    /**
     * Shows or hides the checkbox and its terms text together, so the checkbox is never visible
     * without the links that explain it.
     */
    public void setShowPrivacyPolicy(boolean isShow){
        if(isShow){
            phoneCheckBox.setVisibility(View.VISIBLE);
            phonePrivacy.setVisibility(View.VISIBLE);
        }else  {
            phoneCheckBox.setVisibility(View.GONE);
            phonePrivacy.setVisibility(View.GONE);
        }

    }
}
