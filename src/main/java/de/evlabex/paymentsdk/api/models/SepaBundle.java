/*
 * Carries the account holder, IBAN, creditor, mandate and dates of a SEPA debit as plain strings,
 * with a getter and a setter for each. Nothing is checked or converted, and every field stays null
 * until set. Being Serializable, the object can be written whole by Java serialization.
 */
package de.evlabex.paymentsdk.api.models;

import java.io.Serializable;

/**
 * SepaBundle to hold the account holder and mandate data of a SEPA payment.
 */
public class SepaBundle implements Serializable {
    /**
     * Package-private, so code in this package can read and set the fields without the accessors.
     */
    String firstName;
    String lastName;
    String iban;
    String creditorId;
    String mandateId;
    /**
     * Dates stay strings; nothing here checks that they follow the pattern the getters name.
     */
    String dueDate;
    String signedDate;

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

    public String getIban() {
        return iban;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public String getCreditorId() {
        return creditorId;
    }

    public void setCreditorId(String creditorId) {
        this.creditorId = creditorId;
    }

    public String getMandateId() {
        return mandateId;
    }

    public void setMandateId(String mandateId) {
        this.mandateId = mandateId;
    }

    /**
     * yyyy-MM-dd
     */
    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * yyyy-MM-dd
     */
    public String getSignedDate() {
        return signedDate;
    }

    public void setSignedDate(String signedDate) {
        this.signedDate = signedDate;
    }
}
