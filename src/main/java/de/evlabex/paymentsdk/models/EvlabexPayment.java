/*
 * Abstract base of the payment kinds, carrying the fields every gateway request uses. Seven fields
 * are fixed by the constructor and have only getters. Parent transaction ID, locale and merchant
 * account resolver category are optional: they start null and are set afterwards. Serializable
 * lets a whole subclass instance pass through an Intent extra, as PaymentActivity reads it back
 * from its PAYMENT extra.
 */
package de.evlabex.paymentsdk.models;

import de.evlabex.paymentsdk.EvlabexTransactionType;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Data of a payment request. The request signature and its time stamp are made by the merchant's
 * server.
 */
public abstract class EvlabexPayment implements Serializable {
    /**
     * Made together with requestTimeStamp by the merchant's server; PaymentActivity sends both
     * with the transaction and with the status look-up.
     */
    private String requestSignature;
    private String requestTimeStamp;
    /**
     * Together with merchantAccountID, this is what PaymentActivity's status look-up queries.
     */
    private String requestID;
    private String merchantAccountID;
    private EvlabexTransactionType transactionType;
    /**
     * BigDecimal keeps the amount exact, e.g. 10.10 stays 10.10 instead of becoming a binary
     * approximation.
     */
    private BigDecimal amount;
    private String currency;
    /**
     * Stays null unless set; PaymentActivity hands it out through getParentTransactionId.
     */
    private String parentTransactionID;
    private String locale;
    private String merchantAccountResolverCategory;

    public EvlabexPayment(String requestSignature, String requestTimeStamp, String requestID,
                          String merchantAccountID, EvlabexTransactionType transactionType,
                          BigDecimal amount, String currency) {
        this.requestSignature = requestSignature;
        this.requestTimeStamp = requestTimeStamp;
        this.requestID = requestID;
        this.merchantAccountID = merchantAccountID;
        this.transactionType = transactionType;
        this.amount = amount;
        this.currency = currency;
    }

    public String getRequestSignature() {
        return requestSignature;
    }

    public String getRequestTimeStamp() {
        return requestTimeStamp;
    }

    public String getRequestID() {
        return requestID;
    }

    public String getMerchantAccountID() {
        return merchantAccountID;
    }

    public EvlabexTransactionType getTransactionType() {
        return transactionType;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * ISO 4217 code, e.g. "EUR".
     */
    public String getCurrency() {
        return currency;
    }

    public String getParentTransactionID() {
        return parentTransactionID;
    }

    public void setParentTransactionID(String parentTransactionID) {
        this.parentTransactionID = parentTransactionID;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getMerchantAccountResolverCategory() {
        return merchantAccountResolverCategory;
    }

    public void setMerchantAccountResolverCategory(String merchantAccountResolverCategory) {
        this.merchantAccountResolverCategory = merchantAccountResolverCategory;
    }
}
