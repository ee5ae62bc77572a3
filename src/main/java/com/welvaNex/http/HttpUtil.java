/*
 * Static entry points for the app's HTTP calls: GET, POST, multipart upload and download. Each
 * method first checks connectivity; when offline it shows a toast and calls onFailure(0). GET and
 * POST first try the local cache through getCacheSuccess. Methods that take a parameter map ask
 * BaseViewModel for a token, put it into the map and only then build the call on the shared
 * Retrofit HttpRequest. Every request is bound to the activity's lifecycle with
 * RxHelper.setObservable and subscribed through a new RxHelper, which parses the BaseModel result
 * or, for downloads, hands back the raw body.
 */
package com.welvaNex.http;

import android.text.TextUtils;
import android.util.Log;

import com.welvaNex.MyApp;
import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.http.retrofit_progress.ProgressListener;
import com.welvaNex.mode.bean.BaseModel;
import com.welvaNex.mode.viewmodle.BaseViewModel;
import com.welvaNex.utils.ACache;
import com.welvaNex.utils.JsonUtil;
import com.welvaNex.utils.MyLog;
import com.welvaNex.utils.NetUtils;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;

public class HttpUtil {

    private static final String TAG = "HttpUtil";
    /**
     * volatile makes the double-checked creation in getHttpRequest publish a fully built instance
     * to other threads.
     */
    private static volatile HttpRequest mHttpRequest;
    /**
     * Holds the observable of the latest GET with parameters; each such call overwrites it.
     */
    private static Observable<BaseModel> subscription;

    /**
     * Created from RetrofitManager's Retrofit on first use and reused for every request
     * afterwards.
     */
    public static HttpRequest getHttpRequest() {
        // Double Check Lock（DCL）实现单例
        if (mHttpRequest == null) {
            synchronized (HttpUtil.class) {
                if (mHttpRequest == null) {
                    mHttpRequest = RetrofitManager.getRetrofit().create(HttpRequest.class);
                }
            }
        }
        return mHttpRequest;
    }


