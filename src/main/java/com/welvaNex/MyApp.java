/*
 * Application subclass that keeps one process-wide instance reachable through a static field and
 * holds shared in-memory state: the shopping cart, the products attached to each cart photo, and
 * the chosen address. Screens read and replace these through plain getters and setters, so whoever
 * calls a setter hands over the object itself. It also provides a lazily created RxJava subscribe
 * scheduler, a running-service check, language lookup and access-token lookup.
 */
package com.welvaNex;

import android.app.ActivityManager;
import android.content.Context;

import androidx.multidex.MultiDex;
import com.welvaNex.activity.MyApplication;

import com.welvaNex.mode.bean.AddressMessage;
import com.welvaNex.mode.bean.Photos;
import com.welvaNex.mode.bean.ProductPhotoPlugBean;
import com.welvaNex.mode.viewmodle.BaseViewModel;
import com.welvaNex.utils.AppUtil;
import com.welvaNex.utils.SPUtils;
import com.tools.utils.LogUtil;

import java.util.List;
import java.util.Map;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class MyApp extends MyApplication {
    /**
     * Set only in onCreate, so getInstance returns null for any caller that runs before the
     * application has been created.
     */
    public static MyApp mContext;
    private String languageType;
    private List<Photos.PhotosBean> shoppingCart;
    private Map<Photos.PhotosBean, List<ProductPhotoPlugBean>> shoppingCartProducts;
    private AddressMessage addressMessage;

    private Scheduler defaultSubscribeScheduler;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public void setShoppingCart(List<Photos.PhotosBean> shoppingCart) {
        this.shoppingCart = shoppingCart;
    }

    public List<Photos.PhotosBean> getShoppingCart() {
        return shoppingCart;
    }

    public void setShoppingCartProducts(Map<Photos.PhotosBean, List<ProductPhotoPlugBean>> shoppingCartProducts) {
        this.shoppingCartProducts = shoppingCartProducts;
    }

    public Map<Photos.PhotosBean, List<ProductPhotoPlugBean>> getShoppingCartProducts() {
        return shoppingCartProducts;
    }

    public void setAddress(AddressMessage addressMessage) {
        this.addressMessage = addressMessage;
    }

    public AddressMessage getAddressMessage() {
        return addressMessage;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;

        LogUtil.e("mContext: " + mContext);

    }

    public static MyApp getInstance(){
        return mContext;
    }


    /**
     * Created on first call as the RxJava io scheduler and reused after that; a scheduler passed
     * to setDefaultSubscribeScheduler replaces it, and passing null makes the next call fall back
     * to io again.
     */
    public Scheduler defaultSubscribeScheduler() {
        if (defaultSubscribeScheduler == null) {
            defaultSubscribeScheduler = Schedulers.io();
        }
        return defaultSubscribeScheduler;
    }

    public void setDefaultSubscribeScheduler(Scheduler scheduler) {
        this.defaultSubscribeScheduler = scheduler;
    }


    /**
     * The parameter shadows the static mContext. Only the first 30 running services returned by
     * the system are compared, by exact class name, so a match beyond them reports false.
     */
    public boolean isServiceRunning(Context mContext, String className) {

        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(30);

        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
    public String getLanguageType(){
        // Reads the stored currentLanguage value from the "app" preferences and falls back to the
        // current configuration locale string when nothing is stored.
        return SPUtils.getString(this,"app","currentLanguage",getResources().getConfiguration().locale.toString());

    }
    public void setLanguageType(){
        AppUtil.initLanguage(this);
    }

    public String getTokenId(){
        return BaseViewModel.getInstance().getAccessToken();
    }
}
