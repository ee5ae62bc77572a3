/*
 * Checks VIPActivity, which loads the logged-in user's profile into its rows and saves edits made
 * through dialogs, pickers and the country list back to the server store. open logs in, builds the
 * page and waits until the nickname row has text, so each test starts after the profile has
 * arrived. enter types into the input dialog, confirms and waits until the edited row shows the
 * new value. Asserts read both the page's TextViews and the stored user fields.
 */
package com.welvaNex.legacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.welvaNex.R;
import com.welvaNex.activity.MyApplication;
import com.welvaNex.activity.NationalListSelectionActivity;
import com.welvaNex.activity.OtherLoginActivity;
import com.welvaNex.activity.UpdatePasswordActivity;
import com.welvaNex.activity.VIPActivity;
import com.welvaNex.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The older account page (VIPActivity): the profile of the Me tab's user data, its edits, the
 * language, the password change and the log-out.
 */
public class VipScreenTest extends LegacyTest {

    /**
     * Polls the nickname row instead of idling once, as the profile is filled in asynchronously.
     */
    private VIPActivity open(String username) throws InterruptedException {
        logIn(username);
        VIPActivity page = Robolectric.buildActivity(VIPActivity.class).setup().get();
        waitFor(() -> text(page, R.id.vipNicknameTextView).length() > 0);
        return page;
    }

    private static String text(VIPActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Types into the input dialog and confirms, then waits for the page to show the value again.
     */
    private void enter(VIPActivity page, int row, String value) throws InterruptedException {
        ((TextView) dialogView(R.id.vipInputEditText)).setText(value);
        // The wait ends only when the row passed as row shows exactly the typed value, which marks
        // the save as finished.
        dialogView(R.id.vipConfirmTextView).performClick();
        idle();
        waitFor(() -> text(page, row).equals(value));
    }

    @Test
    public void thePageShowsTheUser() throws InterruptedException {
        logIn(PHONE_USER);
        VIPActivity page = Robolectric.buildActivity(VIPActivity.class).setup().get();
        // Right after setup the latest dialog is the loading one; once it closes, the profile rows
        // are filled.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.vip_Loading_user_information), shadowOf(loading).getMessage().toString());
        waitFor(() -> !loading.isShowing());
        assertEquals("Lena", text(page, R.id.vipNicknameValueTextView));
        assertEquals(PHONE_USER, text(page, R.id.vipPhoneValueTextView));
        assertEquals("Female", text(page, R.id.vipGenderTextView));
        assertEquals("1985-03-14", text(page, R.id.vipBirthdayTextView));
        assertEquals("Germany", text(page, R.id.vipCountryTextView));
        // With no email on the account the row shows Add.
        assertEquals("Add", text(page, R.id.vipEmailTextView));
        assertEquals(app.getString(R.string.vip_english), text(page, R.id.vipCountrypickTextView));
    }

    @Test
    public void theNicknameIsSaved() throws InterruptedException {
        VIPActivity page = open(PHONE_USER);
        click(page, R.id.vipNicknameLayout);
        enter(page, R.id.vipNicknameTextView, "Lena B");
        assertEquals("Lena B", user(PHONE_USER).getString("name"));
        assertEquals("Lena B", text(page, R.id.vipNicknameTextView));
    }

    @Test
    public void aPhoneAccountAddsAnEmailAndAnEmailAccountAPhone() throws InterruptedException {
        VIPActivity page = open(PHONE_USER);
        // A phone account can't change its phone but can add an email once; a second click shows
        // vip_can_not_modify.
        click(page, R.id.vipPhoneLayout);
        assertEquals(app.getString(R.string.vip_phone_number_not_change), tip());
        click(page, R.id.vipEmailLayout);
        enter(page, R.id.vipEmailTextView, "lena@example.com");
        assertEquals("lena@example.com", user(PHONE_USER).getString("email"));
        click(page, R.id.vipEmailLayout);
        assertEquals(app.getString(R.string.vip_can_not_modify), tip());

        // For the email account the rules swap: the email row is locked and the phone row accepts
        // a number.
        page = open(EMAIL_USER);
        click(page, R.id.vipEmailLayout);
        assertEquals(app.getString(R.string.vip_email_can_not_be_modified), tip());
        click(page, R.id.vipPhoneLayout);
        enter(page, R.id.vipPhoneTextView, "3312345678");
        assertEquals("3312345678", user(EMAIL_USER).getString("mobile"));
    }

    @Test
    public void theGenderBirthdayAndCountryAreSaved() throws InterruptedException {
        VIPActivity page = open(PHONE_USER);
        click(page, R.id.vipGenderLayout);
        // The gender dialog's second option stores gender 1, and the row later shows Male.
        dialogView(R.id.vipSecondOptionLayout).performClick();
        idle();
        assertEquals(1, user(PHONE_USER).getIntValue("gender"));
        click(page, R.id.vipBirthdayLayout);
        dialogView(R.id.birth_ok).performClick();
        idle();
        assertEquals("1970-01-01", user(PHONE_USER).getString("birthday"));
        click(page, R.id.vipCountryLayout);
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(NationalListSelectionActivity.class.getName(), pick.getComponent().getClassName());
        // Result 222 with France and 33 is stored as France-33, the same format as on sign-up.
        shadowOf(page).receiveResult(pick, 222, new Intent().putExtra("countryCode", "33").putExtra("country", "France"));
        idle();
        assertEquals("France-33", user(PHONE_USER).getString("country"));
        waitFor(() -> text(page, R.id.vipGenderTextView).equals("Male"));
        assertEquals("Male", text(page, R.id.vipGenderTextView));
    }

    @Test
    public void chineseIsChosenForTheApp() throws InterruptedException {
        VIPActivity page = open(PHONE_USER);
        // The password row opens the language choice; its second option stores zh_CN under the app
        // preferences.
        click(page, R.id.vipPasswordLayout);
        dialogView(R.id.vipSecondOptionLayout).performClick();
        assertEquals("zh_CN", SPUtils.getString(app, "app", "currentLanguage", ""));
        assertEquals("zh", MyApplication.getInstance().getUserName());
    }

    @Test
    public void thePasswordRowOpensThePasswordChangeAndLogOutTheLogIn() throws InterruptedException {
        VIPActivity page = open(PHONE_USER);
        // The settings row opens the password change; log-out opens OtherLoginActivity and clears
        // isLogin, which the test waits for.
        click(page, R.id.vipSettingsLayout);
        assertEquals(UpdatePasswordActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        click(page, R.id.vipLogoutButton);
        idle();
        next(OtherLoginActivity.class);
        waitFor(() -> !SPUtils.getBoolean(app, "userInfo", "isLogin", true));
        assertEquals(false, SPUtils.getBoolean(app, "userInfo", "isLogin", true));
    }

    @Test
    public void offlineNothingOpens() throws InterruptedException {
        VIPActivity page = open(PHONE_USER);
        // Offline, the settings row only shows network_not_available and starts nothing.
        offline();
        click(page, R.id.vipSettingsLayout);
        assertEquals(app.getString(R.string.network_not_available), tip());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }
}
