/*
 * Serializable holder for card details typed in by hand, with six text fields, their getters and
 * setters, and a check for whether any field is filled.
 */
package de.evlabex.paymentsdk.api.models;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * CardBundle to hold manually inputted card details.
 */
public class CardBundle implements Serializable {
    /**
     * The fields are package-private, so classes in this package can read and set them without the
     * accessors.
     */
    String firstName;
    String lastName;
    String cardNumber;
    String cardDate;
    String cardSecurityCode;
    String cardBrand;

    /**
     * True as soon as one field is non-null and non-empty, and false when all six are null or
     * empty. TextUtils.isEmpty checks only null and length, so a field holding " " counts as
     * content.
     */
    public boolean hasContent() {
        return !TextUtils.isEmpty(firstName) || !TextUtils.isEmpty(lastName) || !TextUtils.isEmpty(cardNumber) || !TextUtils.isEmpty(cardDate) || !TextUtils.isEmpty(cardSecurityCode) || !TextUtils.isEmpty(cardBrand);
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardDate() {
        return cardDate;
    }

    public void setCardDate(String cardDate) {
        this.cardDate = cardDate;
    }

    public String getCardSecurityCode() {
        return cardSecurityCode;
    }

    public void setCardSecurityCode(String cardSecurityCode) {
        this.cardSecurityCode = cardSecurityCode;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }
}
