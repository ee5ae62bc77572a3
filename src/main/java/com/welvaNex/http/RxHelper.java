/*
 * Turns HttpRequest observables into calls on an HttpCallback. setObservable ends a request's
 * stream when the activity emits its STOP event. setSubscriptionToString runs the call on the
 * app's default scheduler, delivers results on the main thread and unwraps BaseModel. Status "200"
 * leads to a parsed result; other statuses go to dealWithResponseCode, which either forces a new
 * login or reports the code with a localized message. setSubscriptionToByte keeps the last body
 * and hands it over on completion.
 */
package com.welvaNex.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.welvaNex.MyApp;
import com.welvaNex.R;
import com.welvaNex.activity.LoginActivity;
import com.welvaNex.activity.StartActivity;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.mode.bean.BaseModel;
import com.welvaNex.mode.viewmodle.BaseViewModel;
import com.welvaNex.utils.AppManager;
import com.welvaNex.utils.JsonUtil;
import com.welvaNex.utils.MyLog;
import com.welvaNex.utils.ProgressDialogUtil;
import com.welvaNex.utils.SPUtils;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.RxLifecycle;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 *
 * @Description rx帮助类
 */

public class RxHelper<T> {

    private final String TAG = "RxHelper";

    public Observable.Transformer<T, T> setObservable(final BaseActivity context) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // Once the activity reaches STOP the stream ends, so responses arriving after that
                // never reach the callback.
                return observable.compose(RxLifecycle.bindUntilEvent(context.lifecycle(), ActivityEvent.STOP));
            }
        };
    }

    public void setSubscriptionToString(final BaseActivity activity, final String url, final Observable<BaseModel> observable, final Class mTClass,
                                        final HttpCallback mHttpCallback) {

        // Work runs on the app's default scheduler and results arrive on the Android main thread,
        // so callbacks can touch views.
        observable
                .subscribeOn(MyApp.getInstance().defaultSubscribeScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseModel>() {
                    @Override
                    public void onCompleted() {
                        MyLog.i(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG, "onError" + (e == null ? "" : e.toString()));
                        // Every transport or stream error reaches the callback as code 0, and any
                        // progress dialog is closed.
                        mHttpCallback.onFailure(0);
                        ProgressDialogUtil.dismiss();
                    }

                    @Override
                    public void onNext(BaseModel baseMode) {
                        // A null model is logged and dropped without calling the callback.
                        if (baseMode == null) {
                            MyLog.e(TAG, "onNext baseMode == null");
                            return;
                        }
                        try {
                            MyLog.e(TAG, "BaseModel：" + JsonUtil.toJsonString(baseMode));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        String status = baseMode.getStatus();
                        // Status is compared as a string, and only exactly "200" counts as
                        // success.
                        if (!TextUtils.isEmpty(status) && (status.equals("200"))) {
                            // A success with no result calls the no-argument onSuccess.
                            if (baseMode.getResult() != null) {
                                String resultMsg = baseMode.getResult().toString();
                                int type = JsonUtil.getJSONType(resultMsg);
                                // Type 1 becomes a single object, or the raw string when mTClass
                                // is null. Type 2 becomes a list of mTClass, and type 0 a failure
                                // with code 0. Any other value calls nothing.
                                switch (type) {
                                    case 0:
                                        MyLog.e(TAG, "Json 格式不对");
                                        mHttpCallback.onFailure(0);
                                        break;
                                    case 1:
                                        if (mTClass == null) {
                                            mHttpCallback.onSuccess(resultMsg);
                                        } else {
                                            mHttpCallback.onSuccess(JsonUtil.parseObject(resultMsg, mTClass));
                                        }
                                        break;
                                    case 2:
                                        mHttpCallback.onSuccess(JsonUtil.parseArray(resultMsg, mTClass));
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                mHttpCallback.onSuccess();
                            }
                        } else {
                            String msg =  baseMode.getMessage();
                            MyLog.e(TAG, msg == null ? "msg is null" :  msg);
                            // Any status other than "200", including an empty one, is handed on
                            // for interpretation.
                            dealWithResponseCode(activity, status, mHttpCallback);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        MyLog.i(TAG, "onStart: " + url);
                        // The callback's onStart runs when the subscription begins, before the
                        // request runs.
                        mHttpCallback.onStart();
                    }
                });
    }

    /**
     * Holds the body from onNext until onCompleted. Each call uses a new RxHelper, so the field
     * belongs to one download.
     */
    private ResponseBody mResponseBody;

    public void setSubscriptionToByte(Observable<ResponseBody> observable, final HttpCallback mHttpCallback) {
        // Unlike the string path, results are also observed on the default scheduler, so callbacks
        // are not moved to the main thread.
        observable.subscribeOn(MyApp.getInstance().defaultSubscribeScheduler())
                .observeOn(MyApp.getInstance().defaultSubscribeScheduler())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        MyLog.i(TAG, "onCompleted");

                        // Receives null if no non-null body arrived.
                        mHttpCallback.onSuccess(mResponseBody);
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG, "onError" + (e == null ? "" : e.toString()));
                        mHttpCallback.onFailure(0);
                        ProgressDialogUtil.dismiss();
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        if (body == null) {
                            MyLog.e(TAG, "onNext body == null");
                            return;
                        }
                        mResponseBody = body;
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        MyLog.i(TAG, "onStart");
                        mHttpCallback.onStart();
                    }
                });
    }

    /**
     * status must parse as an integer; Integer.valueOf throws on null, empty or non-numeric text.
     */
    private void dealWithResponseCode(BaseActivity activity, String status, HttpCallback mHttpCallback) {
        int statuscode = Integer.valueOf(status).intValue();
        switch (statuscode) {
            // these codes force a new login
            case 420:
            case 421:
            case 448:
                // On StartActivity these codes do nothing and the callback is not told. Elsewhere,
                // the login flag, token and user info are cleared before all activities close and
                // LoginActivity starts, so the new screen sees a logged-out state.
                if (!(activity instanceof StartActivity)) {
                    activity.showToast(R.string.re_login);
                    SPUtils.put(activity, "userInfo", "isLogin", false);
                    BaseViewModel.getInstance().setTokenId("");
                    BaseViewModel.getInstance().setUserInfo(null);
                    AppManager.getInstance().killAllActivity();
                    activity.startActivity(LoginActivity.class);
                    activity.finishActivity();
                }
                break;
            default:
                // Example: status "500" calls onFailure(500) and then shows the message mapped to
                // 500 in http_error.
                mHttpCallback.onFailure(Integer.valueOf(status));
                activity.showToast(getStringByHttpStatus(Integer.valueOf(status), activity));
                break;
        }
    }

    private static String getStringByHttpStatus(int code, Context context) {
        String[] httpErrors = MyApp.getInstance().getResources().getStringArray(R.array.http_error);
        SparseArray httpErrorDetail = new SparseArray();
        for (int i = 0; i < httpErrors.length; i++) {
            // Each entry has the form "code,message". The limit of 2 keeps later commas in the
            // message, so "404,Not found, retry" maps 404 to "Not found, retry". An entry without
            // a comma, or with a non-numeric code, throws.
            String[] temp = httpErrors[i].split(",", 2);
            httpErrorDetail.put(Integer.valueOf(temp[0]), temp[1]);
        }

        // A code missing from the array yields null. The map is rebuilt from resources on every
        // call.
        return (String)httpErrorDetail.get(code);
    }

}
