/*
 * Adds SEPA direct-debit mandate data to the common payment request. The constructor only passes
 * the seven request fields up. Merchant name, mandate and creditor IDs, the periodic marker and
 * both dates start null and are set afterwards. PaymentActivity shows its SEPA form for a payment
 * of this class and its card form for any other.
 */
package de.evlabex.paymentsdk.models;

import de.evlabex.paymentsdk.EvlabexTransactionType;

import java.math.BigDecimal;
import java.util.Date;

/**
 * SEPA direct debit. The account holder's name and IBAN are typed on the SDK's payment page,
 * which shows the mandate text with the merchant's name.
 */
public class EvlabexSepaPayment extends EvlabexPayment {
    /**
     * Per the class note, this name is shown in the mandate text on the payment page.
     */
    private String merchantName;
    private String mandateId;
    private String creditorId;
    /**
     * Null leaves the debit unmarked as part of a series; a Periodic instance gives its periodic
     * and sequence type.
     */
    private Periodic periodic;
    /**
     * Date is mutable, and the getters return the stored instance itself, so changing the returned
     * object changes this payment.
     */
    private Date mandateSignedDate;
    private Date dueDate;

    public EvlabexSepaPayment(String requestSignature, String requestTimeStamp, String requestID,
                              String merchantAccountID, EvlabexTransactionType transactionType,
                              BigDecimal amount, String currency) {
        super(requestSignature, requestTimeStamp, requestID, merchantAccountID, transactionType, amount, currency);
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMandateId() {
        return mandateId;
    }

    public void setMandateId(String mandateId) {
        this.mandateId = mandateId;
    }

    public String getCreditorId() {
        return creditorId;
    }

    public void setCreditorId(String creditorId) {
        this.creditorId = creditorId;
    }

    public Periodic getPeriodic() {
        return periodic;
    }

    public void setPeriodic(Periodic periodic) {
        this.periodic = periodic;
    }

    public Date getMandateSignedDate() {
        return mandateSignedDate;
    }

    public void setMandateSignedDate(Date mandateSignedDate) {
        this.mandateSignedDate = mandateSignedDate;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }
}
