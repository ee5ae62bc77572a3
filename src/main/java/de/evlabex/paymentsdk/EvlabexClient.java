package de.evlabex.paymentsdk;

import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.models.PaymentPageStyle;

/**
 * Payment client created by {@link EvlabexClientBuilder}.
 */
public interface EvlabexClient {

    /**
     * Starts the payment. The result reaches the listener as a response or an error.
     *
     * @param payment  payment to process
     * @param style    style of the payment page, may be null
     * @param listener receives the result
     */
    void makePayment(EvlabexPayment payment, PaymentPageStyle style, EvlabexResponseListener listener) throws EvlabexException;

    /**
     * Looks up the state of a payment sent before, by its merchant account id and request id.
     */
    void checkPayment(EvlabexPayment payment, EvlabexResponseListener listener);
}
