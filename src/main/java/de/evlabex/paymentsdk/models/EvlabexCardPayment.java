/*
 * Adds card options to the common payment request: a stored card token and three flags. All four
 * are optional and set after construction. The constructor only passes the seven request fields
 * up, so the token starts null and every flag starts false until a setter changes it.
 */
package de.evlabex.paymentsdk.models;

import de.evlabex.paymentsdk.EvlabexTransactionType;

import java.math.BigDecimal;

/**
 * Card payment whose card data are typed on the SDK's payment page. A card token pays with a
 * stored card; requireSecurityCode then asks for its security code.
 */
public class EvlabexCardPayment extends EvlabexPayment {
    private CardToken cardToken;
    private boolean attempt3d;
    private boolean recurring;
    /**
     * Per the class note this matters only together with a card token; it stays false unless
     * setRequireSecurityCode(true) is called.
     */
    private boolean requireSecurityCode;

    public EvlabexCardPayment(String requestSignature, String requestTimeStamp, String requestID,
                              String merchantAccountID, EvlabexTransactionType transactionType,
                              BigDecimal amount, String currency) {
        super(requestSignature, requestTimeStamp, requestID, merchantAccountID, transactionType, amount, currency);
    }

    public CardToken getCardToken() {
        return cardToken;
    }

    public void setCardToken(CardToken cardToken) {
        this.cardToken = cardToken;
    }

    public boolean isAttempt3d() {
        return attempt3d;
    }

    public void setAttempt3d(boolean attempt3d) {
        this.attempt3d = attempt3d;
    }

    public boolean isRecurring() {
        return recurring;
    }

    public void setRecurring(boolean recurring) {
        this.recurring = recurring;
    }

    public boolean isRequireSecurityCode() {
        return requireSecurityCode;
    }

    public void setRequireSecurityCode(boolean requireSecurityCode) {
        this.requireSecurityCode = requireSecurityCode;
    }
}
