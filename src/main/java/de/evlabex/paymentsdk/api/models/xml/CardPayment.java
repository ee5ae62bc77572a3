/*
 * Card payment request written as XML by Simple XML in the payment namespace. It adds card, token,
 * 3-D Secure, periodic and cryptogram elements to the shared fields of SimplePayment. The
 * constructor derives each of these from the given EvlabexCardPayment and leaves a field null
 * where it does not apply. Since all five are not required, Simple leaves a null one out of the
 * XML.
 */
package de.evlabex.paymentsdk.api.models.xml;

import de.evlabex.paymentsdk.EvlabexPaymentType;
import de.evlabex.paymentsdk.EvlabexPeriodicType;
import de.evlabex.paymentsdk.api.models.xml.helpers.AccountHolder;
import de.evlabex.paymentsdk.api.models.xml.helpers.Card;
import de.evlabex.paymentsdk.api.models.xml.helpers.Cryptogram;
import de.evlabex.paymentsdk.api.models.xml.helpers.Periodic;
import de.evlabex.paymentsdk.api.models.xml.helpers.ThreeD;
import de.evlabex.paymentsdk.api.models.xml.helpers.TokenId;
import de.evlabex.paymentsdk.models.EvlabexAndroidPayPayment;
import de.evlabex.paymentsdk.models.EvlabexCardPayment;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "payment")
@Namespace(reference = "http://www.elastic-payments.com/schema/payment")
public class CardPayment extends SimplePayment {
    @Element(name = "card", required = false)
    private Card card;
    @Element(name = "card-token", required = false)
    private TokenId cardToken;
    @Element(name = "three-d", required = false)
    private ThreeD threeD;
    @Element(name = "periodic", required = false)
    private Periodic periodic;
    @Element(name = "cryptogram", required = false)
    private Cryptogram cryptogram;

    public CardPayment(EvlabexCardPayment evlabexCardPayment, AccountHolder accountHolder, Card card) {
        // The payment method is always the CARD type's value, whichever kind of card payment is
        // passed in.
        super(evlabexCardPayment, EvlabexPaymentType.CARD.getValue(), accountHolder);
        this.card = card;
        this.cardToken = evlabexCardPayment.getCardToken() != null ? new TokenId(evlabexCardPayment.getCardToken()) : null;
        // Only a payment with attempt3d set gets a three-d element. Likewise only a recurring
        // payment gets a periodic element of the RECURRING type, built with a null second
        // argument.
        this.threeD = evlabexCardPayment.isAttempt3d() ? new ThreeD(true) : null;
        this.periodic = evlabexCardPayment.isRecurring() ? new Periodic(EvlabexPeriodicType.RECURRING.getValue(), null) : null;
        // A cryptogram is set only for an EvlabexAndroidPayPayment that carries one, and for every
        // other card payment the field stays null.
        if(evlabexCardPayment instanceof EvlabexAndroidPayPayment) {
            final de.evlabex.paymentsdk.models.Cryptogram evlabexCryptogram = ((EvlabexAndroidPayPayment) evlabexCardPayment).getCryptogram();
            this.cryptogram = evlabexCryptogram != null ? new Cryptogram(evlabexCryptogram) : null;
        }
    }
}
