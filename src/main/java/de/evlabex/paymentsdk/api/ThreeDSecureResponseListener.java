package de.evlabex.paymentsdk.api;

import de.evlabex.paymentsdk.EvlabexResponseError;
import de.evlabex.paymentsdk.api.models.json.PaymentResponseWrapper;

/**
 * Receives what the 3-D Secure step could not hand to the ACS page, e.g. a network failure.
 */
public interface ThreeDSecureResponseListener {

    void onResponse(PaymentResponseWrapper response, EvlabexResponseError error, String errorBodyInStringFormat);
}
