/*
 * Holds a cryptogram's type and value, set once by the constructor and only read back through
 * getters; Serializable lets it travel inside a serialized payment.
 */
package de.evlabex.paymentsdk.models;

import java.io.Serializable;

/**
 * Payment token data handed out by Android Pay.
 */
public class Cryptogram implements Serializable {
    private String cryptogramType;
    private String cryptogramValue;

    public Cryptogram(String cryptogramType, String cryptogramValue) {
        this.cryptogramType = cryptogramType;
        this.cryptogramValue = cryptogramValue;
    }

    public String getCryptogramType() {
        return cryptogramType;
    }

    public String getCryptogramValue() {
        return cryptogramValue;
    }
}
