/*
 * Account holder names for the XML request body; Simple XML leaves out either name element when it
 * is null.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Element;

public class AccountHolder {
    @Element(name = "first-name", required = false)
    private String firstName;
    @Element(name = "last-name", required = false)
    private String lastName;

    public AccountHolder(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }
}
