/*
 * Holds an amount and its currency code as one requested-amount element.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

import java.math.BigDecimal;

/**
 * {@code <requested-amount currency="EUR">12.34</requested-amount>}
 */
public class RequestedAmount {
    @Attribute(name = "currency")
    private String currency;
    @Text
    private String value;

    public RequestedAmount(BigDecimal amount, String currency) {
        // toPlainString keeps exponent notation out of the XML, so 1E+3 is written 1000, and the
        // scale stays, as in 12.30.
        this.value = amount.toPlainString();
        this.currency = currency;
    }
}
