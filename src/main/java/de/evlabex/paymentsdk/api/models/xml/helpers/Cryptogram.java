/*
 * Copies the type and value of an SDK cryptogram into the request's cryptogram element. The type
 * may be left out; the value is a required element.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Element;

public class Cryptogram {
    @Element(name = "cryptogram-type", required = false)
    private String cryptogramType;
    @Element(name = "cryptogram-value")
    private String cryptogramValue;

    public Cryptogram(de.evlabex.paymentsdk.models.Cryptogram cryptogram) {
        this.cryptogramType = cryptogram.getCryptogramType();
        this.cryptogramValue = cryptogram.getCryptogramValue();
    }
}
