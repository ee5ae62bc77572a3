/*
 * Splash screen that hides the status bar and navigation keys, then asks the server for an advert.
 * Success and failure both lead to start(). start() opens AdvActivity with the advert URL when one
 * arrived. Otherwise it opens LoginActivity or MainActivity, depending on the saved isLogin flag,
 * and then closes this screen.
 */
package com.welvaNex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;
import com.welvaNex.mode.bean.AdvertModel;
import com.welvaNex.utils.SPUtils;

public class StartActivity extends BaseActivity {
    /**
     * Starts empty, so a failed advert request counts as no advert in start().
     */
    private String advUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏顶部状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 隐藏底部虚拟按键
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);
        getAdvert();
    }

    public void getAdvert() {
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                AdvertModel advertModel = (AdvertModel) t;
                advUrl = advertModel.getUrl();
                start();
            }

            @Override
            public void onFailure(int errorNo) {
                super.onFailure(errorNo);
                // A failed request still moves on, so the app does not stay on the splash screen.
                start();
            }
        };

        HttpUtil.getCallback(this,
                "https://api.photoshop-app.example/ai/version/getAdvert",
                AdvertModel.class,
                callback
        );
    }

    public void start() {
        if (TextUtils.isEmpty(advUrl)) {
            // Reads isLogin from the userInfo preferences with a default of false, so a missing
            // value sends the user to log in.
            if (!SPUtils.getBoolean(StartActivity.this, "userInfo", "isLogin", false)) {
                startActivity(LoginActivity.class);
            } else {
                startActivity(MainActivity.class);
            }
            finishActivity();
        } else {
            Intent intent = new Intent();
            // The advert URL is passed to AdvActivity under the key advUrl.
            intent.putExtra("advUrl", advUrl);
            intent.setClass(StartActivity.this, AdvActivity.class);
            startActivity(intent);
        }
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loginFabric() {
    }

}
