/*
 * Carries the periodic type and sequence type of a recurring payment; a null one is left out of
 * the XML.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Element;

public class Periodic {
    @Element(name = "periodic-type", required = false)
    private String periodicType;
    @Element(name = "sequence-type", required = false)
    private String sequenceType;

    public Periodic(String periodicType, String sequenceType) {
        this.periodicType = periodicType;
        this.sequenceType = sequenceType;
    }
}
