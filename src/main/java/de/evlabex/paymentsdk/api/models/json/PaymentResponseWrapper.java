/*
 * Outer JSON object of a gateway answer, holding one payment. getPayment returns null when the
 * answer has no "payment" key, and setPayment lets a wrapper be filled without JSON.
 */
package de.evlabex.paymentsdk.api.models.json;

import com.google.gson.annotations.SerializedName;

import de.evlabex.paymentsdk.EvlabexPaymentResponse;

/**
 * The gateway's JSON answer: {"payment": {...}}.
 */
public class PaymentResponseWrapper {
    @SerializedName("payment")
    private EvlabexPaymentResponse payment;

    public PaymentResponseWrapper() {
    }

    public EvlabexPaymentResponse getPayment() {
        return payment;
    }

    public void setPayment(EvlabexPaymentResponse payment) {
        this.payment = payment;
    }
}
