/*
 * Read-only card data filled by Gson, where each field takes the value of the hyphenated JSON key
 * in its SerializedName. With no setters and no constructor arguments, the values come from
 * deserialization, and a key missing from the JSON leaves its field null.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Card implements Serializable {
    @SerializedName("account-number")
    private String accountNumber;
    @SerializedName("expiration-month")
    private String expirationMonth;
    @SerializedName("expiration-year")
    private String expirationYear;
    @SerializedName("card-type")
    private String cardType;
    @SerializedName("card-security-code")
    private String cardSecurityCode;

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getExpirationMonth() {
        return expirationMonth;
    }

    public String getExpirationYear() {
        return expirationYear;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardSecurityCode() {
        return cardSecurityCode;
    }
}
