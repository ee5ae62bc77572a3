package com.welvaNex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvaNex.AppTest;
import com.welvaNex.R;
import com.welvaNex.activity.ForgetPasswordActivity;
import com.welvaNex.activity.LoginActivity;
import com.welvaNex.activity.MainActivity;
import com.welvaNex.activity.SelectCountryActivity;
import com.welvaNex.activity.WebViewActivity;
import com.welvaNex.mode.viewmodle.BaseViewModel;
import com.welvaNex.utils.AppUtil;
import com.welvaNex.utils.SPUtils;
import com.welvaNex.view.country.SortModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * LoginActivity's jobs against the stand-in server: email log-in and sign-up, the SMS code log-in,
 * the dial code picker, the help and policy links and the forgotten password.
 */
public class LoginTest extends AppTest {
    /**
     * Set by open and used by enterCode to destroy the screen; it holds only the most recently
     * opened log-in screen.
     */
    private ActivityController<LoginActivity> controller;

    /**
     * The log-in screen as the start opens it, past its chooser (loginAccount or registerAccount).
     */
    private LoginActivity open(int choice) {
        // setup() brings the screen to resumed, so the chooser's views are laid out and accept
        // clicks.
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        // The id clicked picks which form, log-in or sign-up, the screen shows first.
        controller.get().getWindow().getDecorView().findViewById(choice).performClick();
        return controller.get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String toast() {
        // The latest toast's text, or null when none has been shown in this test.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Checks every mark a log-in leaves: the saved flag and name, the token in BaseViewModel, and
     * the started MainActivity.
     */
    private void assertLoggedIn(String userName) {
        assertTrue(SPUtils.getBoolean(app, "userInfo", "isLogin", false));
        assertEquals(userName, SPUtils.getString(app, "userInfo", "userName", ""));
        // The store must map the app's token back to the same user, so only a token the server
        // issued passes.
        assertEquals(userName, server.store.userByToken(BaseViewModel.getInstance().getAccessToken()).getString("username"));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    private void logInWithEmail(String email, String password) {
        LoginActivity login = open(R.id.loginAccount);
        type(login, R.id.login_number, email);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_enter).performClick();
        idle();
    }

    @Test
    public void emailLogInSavesTheUserAndOpensTheMainScreen() {
        logInWithEmail("anna@example.com", "secret1");
        assertLoggedIn("anna@example.com");
        // An email log-in saves an empty dial code, while the SMS log-in saves "86"; the null
        // default makes a missing key fail.
        assertEquals("", SPUtils.getString(app, "userInfo", "countryCode", null));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersText() {
        logInWithEmail("anna@example.com", "secret2");
        // The toast shows the server's own message rather than an app string.
        assertEquals("Wrong user name or password", toast());
        assertFalse(SPUtils.getBoolean(app, "userInfo", "isLogin", false));
        // An intent is still started, but it names no app screen, so MainActivity was not opened.
        assertNull(shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void theFormsCheckTheirFieldsBeforeSending() {
        LoginActivity login = open(R.id.loginAccount);
        // Each row holds the email, the password and the name of the string resource the toast
        // must show.
        String[][] logIns = {{"demo@", "secret1", "error_email_info"}, {"anna@example.com", "", "empty_password"},
                {"anna@example.com", "12345", "short_password"}};
        for (String[] form : logIns) {
            type(login, R.id.login_number, form[0]);
            type(login, R.id.login_password, form[1]);
            login.findViewById(R.id.login_enter).performClick();
            // getIdentifier turns the resource name into its id at run time, so the table can name
            // strings as text.
            assertEquals(login.getString(login.getResources().getIdentifier(form[2], "string", login.getPackageName())), toast());
        }
        login.findViewById(R.id.tab_signup).performClick();
        type(login, R.id.signup_email, "new@example.com");
        type(login, R.id.signup_email_password, "secret1");
        type(login, R.id.signup_email_password_confirm, "secret2");
        login.findViewById(R.id.email_signup_enter).performClick();
        // The mismatch is reported before the unticked policy box; the next click, with matching
        // passwords, then stops on the box.
        assertEquals(login.getString(R.string.password_not_same), toast());
        type(login, R.id.signup_email_password_confirm, "secret1");
        login.findViewById(R.id.email_signup_enter).performClick();
        assertEquals(login.getString(R.string.agree_privacy), toast());
        login.findViewById(R.id.login_use_phone).performClick();
        // A five-digit number is refused before any code is requested.
        type(login, R.id.signup_phone, "12345");
        login.findViewById(R.id.send_verification_code).performClick();
        assertEquals(login.getString(R.string.error_phone_number), toast());
        // Idling runs anything queued by the clicks above, so the two store checks below would
        // catch a request sent despite the toasts.
        idle();
        assertNull(server.store.find("users", "username", "new@example.com"));
        assertTrue(server.store.list("smsCodes").isEmpty());
    }

    private void signUpWithEmail(String email, String password) {
        LoginActivity login = open(R.id.registerAccount);
        type(login, R.id.signup_email, email);
        type(login, R.id.signup_email_password, password);
        type(login, R.id.signup_email_password_confirm, password);
        // Ticks the agreement box, without which sign-up stops at the agree_privacy toast.
        login.findViewById(R.id.phone_check_box).performClick();
        login.findViewById(R.id.email_signup_enter).performClick();
        idle();
    }

    @Test
    public void emailSignUpCreatesTheAccountAndLogsIn() {
        signUpWithEmail("new@example.com", "secret1");
        // The server keeps the MD5 of the password, so the stored value equals AppUtil.md5 of the
        // typed text.
        assertEquals(AppUtil.md5("secret1"), server.store.find("users", "username", "new@example.com").getString("password"));
        assertLoggedIn("new@example.com");
    }

    @Test
    public void signingUpATakenEmailIsRefused() {
        signUpWithEmail("anna@example.com", "secret9");
        assertEquals("This account is already registered", toast());
        // The seeded password is still secret1, so the refused sign-up did not overwrite the
        // account.
        assertEquals(AppUtil.md5("secret1"), server.store.find("users", "username", "anna@example.com").getString("password"));
    }

    /**
     * Asks for an SMS code for the phone number (confirming the dialog) and returns the screen.
     */
    private LoginActivity sendCode(String phone) {
        LoginActivity login = open(R.id.loginAccount);
        // Switches to the phone form; sending a code first asks the user to confirm the number in
        // an AlertDialog.
        login.findViewById(R.id.login_use_phone).performClick();
        type(login, R.id.signup_phone, phone);
        login.findViewById(R.id.send_verification_code).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog prefixes the default +86 dial code; the store keys the code by the digits run
        // together, e.g. 86 + 13800000000 = 8613800000000.
        assertEquals("+86 " + phone, shadowOf(dialog).getMessage().toString());
        // Only the positive button sends the request; idle then handles the server's reply.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return login;
    }

    private void enterCode(LoginActivity login, String code) {
        type(login, R.id.verification_code, code);
        login.findViewById(R.id.phone_check_box).performClick();
        login.findViewById(R.id.phone_signup_enter).performClick();
        idle();
        controller.destroy();
    }

    @Test
    public void anSmsCodeFromTheServerLogsThePhoneIn() {
        LoginActivity login = sendCode("13800000000");
        TextView send = login.findViewById(R.id.send_verification_code);
        // After a sent code the button counts down in seconds from 60s and stays disabled
        // meanwhile.
        assertEquals("60s", send.getText().toString());
        assertFalse(send.isEnabled());
        // The store holds the issued code, so the test types the real one without knowing how it
        // is made.
        JSONObject sms = server.store.find("smsCodes", "phone", "8613800000000");
        enterCode(login, sms.getString("code"));
        assertLoggedIn("13800000000");
        // The phone log-in saves the dial code without its plus sign.
        assertEquals("86", SPUtils.getString(app, "userInfo", "countryCode", ""));
        // The SMS log-in creates the user on the spot, with the bare number as both user name and
        // mobile.
        assertEquals("13800000000", server.store.find("users", "username", "13800000000").getString("mobile"));
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        LoginActivity login = sendCode("13800000000");
        String code = server.store.find("smsCodes", "phone", "8613800000000").getString("code");
        // Picks a six-digit code that differs from the issued one: 222222 if the server issued
        // 111111, else 111111.
        enterCode(login, code.equals("111111") ? "222222" : "111111");
        assertEquals("Wrong verification code", toast());
        assertFalse(SPUtils.getBoolean(app, "userInfo", "isLogin", false));
        // A refused code creates no user in the store.
        assertNull(server.store.find("users", "username", "13800000000"));
    }

    /**
     * Picks the country in SelectCountryActivity, which the screen has just asked for, and hands the
     * result back to the screen.
     */
    static void pickCountry(Activity screen, String name) {
        // Peeked, not taken, so next() below can still take the same intent; receiveResult needs
        // this request intent to match the result.
        Intent request = shadowOf(screen.getApplication()).peekNextStartedActivity();
        SelectCountryActivity select = next(SelectCountryActivity.class);
        ListView list = select.findViewById(R.id.country_lvcountry);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are named as the country followed by a comma, so the comma keeps a name from
            // matching a longer one that starts the same.
            if (((SortModel) list.getAdapter().getItem(i)).getName().startsWith(name + ",")) {
                // Every matching row is clicked, in list order; a click sets the picker's result
                // and finishes it.
                list.performItemClick(null, i, i);
            }
        }
        assertTrue(select.isFinishing());
        // Hands the picker's result intent to the screen's onActivityResult, as Android would once
        // the picker closes.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(select).getResultIntent());
    }

    @Test
    public void thePickedCountryGivesTheDialCode() {
        LoginActivity login = open(R.id.loginAccount);
        login.findViewById(R.id.login_use_phone).performClick();
        login.findViewById(R.id.tv_country_region_num).performClick();
        pickCountry(login, "Germany");
        // Germany's dial code +49 replaces the default shown on the region label.
        assertEquals("+49", ((TextView) login.findViewById(R.id.tv_country_region_num)).getText().toString());
    }

    @Test
    public void helpTermsAndPrivacyOpenTheirPages() {
        LoginActivity login = open(R.id.registerAccount);
        login.findViewById(R.id.faq_email_register).performClick();
        WebViewActivity help = next(WebViewActivity.class);
        // startsWith lets more query text follow lan=en.
        assertTrue(help.getIntent().getStringExtra("url").startsWith("https://web.photoapp.example/#/h5/FAQ?lan=en"));
        assertEquals("Help", ((TextView) help.findViewById(R.id.top_title_tv)).getText().toString());

        TextView policy = login.findViewById(R.id.phone_privacy_policy);
        Spanned text = (Spanned) policy.getText();
        // Two coloured runs in the policy text, one for each link.
        assertEquals(2, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Each row holds the linked words, the page's path in the URL and the title the web screen
        // shows.
        String[][] pages = {{"Terms of Service", "service", "Terms of service"}, {"Privacy Policy", "privacy", "Privacy policy"}};
        for (int i = 0; i < 2; i++) {
            assertEquals(pages[i][0], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            // The span is clicked directly, since a click on the whole TextView reaches no single
            // span.
            links[i].onClick(policy);
            WebViewActivity page = next(WebViewActivity.class);
            // The policy links end exactly with the language parameter, while the help link may
            // carry more.
            assertEquals("https://web.photoapp.example/#/h5/" + pages[i][1] + "?lan=en", page.getIntent().getStringExtra("url"));
            assertEquals(pages[i][2], ((TextView) page.findViewById(R.id.top_title_tv)).getText().toString());
        }
    }

    @Test
    public void aForgottenPasswordSendsTheMailAndCloses() {
        LoginActivity login = open(R.id.loginAccount);
        login.findViewById(R.id.forget_password_email_login).performClick();
        ForgetPasswordActivity forget = next(ForgetPasswordActivity.class);
        type(forget, R.id.forget_password_email, "anna@example.com");
        forget.findViewById(R.id.forget_password_ok).performClick();
        idle();
        // resetMails records what the server sent; its first entry goes to the typed address.
        assertEquals("anna@example.com", server.store.list("resetMails").getJSONObject(0).getString("to"));
        // The screen closes once the server has accepted the request.
        assertTrue(forget.isFinishing());
    }
}
