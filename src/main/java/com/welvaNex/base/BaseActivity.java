/*
 * Base screen that subclass activities build on. onCreate applies the saved language, registers
 * the activity with AppManager and sets a transparent, light-mode status bar at alpha 50;
 * onDestroy closes any progress dialog and unregisters the activity. The top-bar fields stay null
 * until BaseActivity_ViewBinding fills them, so the helpers that touch them without a null check
 * need binding first. Around that sit shortcuts for navigation, toasts, progress dialogs,
 * permissions and preference flags, plus a two-press exit. A layout listener reports when the
 * content view's height stops matching its root view, which the comments treat as the soft
 * keyboard showing.
 */
package com.welvaNex.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jaeger.library.StatusBarUtil;
import com.welvaNex.MyApp;
import com.welvaNex.R;
import com.welvaNex.common.Common;
import com.welvaNex.utils.AppManager;
import com.welvaNex.utils.AppUtil;
import com.welvaNex.utils.MyLog;
import com.welvaNex.utils.MyToast;
import com.welvaNex.utils.PermissionsUtil;
import com.welvaNex.utils.ProgressDialogUtil;

import java.io.File;
import java.io.Serializable;

public class BaseActivity extends RxActivity implements PermissionsUtil.PermissionCallbacks {

    @BindView(R.id.top_left_iv)
    protected ImageView topLeftIv;
    @BindView(R.id.top_left_tv)
    TextView topLeftTv;
    @BindView(R.id.top_left_layout)
    LinearLayout topLeftLayout;
    @BindView(R.id.top_title_tv)
    TextView topTitleTv;
    @BindView(R.id.top_right_iv)
    ImageView topRightIv;
    @BindView(R.id.top_right_tv)
    TextView topRightTv;
    @BindView(R.id.top_right_layout)
    LinearLayout topRightLayout;
    @BindView(R.id.top_bar)
    RelativeLayout topBar;
    @BindView(R.id.view)
    View view;

    /**
     * Alpha from the last two-argument setStatusBarColor call; the one-argument overloads reuse
     * it, so after onCreate it holds 50.
     */
    private int statusBarAlpha = 0;
    /**
     * Time of the last exit prompt; at zero the elapsed time always exceeds 1000 ms, so the first
     * exitApp call always shows the toast.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.initLanguage(this);
        AppManager.getInstance().addActivity(this);
        LayoutInflater.from(this).inflate(R.layout.top_bar, null);
        // Stores 50 in statusBarAlpha as a side effect, so later one-argument calls keep that
        // alpha.
        this.setStatusBarColor(R.color.transparent, 50);
        this.setLightMode(true);
        Log.e("welvaNex",toString());
    }

    public void setTopBarTransparentBg() {
        this.topBar.setBackgroundResource(R.color.transparent);
        this.view.setVisibility(View.GONE);
    }

    public void setTopBarBgColor(int id) {
        this.topBar.setBackgroundResource(id);
    }

    /**
     * 加强finish()方法
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * 亮色模式
     */
    protected void setLightMode(boolean b) {
        if (b) {
            StatusBarUtil.setLightMode(BaseActivity.this);
        } else {
            StatusBarUtil.setDarkMode(BaseActivity.this);
        }
    }

    /**
     * transparent
     */
    protected void setTransparent() {
        StatusBarUtil.setTransparent(BaseActivity.this);
    }

    /**
     * status bar color
     * <p>
     * alpha 沿用上次设置的值
     *
     * @param color id
     */
    protected void setStatusBarColor(Integer color) {
        setStatusBarColor(color, statusBarAlpha);
    }

    /**
     * 为view设置沉浸效果
     */
    protected void setStatusBarColor(View v) {
        setStatusBarColor(v, statusBarAlpha);
    }

    /**
     * status bar color
     *
     * @param color id
     */
    protected void setStatusBarColor(Integer color, int alpha) {
        // Saved before the branch so later one-argument calls reuse it on either path.
        statusBarAlpha = alpha;
        // A null colour id means no tint, so the bar is only made translucent at the given alpha.
        if (color == null) {
            StatusBarUtil.setTranslucent(BaseActivity.this, alpha);
        } else {
            StatusBarUtil.setColor(BaseActivity.this, getResources().getColor(color), alpha);
        }
    }

