package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Attribute;

/**
 * Asks the gateway to check the card for 3-D Secure: {@code <three-d attempt-three-d="true"/>}.
 */
public class ThreeD {
    @Attribute(name = "attempt-three-d")
    private boolean attemptThreeD;

    public ThreeD(boolean attemptThreeD) {
        this.attemptThreeD = attemptThreeD;
    }
}
