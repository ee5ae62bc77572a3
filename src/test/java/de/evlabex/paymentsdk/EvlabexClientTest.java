/*
 * Tests direct payments through EvlabexClient against a GatewayStub whose approve returns the paid
 * field. Each test starts one or more payments and reads the single listener result with
 * awaitResult from the base class. They cover approval and decline, Android Pay, the 3-D Secure
 * ACS page (driven through its JavaScript bridge, timed out or cancelled), input and environment
 * errors, network failures, and a gateway answer without a body. Two tests point the proxy port at
 * other servers; stopGateway clears it afterwards.
 */
package de.evlabex.paymentsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import de.evlabex.paymentsdk.api.ThreeDSecureProcessHandler;
import de.evlabex.paymentsdk.api.models.json.helpers.ThreeD;
import de.evlabex.paymentsdk.models.Cryptogram;
import de.evlabex.paymentsdk.models.EvlabexAndroidPayPayment;
import de.evlabex.paymentsdk.models.EvlabexExtendedCardPayment;
import de.evlabex.paymentsdk.ui.activity.ACSWebViewActivity;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import gateway.GatewayStub;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;

/**
 * Direct payments: card data from the caller's own form, Android Pay, 3-D Secure without a
 * payment page, and the checks they rest on.
 */
public class EvlabexClientTest extends GatewayTestBase {
    /**
     * Application context, so any page the SDK opens must start in a new task;
     * startEnrolledPayment checks for the flag.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read by the gateway's approve on each payment. It stays false unless a test sets it, so
     * payments are declined by default.
     */
    private boolean paid;

    @Override
    protected GatewayStub createGateway() throws IOException {
        // Port 0 as in the base class; startGateway takes the real port from getPort().
        return new GatewayStub(0) {
            @Override
            protected boolean approve(Element payment) {
                return paid;
            }
        };
    }

    private EvlabexClient client() {
        return EvlabexClientBuilder.newInstance(app, ENVIRONMENT).build();
    }

    @Test
    public void cardDataPaymentIsDeclinedByTheGateway() {
        // extendedPayment carries full card data, so no page is opened and the client sends
        // straight to the gateway.
        client().makePayment(extendedPayment(VISA), null, listener);

        EvlabexPaymentResponse response = awaitResult(EvlabexPaymentResponse.class);
        assertEquals("failed", response.getTransactionState());
        assertEquals("purchase", response.getTransactionType());
        assertEquals("The payment was declined.", response.getStatuses().getStatus()[0].getDescription());
        // The card 4111111111111111 comes back as 411111******1111, with the first six and last
        // four digits kept.
        assertEquals("411111******1111", response.getCard().getAccountNumber());
    }

    @Test
    public void paymentApprovedByTheGatewayIsPaid() {
        paid = true;
        client().makePayment(extendedPayment(VISA), null, listener);

        assertEquals("success", awaitResult(EvlabexPaymentResponse.class).getTransactionState());
    }

    @Test
    public void androidPayPaymentSendsTheCryptogram() {
        EvlabexAndroidPayPayment payment = new EvlabexAndroidPayPayment("signature", "20260101120000", "ap-1",
                "merchant-1", EvlabexTransactionType.PURCHASE, new BigDecimal("3.00"), "EUR",
                CardBrand.MASTERCARD, new Cryptogram("android-pay", "cryptogram-data"));
        // attempt3d is set, but the card is known only through its brand and cryptogram; the
        // answer still names the card type from CardBrand.MASTERCARD.
        payment.setAttempt3d(true);
        client().makePayment(payment, null, listener);

        // The stand-in refuses a card payment that carries no card data.
        EvlabexPaymentResponse response = awaitResult(EvlabexPaymentResponse.class);
        assertEquals("failed", response.getTransactionState());
        assertEquals("mastercard", response.getCard().getCardType());
    }

