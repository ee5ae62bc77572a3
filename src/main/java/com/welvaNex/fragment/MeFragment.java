/*
 * Shows the user's account name, display name and the sizes of the codes and passes lists, and
 * opens the profile, albums, pass, order, download and settings screens. onActivityCreated first
 * shows the UserInfoBean cached in ACache under "cacheUserInfo". Each time the fragment becomes
 * visible, by resuming while not hidden or by being unhidden, it requests the user info, stores
 * the answer in BaseViewModel and redraws. mUserInfoBean holds the last bean shown and gates the
 * three entries that need user data.
 */
package com.welvaNex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvaNex.R;
import com.welvaNex.activity.AlbumsListActivity;
import com.welvaNex.activity.DownloadActivity;
import com.welvaNex.activity.MainActivity;
import com.welvaNex.activity.OneDayPassListActivity;
import com.welvaNex.activity.OrderActivity;
import com.welvaNex.activity.ProfileActivity;
import com.welvaNex.activity.SettingsActivity;
import com.welvaNex.base.BaseFragment;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;
import com.welvaNex.mode.bean.UserInfoBean;
import com.welvaNex.mode.viewmodle.BaseViewModel;
import com.welvaNex.utils.ACache;
import com.welvaNex.utils.SPUtils;

import java.util.HashMap;

/**
 * 我的：用户信息（先显示缓存，再从服务器刷新）以及个人资料、卡片、一日通、订单、下载和设置的入口。
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Only the one-argument constructor sets this field. It is used for the request context and
     * for every navigation.
     */
    private MainActivity mMainActivity;
    private UserInfoBean mUserInfoBean;
    private TextView nameTv, accountTv, albumsNumTv, oneDayPassNumTv;

    public MeFragment() {

    }

    public MeFragment(MainActivity activity) {
        this.mMainActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_me, container, false);
        nameTv = mainView.findViewById(R.id.me_name_tv);
        accountTv = mainView.findViewById(R.id.me_account_tv);
        albumsNumTv = mainView.findViewById(R.id.me_albums_num_tv);
        oneDayPassNumTv = mainView.findViewById(R.id.me_one_day_pass_num_tv);
        // All six rows share this fragment as their click listener.
        int[] rows = {R.id.me_profile_rl, R.id.me_albums_rl, R.id.me_one_day_pass_rl, R.id.me_order_rl,
                R.id.me_download_rl, R.id.me_settings_rl};
        for (int id : rows) {
            mainView.findViewById(id).setOnClickListener(this);
        }
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 先显示缓存的用户信息
        showUserInfo((UserInfoBean) ACache.get(getActivity()).getAsObject("cacheUserInfo"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从资料等页面返回时刷新
        if (!isHidden()) {
            loadUserInfo();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadUserInfo();
        }
    }

    private void loadUserInfo() {
        // The no-argument constructor leaves mMainActivity null, so such a fragment loads nothing.
        if (mMainActivity == null) {
            return;
        }
        // Only success is handled. After a failed request the values already shown stay on screen.
        HttpUtil.getCallback(mMainActivity, "https://api.photo-service.example/ai/user/getUserInfo", UserInfoBean.class, new HashMap<String, Object>(), new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                BaseViewModel.getInstance().setUserInfo((UserInfoBean) object);
                showUserInfo((UserInfoBean) object);
            }
        });
    }

    private void showUserInfo(UserInfoBean userInfoBean) {
        mUserInfoBean = userInfoBean;
        // The account text comes from the "userInfo" preferences under "userName", with "" as the
        // default. It is set before the null check, so it appears even when no bean is available
        // yet.
        accountTv.setText(SPUtils.getString(getActivity(), "userInfo", "userName", ""));
        if (userInfoBean == null) {
            return;
        }
        nameTv.setText(userInfoBean.getName());
        // A null codes list shows "0"; otherwise its size is shown, so three codes show "3". The
        // passes count follows the same rule.
        albumsNumTv.setText(userInfoBean.getPPCodes() == null ? "0" : String.valueOf(userInfoBean.getPPCodes().size()));
        oneDayPassNumTv.setText(userInfoBean.getBuyedCodesCount() == null ? "0" : String.valueOf(userInfoBean.getBuyedCodesCount().size()));
    }

    @Override
    public void onClick(View v) {
        // Order, download and settings open without user data.
        switch (v.getId()) {
            case R.id.me_order_rl:
                mMainActivity.startActivity(OrderActivity.class);
                return;
            case R.id.me_download_rl:
                mMainActivity.startActivity(DownloadActivity.class);
                return;
            case R.id.me_settings_rl:
                mMainActivity.startActivity(SettingsActivity.class);
                return;
        }
        // 下面几项需要用户信息，还没有加载到时重新加载
        if (mUserInfoBean == null) {
            loadUserInfo();
            return;
        }
        switch (v.getId()) {
            case R.id.me_profile_rl:
                // Each screen receives the bean, or one of its lists, under the extra key named
                // here.
                mMainActivity.startActivity(ProfileActivity.class, "mUserBean", mUserInfoBean);
                break;
            case R.id.me_albums_rl:
                mMainActivity.startActivity(AlbumsListActivity.class, "getPPCodes", mUserInfoBean.getPPCodes());
                break;
            case R.id.me_one_day_pass_rl:
                mMainActivity.startActivity(OneDayPassListActivity.class, "getBuyedCodesCount", mUserInfoBean.getBuyedCodesCount());
                break;
        }
    }
}
