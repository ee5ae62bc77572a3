/*
 * Six transaction types. getValue gives the gateway's hyphenated lower-case string, for example
 * REFERENCED_PURCHASE gives "referenced-purchase", while name() keeps the constant.
 */
package de.evlabex.paymentsdk;

/**
 * Transaction types, by their gateway name.
 */
public enum EvlabexTransactionType {
    PURCHASE("purchase"),
    AUTHORIZATION("authorization"),
    REFERENCED_PURCHASE("referenced-purchase"),
    REFERENCED_AUTHORIZATION("referenced-authorization"),
    CAPTURE_AUTHORIZATION("capture-authorization"),
    DEBIT("debit");

    private final String value;

    EvlabexTransactionType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
