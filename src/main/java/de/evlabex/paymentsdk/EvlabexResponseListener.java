package de.evlabex.paymentsdk;

/**
 * Receives the result of a payment or a status check.
 */
public interface EvlabexResponseListener {

    void onResponse(EvlabexPaymentResponse response);

    void onError(EvlabexResponseError error);
}
