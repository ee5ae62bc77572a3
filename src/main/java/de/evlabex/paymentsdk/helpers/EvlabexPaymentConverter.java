/*
 * Builds the XML request bodies from an SDK payment and the data typed for it. Card payments
 * become a CardPayment with an optional holder and card. SEPA payments become a SepaPayment with
 * holder, IBAN, mandate data and an optional Periodic. Both paths share accountHolder, which drops
 * a holder who has no name.
 */
package de.evlabex.paymentsdk.helpers;

import android.text.TextUtils;

import de.evlabex.paymentsdk.api.models.CardBundle;
import de.evlabex.paymentsdk.api.models.SepaBundle;
import de.evlabex.paymentsdk.api.models.xml.CardPayment;
import de.evlabex.paymentsdk.api.models.xml.SepaPayment;
import de.evlabex.paymentsdk.api.models.xml.SimplePayment;
import de.evlabex.paymentsdk.api.models.xml.helpers.AccountHolder;
import de.evlabex.paymentsdk.api.models.xml.helpers.Card;
import de.evlabex.paymentsdk.api.models.xml.helpers.Periodic;
import de.evlabex.paymentsdk.models.EvlabexCardPayment;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.models.EvlabexSepaPayment;

/**
 * Turns a payment and the data typed for it into the XML request body.
 */
public final class EvlabexPaymentConverter {

    private EvlabexPaymentConverter() {
    }

    /**
     * An empty bundle, as for a referenced payment, sends no card and no holder. The card date is
     * "M/YYYY" or "MM/YYYY".
     */
    public static SimplePayment convertToCardObject(EvlabexPayment payment, CardBundle bundle) {
        AccountHolder accountHolder = null;
        Card card = null;
        if (bundle != null && bundle.hasContent()) {
            accountHolder = accountHolder(bundle.getFirstName(), bundle.getLastName());
            String month = null;
            String year = null;
            if (!TextUtils.isEmpty(bundle.getCardDate())) {
                String[] monthAndYear = bundle.getCardDate().split("/");
                // A one-digit month is padded, so "3/2027" gives month "03" and year "2027".
                month = monthAndYear[0].length() == 1 ? "0" + monthAndYear[0] : monthAndYear[0];
                year = monthAndYear[1];
            }
            card = new Card(bundle.getCardNumber(), month, year, bundle.getCardSecurityCode(), bundle.getCardBrand());
        }
        // The payment is cast to EvlabexCardPayment, so it must be one; any other subtype throws
        // ClassCastException.
        return new CardPayment((EvlabexCardPayment) payment, accountHolder, card);
    }

    public static SimplePayment convertToSepaObject(EvlabexSepaPayment payment, SepaBundle bundle) {
        Periodic periodic = null;
        if (payment.getPeriodic() != null) {
            // Each enum becomes its value string, and a null one stays null, so its element is
            // left out.
            periodic = new Periodic(
                    payment.getPeriodic().getPeriodicType() != null ? payment.getPeriodic().getPeriodicType().getValue() : null,
                    payment.getPeriodic().getSequenceType() != null ? payment.getPeriodic().getSequenceType().getValue() : null);
        }
        // Unlike the card path, there is no null check on the bundle here; it is read directly and
        // must not be null.
        return new SepaPayment(payment, accountHolder(bundle.getFirstName(), bundle.getLastName()), bundle.getIban(),
                bundle.getMandateId(), bundle.getSignedDate(), bundle.getCreditorId(), bundle.getDueDate(), periodic);
    }

    private static AccountHolder accountHolder(String firstName, String lastName) {
        // Only when both names are null or empty is there no holder; one name alone still builds a
        // holder, with the other name as given.
        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
            return null;
        }
        return new AccountHolder(firstName, lastName);
    }
}
