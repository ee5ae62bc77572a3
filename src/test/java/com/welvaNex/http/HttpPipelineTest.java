/*
 * Checks HttpUtil.postCallback against a fake server route: each test installs an answer handler
 * for one path, posts from a real activity and reads what the callback recorded. Successes and
 * failures land in the shared results list in call order, so tests index it by call number.
 * sentToken keeps the token parameter the server last saw and stays null when no request arrives.
 * The tests cover the shapes of a 200 answer, an error code with its toast, the status that forces
 * a new log-in, and the offline path.
 */
package com.welvaNex.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvaNex.AppTest;
import com.welvaNex.R;
import com.welvaNex.activity.ForgetPasswordActivity;
import com.welvaNex.activity.LoginActivity;
import com.welvaNex.activity.StartActivity;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.mode.bean.AdvertModel;
import com.welvaNex.mode.viewmodle.BaseViewModel;
import com.welvaNex.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.ApiServer;

/**
 * The rules of the request pipeline (HttpUtil, RxHelper, HttpCallback) that every job rests on.
 */
public class HttpPipelineTest extends AppTest {
    /**
     * Each callback outcome in order: the parsed result on success, the Integer error number on
     * failure.
     */
    private final List<Object> results = new ArrayList<>();
    /**
     * Null until the route runs, which lets the offline test show that no request went out.
     */
    private String sentToken;

    /**
     * Wraps the handler so every request records its token before the test's answer is produced;
     * calling it again replaces the route for later posts.
     */
    private void answer(ApiServer.Handler handler) {
        server.route("/ai/test/answer", request -> {
            sentToken = request.param("token");
            return handler.handle(request);
        });
    }

    /**
     * Posts to the routed path with empty params; type chooses how a successful body is parsed,
     * and null leaves it as raw JSON.
     */
    private void post(BaseActivity activity, Class type) {
        HttpUtil.postCallback(activity, "https://api.placeholder.example/ai/test/answer", type, new HashMap<>(), new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                results.add(result);
            }

            @Override
            public void onFailure(int errorNo) {
                results.add(errorNo);
            }
        });
        idle();
    }

    /**
     * A ForgetPasswordActivity serves as an ordinary screen, unlike StartActivity, which the
     * re-login test treats apart.
     */
    private BaseActivity screen() {
        return Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
    }

    @Test
    public void status200DeliversTheObjectTheArrayOrNothing() {
        logIn("demo@example.com");
        BaseActivity activity = screen();
        // An object body becomes one AdvertModel, and the token sent must equal the logged-in
        // access token.
        answer(request -> new JSONObject().fluentPut("url", "a.jpg"));
        post(activity, AdvertModel.class);
        assertEquals("a.jpg", ((AdvertModel) results.get(0)).getUrl());
        assertEquals(BaseViewModel.getInstance().getAccessToken(), sentToken);

        // An array body with a type arrives as a List of that type; with a null type the same body
        // arrives as a JSONArray.
        answer(request -> new JSONArray().fluentAdd(new JSONObject().fluentPut("url", "b.jpg")));
        post(activity, AdvertModel.class);
        assertEquals("b.jpg", ((List<AdvertModel>) results.get(1)).get(0).getUrl());
        post(activity, null);
        assertEquals("b.jpg", ((JSONArray) results.get(2)).getJSONObject(0).getString("url"));

        // A null body still counts as success: a fourth entry is added and it is null.
        answer(request -> null);
        post(activity, AdvertModel.class);
        assertEquals(4, results.size());
        assertNull(results.get(3));
    }

    @Test
    public void anErrorStatusFailsWithItsCodeAndShowsItsText() {
        answer(request -> {
            throw new ApiServer.ApiError(4042, "bound");
        });
        post(screen(), null);
        assertEquals(4042, results.get(0));
        // The expected toast is the second comma-separated field of the entry at index 7 of the
        // http_error string array.
        assertEquals(app.getResources().getStringArray(R.array.http_error)[7].split(",")[1], ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reloginStatusesLogOutExceptOnTheStartScreen() {
        logIn("demo@example.com");
        answer(request -> {
            throw new ApiServer.ApiError(421, "expired");
        });
        // On StartActivity, status 421 leaves the stored isLogin flag true; clearing the started
        // activities keeps this run out of the later next check.
        post(Robolectric.buildActivity(StartActivity.class).create().get(), null);
        assertTrue(SPUtils.getBoolean(app, "userInfo", "isLogin", false));
        shadowOf(app).clearNextStartedActivities();

        // On any other screen the same status calls neither callback, clears isLogin and the
        // access token, and opens LoginActivity.
        post(screen(), null);
        assertTrue(results.isEmpty());
        assertFalse(SPUtils.getBoolean(app, "userInfo", "isLogin", true));
        assertEquals("", BaseViewModel.getInstance().getAccessToken());
        next(LoginActivity.class);
    }

    @Test
    public void offlineFailsWithoutAsking() {
        answer(request -> new JSONObject());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the call fails with error number 0 and the error_internet toast,
        // and sentToken staying null shows the server was never reached.
        shadowOf(cm).setActiveNetworkInfo(null);
        post(screen(), null);
        assertEquals(0, results.get(0));
        assertNull(sentToken);
        assertEquals(app.getString(R.string.error_internet), ShadowToast.getTextOfLatestToast());
    }
}
