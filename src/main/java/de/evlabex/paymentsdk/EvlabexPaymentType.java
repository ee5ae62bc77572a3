/*
 * Two payment methods; getValue gives the gateway string, for example CARD gives "creditcard".
 */
package de.evlabex.paymentsdk;

/**
 * Payment methods, by their gateway name.
 */
public enum EvlabexPaymentType {
    CARD("creditcard"),
    SEPA("sepadirectdebit");

    private final String value;

    EvlabexPaymentType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
