/*
 * Pairs a periodic type with a sequence type. Both are fixed by the constructor and only read
 * back. A SEPA payment holds one through setPeriodic, and Serializable lets it travel with that
 * payment.
 */
package de.evlabex.paymentsdk.models;

import de.evlabex.paymentsdk.EvlabexPeriodicType;
import de.evlabex.paymentsdk.EvlabexSequenceType;

import java.io.Serializable;

/**
 * Marks a payment as part of a periodic series.
 */
public class Periodic implements Serializable {
    private EvlabexPeriodicType periodicType;
    private EvlabexSequenceType sequenceType;

    public Periodic(EvlabexPeriodicType periodicType, EvlabexSequenceType sequenceType) {
        this.periodicType = periodicType;
        this.sequenceType = sequenceType;
    }

    public EvlabexPeriodicType getPeriodicType() {
        return periodicType;
    }

    public EvlabexSequenceType getSequenceType() {
        return sequenceType;
    }
}
