/*
 * Each test logs the seeded user in, presets a guide flag, builds MainActivity and clicks the Me
 * tab. It then idles so the server's replies fill the tab. open clicks a row and returns the
 * intent it started, so that intent's extras can be compared with the store's cards, passes and
 * user. The profile tests edit fields through dialogs, a date picker and the country picker, and
 * save. They then check the store, and the values shown after the main screen reloads. The main
 * field keeps the controller so a test can pause and resume it.
 */
package com.welvaNex.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvaNex.AppTest;
import com.welvaNex.R;
import com.welvaNex.activity.DownloadActivity;
import com.welvaNex.activity.MainActivity;
import com.welvaNex.activity.OrderActivity;
import com.welvaNex.activity.ProfileActivity;
import com.welvaNex.activity.SettingsActivity;
import com.welvaNex.mode.bean.BuyedCodesBean;
import com.welvaNex.mode.bean.PPCodesBean;
import com.welvaNex.mode.bean.UserInfoBean;
import com.welvaNex.utils.ACache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The Me tab of the main screen (the user's data from /ai/user/getUserInfo and the screens it
 * opens) and the profile that it opens.
 */
public class MeTest extends AppTest {
    private ActivityController<MainActivity> main;

    private MainActivity openMeTab() {
        logIn("anna@example.com");
        // Stores Guide_Main_1 as true in the NewbieGuide preferences before MainActivity is built;
        // commit writes it at once.
        app.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE).edit().putBoolean("Guide_Main_1", true).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.index_me_tv).performClick();
        idle();
        return main.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent open(int row) {
        main.get().findViewById(row).performClick();
        // getNextStartedActivity takes the intent off the queue, so each call sees only the screen
        // its own click asked for.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theMeTabShowsTheUserAndOpensTheUsersScreens() {
        MainActivity activity = openMeTab();
        assertEquals("Anna", text(activity, R.id.me_name_tv));
        assertEquals("anna@example.com", text(activity, R.id.me_account_tv));
        // The user shown on the tab is also cached in ACache under cacheUserInfo.
        assertEquals("Anna", ((UserInfoBean) ACache.get(app).getAsObject("cacheUserInfo")).getName());

        List<PPCodesBean> cards = (List<PPCodesBean>) open(R.id.me_albums_rl).getSerializableExtra("getPPCodes");
        // The number on the albums row must equal the count of cards handed to the next screen.
        assertEquals(text(activity, R.id.me_albums_num_tv), String.valueOf(cards.size()));
        JSONObject card = server.store.find("cards", "owner", "anna@example.com");
        // Only the first card is compared with the store's card for Anna.
        assertEquals(card.getString("code"), cards.get(0).getCode());
        List<BuyedCodesBean> passes = (List<BuyedCodesBean>) open(R.id.me_one_day_pass_rl).getSerializableExtra("getBuyedCodesCount");
        assertEquals(server.store.find("passes", "owner", "anna@example.com").getString("code"), passes.get(0).getCode());
        assertEquals("Anna", ((UserInfoBean) open(R.id.me_profile_rl).getSerializableExtra("mUserBean")).getName());
        // These three rows pass no extras the test checks, so only the screen each opens is
        // compared.
        int[] rows = {R.id.me_order_rl, R.id.me_download_rl, R.id.me_settings_rl};
        Class<?>[] plain = {OrderActivity.class, DownloadActivity.class, SettingsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(plain[i].getName(), open(rows[i]).getComponent().getClassName());
        }
    }

    @Test
    public void aSavedProfileIsKeptByTheServerAndShownOnTheNextLoad() {
        openMeTab();
        main.get().findViewById(R.id.me_profile_rl).performClick();
        ProfileActivity profile = next(ProfileActivity.class);
        // Values seeded in the store: country Germany, birthday 1990-05-20.
        assertEquals("Germany", text(profile, R.id.me_user_country));
        assertEquals("1990-05-20", text(profile, R.id.me_user_DOB));

        profile.findViewById(R.id.rl_nick_name).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_info)).setText("Anna B");
        dialog.findViewById(R.id.confirm_btn).performClick();
        idle();
        profile.findViewById(R.id.rl_birth_day).performClick();
        Dialog birthday = ShadowDialog.getLatestDialog();
        ((DatePicker) birthday.findViewById(R.id.birth_date_picker)).updateDate(1985, 2, 7);
        birthday.findViewById(R.id.birth_ok).performClick();
        idle();
        profile.findViewById(R.id.rl_country).performClick();
        // The picker's result goes back to the profile, not to the main screen.
        LoginTest.pickCountry(profile, "Japan");
        // The top-right button saves every edit in one request; until then the store is unchanged.
        profile.findViewById(R.id.top_right_layout).performClick();
        idle();
        assertEquals(profile.getString(R.string.update_user_success), ShadowToast.getTextOfLatestToast());
        JSONObject user = server.store.find("users", "username", "anna@example.com");
        assertEquals("Anna B", user.getString("name"));
        assertEquals("1985-03-07", user.getString("birthday"));
        // A picked country is saved as name and dial code joined by a hyphen, here Japan-81, while
        // the screen shows only the name.
        assertEquals("Japan-81", user.getString("country"));
        // Gender was not edited, so the seeded 0 goes back unchanged; it is shown as female below.
        assertEquals(0, user.getIntValue("gender"));

        // Pausing and resuming reloads the user from the server, so the profile opened next shows
        // the saved record.
        main.pause().resume();
        idle();
        main.get().findViewById(R.id.me_profile_rl).performClick();
        profile = next(ProfileActivity.class);
        assertEquals("Anna B", text(profile, R.id.me_user_nick_name));
        assertEquals("1985-03-07", text(profile, R.id.me_user_DOB));
        assertEquals("Japan", text(profile, R.id.me_user_country));
        assertEquals(profile.getString(R.string.female), text(profile, R.id.me_user_gender));
    }

    @Test
    public void savingTheNameKeepsAnUnsetGenderAndACountryWithoutCode() {
        // Gender -1 and a country without a dial code are values a save must send back untouched.
        server.store.find("users", "username", "anna@example.com").fluentPut("gender", -1).put("country", "Germany");
        openMeTab();
        main.get().findViewById(R.id.me_profile_rl).performClick();
        ProfileActivity profile = next(ProfileActivity.class);
        profile.findViewById(R.id.rl_nick_name).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_info)).setText("Anna B");
        dialog.findViewById(R.id.confirm_btn).performClick();
        // Saved with only the name changed.
        profile.findViewById(R.id.top_right_layout).performClick();
        idle();
        JSONObject user = server.store.find("users", "username", "anna@example.com");
        assertEquals("Anna B", user.getString("name"));
        assertEquals(-1, user.getIntValue("gender"));
        assertEquals("Germany", user.getString("country"));
    }
}
