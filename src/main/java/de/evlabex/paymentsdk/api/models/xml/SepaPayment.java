/*
 * Builds the XML request body of a SEPA direct debit. The shared payment parts come from
 * SimplePayment with the method "sepadirectdebit", and this class adds the bank account, mandate,
 * creditor id, due date and periodic data. Simple XML writes the root as payment in the gateway's
 * namespace.
 */
package de.evlabex.paymentsdk.api.models.xml;

import de.evlabex.paymentsdk.EvlabexPaymentType;
import de.evlabex.paymentsdk.api.models.xml.helpers.AccountHolder;
import de.evlabex.paymentsdk.api.models.xml.helpers.Periodic;
import de.evlabex.paymentsdk.models.EvlabexSepaPayment;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * XML body of a SEPA direct debit. Elements left null are omitted, as for a referenced payment.
 */
@Root(name = "payment")
@Namespace(reference = "http://www.elastic-payments.com/schema/payment")
public class SepaPayment extends SimplePayment {
    @Element(name = "bank-account", required = false)
    private BankAccount bankAccount;
    @Element(name = "mandate", required = false)
    private Mandate mandate;
    @Element(name = "creditor-id", required = false)
    private String creditorId;
    @Element(name = "due-date", required = false)
    private String dueDate;
    @Element(name = "periodic", required = false)
    private Periodic periodic;

    public SepaPayment(EvlabexSepaPayment evlabexSepaPayment, AccountHolder accountHolder, String iban,
                       String mandateId, String signedDate, String creditorId, String dueDate, Periodic periodic) {
        super(evlabexSepaPayment, EvlabexPaymentType.SEPA.getValue(), accountHolder);
        // No IBAN means no bank-account element at all, which keeps iban, a required element
        // inside BankAccount, from ever being null.
        this.bankAccount = iban != null ? new BankAccount(iban) : null;
        // A mandate element is written when either part is set. For example, mandateId "M-1" with
        // no signedDate writes only mandate-id inside it.
        this.mandate = mandateId != null || signedDate != null ? new Mandate(mandateId, signedDate) : null;
        this.creditorId = creditorId;
        this.dueDate = dueDate;
        this.periodic = periodic;
    }

    static class BankAccount {
        @Element(name = "iban")
        private String iban;

        BankAccount(String iban) {
            this.iban = iban;
        }
    }

    static class Mandate {
        @Element(name = "mandate-id", required = false)
        private String mandateId;
        @Element(name = "signed-date", required = false)
        private String signedDate;

        Mandate(String mandateId, String signedDate) {
            this.mandateId = mandateId;
            this.signedDate = signedDate;
        }
    }
}
