package de.evlabex.paymentsdk.helpers;

import android.util.Base64;

import com.google.gson.Gson;

import de.evlabex.paymentsdk.EvlabexPaymentResponse;
import de.evlabex.paymentsdk.api.models.json.PaymentResponseWrapper;

import java.nio.charset.StandardCharsets;

public final class ResponseHelper {

    private ResponseHelper() {
    }

    /**
     * True when the gateway found the card enrolled in 3-D Secure and sent what the ACS step
     * needs: the ACS address and request, a term URL and the field that identifies the payment.
     */
    public static boolean checkIfContinueIn3DSecureFlow(EvlabexPaymentResponse payment) {
        return "check-enrollment".equals(payment.getTransactionType())
                && "success".equals(payment.getTransactionState())
                && payment.getThreeD() != null && payment.getThreeD().getAcsUrl() != null
                && payment.getNotifications() != null && payment.getNotifications().getNotification() != null
                && payment.getNotifications().getNotification().length > 0
                && payment.getCustomFields() != null && payment.getCustomFields().getCustomField() != null
                && payment.getCustomFields().getCustomField().length > 0;
    }

    /**
     * Reads the result that the 3-D Secure page hands over: the gateway's JSON answer, Base64
     * encoded. Data that can't be read give a payment without a transaction state.
     */
    public static PaymentResponseWrapper createWebViewResponse(String acsResultData, String paymentMethod) {
        PaymentResponseWrapper wrapper = null;
        try {
            String json = new String(Base64.decode(acsResultData, Base64.DEFAULT), StandardCharsets.UTF_8);
            wrapper = new Gson().fromJson(json, PaymentResponseWrapper.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (wrapper == null) {
            wrapper = new PaymentResponseWrapper();
        }
        if (wrapper.getPayment() == null) {
            wrapper.setPayment(new EvlabexPaymentResponse());
        }
        if (wrapper.getPayment().getPaymentMethod() == null) {
            wrapper.getPayment().setPaymentMethod(paymentMethod);
        }
        return wrapper;
    }
}
