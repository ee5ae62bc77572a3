/*
 * Runs one payment on its own screen. onCreate reads the payment, style, environment and timeout
 * from the intent. It then either looks up the payment's status at once, or shows the SEPA or card
 * fragment, which later calls makeTransaction. Both requests go through createApi and enqueue, and
 * their callbacks land in onResponse on the UI thread. There a missing payment ends with an error,
 * a 3-D Secure case goes to ThreeDSecureProcessHandler, and anything else ends with the payment
 * response. The resultSent flag lets finishActivity and onActivityResult send at most one result
 * broadcast before closing.
 */
package de.evlabex.paymentsdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.evlabex.paymentsdk.EvlabexPaymentResponse;
import de.evlabex.paymentsdk.EvlabexResponseError;
import de.evlabex.paymentsdk.EvlabexTransactionType;
import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.api.ElasticApi;
import de.evlabex.paymentsdk.api.ElasticApiFactory;
import de.evlabex.paymentsdk.api.ThreeDSecureProcessHandler;
import de.evlabex.paymentsdk.api.ThreeDSecureResponseListener;
import de.evlabex.paymentsdk.api.models.json.PaymentResponseWrapper;
import de.evlabex.paymentsdk.api.models.xml.SimplePayment;
import de.evlabex.paymentsdk.helpers.InputValidator;
import de.evlabex.paymentsdk.helpers.InvalidEnvironmentException;
import de.evlabex.paymentsdk.helpers.ResponseHelper;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.models.EvlabexSepaPayment;
import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.ui.fragment.CardFragment;
import de.evlabex.paymentsdk.ui.fragment.SepaFragment;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Payment page: the card or SEPA form for the payment it was started with, or, with CHECK_STATUS,
 * the status look-up. It ends with one E_EVLABEX_RESPONSE broadcast, or the ACS page's
 * E_EVLABEX_WEBVIEW_RESPONSE, which the client hands to its listener.
 */
