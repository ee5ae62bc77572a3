/*
 * Settings screen that shows the image cache size and handles language change, update check, cache
 * clearing, logout and account deletion from one click handler. ButterKnife binds the views in
 * onCreate before updateCacheSize writes into the size text, and clearing the cache refreshes that
 * text afterwards. Logout and deletion both reset stored login state and the shared BaseViewModel,
 * then open LoginActivity and ask AppManager to close the other activities. A storage permission
 * grant with request code 3 routes back into the same click handler to run the update check.
 */
package com.welvaNex.activity;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvaNex.MyApp;
import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;
import com.welvaNex.image.ImageUtil;
import com.welvaNex.mode.viewmodle.BaseViewModel;
import com.welvaNex.utils.AppManager;
import com.welvaNex.utils.MyCallback;
import com.welvaNex.utils.MyDialogUtil;
import com.welvaNex.utils.MyIoThread;
import com.welvaNex.utils.SPUtils;
import com.welvaNex.utils.UpDataManager;

import java.util.HashMap;
import java.util.Map;

public class SettingsActivity extends BaseActivity {

    @BindView(R.id.rl_change_language)
    RelativeLayout rlChangeLanguage;
    @BindView(R.id.rl_update_version)
    RelativeLayout rlUpdateVersion;
    @BindView(R.id.settings_total_cache)
    TextView settingsTotalCache;
    @BindView(R.id.rl_clear_cache)
    RelativeLayout rlClearCache;
    @BindView(R.id.rl_log_out)
    RelativeLayout rlLogOut;

    /**
     * Last size text read from ImageUtil; only updateCacheSize writes it.
     */
    private String cacheSize;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Binding must come before updateCacheSize, which writes into settingsTotalCache.
        ButterKnife.bind(this);
        setTopTitle(R.string.my_settings);
        updateCacheSize();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Reads the cache size as display text and shows it; it is called at creation and after each
     * clear, and onResume does not call it, so the shown value is not refreshed on return to this
     * screen.
     */
    public void updateCacheSize() {
        cacheSize = ImageUtil.getCacheSize(this);
        settingsTotalCache.setText(cacheSize);
    }

    /**
     * Every view listed here reaches this method; rl_clear_account has no bound field and is told
     * apart only by its id.
     */
    @OnClick({R.id.rl_change_language, R.id.rl_update_version, R.id.settings_total_cache, R.id.rl_clear_cache, R.id.rl_log_out,R.id.rl_clear_account})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_change_language:
                startActivity(ChangeLanguageActivity.class);
                break;
            case R.id.rl_update_version:
                // The listener brackets the check with a progress dialog; only a finished check
                // with no update shows a toast, while a found update is left to UpDataManager.
                UpDataManager.getInstance(this).startCheck(new UpDataManager.UpdateListener() {
                    @Override
                    public void onStart() {
                        showPWProgressDialog  ();
                    }

                    @Override
                    public void onFinish(boolean hasUpdate) {
                        dismissPWProgressDialog();
                        if (!hasUpdate) {// 如果没有新版本 弹吐丝

                            showToast(R.string.already_new_version);
                        }
                    }
                });

                break;
            // Tapping the size text itself clears the cache just like the clear row.
            case R.id.settings_total_cache:
            case R.id.rl_clear_cache:
                showPWProgressDialog(R.string.settings_clear_cache);
                // Disk clearing goes in onDoSomeThing; memory clearing, dismissing the dialog and
                // rereading the size wait for onSuccess, so the new size is read only after the
                // disk cache is cleared.
                new MyIoThread(new MyCallback() {
                    @Override
                    public void onDoSomeThing() {
                        super.onDoSomeThing();
                        ImageUtil.clearDiskCache(MyApp.getInstance());
                    }

                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        ImageUtil.clearMemory(MyApp.getInstance());
                        dismissPWProgressDialog();
                        updateCacheSize();
                    }
                });
                break;
            case R.id.rl_log_out:
                // Logout resets isLogin and the token; the stored userName and countryCode stay,
                // unlike in deleteAccount.
                SPUtils.put(this, "userInfo", "isLogin", false);
                BaseViewModel.getInstance().setTokenId("");
                BaseViewModel.getInstance().setUserInfo(null);
                // Login is started before the other activities are closed, so LoginActivity is the
                // one that killOtherActivity keeps.
                startActivity(LoginActivity.class);
                AppManager.getInstance().killOtherActivity(LoginActivity.class);

                break;
            case R.id.rl_clear_account:
                showToastDeleteDialog();
                break;
        }
    }

    /**
     * Reuses the update info dialog layout as a delete confirmation: the title shows the deletion
     * warning, the input field is hidden, and taps outside do not close it.
     */
    private void showToastDeleteDialog() {
        MyDialogUtil.showDialog(this, getFragmentManager(), R.layout.update_info_dialog, 1, new MyDialogUtil.onClickListener() {
            @Override
            public void start(MyDialogUtil util, Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                util.setOnClicks(R.id.cancel_bnt, R.id.confirm_btn);
                util.setText(R.id.update_info_title,getString(R.string.delete_account_data_tips));
                dialog.findViewById(R.id.input_info).setVisibility(View.GONE);
            }

            @Override
            public void onClick(int viewId) {
                switch (viewId) {
                    case R.id.cancel_bnt:
                        MyDialogUtil.dismissDialog();
                        break;
                    case R.id.confirm_btn:
                        // The request is only sent here; the dialog closes at once, and the
                        // outcome arrives later in deleteAccount's callback.
                        deleteAccount();
                        MyDialogUtil.dismissDialog();
                        break;
                }
            }
        });
    }

    /**
     * Posts the access token to the account deletion endpoint. On success it clears the login
     * flag, user name, country code and token, drops the user info and returns to login. On failure it
     * only closes the progress dialog.
     */
    private void deleteAccount() {
        showPWProgressDialog();
        Map<String, Object> maps = new HashMap<>();
        maps.put("tokenParam", BaseViewModel.getInstance().getAccessToken());
        HttpUtil.postCallback(this, "https://api.photoservice.example/ai/bakuser/logout", null, maps, new HttpCallback() {
            @Override
            public void onSuccess(Object entity) {
                super.onSuccess(entity);
                dismissPWProgressDialog();
                SPUtils.put(SettingsActivity.this, "userInfo", "isLogin", false);
                SPUtils.put(SettingsActivity.this, "userInfo", "userName", "");
                SPUtils.put(SettingsActivity.this, "userInfo", "countryCode", "");
                BaseViewModel.getInstance().setTokenId("");
                BaseViewModel.getInstance().setUserInfo(null);
                startActivity(LoginActivity.class);
                AppManager.getInstance().killOtherActivity(LoginActivity.class);
            }

            @Override
            public void onFailure(int error) {
                super.onFailure(error);
                dismissPWProgressDialog();
            }
        });
    }

    /**
     * The update check asks for storage first (request code 3); once it is granted the check runs.
     */
    @Override
    public void onPermissionsGranted(int requestCode, String permission) {
        super.onPermissionsGranted(requestCode, permission);
        if (requestCode == 3 && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            // Passing rlUpdateVersion makes the switch take the rl_update_version branch, so the
            // check starts again now that the permission is held.
            onClick(rlUpdateVersion);
        }
    }

    @Override
    public void TopLeftViewClick(View view) {
        finishActivity();
    }
}
