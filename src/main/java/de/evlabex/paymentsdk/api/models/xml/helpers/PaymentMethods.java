/*
 * Wraps one payment method name as the name attribute of a single payment-method child, which is
 * the shape of the request's payment-methods element.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * {@code <payment-methods><payment-method name="creditcard"/></payment-methods>}
 */
public class PaymentMethods {
    @Element(name = "payment-method")
    private PaymentMethod paymentMethod;

    public PaymentMethods(String methodName) {
        this.paymentMethod = new PaymentMethod(methodName);
    }

    /**
     * Nested so that the name is written as an attribute one level below payment-methods, not as
     * text.
     */
    static class PaymentMethod {
        @Attribute(name = "name")
        private String name;

        PaymentMethod(String name) {
            this.name = name;
        }
    }
}