public class PaymentActivity extends AppCompatActivity implements ThreeDSecureResponseListener {
    /**
     * Read from the PAYMENT extra. getParentTransactionId, getTransactionType, getLocale and
     * checkStatus dereference it directly, so the intent must carry it.
     */
    private EvlabexPayment payment;
    private PaymentPageStyle style;
    private String environment;
    /**
     * Passed to ElasticApiFactory and to the 3-D Secure step; it is 0 when the TIMEOUT extra is
     * missing.
     */
    private int timeout;
    private InputValidator inputValidator = new InputValidator();
    /**
     * Set by the first result that leaves the page, in finishActivity or onActivityResult. Later
     * results are dropped, so the client gets one broadcast.
     */
    private boolean resultSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paymentsdk_a_payment);

        payment = (EvlabexPayment) getIntent().getSerializableExtra("PAYMENT");
        style = (PaymentPageStyle) getIntent().getSerializableExtra("STYLE");
        environment = getIntent().getStringExtra("ENVIRONMENT");
        timeout = getIntent().getIntExtra("TIMEOUT", 0);

        // The status look-up runs on every creation, also after a configuration change. The form
        // fragment is added only on a fresh start, because otherwise the fragment manager restores
        // the one already there.
        if (getIntent().getBooleanExtra("CHECK_STATUS", false)) {
            checkStatus();
        } else if (savedInstanceState == null) {
            // Any payment that is not a SEPA payment, Android Pay and extended card payments
            // included, gets the card form.
            Fragment fragment = payment instanceof EvlabexSepaPayment ? new SepaFragment() : new CardFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.paymentsdk_fragment_container, fragment)
                    .commit();
        }
    }

    public EvlabexPayment getEvlabexPayment() {
        return payment;
    }

    /**
     * The caller's style, or the default one when none was given.
     */
    public PaymentPageStyle getStyle() {
        // Evaluated on each call, so without a caller's style every call builds a fresh default
        // object.
        return style != null ? style : getDefaultStyle();
    }

    /**
     * Fills in labels, button texts and the expiry hint on a new style. Colors, backgrounds and
     * the other hints stay -999, so the views keep their own.
     */
    public PaymentPageStyle getDefaultStyle() {
        PaymentPageStyle defaultStyle = new PaymentPageStyle();
        defaultStyle.payButtonText = R.string.paymentsdk_pay;
        defaultStyle.scanButtonText = R.string.paymentsdk_scan_card;
        defaultStyle.cardNumberLabel = R.string.paymentsdk_card_number_label;
        defaultStyle.cardHolderLabel = R.string.paymentsdk_cardholder;
        defaultStyle.cardExpiryDateLabel = R.string.paymentsdk_expiry_date_label;
        defaultStyle.cardExpiryDateHint = R.string.paymentsdk_expiry_date_hint;
        defaultStyle.cardSecurityCodeLabel = R.string.paymentsdk_security_code_label;
        defaultStyle.firstNameLabel = R.string.paymentsdk_first_name;
        defaultStyle.lastNameLabel = R.string.paymentsdk_last_name;
        defaultStyle.ibanLabel = R.string.paymentsdk_iban;
        return defaultStyle;
    }

    public String getParentTransactionId() {
        return payment.getParentTransactionID();
    }

    public EvlabexTransactionType getTransactionType() {
        return payment.getTransactionType();
    }

    public InputValidator getInputValidator() {
        return inputValidator;
    }

    public String getLocale() {
        return payment.getLocale();
    }

    /**
     * Sends the request; a card enrolled in 3-D Secure continues on the ACS page, whose result
     * returns in onActivityResult.
     */
    public void makeTransaction(SimplePayment simplePayment, final EvlabexPayment evlabexPayment) {
        // A null api means createApi has already ended the page with an error, so nothing is sent.
        ElasticApi api = createApi();
        if (api != null) {
            enqueue(api.makeTransaction(simplePayment, evlabexPayment.getRequestTimeStamp(), evlabexPayment.getRequestSignature()));
        }
    }

    private void checkStatus() {
        ElasticApi api = createApi();
        if (api != null) {
            // The look-up uses the stored payment's merchant account, request ID, time stamp and
            // signature, not a payment passed in.
            enqueue(api.getPaymentStatus(payment.getMerchantAccountID(), payment.getRequestID(),
                    payment.getRequestTimeStamp(), payment.getRequestSignature()));
        }
    }

    private ElasticApi createApi() {
        try {
            // Any RuntimeException is caught along with an invalid environment, so a factory
            // failure ends the page with error -1 instead of crashing onCreate.
            return ElasticApiFactory.newInstance(environment, "0", timeout);
        } catch (InvalidEnvironmentException | RuntimeException e) {
            finishActivity(null, new EvlabexResponseError(-1, getString(R.string.paymentsdk_msg_environment_error)));
            return null;
        }
    }

    private void enqueue(Call<PaymentResponseWrapper> call) {
        call.enqueue(new Callback<PaymentResponseWrapper>() {
            @Override
            public void onResponse(Call<PaymentResponseWrapper> call, Response<PaymentResponseWrapper> response) {
                // The raw error body is read once here. A read failure leaves it null, and
                // onResponse then reports error -1 with a null message.
                String errorBody = null;
                if (response.errorBody() != null) {
                    try {
                        errorBody = response.errorBody().string();
                    } catch (IOException e) {
                        // The error body could not be read, it stays null
                    }
                }
                PaymentActivity.this.onResponse(response.body(), null, errorBody);
            }

            @Override
            public void onFailure(Call<PaymentResponseWrapper> call, Throwable t) {
                // Network or conversion failures become error -5 with the throwable's message,
                // with no response and no error body.
                PaymentActivity.this.onResponse(null, new EvlabexResponseError(-5, t.getMessage()), null);
            }
        });
    }

    /**
     * Gateway answers, and failures of the 3-D Secure step, which arrive off the main thread.
     */
    @Override
    public void onResponse(final PaymentResponseWrapper response, final EvlabexResponseError error, final String errorBody) {
        // Posted to the UI thread because the steps below finish the activity or start the 3-D
        // Secure step.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EvlabexPaymentResponse paymentResponse = response != null ? response.getPayment() : null;
                if (paymentResponse == null) {
                    // A given error wins. Otherwise error -1 carries the error body as its
                    // message, which may be null.
                    finishActivity(null, error != null ? error : new EvlabexResponseError(-1, errorBody));
                } else if (ResponseHelper.checkIfContinueIn3DSecureFlow(paymentResponse)) {
                    // Only the first notification URL and the first custom field's name and value
                    // are passed on, so in this branch the response must carry at least one of
                    // each.
                    ThreeDSecureProcessHandler.continueInThreeDTransaction(PaymentActivity.this, PaymentActivity.this, timeout,
                            paymentResponse.getThreeD(),
                            paymentResponse.getNotifications().getNotification()[0].getUrl(),
                            paymentResponse.getCustomFields().getCustomField()[0].getFieldName(),
                            paymentResponse.getCustomFields().getCustomField()[0].getFieldValue(),
                            getStyle().loadingDialogMessageText,
                            payment.getMerchantAccountID(), payment.getTransactionType().getValue());
                } else {
                    finishActivity(paymentResponse, null);
                }
            }
        });
    }

    /**
     * The ACS page's result goes to the client as the page itself sends it when it was not
     * started for a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 122 is handled, and only if no result has gone out yet, so a result
        // already sent, e.g. after a back press, is not followed by a second one.
        if (requestCode == 122 && !resultSent) {
            resultSent = true;
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    (data != null ? data : new Intent()).setAction("E_EVLABEX_WEBVIEW_RESPONSE"));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the page closes only through finishActivity after the cancel
        // error -3 is broadcast; once a result has gone out, further presses do nothing.
        finishActivity(null, new EvlabexResponseError(-3, getString(R.string.paymentsdk_msg_user_cancelled)));
    }

    /**
     * Hands the result to the client and closes the page. Only the first result counts.
     */
    public void finishActivity(EvlabexPaymentResponse response, EvlabexResponseError error) {
        if (resultSent) {
            return;
        }
        resultSent = true;
        Intent result = new Intent("E_EVLABEX_RESPONSE");
        // TAG_RESULT_CODE 0 marks an error and 1 a payment response; an error wins when both are
        // given.
        if (error != null) {
            result.putExtra("TAG_RESULT", error);
            result.putExtra("TAG_RESULT_CODE", 0);
        } else {
            result.putExtra("TAG_RESULT", response);
            result.putExtra("TAG_RESULT_CODE", 1);
        }
        // The broadcast is local, so only receivers inside this app's process get it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        finish();
    }
}
