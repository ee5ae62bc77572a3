/*
 * Each test builds StartActivity and idles the main looper so the advert reply from ApiServer
 * arrives. It then reads the screen StartActivity started from the shadow application. The route
 * depends on what the test seeds: nothing, one entry in the store's "adverts" list, or a saved
 * isLogin flag in the userInfo preferences.
 */
package com.welvaNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.welvaNex.activity.AdvActivity;
import com.welvaNex.activity.LoginActivity;
import com.welvaNex.activity.MainActivity;
import com.welvaNex.activity.StartActivity;
import com.welvaNex.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The start's routes: StartActivity asks the server for an advert, then opens the advert, the
 * log-in screen or the main screen.
 */
public class StartTest extends AppTest {

    @Test
    public void withoutAdvertAFreshInstallReachesTheLoginScreen() {
        // With no advert and no saved login, the reply leads straight to the log-in screen.
        Robolectric.buildActivity(StartActivity.class).setup();
        idle();
        LoginActivity login = next(LoginActivity.class);
        // Finding the log-in button shows the screen's layout was loaded, not only that the intent
        // named the class.
        assertNotNull(login.findViewById(R.id.login_enter));
    }

    @Test
    public void anAdvertIsShownBeforeTheLoginScreen() {
        // The advert's url is passed on unchanged as AdvActivity's advUrl extra.
        server.store.list("adverts").add(new JSONObject().fluentPut("url", "adverts/summer.jpg"));
        Robolectric.buildActivity(StartActivity.class).setup();
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AdvActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("adverts/summer.jpg", intent.getStringExtra("advUrl"));
        ActivityController<AdvActivity> adv = Robolectric.buildActivity(AdvActivity.class, intent).setup();
        // Skipping the countdown opens the log-in screen at once.
        adv.get().findViewById(R.id.count_down_btn).performClick();
        // leaving the screen ends the countdown, which leads on no second time
        adv.pause();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Only one log-in screen was queued, so the paused countdown started nothing more.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aSavedLoginGoesToTheMainScreen() {
        // No advert is seeded, so the saved flag alone decides between log-in and the main screen.
        SPUtils.put(app, "userInfo", "isLogin", true);
        Robolectric.buildActivity(StartActivity.class).setup();
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    }
}
