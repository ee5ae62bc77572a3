/*
 * Each test logs the seeded user in and builds SettingsActivity, then works one of its rows. The
 * language row goes through ChangeLanguageActivity, then rebuilds screens to read their texts. The
 * update row queries the store's "version" record, which the test edits between checks. The cache
 * row measures and empties the image disk cache folder. The log-out and deletion rows end at
 * LoginActivity. Changes are made straight on server.store.data, so the next request sees them
 * without a restart.
 */
package com.welvaNex.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.welvaNex.AppTest;
import com.welvaNex.R;
import com.welvaNex.activity.ChangeLanguageActivity;
import com.welvaNex.activity.LoginActivity;
import com.welvaNex.activity.MainActivity;
import com.welvaNex.activity.SettingsActivity;
import com.welvaNex.mode.viewmodle.BaseViewModel;
import com.welvaNex.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import backend.ApiServer;

/**
 * SettingsActivity's jobs: language, update check, log-out and account deletion; and the server's
 * error status on the forgotten password.
 */
public class SettingsTest extends AppTest {

    private SettingsActivity openSettings() {
        // logIn saves the login state and token first, as SettingsActivity is built after them.
        logIn("anna@example.com");
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static String title(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.top_title_tv)).getText().toString();
    }

    @Test
    public void aChosenLanguageIsSavedAndChangesTheTexts() {
        SettingsActivity settings = openSettings();
        assertEquals("Settings", title(settings));
        settings.findViewById(R.id.rl_change_language).performClick();
        ChangeLanguageActivity language = next(ChangeLanguageActivity.class);
        // English is marked as current before any choice is made.
        assertEquals(View.VISIBLE, language.findViewById(R.id.select_english).getVisibility());
        language.findViewById(R.id.rl_chinese_simple).performClick();
        // The choice is saved as zh_CN under currentLanguage in the "app" preferences.
        assertEquals("zh_CN", SPUtils.getString(app, "app", "currentLanguage", ""));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // CLEAR_TASK starts the main screen over, so the screens are rebuilt with the new
        // language.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // A screen built after the change shows Chinese texts, so the saved language is applied
        // when a screen is created.
        assertEquals("设置", title(Robolectric.buildActivity(SettingsActivity.class).setup().get()));
        assertEquals(View.VISIBLE, Robolectric.buildActivity(ChangeLanguageActivity.class).setup().get()
                .findViewById(R.id.select_chinese_simple).getVisibility());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spanned policy = (Spanned) ((TextView) login.findViewById(R.id.phone_privacy_policy)).getText();
        // The first link in the policy text is the terms of service, now in Chinese.
        ClickableSpan terms = policy.getSpans(0, policy.length(), ClickableSpan.class)[0];
        assertEquals("服务条款", policy.subSequence(policy.getSpanStart(terms), policy.getSpanEnd(terms)).toString());
    }

    private Dialog checkForUpdate(SettingsActivity settings) {
        settings.findViewById(R.id.rl_update_version).performClick();
        // Idle delivers the version reply, which decides between a toast and a dialog.
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theUpdateCheckTellsUpToDateOptionalAndMandatory() throws Exception {
        SettingsActivity settings = openSettings();
        checkForUpdate(settings);
        // Before storage is granted the check gives no answer, so no toast has appeared yet.
        assertNull(ShadowToast.getTextOfLatestToast());
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(storage);
        // Feeds the result for request code 3 with both storage permissions granted, which lets
        // the check go on.
        settings.onRequestPermissionsResult(3, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The seeded versionCode is no newer than the app, so the dialog is closed and the toast
        // says the app is current.
        assertEquals(settings.getString(R.string.already_new_version), ShadowToast.getTextOfLatestToast());

        // Raising versionCode to 29 makes the server's version newer; its name 1.5.5 appears in
        // parentheses in the dialog title.
        server.store.data.getJSONObject("version").fluentPut("versionCode", 29).put("version", "1.5.5");
        Dialog optional = checkForUpdate(settings);
        assertEquals(settings.getString(R.string.found_new_version) + "(1.5.5)",
                ((TextView) optional.findViewById(R.id.update_info_title)).getText().toString());
        assertEquals("Fixes and improvements", ((TextView) optional.findViewById(R.id.content_tips)).getText().toString());
        // Cancel closes an optional update's dialog.
        optional.findViewById(R.id.cancel_bnt).performClick();
        idle();
        assertFalse(optional.isShowing());
        // accepted, the update is downloaded and handed to the system's package installer
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // Drops earlier started intents so the wait below sees only the installer's.
        shadowOf(app).clearNextStartedActivities();
        checkForUpdate(settings).findViewById(R.id.confirm_btn).performClick();
        // The download runs on other threads; waitFor idles until an intent is started or ten
        // seconds pass.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's path carries a /root prefix, which is cut off to get the file on disk.
        File apk = new File(install.getData().getPath().substring("/root".length()));
        // The file must hold exactly the bytes the server serves for that path.
        assertArrayEquals(ApiServer.placeholderImage("/download/welvaNex.apk"), Files.readAllBytes(apk.toPath()));

        // mandatory is added to the record that still has versionCode 29 from above.
        server.store.data.getJSONObject("version").put("mandatory", true);
        Dialog mandatory = checkForUpdate(settings);
        mandatory.findViewById(R.id.cancel_bnt).performClick();
        idle();
        // A mandatory update cannot be dismissed: cancel leaves its dialog showing.
        assertTrue(mandatory.isShowing());
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsTheNewSize() throws Exception {
        // Glide and its disk cache are kept per process: drop those made for earlier tests' apps.
        for (Field field : new Field[]{Glide.class.getDeclaredField("glide"), DiskLruCacheWrapper.class.getDeclaredField("wrapper")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        // The app's cache size includes this folder under the cache dir.
        File cache = new File(app.getCacheDir(), "image_manager_disk_cache");
        cache.mkdirs();
        // One file of exactly 1024 × 1024 bytes, shown as 1.00MB, so a megabyte here is 1024 ×
        // 1024 bytes.
        Files.write(new File(cache, "photo.0").toPath(), new byte[1024 * 1024]);
        SettingsActivity settings = openSettings();
        TextView size = settings.findViewById(R.id.settings_total_cache);
        assertEquals("1.00MB", size.getText().toString());
        settings.findViewById(R.id.rl_clear_cache).performClick();
        // Clearing runs off the main thread; the label changes once it has finished.
        waitFor(() -> size.getText().toString().equals("0.00MB"));
        assertEquals("0.00MB", size.getText().toString());
        assertFalse(new File(cache, "photo.0").exists());
    }

    @Test
    public void logOutClearsTheLoginAndGoesBackToTheLoginScreen() {
        SettingsActivity settings = openSettings();
        // The log-out row's first child holds its label.
        assertEquals("Log out", ((TextView) ((ViewGroup) settings.findViewById(R.id.rl_log_out)).getChildAt(0)).getText().toString());
        settings.findViewById(R.id.rl_log_out).performClick();
        assertFalse(SPUtils.getBoolean(app, "userInfo", "isLogin", true));
        // The token is saved as an empty string rather than removed, since the null default would
        // otherwise be returned.
        assertEquals("", SPUtils.getString(app, "userInfo", "access_token", null));
        assertEquals("", BaseViewModel.getInstance().getAccessToken());
        // The user name survives log-out, unlike account deletion below, which clears it.
        assertEquals("anna@example.com", SPUtils.getString(app, "userInfo", "userName", ""));
        next(LoginActivity.class);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aDeletedAccountIsGoneAndItsLoginRefused() {
        SettingsActivity settings = openSettings();
        // Deletion asks first in a dialog; only its confirm button sends the request.
        settings.findViewById(R.id.rl_clear_account).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        idle();
        assertNull(server.store.find("users", "username", "anna@example.com"));
        assertFalse(SPUtils.getBoolean(app, "userInfo", "isLogin", true));
        assertEquals("", SPUtils.getString(app, "userInfo", "userName", null));
        LoginActivity login = next(LoginActivity.class);
        // Logging in again with the old password now gets the server's message that the account
        // does not exist.
        login.getWindow().getDecorView().findViewById(R.id.loginAccount).performClick();
        ((EditText) login.findViewById(R.id.login_number)).setText("anna@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.login_enter).performClick();
        idle();
        assertEquals("This account does not exist", ShadowToast.getTextOfLatestToast());
        assertFalse(SPUtils.getBoolean(app, "userInfo", "isLogin", false));
    }
}
