/*
 * Tests the payment pages that a client opens from a caller's activity. makePayment or
 * checkPayment records a start of PaymentActivity for a result on the caller. startedPage builds
 * that activity from the recorded intent, and payWithCard fills the card fields and clicks pay.
 * The tests cover card entry and formatting, field errors, stored cards, 3-D Secure through a
 * nested ACS page, cancelling, SEPA agreement and IBAN checks, and status checks. Each outcome is
 * read from the listener with awaitResult.
 */
package de.evlabex.paymentsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import de.evlabex.paymentsdk.models.CardToken;
import de.evlabex.paymentsdk.models.EvlabexCardPayment;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.models.EvlabexSepaPayment;
import de.evlabex.paymentsdk.ui.activity.ACSWebViewActivity;
import de.evlabex.paymentsdk.ui.activity.PaymentActivity;

import gateway.GatewayStub;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's payment pages: card, stored card, SEPA direct debit and the status check, each started
 * by a client on the caller's screen.
 */
public class PaymentPageTest extends GatewayTestBase {
    private Activity caller;
    private EvlabexClient client;

    @Before
    public void openCallerScreen() {
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Built on the caller activity, so the page is started for a result from that activity
        // rather than from the application.
        client = EvlabexClientBuilder.newInstance(caller, ENVIRONMENT).build();
    }

    private PaymentActivity openPage(EvlabexPayment payment) {
        client.makePayment(payment, null, listener);
        return startedPage();
    }

    private PaymentActivity startedPage() {
        // Takes the page start recorded on the caller and builds that activity, so the test drives
        // the same intent the SDK created.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    private static EditText field(Activity page, int id) {
        return page.findViewById(id);
    }

    private static void payWithCard(PaymentActivity page, String number, String expiry, String securityCode) {
        // Fields are set whole with setText rather than typed; the page still formats the number,
        // as checked in cardPagePaysWithTheTypedCard.
        field(page, R.id.paymentsdk_card_number).setText(number);
        field(page, R.id.paymentsdk_card_year).setText(expiry);
        field(page, R.id.paymentsdk_card_sc).setText(securityCode);
        field(page, R.id.paymentsdk_card_holder).setText("JANE DOE");
        page.findViewById(R.id.paymentsdk_pay).performClick();
    }

    @Test
    public void cardPagePaysWithTheTypedCard() {
        PaymentActivity page = openPage(cardPayment());
        // The amount label starts with 12.50, the amount set by cardPayment.
        assertTrue(((TextView) page.findViewById(R.id.paymentsdk_amount_label)).getText().toString().startsWith("12.50"));
        payWithCard(page, VISA, "7/2031", "123");
        // The sixteen digits are shown in four groups of four.
        assertEquals("4111 1111 1111 1111", field(page, R.id.paymentsdk_card_number).getText().toString());

        EvlabexPaymentResponse response = awaitResult(EvlabexPaymentResponse.class);
        assertEquals("failed", response.getTransactionState());
        assertEquals("411111******1111", response.getCard().getAccountNumber());
        assertTrue(page.isFinishing());
    }

    @Test
    public void numberPastedBeforeATypedDigitIsGroupedWithinTheFieldLength() {
        EditText number = field(openPage(cardPayment()), R.id.paymentsdk_card_number);
        // One digit is in the field with the cursor before it, and twenty digits are pasted at 0,
        // making 21 digits. The field keeps 19, shown as four groups of four and one group of
        // three.
        number.setText("1");
        number.setSelection(0);
        number.getText().insert(0, "41111111111111111111");

        assertEquals("4111 1111 1111 1111 111", number.getText().toString());
    }

    @Test
    public void cardPageMarksWrongInputAndSendsNothing() {
        PaymentActivity page = openPage(cardPayment());
        // All three inputs are wrong: the number differs from VISA in its last digit, the expiry
        // is 1/2020, and the security code has two digits. Each field shows its own error.
        payWithCard(page, "4111111111111112", "1/2020", "12");

        assertEquals("Invalid card number.", field(page, R.id.paymentsdk_card_number).getError().toString());
        assertEquals("Invalid expiry date.", field(page, R.id.paymentsdk_card_year).getError().toString());
        assertEquals("Invalid security code.", field(page, R.id.paymentsdk_card_sc).getError().toString());
        // A sent payment disables the button until the page closes.
        assertTrue(page.findViewById(R.id.paymentsdk_pay).isEnabled());
    }

    @Test
    public void storedCardPageAsksForTheSecurityCodeOnly() {
        EvlabexCardPayment payment = cardPayment();
        // The masked number from the token fills the number field, which is disabled, while the
        // holder and expiry fields are hidden.
        payment.setCardToken(new CardToken("token-4711", "411111******1111"));
        payment.setRequireSecurityCode(true);
        PaymentActivity page = openPage(payment);

        assertEquals("411111******1111", field(page, R.id.paymentsdk_card_number).getText().toString());
        assertFalse(field(page, R.id.paymentsdk_card_number).isEnabled());
        assertEquals(View.GONE, page.findViewById(R.id.paymentsdk_card_holder).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.paymentsdk_card_year_wrapper).getVisibility());
        field(page, R.id.paymentsdk_card_sc).setText("321");
        page.findViewById(R.id.paymentsdk_pay).performClick();

