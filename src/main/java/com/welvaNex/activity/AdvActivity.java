/*
 * Full-screen splash advertisement: it loads the image named by the "advUrl" intent extra and runs
 * a one-second countdown on a button. When the countdown ends, or when the user taps the button,
 * start() opens either the login or the main screen based on the stored login flag. The countdown
 * is bound to the pause and lifecycle events, so leaving the screen also ends it and moves on.
 */
package com.welvaNex.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.image.ImageUtil;
import com.welvaNex.utils.SPUtils;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class AdvActivity extends BaseActivity {
    private ImageView advIv;
    private Button countDownBtn;
    private String advUrl;  //广告页的url地址
    /**
     * Seconds on the counter; it sets the take() count when the stream is built and is decremented
     * on each tick.
     */
    private int time=3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*去除状态栏*/
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        /*隐藏导航栏，全屏显示*/
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Fullscreen and navigation flags are set before the layout is inflated.
        setContentView(R.layout.activity_adv_layout);
        advIv=findViewById(R.id.adv_iv);
        countDownBtn=findViewById(R.id.count_down_btn);
        advUrl=getIntent().getStringExtra("advUrl");
        // The extra is appended to a fixed web base, and start_page is shown while loading or if
        // loading fails.
        ImageUtil.loadImage("https://web.snapshots.example/"+advUrl, advIv, R.mipmap.start_page);
        countDownBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
        countDown();
    }
    /**
     * Reached from both the button and the countdown's onCompleted, which also comes when the
     * screen pauses; only the first leads on. A missing isLogin flag counts as logged out.
     */
    public void start(){
        if(isFinishing()){
            return;
        }
        if(!SPUtils.getBoolean(this,"userInfo","isLogin",false)){
            startActivity(LoginActivity.class);
        }else{
            startActivity(MainActivity.class);
        }
        // Called after startActivity so the next screen is already launched when the ad screen
        // closes, which also makes later isFinishing checks return true.
        finishActivity();
    }
    private void countDown() {
        // The first tick comes at once, then one tick each second; take(3) ends after the third
        // tick, about two seconds in. The label shows 3 on subscribe, then 2, 1 and 0, and
        // onCompleted calls start().
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Shows the starting value before the first tick arrives.
                        countDownBtn.setText(String.format(getString(R.string.adv_cout_down),""+time));
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        Log.d("tag"," unSubscribe");
                    }
                })
                .take(time)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Long>bindUntilEvent(ActivityEvent.PAUSE))
                .compose(this.<Long>bindToLifecycle())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        start();
                    }
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                    @Override
                    public void onNext(Object o) {
                        time--;
                        countDownBtn.setText(String.format(getString(R.string.adv_cout_down),""+time));
                    }
                });
    }
}
