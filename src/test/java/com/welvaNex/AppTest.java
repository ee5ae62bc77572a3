package com.welvaNex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.welvaNex.mode.viewmodle.BaseViewModel;
import com.welvaNex.utils.SPUtils;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.ApiServer;
import rx.schedulers.Schedulers;

/**
 * Base of the app's tests: a fresh stand-in server per test, reached through the api.url setting,
 * and requests run at once on the calling thread, their callbacks when the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;
    protected MyApp app;

    @Before
    public void startServer() throws IOException {
        server = new ApiServer(0).start();
        System.setProperty("api.url", server.url());
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.setDefaultSubscribeScheduler(Schedulers.immediate());
        BaseViewModel.getInstance().setTokenId("");
        // a test that ended right after a ButterKnife click leaves clicks blocked for the next one
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // the phone's storage has room for downloads (Robolectric reports none free)
        ShadowStatFs.registerStats("/", 1000, 1000, 1000);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("api.url");
    }

    /**
     * Runs what waits on the main thread, such as the callbacks of requests.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits, up to ten seconds, for the work of other threads (decoding, downloads, MyIoThread) to
     * reach the main thread, running what arrives there.
     */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * Logs the seeded user in as the app does after a successful log-in.
     */
    protected String logIn(String username) {
        String token = server.store.issueToken(username);
        SPUtils.put(app, "userInfo", "isLogin", true);
        SPUtils.put(app, "userInfo", "userName", username);
        BaseViewModel.getInstance().setTokenId(token);
        return token;
    }

    /**
     * Starts the screen that the app asked for last, as Android would, and checks that it is the expected one.
     */
    protected static <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