    /** Pays with the enrolled card and opens the ACS page that the SDK starts. */
    private ACSWebViewActivity startEnrolledPayment() {
        EvlabexExtendedCardPayment payment = extendedPayment(GatewayStub.ENROLLED_CARD);
        payment.setAttempt3d(true);
        client().makePayment(payment, null, listener);

        // The page starts only after the request round trip, so the main looper is idled until an
        // activity start is recorded.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent acs = shadowOf(app).getNextStartedActivity();
        assertEquals(ACSWebViewActivity.class.getName(), acs.getComponent().getClassName());
        // Starting an activity from an application context needs FLAG_ACTIVITY_NEW_TASK, and the
        // client was built with app.
        assertTrue((acs.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(ACSWebViewActivity.class, acs).setup().get();
    }

    @Test
    public void enrolledCardGoesThroughTheAcsPage() throws Exception {
        ACSWebViewActivity page = startEnrolledPayment();
        WebView webView = page.findViewById(R.id.paymentsdk_a_webview_webview);
        // The ACS page is loaded as HTML data with a base URL on the gateway's /acs path.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl.endsWith("/acs"));
        confirmAcsPage(webView);

        EvlabexPaymentResponse response = awaitResult(EvlabexPaymentResponse.class);
        // With paid false, the gateway declines even after 3-D Secure, and the ACS page finishes
        // once the result is in.
        assertEquals("failed", response.getTransactionState());
        assertEquals("purchase", response.getTransactionType());
        assertTrue(page.isFinishing());
    }

    @Test
    public void threeDSecureIsAskedOnlyForAnEnrolledCardWithAttempt3d() {
        EvlabexExtendedCardPayment enrolledWithout3d = extendedPayment(GatewayStub.ENROLLED_CARD);
        EvlabexExtendedCardPayment notEnrolled = extendedPayment(VISA);
        notEnrolled.setAttempt3d(true);
        for (EvlabexExtendedCardPayment payment : new EvlabexExtendedCardPayment[]{enrolledWithout3d, notEnrolled}) {
            // Cleared each round because awaitResult requires exactly one result.
            results.clear();
            client().makePayment(payment, null, listener);
            assertEquals("purchase", awaitResult(EvlabexPaymentResponse.class).getTransactionType());
        }
        // Neither case opened an ACS page, since 3-D Secure needs both an enrolled card and
        // attempt3d.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void acsPageTimesOutAfterItsDefaultWhenTheClientSetsNoTimeout() throws Exception {
        ACSWebViewActivity page = startEnrolledPayment();
        callPage(page.findViewById(R.id.paymentsdk_a_webview_webview), "onProcessingStart");
        // Looper time advances 29 seconds with no result and then one more second. So the default
        // timeout in this case is 30 seconds from onProcessingStart, and it is reported as error
        // -5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(results.isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EvlabexResponseError error = awaitResult(EvlabexResponseError.class);
        assertEquals(-5, error.getErrorCode());
        assertEquals("The payment timed out.", error.getErrorMessage());
    }

    @Test
    public void cancellingTheAcsPageCancelsThePayment() {
        // Back on the ACS page asks for confirmation in an AlertDialog, and its positive button
        // confirms the cancel.
        startEnrolledPayment().onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        EvlabexResponseError error = awaitResult(EvlabexResponseError.class);
        assertEquals(-3, error.getErrorCode());
        assertEquals("The payment was cancelled.", error.getErrorMessage());
    }

    @Test
    public void invalidInputIsRejectedBeforeSending() {
        EvlabexExtendedCardPayment noMerchant = new EvlabexExtendedCardPayment("signature", "20260101120000", "r-1",
                null, EvlabexTransactionType.PURCHASE, BigDecimal.ONE, "EUR");
        // Only the merchant account id is missing, since the bundle is valid card data, so the
        // error names that one parameter.
        noMerchant.setCardBundle(extendedPayment(VISA).getCardBundle());
        client().makePayment(noMerchant, null, listener);
        EvlabexResponseError error = awaitResult(EvlabexResponseError.class);
        assertEquals(-2, error.getErrorCode());
        assertEquals("Parameter merchantAccountID must not be null.", error.getErrorMessage());

        results.clear();
        // This number differs from VISA only in its last digit and is refused with a card number
        // error.
        client().makePayment(extendedPayment("4111111111111112"), null, listener);
        assertEquals("Invalid card number.", awaitResult(EvlabexResponseError.class).getErrorMessage());
    }

    @Test
    public void unknownEnvironmentIsAnError() {
        // A name the builder does not know as an environment fails with -1 through the listener.
        EvlabexClientBuilder.newInstance(app, "nowhere").build().makePayment(extendedPayment(VISA), null, listener);

        EvlabexResponseError error = awaitResult(EvlabexResponseError.class);
        assertEquals(-1, error.getErrorCode());
        assertEquals("Unknown environment.", error.getErrorMessage());
    }

    @Test
    public void unreachableGatewayIsANetworkError() throws IOException {
        // Binding port 0 takes a free port. Closing it leaves the proxy port with nothing
        // listening, so the connection fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        // With a 5-second request timeout, the network failure comes back with the same code -5 as
        // the ACS timeout.
        EvlabexClientBuilder.newInstance(app, ENVIRONMENT).setRequestTimeout(5).build()
                .makePayment(extendedPayment(VISA), null, listener);

        EvlabexResponseError error = awaitResult(EvlabexResponseError.class);
        assertEquals(-5, error.getErrorCode());
        assertNotNull(error.getErrorMessage());
    }

    @Test
    public void acsErrorStatusReachesTheListener() {
        // The ACS URL has a host of its own, but with the base class's proxy settings the request
        // reaches the GatewayStub. The body it answers for this path is what reaches the callback.
        ThreeD threeD = new Gson().fromJson("{\"acs-url\":\"http://acs.example/missing\",\"pareq\":\"p\"}", ThreeD.class);
        ThreeDSecureProcessHandler.continueInThreeDTransaction(app, (response, error, body) -> results.add(body), 5,
                threeD, "http://term.example/term", "enrolment_id", "e-1", 0, "merchant-1", "purchase");

        assertEquals("no such path", awaitResult(String.class));
    }

    @Test
    public void successfulAnswerWithoutBodyIsAnError() throws IOException {
        // A server that answers every request with 204 and length -1, so no response body is sent.
        HttpServer noContent = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noContent.createContext("/", exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        noContent.start();
        System.setProperty("http.proxyPort", String.valueOf(noContent.getAddress().getPort()));
        try {
            client().makePayment(extendedPayment(VISA), null, listener);
            // A success status without a body ends in error -1 instead of a response.
            assertEquals(-1, awaitResult(EvlabexResponseError.class).getErrorCode());
        } finally {
            // Stopped in finally so that a failed assertion does not leave it running; the
            // GatewayStub itself is stopped by stopGateway as usual.
            noContent.stop(0);
        }
    }
}
