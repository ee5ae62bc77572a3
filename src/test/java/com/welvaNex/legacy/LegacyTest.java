/*
 * Base of the older screens' tests: it resets MyApplication's static story state before each test
 * and offers helpers to type, click, find a view in shown dialogs, read the latest toast, look
 * users up in the server store and cut the network. PHONE_USER and EMAIL_USER name the two
 * accounts the subclasses log in with.
 */
package com.welvaNex.legacy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.welvaNex.AppTest;
import com.welvaNex.activity.MyApplication;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Helpers of the older screens' tests.
 */
abstract class LegacyTest extends AppTest {
    static final String PHONE_USER = "4915112345678";
    static final String EMAIL_USER = "tom@example.com";

    /**
     * The stories live in MyApplication's static fields, which outlive a test.
     */
    @Before
    public void forgetStories() {
        MyApplication.storyList = null;
        MyApplication.pictureList = null;
        MyApplication.refreshPending = false;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * The last dialog shown that holds the view.
     */
    static android.view.View dialogView(int id) {
        // Searched from the newest shown dialog backwards, so when several dialogs hold the id the
        // latest wins; null when none has it.
        java.util.List<android.app.Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i).findViewById(id);
            }
        }
        return null;
    }

    static String tip() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Looks the account up by username in the server's users collection; callers read or change
     * its fields directly.
     */
    JSONObject user(String username) {
        return server.store.find("users", "username", username);
    }

    /**
     * With the active network info set to null the app sees no connection for the rest of the
     * test.
     */
    void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