    /**
     * 为view设置沉浸效果
     */
    protected void setStatusBarColor(View v, int alpha) {
        statusBarAlpha = alpha;
        // A view goes to StatusBarUtil's image-view translucency mode; null falls back to plain
        // translucency at the same alpha.
        if(v != null){
            StatusBarUtil.setTranslucentForImageView(BaseActivity.this, alpha, v);
        }else{
            StatusBarUtil.setTranslucent(BaseActivity.this, alpha);
        }

    }




    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any progress dialog before the window goes away, then drops this activity from
        // AppManager's list.
        dismissPWProgressDialog();
        AppManager.getInstance().killActivity(this);
        super.onDestroy();
    }


    /**
     * 结束activity
     */
    public void finishActivity() {
        finish();
    }


    /**
     * 跳转并且传值
     */
    public void startActivity(Class mClass, String key, Object value) {
        // The value is cast to Serializable, so a non-serializable value throws ClassCastException
        // here; null passes the cast.
        Intent intent = new Intent();
        intent.putExtra(key, (Serializable) value);
        intent.setClass(this, mClass);
        startActivity(intent);
    }

    public void startActivity(Class mClass) {
        Intent intent = new Intent(this, mClass);
        startActivity(intent);
    }

    public void startActivityForResult(Class mClass, int requestCode) {
        Intent intent = new Intent(this, mClass);
        startActivityForResult(intent, requestCode);
    }


    public void showToast(int id) {
        // Uses the application instance as context, not this activity.
        MyToast.show(MyApp.getInstance(), getResources().getString(id));
    }

    public void showToast(String result) {
        MyToast.show(MyApp.getInstance(), result);
    }

    public void showPWProgressDialog() {
        ProgressDialogUtil.showProgress(this, getResources().getString(R.string.loading));
    }

    public void showPWProgressDialog(int id) {
        ProgressDialogUtil.showProgress(this, getResources().getString(id));
    }

    public void showPWProgressDialog(String msg) {
        ProgressDialogUtil.showProgress(this, msg);
    }

    public void dismissPWProgressDialog() {
        ProgressDialogUtil.dismiss();
    }

    /**
     * Empty hooks for subclasses to override; nothing in this class calls them.
     */
    public void TopLeftViewClick(View v) {

    }

    public void TopRightViewClick(View v) {

    }

    /**
     * isDrawable picks the child to show: true treats id as a drawable for the image, false as a
     * string for the text, and the other child is hidden. A null Boolean throws on unboxing.
     */
    protected void setTopLeftLayout(int id, Boolean isDrawable) {
        if (isDrawable) {
            this.topLeftIv.setImageResource(id);
            this.topLeftIv.setVisibility(View.VISIBLE);
            this.topLeftTv.setVisibility(View.GONE);
        } else {
            this.topLeftTv.setText(id);
            this.topLeftTv.setVisibility(View.VISIBLE);
            this.topLeftIv.setVisibility(View.GONE);
        }
    }

    protected void setTopTitle(int id) {
        this.topTitleTv.setText(id);
        // Setting a title also makes the left image act as back by calling onBackPressed; the null
        // check skips this when the image isn't bound.
        if (topLeftIv != null) {
            topLeftIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    protected void setTopTitle(String title) {
        this.topTitleTv.setText(title);
        if (topLeftIv != null) {
            topLeftIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }


    protected void setTextColor(int colorId) {
        this.topTitleTv.setTextColor(getResources().getColor(colorId));
    }

    /**
     * Same rule as setTopLeftLayout: one child shown, the other hidden, and a null Boolean throws.
     */
    protected void setTopRightLayout(int id, Boolean isDrawable) {
        if (isDrawable) {
            this.topRightIv.setImageResource(id);
            this.topRightIv.setVisibility(View.VISIBLE);
            this.topRightTv.setVisibility(View.GONE);
        } else {
            this.topRightTv.setText(id);
            this.topRightTv.setVisibility(View.VISIBLE);
            this.topRightIv.setVisibility(View.GONE);
        }

    }

    /**
     * 获取topbar TextView
     */
    protected TextView getTopBarTextView() {
        return this.topTitleTv;
    }


    /**
     * 获取topright TextView
     */
    protected TextView getTopRightTextView() {
        return this.topRightTv;
    }


    /**
     * 获取topright Imageview
     */
    protected ImageView getTopRightImageView() {
        return this.topRightIv;
    }

    /**
     * 隐藏topleft
     */
    protected void goneTopLeftView() {
        // INVISIBLE rather than GONE, so the hidden side still takes up its layout space.
        if (this.topLeftLayout != null) {
            this.topLeftLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 隐藏topRight
     */
    protected void goneTopRightView() {
        if (this.topRightLayout != null) {
            this.topRightLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示topleft
     */
    protected void visibleTopLeftView() {
        if (this.topLeftLayout != null) {
            this.topLeftLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示topRight
     */
    protected void visibleTopRightView() {
        if (this.topRightLayout != null) {
            this.topRightLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏Topbar
     */
    protected void goneTopBarView() {
        if (this.topBar != null) {
            // GONE here, unlike the side layouts, so the whole bar gives up its space.
            this.topBar.setVisibility(View.GONE);
        }
    }

    /**
     * 显示Topbar
     */
    protected void visibleTopBarView() {
        if (this.topBar != null) {
            this.topBar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 判断网络是否连接
     */
    public static boolean isNetWorkConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
            // Connected means an active network that reports itself available; no
            // ConnectivityManager or no active network gives false.
            if (netWorkInfo != null && netWorkInfo.isAvailable()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns true at once when PermissionsUtil reports the permissions held; otherwise it starts
     * a request with an empty rationale and returns false, and the result comes back later through
     * the callbacks below.
     */
    public boolean checkPermission(int requestCode, String... perms){
        if (PermissionsUtil.hasPermissions(this, perms)) {
            return true;
        } else {
            PermissionsUtil.requestPermissions(this, "", requestCode, perms);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this as the callback, which is how onPermissionsGranted and onPermissionsDenied
        // are reached.
        PermissionsUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, String permission) {
        MyLog.i("onPermissionsGranted---------");
        // Successful Required permissions
        File saveFile = new File(Common.PHOTO_DOWNLOAD_PATH);
        if (!saveFile.exists()) {
            saveFile.mkdirs();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, String firstDenied, String againNeverAsks) {
    }


    public void exitApp() {
        // A press more than 1000 ms after the last prompt only shows the toast and restarts the
        // window; a second press within it, say 600 ms later, closes every activity AppManager
        // tracks and ends the process.
        if (System.currentTimeMillis() - exitTime > 1000) {
            showToast(R.string.exit);
            exitTime = System.currentTimeMillis();
        } else {
            AppManager.getInstance().killAllActivity();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * 监听软键盘显示
     *
     */
    public interface onNavigationListener {

        void hidden();

        void show();
    }

    /**
     * Receiver of show and hide events, set by addNavigationListener and cleared by
     * removeOnGlobalLayoutListener.
     */
    private onNavigationListener mOnNavigationListener;

    /**
     * Content root of the window, whose height the layout listener compares with its root view's
     * height.
     */
    private View contentView;

    /**
     * A null listener is ignored and nothing is registered.
     */
    public void addNavigationListener(onNavigationListener listener){
        if(listener == null) {
            return;
        }
        this.mOnNavigationListener = listener;
        contentView = this.findViewById(android.R.id.content);
        // Registers on the bound view field's tree observer, so binding must have run; while
        // attached, views in one window share that observer, so it fires on any layout pass of the
        // window.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this.listener);
    }

    public void removeOnGlobalLayoutListener() {
        if (this.listener != null) {
            if(view != contentView){
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this.listener);
                mOnNavigationListener = null;
            }
        }
    }

    private static final int NAVIGATION_HIDDEN = 0; //隐藏
    private static final int NAVIGATION_SHOW = 1; //显示

    /**
     * -1 means no state yet, so the first layout pass only records a state and calls neither
     * listener method.
     */
    private int navigationState = -1;

    /**
     * Fires only on a change. With a root height of 1920, an equal content height after a shorter
     * one calls hidden(), and a shorter content height after an equal one calls show(); repeats of
     * the same state call nothing.
     */
    private ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Nothing to measure until addNavigationListener has set contentView.
            if(contentView == null ){
                return;
            }
            //判断窗口可见区域大小
            if (contentView.getRootView().getHeight() == contentView.getHeight()) {
                //如果之前显示
                if(navigationState == NAVIGATION_SHOW) {
                    mOnNavigationListener.hidden();
                }
                navigationState = NAVIGATION_HIDDEN;
            } else {
                if(navigationState == NAVIGATION_HIDDEN) {
                    mOnNavigationListener.show();
                }
                navigationState = NAVIGATION_SHOW;
            }
        }
    };

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when no such
     * resource id is found.
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    protected void activityInTransition(){
        // Forward slide; overridePendingTransition takes effect only when called right after
        // startActivity or finish.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    protected void activityBackTransition(){
        // Reverse slide for going back, with the same timing rule.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * Try again runs the caller's listener. Exit goes through exitApp, so if the last exit prompt
     * is over a second old it only shows the exit toast.
     */
    protected void loadFailDialog(DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setMessage(R.string.dialog_datafail)
                .setNegativeButton(R.string.dialog_tryagain, listener).setNeutralButton(R.string.dialog_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        exitApp();
                    }
                }).show();
    }

    protected void setGuildState(String key, boolean b){
        // Flags live in the private APP_GUILD preferences file; apply writes in the background.
        SharedPreferences sp = getSharedPreferences("APP_GUILD", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, b);
        editor.apply();
    }


    protected boolean getGuildState(String key){
        SharedPreferences sp = getSharedPreferences("APP_GUILD", MODE_PRIVATE);
        // Any key never set reads as false.
        return sp.getBoolean(key, false);
    }

}