    /**
     * Returns true when the cached string for url was delivered to the callback, so the caller
     * skips the network. Returns false when caching is off or the cache holds no object or array.
     * Invalid JSON calls onFailure(0) yet still returns false, so the caller goes on to the
     * network and the callback can hear twice.
     */
    public static boolean getCacheSuccess(BaseActivity activity, String url, Class t, final HttpCallback mHttpCallback) {
        //读缓存
        if (isAcache) {
            // The url alone is the cache key, so the same path with different parameters shares
            // one entry.
            String cached = ACache.get(MyApp.getInstance()).getAsString(url);

            MyLog.v(TAG, "getLocalCache: " + cached);
            MyLog.json(TAG, String.valueOf(cached));

            int type = JsonUtil.getJSONType(cached);
            switch (type) {
                case 0:
                    MyLog.e(TAG, "Json 格式不对");
                    mHttpCallback.onFailure(0);
                    break;
                case 1:
                    MyLog.json(TAG, cached);
                    // A null class passes the raw JSON string on instead of a parsed object.
                    if (t == null) {
                        mHttpCallback.onSuccess(cached);
                    } else {
                        mHttpCallback.onSuccess(JsonUtil.parseObject(cached, t));
                    }
                    return true;
                case 2:
                    MyLog.json(TAG, cached);
                    // A cached array is parsed into a list of t.
                    mHttpCallback.onSuccess(JsonUtil.parseArray(cached, t));
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Cache reads happen only while this is true; while it is false, getCacheSuccess always
     * returns false.
     */
    private static boolean isAcache = false;

    /**
     * 无参数的get方法
     */
    public static void getCallback(final BaseActivity activity, final String url, final Class t, final HttpCallback httpCallback) {

        // A cache hit ends the call here without any network request.
        if (getCacheSuccess(activity, url, t, httpCallback)) {
            return;
        }

        // Offline, the activity shows a toast and the callback gets failure code 0, the same code
        // used for parse and transport errors.
        if (!NetUtils.isConnected(MyApp.getInstance())) {
            activity.showToast(R.string.error_internet);
            httpCallback.onFailure(0);
            return;
        }

        // The ProgressListener forwards byte counts to the callback as the response is read, for
        // example 512 of 2048 bytes.
        Observable observable = getHttpRequest().get(url, new ProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength) {
                MyLog.v(TAG, "onProgress");
                MyLog.v(TAG, "bytesRead: " + bytesRead);
                MyLog.v(TAG, "contentLength: " + contentLength);
                httpCallback.onProgress(bytesRead, contentLength);
            }
        }).compose(new RxHelper<BaseModel>().setObservable(activity));

        // A new RxHelper subscribes, parses BaseModel.result by t and reports to httpCallback.
        new RxHelper<BaseModel>().setSubscriptionToString(activity, url, observable, t, httpCallback);
    }

    /**
     * Last token received, shared by all methods and overwritten by every token callback.
     */
    private static String tokenId;
    public static void getCallback(final BaseActivity activity, final String url, final Class t, final Map<String, Object> params, final HttpCallback httpCallback) {
        Log.e("welvaNex", url);
        if (getCacheSuccess(activity, url, t, httpCallback)) {
            return;
        }

        if (!NetUtils.isConnected(MyApp.getInstance())) {
            activity.showToast(R.string.error_internet);
            httpCallback.onFailure(0);
            return;
        }

        // The request is built only inside the token callback, so it starts after the token is
        // known. A token failure is passed on to the caller's callback and no request is made.
        BaseViewModel.getInstance().getTokenId(new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                tokenId = String.valueOf(object);
                // An empty token is left out and a null params map gets no token. Otherwise the
                // caller's own map is changed in place.
                if (!TextUtils.isEmpty(tokenId)) {
                    MyLog.e("token： ***");
                    if (params != null) {
                        params.put("token", tokenId);
                    }
                }
                subscription = getHttpRequest().get(url, params, new ProgressListener() {
                    @Override
                    public void onProgress(long bytesRead, long contentLength) {
                        MyLog.v(TAG, "onProgress");
                        MyLog.v(TAG, "bytesRead: " + bytesRead);
                        MyLog.v(TAG, "contentLength: " + contentLength);
                        httpCallback.onProgress(bytesRead, contentLength);
                    }
                }).compose(new RxHelper<BaseModel>().setObservable(activity));

                new RxHelper<BaseModel>().setSubscriptionToString(activity, url, subscription, t, httpCallback);
            }

            @Override
            public void onFailure(int error) {
                super.onFailure(error);
                httpCallback.onFailure(error);
            }
        });
    }


    /**
     * This POST sends no parameters and requests no token.
     */
    public static void postCallback(BaseActivity activity, boolean flag, final String url, final Class t, final HttpCallback httpCallback) {
        if (getCacheSuccess(activity, url, t, httpCallback)) {
            return;
        }
        if (!NetUtils.isConnected(MyApp.getInstance())) {
            activity.showToast(R.string.error_internet);
            httpCallback.onFailure(0);
            return;
        }

        Observable observable = getHttpRequest().post(url, new ProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength) {
                MyLog.v(TAG, "onProgress");
                MyLog.v(TAG, "bytesRead: " + bytesRead);
                MyLog.v(TAG, "contentLength: " + contentLength);
                httpCallback.onProgress(bytesRead, contentLength);
            }
        }).compose(new RxHelper<BaseModel>().setObservable(activity));

        new RxHelper<BaseModel>().setSubscriptionToString(activity, url, observable, t, httpCallback);

    }


    /**
     * Same flow as the GET with parameters, but through HttpRequest.post. The observable here is
     * local, so the static subscription field is left untouched.
     */
    public static void postCallback(final BaseActivity activity, final String url, final Class t, final Map<String, Object> params, final HttpCallback httpCallback) {

        if (getCacheSuccess(activity, url, t, httpCallback)) {
            return;
        }

        if (!NetUtils.isConnected(MyApp.getInstance())) {
            activity.showToast(R.string.error_internet);
            httpCallback.onFailure(0);
            return;
        }

        BaseViewModel.getInstance().getTokenId(new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                tokenId = String.valueOf(object);
                if (!TextUtils.isEmpty(tokenId)) {
                    MyLog.e("token： ***");
                    if (params != null) {
                        params.put("token", tokenId);
                    }
                }
                Observable observable = getHttpRequest().post(url, params, new ProgressListener() {
                    @Override
                    public void onProgress(long bytesRead, long contentLength) {
                        MyLog.v(TAG, "onProgress");
                        MyLog.v(TAG, "bytesRead: " + bytesRead);
                        MyLog.v(TAG, "contentLength: " + contentLength);
                        httpCallback.onProgress(bytesRead, contentLength);
                    }
                }).compose(new RxHelper<BaseModel>().setObservable(activity));

                new RxHelper<BaseModel>().setSubscriptionToString(activity, url, observable, t, httpCallback);
            }

            @Override
            public void onFailure(int error) {
                super.onFailure(error);
                httpCallback.onFailure(error);
            }
        });

    }



    /**
     * Upload never reads the cache. params must be non-null, because the token part is added
     * without a check. The token is sent as a text/plain part even when it is empty.
     */
    public static void upload(final BaseActivity activity, final String url, final Class t, final Map<String, RequestBody> params, final HttpCallback httpCallback) {
        if (!NetUtils.isConnected(MyApp.getInstance())) {
            activity.showToast(R.string.error_internet);
            httpCallback.onFailure(0);
            return;
        }

        BaseViewModel.getInstance().getTokenId(new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                tokenId = String.valueOf(object);
                RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), tokenId);
                params.put("token", requestBody);
                Observable observable = getHttpRequest().upload(url, params, new ProgressListener() {
                    @Override
                    public void onProgress(long bytesWritten, long contentLength) {
                        MyLog.v(TAG, "onProgress");
                        MyLog.v(TAG, "bytesWritten: " + bytesWritten);
                        MyLog.v(TAG, "contentLength: " + contentLength);
                        httpCallback.onProgress(bytesWritten, contentLength);
                    }
                }).compose(new RxHelper<BaseModel>().setObservable(activity));
                new RxHelper<BaseModel>().setSubscriptionToString(activity, url, observable, t, httpCallback);
            }

            @Override
            public void onFailure(int error) {
                super.onFailure(error);
                httpCallback.onFailure(error);
            }
        });
    }


    /**
     * A download without parameters skips the token step and delivers the raw ResponseBody through
     * setSubscriptionToByte.
     */
    public static void download(final BaseActivity activity, final String serverPath, final HttpCallback httpCallback) {
        if (!NetUtils.isConnected(MyApp.getInstance())) {
            activity.showToast(R.string.error_internet);
            httpCallback.onFailure(0);
            return;
        }
        Observable observable = getHttpRequest().download(serverPath).compose(new RxHelper<ResponseBody>().setObservable(activity));
        new RxHelper<ResponseBody>().setSubscriptionToByte(observable, httpCallback);
    }

    /**
     * Token handling mirrors the GET with parameters before the download call is made.
     */
    public static void download(final BaseActivity activity, final String serverPath, final Map<String, Object> params, final HttpCallback httpCallback) {
        if (!NetUtils.isConnected(MyApp.getInstance())) {
            activity.showToast(R.string.error_internet);
            httpCallback.onFailure(0);
            return;
        }
        BaseViewModel.getInstance().getTokenId(new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                tokenId = String.valueOf(object);
                if (!TextUtils.isEmpty(tokenId)) {
                    MyLog.e("token： ***");
                    if (params != null) {
                        params.put("token", tokenId);
                    }
                }
                Observable observable = getHttpRequest().download(serverPath, params)
                        .compose(new RxHelper<ResponseBody>().setObservable(activity));
                new RxHelper<ResponseBody>().setSubscriptionToByte(observable, httpCallback);
            }

            @Override
            public void onFailure(int error) {
                super.onFailure(error);
                httpCallback.onFailure(error);
            }
        });


    }
}
