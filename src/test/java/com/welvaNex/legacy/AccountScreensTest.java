/*
 * Drives the older account activities through their views, then checks the fake server's store and
 * the toast, result or next activity the screen produced. Each helper builds a fresh activity,
 * types into its EditTexts, clicks a button and idles so the request settles before the asserts.
 * Validation tests call a helper several times, read only the latest toast each time, and finally
 * check that the store is unchanged. Result code 222 links the country list test to the sign-up
 * test, which fakes that same result.
 */
package com.welvaNex.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.welvaNex.R;
import com.welvaNex.activity.MyStoryActivity;
import com.welvaNex.activity.NationalListSelectionActivity;
import com.welvaNex.activity.OtherLoginActivity;
import com.welvaNex.activity.OtherRegisterActivity;
import com.welvaNex.activity.UpdatePasswordActivity;
import com.welvaNex.mode.viewmodle.BaseViewModel;
import com.welvaNex.utils.AppUtil;
import com.welvaNex.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The older account screens: the country list, the password change, the phone log-in and sign-up
 * and the account page.
 */
public class AccountScreensTest extends LegacyTest {

    @Test
    public void aPickedCountryGoesBackWithResult222() {
        // The list expects the isCountrycode extra; the sign-up form sends this same string when
        // it opens the list.
        Intent intent = new Intent(app, NationalListSelectionActivity.class).putExtra("isCountrycode", "this country cide");
        NationalListSelectionActivity list = Robolectric.buildActivity(NationalListSelectionActivity.class, intent).setup().get();
        ListView countries = list.findViewById(R.id.lv_country);
        // Item 8 yields Germany with code 49; picking it sets result 222 and finishes the list.
        shadowOf(countries).performItemClick(8);
        assertEquals(222, shadowOf(list).getResultCode());
        assertEquals("49", shadowOf(list).getResultIntent().getStringExtra("countryCode"));
        assertEquals("Germany", shadowOf(list).getResultIntent().getStringExtra("country"));
        assertTrue(list.isFinishing());
    }

    /**
     * Fills both password fields, submits and idles, returning the screen so callers can see
     * whether it finished.
     */
    private UpdatePasswordActivity changePassword(String password, String confirmation) {
        UpdatePasswordActivity screen = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        type(screen, R.id.setPasswordNestPasswordEditText, password);
        type(screen, R.id.setPasswordConfirmPasswordEditText, confirmation);
        click(screen, R.id.setPasswordSubmitButton);
        idle();
        return screen;
    }

