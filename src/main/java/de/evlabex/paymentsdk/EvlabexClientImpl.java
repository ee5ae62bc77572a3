/*
 * Runs a payment for the SDK client and hands its outcome to an EvlabexResponseListener. Card and
 * Android Pay payments are validated here, converted and sent through the ElasticApi. Other
 * payment types and status checks are started in PaymentActivity. Validation errors and server
 * answers are turned into local broadcasts that resultReceiver catches; the receiver then
 * unregisters itself and calls the listener. A server answer that asks for 3D Secure goes to
 * ThreeDSecureProcessHandler with this object as its listener. The payment and listener fields
 * hold one call at a time, so each makePayment or checkPayment replaces the previous ones.
 */
package de.evlabex.paymentsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.evlabex.paymentsdk.api.ElasticApi;
import de.evlabex.paymentsdk.api.ElasticApiFactory;
import de.evlabex.paymentsdk.api.ThreeDSecureProcessHandler;
import de.evlabex.paymentsdk.api.ThreeDSecureResponseListener;
import de.evlabex.paymentsdk.api.models.CardBundle;
import de.evlabex.paymentsdk.api.models.json.PaymentResponseWrapper;
import de.evlabex.paymentsdk.api.models.xml.SimplePayment;
import de.evlabex.paymentsdk.helpers.InputValidator;
import de.evlabex.paymentsdk.helpers.InvalidEnvironmentException;
import de.evlabex.paymentsdk.helpers.ResponseHelper;
import de.evlabex.paymentsdk.helpers.EvlabexPaymentConverter;
import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.models.EvlabexAndroidPayPayment;
import de.evlabex.paymentsdk.models.EvlabexExtendedCardPayment;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.ui.activity.PaymentActivity;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Mobile SDK itself that allows to initialize payment process and manages its lifecycle.
 */
final class EvlabexClientImpl implements EvlabexClient, ThreeDSecureResponseListener {

    /**
     * Used for local broadcasts, string resources and starting activities; the constructor rejects
     * null.
     */
    private Context context;
    private EvlabexResponseListener responseListener;
    /**
     * Created by validatePayment for each direct payment; sendTransaction relies on it, so it is
     * only usable after a successful validation.
     */
    private ElasticApi elasticApi;
    /**
     * The payment of the current call; processResponse reads its merchant account ID and
     * transaction type when continuing in 3D Secure.
     */
    private EvlabexPayment payment;
    /**
     * Set by validatePayment and then read by validateForm; the type is CARD for Android Pay
     * payments too.
     */
    private EvlabexPaymentType paymentType;
    private InputValidator inputValidator;
    private String environment;
    private int timeout;

    /**
     * A null context throws EvlabexException at once, while environment and timeout are checked
     * only when a direct payment is validated.
     */
    EvlabexClientImpl(Context context, String environment, int timeout) throws EvlabexException {
        checkContext(context);
        this.context = context;
        this.environment = environment;
        this.timeout = timeout;
    }

    /**
     * Registered by registerResultReceiver for both actions; each handler unregisters it, so one
     * registration serves one result.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case "E_EVLABEX_RESPONSE":
                    handlePaymentResponse(intent);
                    break;
                case "E_EVLABEX_WEBVIEW_RESPONSE":
                    handleWebViewResponse(intent);
                    break;
                default:
                    break;
            }
        }
    };

    private void handleWebViewResponse(Intent intent) {
        // The 3-D Secure result ends the payment, so this registration is done as well.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(resultReceiver);
        // A missing back-pressed extra defaults to true, so an intent without it is reported as a
        // user cancel (-3); the timeout flag (-5) is checked only after that.
        if (intent.getBooleanExtra("TAG_BACK_PRESSED", true)) {
            responseListener.onError(new EvlabexResponseError(-3,
                    context.getString(R.string.paymentsdk_msg_user_cancelled)));
        } else if (intent.getBooleanExtra("TAG_TIMEOUT_EXPIRED", false)) {
            responseListener.onError(new EvlabexResponseError(-5,
                    context.getResources().getString(R.string.paymentsdk_timeout_error_detail)));
        } else {
            // Otherwise the ACS result string is turned into a card payment response, whose
            // payment goes to the listener.
            String webViewResponse = (String) intent.getSerializableExtra("TAG_ACS_RESULT_DATA");
            responseListener.onResponse(ResponseHelper
                    .createWebViewResponse(webViewResponse, EvlabexPaymentType.CARD.getValue())
                    .getPayment());
        }
    }

    private void checkContext(Context context) {
        if (context == null) {
            throw new EvlabexException();
        }
    }

    /**
     * A null listener throws instead of being stored, so the handlers can call responseListener
     * directly.
     */
    private void setResponseListener(EvlabexResponseListener listener) {
        if (listener != null) {
            this.responseListener = listener;
        } else {
            throw new EvlabexException(-2, context.getString(R.string.paymentsdk_msg_sdk_response_listener_null));
        }
    }

