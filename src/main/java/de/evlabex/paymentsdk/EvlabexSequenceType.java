package de.evlabex.paymentsdk;

/**
 * Place of a payment in a periodic sequence, by its gateway name.
 */
public enum EvlabexSequenceType {
    FIRST("first"),
    RECURRING("recurring"),
    FINAL("final");

    private final String value;

    EvlabexSequenceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