        assertEquals("failed", awaitResult(EvlabexPaymentResponse.class).getTransactionState());
    }

    @Test
    public void cardPageRunsThreeDSecureForAnEnrolledCard() throws Exception {
        EvlabexCardPayment payment = cardPayment();
        payment.setAttempt3d(true);
        PaymentActivity page = openPage(payment);
        payWithCard(page, GatewayStub.ENROLLED_CARD, "12/2030", "123");

        waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        // The ACS page is started for a result from the payment page, with request code 122.
        ShadowActivity.IntentForResult acs = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(122, acs.requestCode);
        ACSWebViewActivity acsPage = Robolectric.buildActivity(ACSWebViewActivity.class, acs.intent).setup().get();
        // Set so that the ACS page records its result on its shadow, where it is read below and
        // fed back.
        shadowOf(acsPage).setCallingActivity(page.getComponentName());
        confirmAcsPage(acsPage.findViewById(R.id.paymentsdk_a_webview_webview));
        // Delivers the ACS page's result code and intent to the payment page as a result for its
        // request, after which the payment reaches the listener.
        shadowOf(page).receiveResult(acs.intent, shadowOf(acsPage).getResultCode(), shadowOf(acsPage).getResultIntent());

        EvlabexPaymentResponse response = awaitResult(EvlabexPaymentResponse.class);
        assertEquals("failed", response.getTransactionState());
        assertEquals("purchase", response.getTransactionType());
    }

    @Test
    public void backOnThePaymentPageCancels() {
        openPage(cardPayment()).onBackPressed();

        // Back on the payment page ends with error -3, the same code as cancelling the ACS page.
        assertEquals(-3, awaitResult(EvlabexResponseError.class).getErrorCode());
    }

    @Test
    public void sepaPageNeedsTheAgreementAndAValidIban() {
        EvlabexSepaPayment payment = new EvlabexSepaPayment("signature", "20260101120000", "sepa-1", "merchant-1",
                EvlabexTransactionType.DEBIT, new BigDecimal("20.00"), "EUR");
        payment.setMerchantName("Park Photo");
        payment.setMandateId("mandate-1");
        payment.setCreditorId("DE98ZZZ09999999999");
        PaymentActivity page = openPage(payment);

        String agreement = ((TextView) page.findViewById(R.id.paymentsdk_agreement)).getText().toString();
        assertTrue(agreement.contains("authorise Park Photo"));
        // The signed date is today's date written as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()),
                ((TextView) page.findViewById(R.id.paymentsdk_signed_date)).getText().toString());
        View pay = page.findViewById(R.id.paymentsdk_pay);
        // The pay button is enabled only once the agreement switch is on.
        assertFalse(pay.isEnabled());
        ((Switch) page.findViewById(R.id.paymentsdk_sepa_switch)).setChecked(true);
        assertTrue(pay.isEnabled());

        field(page, R.id.paymentsdk_first_name).setText("Jane");
        field(page, R.id.paymentsdk_last_name).setText("Doe");
        field(page, R.id.paymentsdk_iban).setText("DE89 3704 0044 0532 0130 01");
        pay.performClick();
        // The first IBAN differs from the second only in its last digit. It is refused on the
        // field, and nothing reaches the listener.
        assertEquals("Invalid IBAN.", field(page, R.id.paymentsdk_iban).getError().toString());
        assertTrue(results.isEmpty());

        field(page, R.id.paymentsdk_iban).setText("DE89 3704 0044 0532 0130 00");
        pay.performClick();
        EvlabexPaymentResponse response = awaitResult(EvlabexPaymentResponse.class);
        assertEquals("failed", response.getTransactionState());
        // The accepted IBAN is sent with the payment method sepadirectdebit.
        assertEquals("sepadirectdebit", response.getPaymentMethod());
    }

    @Test
    public void sepaAgreementNamesTheMerchantAsGiven() {
        EvlabexSepaPayment payment = new EvlabexSepaPayment("signature", "20260101120000", "sepa-2", "merchant-1",
                EvlabexTransactionType.DEBIT, new BigDecimal("20.00"), "EUR");
        // The dollar sign has a meaning in Java regex replacement strings, so this checks that the
        // name reaches the agreement text as given.
        payment.setMerchantName("Photo$Park");
        PaymentActivity page = openPage(payment);

        String agreement = ((TextView) page.findViewById(R.id.paymentsdk_agreement)).getText().toString();
        assertTrue(agreement.contains("authorise Photo$Park to send"));
    }

    @Test
    public void statusCheckFindsTheSentPayment() {
        // Paid directly with card data, so no page opens; the same payment object is then checked.
        EvlabexCardPayment payment = extendedPayment(VISA);
        client.makePayment(payment, null, listener);
        EvlabexPaymentResponse paid = awaitResult(EvlabexPaymentResponse.class);

        results.clear();
        client.checkPayment(payment, listener);
        // The check also starts a page on the caller, which is built here before its result is
        // awaited.
        startedPage();
        EvlabexPaymentResponse status = awaitResult(EvlabexPaymentResponse.class);
        assertEquals(paid.getTransactionId(), status.getTransactionId());
        assertEquals("failed", status.getTransactionState());

        results.clear();
        // A fresh cardPayment has a new random request id that the gateway has not seen, so the
        // check fails with -1 and payment not found.
        client.checkPayment(cardPayment(), listener);
        startedPage();
        EvlabexResponseError error = awaitResult(EvlabexResponseError.class);
        assertEquals(-1, error.getErrorCode());
        assertEquals("payment not found", error.getErrorMessage());
    }
}
