/*
 * Gson fills this payment answer by reflection, matching each hyphenated JSON key to its field; a
 * key missing from the answer leaves its field null. Only paymentMethod can be changed afterwards.
 * Being Serializable, the object can be passed whole, which needs its nested objects to be
 * Serializable as well.
 */
package de.evlabex.paymentsdk;

import com.google.gson.annotations.SerializedName;

import de.evlabex.paymentsdk.api.models.json.helpers.Card;
import de.evlabex.paymentsdk.api.models.json.helpers.CustomFields;
import de.evlabex.paymentsdk.api.models.json.helpers.Notifications;
import de.evlabex.paymentsdk.api.models.json.helpers.Statuses;
import de.evlabex.paymentsdk.api.models.json.helpers.ThreeD;

import java.io.Serializable;

/**
 * The payment as the gateway answers it: the "payment" object of its JSON response.
 */
public class EvlabexPaymentResponse implements Serializable {
    @SerializedName("transaction-id")
    private String transactionId;
    @SerializedName("transaction-type")
    private String transactionType;
    @SerializedName("transaction-state")
    private String transactionState;
    @SerializedName("payment-method")
    private String paymentMethod;
    /**
     * Each wrapper holds its array one level down, for example statuses.status[]. Either the outer
     * object or the array may be null.
     */
    @SerializedName("statuses")
    private Statuses statuses;
    @SerializedName("card")
    private Card card;
    /**
     * Null unless the answer contains a three-d object.
     */
    @SerializedName("three-d")
    private ThreeD threeD;
    @SerializedName("notifications")
    private Notifications notifications;
    @SerializedName("custom-fields")
    private CustomFields customFields;

    public String getTransactionId() {
        return transactionId;
    }

    public String getTransactionType() {
        return transactionType;
    }

    /**
     * "success" or "failed"; "success" of a "check-enrollment" transaction only means that 3-D
     * Secure follows.
     */
    public String getTransactionState() {
        return transactionState;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * The only setter; it replaces the value the gateway sent.
     */
    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public Statuses getStatuses() {
        return statuses;
    }

    public Card getCard() {
        return card;
    }

    public ThreeD getThreeD() {
        return threeD;
    }

    public Notifications getNotifications() {
        return notifications;
    }

    public CustomFields getCustomFields() {
        return customFields;
    }
}
