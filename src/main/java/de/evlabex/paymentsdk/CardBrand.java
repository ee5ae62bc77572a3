/*
 * Eight card brands, each holding a fixed lower-case label.
 */
package de.evlabex.paymentsdk;

/**
 * Card brands, named as {@link de.evlabex.paymentsdk.helpers.CardType} names them.
 */
public enum CardBrand {
    VISA("visa"),
    MASTERCARD("mastercard"),
    AMEX("amex"),
    DINERS("diners"),
    DISCOVER("discover"),
    JCB("jcb"),
    MAESTRO("maestro"),
    UPI("upi");

    private final String name;

    CardBrand(String name) {
        this.name = name;
    }

    /**
     * Differs from name(): VISA.getName() gives "visa", while VISA.name() gives "VISA".
     */
    public String getName() {
        return name;
    }
}
