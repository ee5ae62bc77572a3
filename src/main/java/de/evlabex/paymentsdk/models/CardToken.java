package de.evlabex.paymentsdk.models;

import java.io.Serializable;

/**
 * Stored card: the token the gateway gave for it and, optionally, its masked number.
 */
public class CardToken implements Serializable {
    private String tokenId;
    private String maskedAccountNumber;

    public CardToken(String tokenId, String maskedAccountNumber) {
        this.tokenId = tokenId;
        this.maskedAccountNumber = maskedAccountNumber;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getMaskedAccountNumber() {
        return maskedAccountNumber;
    }
}
