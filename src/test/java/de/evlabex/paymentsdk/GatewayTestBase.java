/*
 * Shared setup for the payment SDK tests. Before each test a GatewayStub is created and the JVM's
 * http proxy properties are pointed at it, so the SDK's http requests reach it whatever their
 * host; after each test the stub is stopped and the properties cleared. A listener stores every
 * response or error in results, which awaitResult waits on and checks. confirmAcsPage and callPage
 * act as the browser on an ACS page by calling methods of its mobileTransactionHandler bridge.
 */
package de.evlabex.paymentsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import de.evlabex.paymentsdk.api.models.CardBundle;
import de.evlabex.paymentsdk.models.EvlabexCardPayment;
import de.evlabex.paymentsdk.models.EvlabexExtendedCardPayment;

import gateway.GatewayStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Starts the gateway stand-in and points the SDK's http environments at it through the JVM's
 * proxy settings; collects what reaches the response listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class GatewayTestBase {
    static final String ENVIRONMENT = "INT03";
    static final String VISA = "4111111111111111";

    protected GatewayStub gateway;
    /**
     * Every listener call appends here in arrival order; awaitResult expects exactly one result,
     * so tests that pay twice clear it in between.
     */
    protected final List<Object> results = new ArrayList<>();
    protected final EvlabexResponseListener listener = new EvlabexResponseListener() {
        @Override
        public void onResponse(EvlabexPaymentResponse response) {
            results.add(response);
        }

        @Override
        public void onError(EvlabexResponseError error) {
            results.add(error);
        }
    };

    /**
     * Hook for subclasses that need a gateway with other answers; startGateway calls it before the
     * proxy properties are set.
     */
    protected GatewayStub createGateway() throws IOException {
        return new GatewayStub(0);
    }

    @Before
    public void startGateway() throws IOException {
        gateway = createGateway();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Java's default proxy selection reads these properties, so http requests for any host go
        // to the local gateway.
        System.setProperty("http.proxyPort", String.valueOf(gateway.getPort()));
    }

    @After
    public void stopGateway() {
        gateway.stop();
        // Cleared after each test, which also undoes any port a test pointed elsewhere.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    static EvlabexExtendedCardPayment extendedPayment(String number) {
        // A random request id keeps each payment distinct across tests and calls.
        EvlabexExtendedCardPayment payment = new EvlabexExtendedCardPayment("signature", "20260101120000",
                UUID.randomUUID().toString(), "merchant-1", EvlabexTransactionType.PURCHASE, new BigDecimal("12.50"), "EUR");
        CardBundle bundle = new CardBundle();
        bundle.setCardNumber(number);
        bundle.setCardDate("07/2031");
        bundle.setCardSecurityCode("123");
        bundle.setLastName("JANE DOE");
        payment.setCardBundle(bundle);
        return payment;
    }

    /**
     * The same payment without card data, for the payment pages where the card is typed.
     */
    static EvlabexCardPayment cardPayment() {
        return new EvlabexCardPayment("signature", "20260101120000", UUID.randomUUID().toString(), "merchant-1",
                EvlabexTransactionType.PURCHASE, new BigDecimal("12.50"), "EUR");
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls for at most 10 seconds of wall time, idling the main looper each round so that
        // callbacks posted to it run. It returns quietly if the condition never holds, leaving the
        // failure to the caller's asserts.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper until the listener got its one result. */
    protected <T> T awaitResult(Class<T> type) {
        waitFor(() -> !results.isEmpty());
        // One more idle lets a second, unwanted result arrive before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        // cast throws ClassCastException when the result is the other listener type.
        return type.cast(results.get(0));
    }

    /**
     * What the browser does on the ACS page the SDK loaded: the card holder confirms, the form goes
     * to the term URL, and the term page hands its result to mobileTransactionHandler.
     */
    static void confirmAcsPage(WebView webView) throws Exception {
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        callPage(webView, "onProcessingStart");
        // PaRes and MD are read from the hidden fields of the loaded HTML and posted to the form's
        // action URL, as the browser would.
        FormBody form = new FormBody.Builder().add("PaRes", field(html, "PaRes")).add("MD", field(html, "MD")).build();
        Request request = new Request.Builder().url(unescape(match(html, "action=\"([^\"]*)\""))).post(form).build();
        // The call is synchronous and, like the SDK's own requests, goes through the proxy to the
        // gateway.
        String termPage = new OkHttpClient().newCall(request).execute().body().string();
        // The argument of onTransactionChange('...') on the term page is handed to the bridge, as
        // the page's script would.
        callPage(webView, "onTransactionChange", match(termPage, "onTransactionChange\\('([^']*)'\\)"));
    }

    static void callPage(WebView webView, String method, String... args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("mobileTransactionHandler");
        Class<?>[] types = new Class<?>[args.length];
        // Each bridge method called here takes only strings, so there is one String parameter type
        // per argument.
        Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        // Lets the call go through even when the bridge's class is not public.
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
    }

    private static String field(String html, String name) {
        return unescape(match(html, "name=\"" + name + "\" value=\"([^\"]*)\""));
    }

    private static String match(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        // A missing pattern fails the test and reports both the regex and the searched text.
        if (!m.find()) {
            throw new AssertionError(regex + " not in " + text);
        }
        return m.group(1);
    }

    private static String unescape(String html) {
        // &amp; is replaced last, so that &amp;quot; becomes &quot; and not a quote mark.
        return html.replace("&quot;", "\"").replace("&lt;", "<").replace("&amp;", "&");
    }
}
