/*
 * Shows a caller's use of the library from start to end. It starts a GatewayStub, points the proxy
 * properties at it, and builds a client with a 30-second request timeout. It then pays 9.90 EUR by
 * card and prints whichever listener method is called. Once a callback has set answered it stops
 * the gateway, but it leaves the proxy properties set.
 */
package de.evlabex.paymentsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import de.evlabex.paymentsdk.api.models.CardBundle;
import de.evlabex.paymentsdk.models.EvlabexExtendedCardPayment;

import gateway.GatewayStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

/**
 * A caller of the payment library: builds a client, pays by card and prints the answer, against
 * the gateway stand-in. Not part of the test run: mvn test -Dtest=PaymentExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentExample {
    /**
     * Set by whichever listener method runs; the loop below waits on it.
     */
    private boolean answered;

    @Test
    public void payByCard() throws Exception {
        GatewayStub gateway = new GatewayStub(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(gateway.getPort()));

        EvlabexClient client = EvlabexClientBuilder.newInstance(RuntimeEnvironment.getApplication(), "INT03")
                .setRequestTimeout(30).build();
        EvlabexExtendedCardPayment payment = new EvlabexExtendedCardPayment("signature-from-merchant-server",
                "20260101120000", "order-1001", "merchant-1", EvlabexTransactionType.PURCHASE, new BigDecimal("9.90"), "EUR");
        CardBundle card = new CardBundle();
        card.setLastName("JANE DOE");
        card.setCardNumber("4111111111111111");
        // Expiry is given as MM/yyyy, the same form the card form writes into its bundle.
        card.setCardDate("12/2030");
        card.setCardSecurityCode("123");
        payment.setCardBundle(card);

        client.makePayment(payment, null, new EvlabexResponseListener() {
            @Override
            public void onResponse(EvlabexPaymentResponse response) {
                // Prints the transaction id, its state and the first status description of the
                // response.
                System.out.println("payment " + response.getTransactionId() + ": " + response.getTransactionState()
                        + " (" + response.getStatuses().getStatus()[0].getDescription() + ")");
                answered = true;
            }

            @Override
            public void onError(EvlabexResponseError error) {
                System.out.println("error " + error.getErrorCode() + ": " + error.getErrorMessage());
                answered = true;
            }
        });
        // Listener calls arrive through the main looper, which Robolectric runs only when idled,
        // so the loop idles it every 10 ms.
        while (!answered) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        gateway.stop();
    }
}
