/*
 * Holds the process-wide access token in a lazily created singleton, loading it from preferences
 * when empty and saving it, with a fresh random salt in ACache, whenever it is set. It also caches
 * the user info object in ACache.
 */
package com.welvaNex.mode.viewmodle;

import android.text.TextUtils;

import com.welvaNex.MyApp;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.mode.bean.UserInfoBean;
import com.welvaNex.utils.ACache;
import com.welvaNex.utils.AESKeyHelper;
import com.welvaNex.utils.SPUtils;

public class BaseViewModel {
    private static BaseViewModel mBaseViewModel;
    private String tokenId;
    private BaseViewModel(){

    }
    /**
     * The lock is only taken while no instance exists yet.
     */
    public static BaseViewModel getInstance(){
        if(mBaseViewModel == null){
            synchronized(BaseViewModel.class){
                if(mBaseViewModel == null){
                    mBaseViewModel = new BaseViewModel();
                }
            }
        }
        return mBaseViewModel;
    }

    /**
     * Calls back synchronously; the token may be an empty string if nothing was ever saved.
     */
    public void getTokenId(HttpCallback callback) {
        if(TextUtils.isEmpty(tokenId))
        {
            tokenId = SPUtils.getString(MyApp.getInstance(), "userInfo", "access_token", "");
            callback.onSuccess(tokenId);
        }else{
            callback.onSuccess(tokenId);
        }
    }

    public String getAccessToken(){
        if(TextUtils.isEmpty(tokenId))
        {
            tokenId = SPUtils.getString(MyApp.getInstance(), "userInfo", "access_token", "");
        }
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
        // Each new token replaces the cached salt before the token is persisted.
        ACache.get(MyApp.getInstance()).put("salt", AESKeyHelper.secureByteRandom());
        SPUtils.put(MyApp.getInstance(), "userInfo", "access_token",tokenId);
    }

    public void setUserInfo(UserInfoBean userInfo) {
        ACache.get(MyApp.getInstance()).put("cacheUserInfo", userInfo);
    }
}
