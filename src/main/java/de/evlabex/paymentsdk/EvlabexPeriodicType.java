package de.evlabex.paymentsdk;

/**
 * Kinds of periodic payment, by their gateway name.
 */
public enum EvlabexPeriodicType {
    RECURRING("recurring");

    private final String value;

    EvlabexPeriodicType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