    /**
     * LocalBroadcastManager keeps the broadcasts inside this app process.
     */
    private void registerResultReceiver() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("E_EVLABEX_RESPONSE");
        iFilter.addAction("E_EVLABEX_WEBVIEW_RESPONSE");

        LocalBroadcastManager.getInstance(context).registerReceiver(resultReceiver, iFilter);
    }

    private void handlePaymentResponse(Intent intent) {
        try {
            // An IllegalArgumentException from unregistering is printed and ignored so the result
            // still reaches the listener.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(resultReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Code 1 is success as written by broadcastResult; a missing code reads as 0 and takes the
        // error path, where TAG_RESULT is cast to EvlabexResponseError.
        int resultCode = intent.getIntExtra("TAG_RESULT_CODE", 0);

        if (resultCode == 1) {
            responseListener.onResponse((EvlabexPaymentResponse) intent.getSerializableExtra("TAG_RESULT"));
        } else {
            responseListener.onError((EvlabexResponseError) intent.getSerializableExtra("TAG_RESULT"));
        }
    }

    @Override
    public void makePayment(EvlabexPayment payment, PaymentPageStyle style, EvlabexResponseListener listener) throws EvlabexException {
        startPayment(payment, style, listener);
    }

    /**
     * Validates and sends card and Android Pay payments directly; any other payment is started
     * in {@link PaymentActivity}. The result is delivered to the given listener.
     */
    private void startPayment(EvlabexPayment payment, PaymentPageStyle style, EvlabexResponseListener listener) throws EvlabexException {
        // Payment and listener are stored and the receiver is registered before validation,
        // because validatePayment and validateForm report failures through broadcastResult, and
        // only this receiver turns those broadcasts into listener calls.
        this.payment = payment;
        setResponseListener(listener);
        registerResultReceiver();

        if (payment instanceof EvlabexExtendedCardPayment) {
            // validatePayment runs first as the argument, creating the inputValidator and
            // elasticApi that validateForm and sendTransaction then use.
            if (validateForm(validatePayment(this.payment))) {
                sendTransaction(EvlabexPaymentConverter
                        .convertToCardObject(this.payment, ((EvlabexExtendedCardPayment) payment).getCardBundle()), this.payment);
            }
        } else if (payment instanceof EvlabexAndroidPayPayment) {
            ((EvlabexAndroidPayPayment) this.payment).setAttempt3d(false);

            if (validateForm(validatePayment(this.payment))) {
                // Android Pay payments are sent with 3D Secure turned off and with a bundle that
                // carries only the card brand.
                CardBundle bundle = new CardBundle();
                bundle.setCardBrand(((EvlabexAndroidPayPayment) this.payment).getCardBrand().getName());
                sendTransaction(EvlabexPaymentConverter.convertToCardObject(this.payment, bundle), this.payment);
            }
        } else {
            // Any other payment is handed to PaymentActivity together with environment and
            // timeout; the style extra is added only when a style was given.
            Intent i = new Intent(context, PaymentActivity.class);
            i.putExtra("PAYMENT", this.payment);

            if (style != null) {
                i.putExtra("STYLE", style);
            }

            i.putExtra("ENVIRONMENT", environment);
            i.putExtra("TIMEOUT", timeout);

            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(i);
        }
    }

    /**
     * True when a bundle exists and holds either a card number or a token ID. For example, a
     * bundle with only a security code passes when the payment's token has an ID, but a null
     * bundle fails even when a token is set.
     */
    private boolean hasCardData(EvlabexExtendedCardPayment payment, CardBundle bundle) {
        return bundle != null && (bundle.getCardNumber() != null ||
                (payment.getCardToken() != null && payment.getCardToken().getTokenId() != null));
    }

    /**
     * Checks the status of the given payment in {@link PaymentActivity}.
     */
    @Override
    public void checkPayment(EvlabexPayment payment, EvlabexResponseListener listener) {
        // No validation happens here; the payment goes to PaymentActivity with CHECK_STATUS set,
        // and the receiver is registered beforehand to take the result broadcast.
        setResponseListener(listener);
        registerResultReceiver();

        Intent i = new Intent(context, PaymentActivity.class);
        i.putExtra("PAYMENT", payment);

        i.putExtra("ENVIRONMENT", environment);
        i.putExtra("TIMEOUT", timeout);
        i.putExtra("CHECK_STATUS", true);

        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(i);
    }

    private void sendTransaction(SimplePayment simplePayment, EvlabexPayment payment) {
        // The converted body is sent with the payment's request timestamp and signature.
        Call<PaymentResponseWrapper> call = elasticApi.makeTransaction(simplePayment, payment.getRequestTimeStamp(), payment.getRequestSignature());
        enqueueRequest(call);
    }

    private void enqueueRequest(Call<PaymentResponseWrapper> call) {
        // Runs asynchronously, and both callbacks end in processResponse.
        call.enqueue(new Callback<PaymentResponseWrapper>() {
            @Override
            public void onResponse(Call<PaymentResponseWrapper> mCall, Response<PaymentResponseWrapper> response) {
                String errBody = null;

                // An error answer has no body: its raw error body is read so it can become the
                // error message. A successful answer without a body has neither.
                if (response.errorBody() != null) {
                    try {
                        errBody = response.errorBody().string();
                    } catch (IOException e) {
                        // The error body could not be read, it stays null
                    }
                }
                processResponse(response.body(), null, errBody);
            }

            @Override
            public void onFailure(Call<PaymentResponseWrapper> mCall, Throwable t) {
                // A transport failure becomes error -5 carrying the throwable's message.
                processResponse(null, new EvlabexResponseError(-5,
                        t.getMessage()), null);
            }
        });
    }

    private void processResponse(PaymentResponseWrapper response, EvlabexResponseError error, String errorBodyInStringFormat) {
        // A missing body is replaced by an empty wrapper so getPayment can be called; its null
        // payment then leads to the error branch.
        if (response == null) {
            response = new PaymentResponseWrapper();
        }

        EvlabexPaymentResponse paymentResponse = response.getPayment();

        if (paymentResponse != null) {
            // 3D Secure continues with the first notification URL as the term URL and the first
            // custom field as the challenge field. This object is the listener, so the ACS result
            // comes back through onResponse and is processed here again.
            if (ResponseHelper.checkIfContinueIn3DSecureFlow(response.getPayment())) {
                String termUrl = paymentResponse.getNotifications().getNotification()[0].getUrl();
                String creqFieldName = paymentResponse.getCustomFields().getCustomField()[0].getFieldName();
                String creqFieldValue = paymentResponse.getCustomFields().getCustomField()[0].getFieldValue();
                // The loading message comes from a new default PaymentPageStyle, not from the
                // style given to makePayment.
                int dialogMessage = new PaymentPageStyle().loadingDialogMessageText;
                ThreeDSecureProcessHandler.continueInThreeDTransaction(context, this, timeout, paymentResponse.getThreeD(), termUrl, creqFieldName, creqFieldValue, dialogMessage,
                        payment.getMerchantAccountID(), payment.getTransactionType().getValue());
            } else {
                // On a 3D Secure callback, an error passed along with a payment still wins in
                // broadcastResult.
                broadcastResult(response, error);
            }
        } else {
            // With no payment and no transport error, the server's error body becomes error -1;
            // the body is null if it could not be read.
            if (error == null) {
                broadcastResult(response, new EvlabexResponseError(-1, errorBodyInStringFormat));
            } else {
                broadcastResult(response, error);
            }
        }
    }

    /**
     * Result or error response provided after 3DS verification process
     *
     * @param response              Payment response returned by the server
     * @param responseError         Error which occurred during the communication
     * @param errorBodyInStringFormat Additional information about occurred error
     */
    @Override
    public void onResponse(PaymentResponseWrapper response, EvlabexResponseError responseError, String errorBodyInStringFormat) {
        processResponse(response, responseError, errorBodyInStringFormat);
    }

    private boolean validatePayment(EvlabexPayment payment) {
        // Android Pay payments are validated with the CARD type as well.
        paymentType = EvlabexPaymentType.CARD;
        inputValidator = new InputValidator();

        if (payment == null) {
            broadcastResult(null, new EvlabexResponseError(-2,
                    context.getString(R.string.paymentsdk_msg_payment_null)));

            return false;
        }

        // Checks stop at the first failure, and each one broadcasts its own error: empty
        // environment -1, negative timeout -2 (zero passes, the builder's default), invalid
        // environment -1, then missing card data -2.
        if (TextUtils.isEmpty(environment)) {
            broadcastResult(null, new EvlabexResponseError(-1,
                    context.getString(R.string.paymentsdk_msg_environment_null)));

            return false;
        } else if (timeout < 0) {
            broadcastResult(null, new EvlabexResponseError(-2,
                    context.getString(R.string.paymentsdk_msg_timeout_below_zero)));

            return false;
        }

        try {
            elasticApi = ElasticApiFactory.newInstance(environment, "0", timeout);
        } catch (InvalidEnvironmentException e) {
            broadcastResult(null, new EvlabexResponseError(-1,
                    context.getString(R.string.paymentsdk_msg_environment_error)));

            return false;
        }

        if (payment instanceof EvlabexExtendedCardPayment) {
            EvlabexExtendedCardPayment cardPayment = (EvlabexExtendedCardPayment)payment;
            if (!hasCardData(cardPayment, cardPayment.getCardBundle())) {
                broadcastResult(null, new EvlabexResponseError(-2,
                        context.getString(R.string.paymentsdk_msg_card_data_not_provided)));

                return false;
            }
        }

        return true;
    }

    /**
     * A non-null error always wins and is sent with code 0; otherwise the response's payment is
     * sent with code 1, the value handlePaymentResponse checks for. When the error is null, the
     * response must not be null.
     */
    private void broadcastResult(PaymentResponseWrapper response, EvlabexResponseError error) {
        Intent i = new Intent("E_EVLABEX_RESPONSE");
        if (error != null) {
            i.putExtra("TAG_RESULT", error);
            i.putExtra("TAG_RESULT_CODE", 0);
        } else {
            i.putExtra("TAG_RESULT", response.getPayment());
            i.putExtra("TAG_RESULT_CODE", 1);
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * Returns false without broadcasting when validatePayment already failed, since that step
     * reported its own error.
     */
    private boolean validateForm(boolean validatePayment) {
        if (validatePayment) {
            InputValidator.InputValidatorResult result = inputValidator.validate(paymentType, payment);
            if (result.isValid()) {
                return true;
            } else if (result.getErrorMessageId() == R.string.paymentsdk_msg_length_exceeded) {
                // Length and mandatory-field errors name the parameter: for a parameter named
                // amount, the message is the error-parameter text, then amount, then the specific
                // message, joined by spaces.
                String message = context.getString(R.string.paymentsdk_msg_error_parameter) + " " + result.getExceededParameterName() + " " +
                        context.getString(R.string.paymentsdk_msg_length_exceeded);
                broadcastResult(null, new EvlabexResponseError(-2, message));
            } else if (result.getErrorMessageId() == R.string.paymentsdk_msg_mandatory_param_null) {
                String message = context.getString(R.string.paymentsdk_msg_error_parameter) + " " + result.getExceededParameterName() + " " +
                        context.getString(R.string.paymentsdk_msg_mandatory_param_null);
                broadcastResult(null, new EvlabexResponseError(-2, message));
            } else {
                // Any other failure is reported with its message resource alone.
                broadcastResult(null, new EvlabexResponseError(-2,
                        context.getString(result.getErrorMessageId())));
            }
        }
        return false;
    }
}