    @Test
    public void theNewPasswordIsSavedAsTheAppSendsIt() {
        logIn(EMAIL_USER);
        UpdatePasswordActivity screen = changePassword("secret7", "secret7");
        // The store keeps the md5 of the plain password, the same form the app sends.
        assertEquals(AppUtil.md5("secret7"), user(EMAIL_USER).getString("password"));
        assertEquals(app.getString(R.string.reset_success), tip());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPasswordIsCheckedBeforeItIsSent() {
        logIn(EMAIL_USER);
        // Saved before the bad attempts so the end can show none of them changed the account.
        String saved = user(EMAIL_USER).getString("password");
        changePassword("", "secret7");
        assertEquals(app.getString(R.string.enter_password_tip), tip());
        changePassword("secret7", "short");
        assertEquals(app.getString(R.string.password_less_than_six), tip());
        // Two six-character passwords that differ get the literal "Wrong request" toast rather
        // than a string resource, and the screen stays open.
        UpdatePasswordActivity differing = changePassword("secret7", "secret8");
        assertEquals("Wrong request", tip());
        assertFalse(differing.isFinishing());
        assertEquals(saved, user(EMAIL_USER).getString("password"));
    }

    /**
     * Builds a fresh log-in screen per call, so each attempt starts from empty state.
     */
    private OtherLoginActivity logInWith(String phone, String password) {
        OtherLoginActivity login = Robolectric.buildActivity(OtherLoginActivity.class).setup().get();
        type(login, R.id.otherLoginPhoneEditText, phone);
        type(login, R.id.otherLoginPasswordEditText, password);
        click(login, R.id.otherLoginLoginButton);
        idle();
        return login;
    }

    /**
     * Pops the next started activity intent, so each call consumes one; null means none was
     * started.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPhoneLogInOpensTheStories() {
        logInWith(PHONE_USER, "secret1");
        Intent stories = nextStarted();
        assertEquals(MyStoryActivity.class.getName(), stories.getComponent().getClassName());
        // isPWDshort is 0 for a seven-character password, and the access token now in
        // BaseViewModel must map to the phone user in the store.
        assertEquals(0, stories.getIntExtra("isPWDshort", -1));
        assertEquals(PHONE_USER, server.store.userByToken(BaseViewModel.getInstance().getAccessToken()).getString("username"));
        assertTrue(SPUtils.getBoolean(app, "userInfo", "isLogin", false));
    }

    @Test
    public void aPhoneLogInIsCheckedBeforeItIsSent() {
        logInWith("", "secret1");
        assertEquals(app.getString(R.string.enter_phone_tip), tip());
        // A number containing a space fails the digit check.
        logInWith("49 151", "secret1");
        assertEquals(app.getString(R.string.digital_format_error_tip), tip());
        logInWith(PHONE_USER, "  ");
        assertEquals(app.getString(R.string.login_enter_password_tip), tip());
        logInWith(PHONE_USER, "wrong1");
        assertEquals("Wrong user name or password", tip());
        // Offline, even correct credentials get the network toast, and no attempt in this test has
        // started an activity.
        offline();
        logInWith(PHONE_USER, "secret1");
        assertEquals(app.getString(R.string.network_not_available), tip());
        assertEquals(null, nextStarted());
    }

    @Test
    public void aShortPasswordAsksForANewOne() {
        // Storing the md5 of a three-character password lets the log-in succeed while the
        // short-password flag becomes 1.
        user(PHONE_USER).put("password", AppUtil.md5("abc"));
        logInWith(PHONE_USER, "abc");
        assertEquals(1, nextStarted().getIntExtra("isPWDshort", -1));
    }

    /**
     * Reaches the sign-up form through the log-in screen's register button, fills the phone
     * 15799998888 and the given fields, and returns without submitting.
     */
    private OtherRegisterActivity registerForm(String password, String confirmation, String code) {
        OtherLoginActivity login = Robolectric.buildActivity(OtherLoginActivity.class).setup().get();
        click(login, R.id.otherLoginRegisterButton);
        OtherRegisterActivity form = next(OtherRegisterActivity.class);
        type(form, R.id.otherRegistePhoneEditText, "15799998888");
        type(form, R.id.otherRegisterPasswordEditText, password);
        type(form, R.id.otherRegisterConfirmPasswordEditText, confirmation);
        type(form, R.id.otherRegisterVerifyCodeEditText, code);
        return form;
    }

    @Test
    public void aPhoneSignUpKeepsTheProfileAndLogsIn() {
        OtherRegisterActivity form = registerForm("secret2", "secret2", "123456");
        click(form, R.id.otherRegisterCountryTextView);
        Intent pick = nextStarted();
        assertEquals("this country cide", pick.getStringExtra("isCountrycode"));
        // Feeds back the list's 222 result, as the real list would, so the form takes Germany and
        // 49.
        shadowOf(form).receiveResult(pick, 222, new Intent().putExtra("countryCode", "49").putExtra("country", "Germany"));
        click(form, R.id.otherRegisterMaleRadio);
        click(form, R.id.otherRegisterYearTextView);
        // Confirming the birth dialog without changes gives 1970 on the form and 1970-01-01 in the
        // store.
        dialogView(R.id.birth_ok).performClick();
        idle();
        assertEquals("1970", ((android.widget.TextView) form.findViewById(R.id.otherRegisterYearTextView)).getText().toString());
        click(form, R.id.otherRegisterRegisterButton);
        idle();
        // The stored username and mobile are the code 49 put before the typed phone, and country
        // is stored as name-code.
        JSONObject user = user("4915799998888");
        assertEquals(AppUtil.md5("secret2"), user.getString("password"));
        assertEquals(1, user.getIntValue("gender"));
        assertEquals("1970-01-01", user.getString("birthday"));
        assertEquals("Germany-49", user.getString("country"));
        assertEquals("4915799998888", user.getString("mobile"));
        assertEquals(MyStoryActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aSignUpIsCheckedBeforeItIsSent() {
        click(registerForm("secret2", "secret3", "123456"), R.id.otherRegisterRegisterButton);
        assertEquals(app.getString(R.string.password_inconsistent_tip), tip());
        // abc12 matches its confirmation but has only five characters, so the length rule fires.
        click(registerForm("abc12", "abc12", "123456"), R.id.otherRegisterRegisterButton);
        assertEquals(app.getString(R.string.password_less_than_six), tip());
        click(registerForm("secret2", "secret2", ""), R.id.otherRegisterRegisterButton);
        assertEquals(app.getString(R.string.enter_verifying_code_tip), tip());
        // None of the rejected forms created a user for the bare typed number.
        assertEquals(null, user("15799998888"));
    }
}
