package de.evlabex.paymentsdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import de.evlabex.paymentsdk.EvlabexResponseError;
import de.evlabex.paymentsdk.api.models.json.helpers.ThreeD;
import de.evlabex.paymentsdk.ui.activity.ACSWebViewActivity;
import de.evlabex.paymentsdk.ui.activity.PaymentActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * Handler to POST the 3DS data to ACS. Its working in two steps.
 * <p>
 * 1.) Data into ACS POST are processed and formed into form.
 * 2.) ACSWebViewActivity is started to load 3DS form
 *
 * <p>
 * 3DS flow example:
 * - {@link #makeACSRedirect(String, String, String, String)}
 * - {@link #postAcsForm(String, String, String, String)}
 * - {@link ACSWebViewActivity}
 */
public class ThreeDSecureProcessHandler {

    private ThreeDSecureResponseListener listener;
    private Context context;
    private okhttp3.OkHttpClient httpClient;
    private int loadingMessage;
    private int timeout;

    /**
     * Each handler owns its own client. The timeout, in seconds, covers connect and read and is
     * also passed on to the web view.
     */
    public ThreeDSecureProcessHandler(final Context context, final ThreeDSecureResponseListener listener, int loadingMessage, int timeout) {
        httpClient = new okhttp3.OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .build();
        this.context = context;
        this.listener = listener;
        this.loadingMessage = loadingMessage;
        this.timeout = timeout;
    }

    public void makeACSRedirect(final String acsUrl,
                                final String pareq,
                                final String termUrl,
                                final String md) {
        postAcsForm(acsUrl, pareq, termUrl, md);
    }

    /**
     * Sends the three 3-D Secure fields as a form POST to the ACS URL. The call is asynchronous,
     * so both callbacks run on an OkHttp background thread, not the UI thread.
     */
    private void postAcsForm(final String url,
                             final String pareq,
                             final String termUrl,
                             final String md) {
        RequestBody requestBody = null;
        try {
            requestBody = new okhttp3.FormBody.Builder()
                    .add("PaReq", pareq)
                    .add("TermUrl", termUrl)
                    .add("MD", md)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                e.printStackTrace();
                if (listener != null) {
                    // A network failure reaches the listener as error code -5, carrying only the
                    // exception message.
                    listener.onResponse(null, new EvlabexResponseError(-5, e.getMessage()), null);
                }
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // Only a 2xx response opens the web view. Any other status reaches the listener
                // with its body as the error text.
                if (response.isSuccessful()) {
                    // The whole ACS page is read into memory and handed over as an extra, together
                    // with its source URL, the timeout and the loading message resource.
                    String content = response.body().string();
                    Intent i = new Intent(context, ACSWebViewActivity.class);
                    i.putExtra("CONTENT", content);
                    i.putExtra("URL", url);
                    // A timeout of 0 means none for OkHttp; the page then keeps its own default.
                    if (timeout > 0) {
                        i.putExtra("TIMEOUT", timeout);
                    }
                    i.putExtra("LOADING_MESSAGE", loadingMessage);
                    // Started from a PaymentActivity, the result returns through onActivityResult
                    // with request code 122. Any other context starts it without expecting a
                    // result, in a new task when the context is no activity.
                    if (context instanceof PaymentActivity) {
                        ((PaymentActivity) context).startActivityForResult(i, 122);
                    } else {
                        if (!(context instanceof Activity)) {
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(i);
                    }
                } else {
                    String errorBody = response.body().string();
                    if (listener != null) {
                        listener.onResponse(null, null, errorBody);
                    }
                }
            }
        });
    }

    /**
     * The MD value sent to the ACS is a form-encoded string, which 3-D Secure returns unchanged to
     * the term URL. It carries the merchant account id and the transaction type through the round
     * trip.
     */
    public static void continueInThreeDTransaction(final Context context, final ThreeDSecureResponseListener listener, final int timeout,
                                                   final ThreeD threeDData, final String termUrl, final String fieldName, final String fieldValue, final int loadingMessage,
                                                   final String merchantAccountId, final String transactionType) {
        final ThreeDSecureProcessHandler threeDSecureProcessHandler = new ThreeDSecureProcessHandler(context, listener, loadingMessage, timeout);
        final FormBody formBody = new FormBody.Builder().add(fieldName, fieldValue).add("merchant_account_id", merchantAccountId).add("transaction_type", transactionType).build();
        threeDSecureProcessHandler.makeACSRedirect(threeDData.getAcsUrl(), threeDData.getPareq(), termUrl, bodyToString(formBody));
    }

    /**
     * Renders a form body as its URL-encoded text. For example, fields a=1 and b=2 give "a=1&b=2".
     * Returns null if writing fails.
     */
    private static String bodyToString(final RequestBody request){
        try {
            final Buffer buffer = new Buffer();
            request.writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
