/*
 * Extends the card payment with a card brand and the Android Pay cryptogram, both fixed by the
 * constructor and without setters. The seven common request fields go unchanged to the card
 * payment constructor, so the card token and the three card flags stay settable afterwards, as on
 * any card payment.
 */
package de.evlabex.paymentsdk.models;

import de.evlabex.paymentsdk.CardBrand;
import de.evlabex.paymentsdk.EvlabexTransactionType;

import java.math.BigDecimal;

/**
 * Card payment with the cryptogram that Android Pay gave for the card.
 */
public class EvlabexAndroidPayPayment extends EvlabexCardPayment {
    private CardBrand cardBrand;
    private Cryptogram cryptogram;

    public EvlabexAndroidPayPayment(String requestSignature, String requestTimeStamp, String requestID,
                                    String merchantAccountID, EvlabexTransactionType transactionType,
                                    BigDecimal amount, String currency, CardBrand cardBrand, Cryptogram cryptogram) {
        super(requestSignature, requestTimeStamp, requestID, merchantAccountID, transactionType, amount, currency);
        this.cardBrand = cardBrand;
        this.cryptogram = cryptogram;
    }

    public CardBrand getCardBrand() {
        return cardBrand;
    }

    public Cryptogram getCryptogram() {
        return cryptogram;
    }
}
