package de.evlabex.paymentsdk.models;

import de.evlabex.paymentsdk.EvlabexTransactionType;
import de.evlabex.paymentsdk.api.models.CardBundle;

import java.math.BigDecimal;

/**
 * Card payment whose card data come from the merchant's own form or from
 * {@link de.evlabex.paymentsdk.EvlabexCardFormFragment}; it is sent without a payment page.
 */
public class EvlabexExtendedCardPayment extends EvlabexCardPayment {
    private CardBundle cardBundle;

    public EvlabexExtendedCardPayment(String requestSignature, String requestTimeStamp, String requestID,
                                      String merchantAccountID, EvlabexTransactionType transactionType,
                                      BigDecimal amount, String currency) {
        super(requestSignature, requestTimeStamp, requestID, merchantAccountID, transactionType, amount, currency);
    }

    public CardBundle getCardBundle() {
        return cardBundle;
    }

    public void setCardBundle(CardBundle cardBundle) {
        this.cardBundle = cardBundle;
    }
}
