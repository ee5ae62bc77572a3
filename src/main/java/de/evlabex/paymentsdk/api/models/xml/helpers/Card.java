package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Element;

/**
 * Card data of a request. Each part is optional: a token payment sends the security code alone,
 * an Android Pay payment the brand alone.
 */
public class Card {
    @Element(name = "account-number", required = false)
    private String accountNumber;
    @Element(name = "expiration-month", required = false)
    private String expirationMonth;
    @Element(name = "expiration-year", required = false)
    private String expirationYear;
    @Element(name = "card-security-code", required = false)
    private String cardSecurityCode;
    @Element(name = "card-type", required = false)
    private String cardType;

    public Card(String accountNumber, String expirationMonth, String expirationYear, String cardSecurityCode, String cardType) {
        this.accountNumber = accountNumber;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.cardSecurityCode = cardSecurityCode;
        this.cardType = cardType;
    }
}
