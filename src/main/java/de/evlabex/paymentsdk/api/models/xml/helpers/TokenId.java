/*
 * Copies a stored card token's id and masked account number into two optional request elements, so
 * the card can be paid without its full number.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import de.evlabex.paymentsdk.models.CardToken;

import org.simpleframework.xml.Element;

public class TokenId {
    @Element(name = "token-id", required = false)
    private String tokenId;
    @Element(name = "masked-account-number", required = false)
    private String maskedAccountNumber;

    public TokenId(CardToken cardToken) {
        this.tokenId = cardToken.getTokenId();
        this.maskedAccountNumber = cardToken.getMaskedAccountNumber();
    }
}
