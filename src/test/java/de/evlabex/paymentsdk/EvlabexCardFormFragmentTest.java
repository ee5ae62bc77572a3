/*
 * Tests the card form fragment that a caller places in its own activity. Before each test a bare
 * AppCompatActivity is opened, and an input-forms state manager is started on it whose callback
 * appends each reported state to states. show() adds a fragment synchronously, and type() enters
 * text into a field by id one character at a time. The tests then check isCardValid, the reported
 * states and the CardBundle the form builds, and one test pays with that bundle.
 */
package de.evlabex.paymentsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import de.evlabex.paymentsdk.api.models.CardBundle;
import de.evlabex.paymentsdk.models.CardToken;
import de.evlabex.paymentsdk.models.EvlabexExtendedCardPayment;
import de.evlabex.paymentsdk.ui.widgets.CardForm;
import de.evlabex.paymentsdk.ui.widgets.CardFormComponent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The card form that a caller embeds in its own screen, its input states, and paying with what
 * was typed into it.
 */
public class EvlabexCardFormFragmentTest extends GatewayTestBase {
    private AppCompatActivity screen;
    /**
     * Holds every reported state in order for the whole test; nothing clears it, so contains and
     * the last element are what the tests check.
     */
    private final List<Integer> states = new ArrayList<>();

    @Before
    public void openScreen() {
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new EvlabexInputFormsStateManager(screen, states::add).startReceivingEvents();
    }

    private EvlabexCardFormFragment show(EvlabexCardFormFragment fragment) {
        // commitNow runs the transaction at once, so the form's views exist for findViewById as
        // soon as show returns.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private void type(int id, String text) {
        EditText field = screen.findViewById(id);
        field.requestFocus();
        // Each character is inserted at the current cursor, so watchers on the field see one
        // change per key, as with typing, and text lands where the form left the cursor. The
        // looper is idled afterwards to run anything the form posted.
        for (char c : text.toCharArray()) {
            field.getText().insert(field.getSelectionStart(), String.valueOf(c));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedCardIsValidAndPays() {
        EvlabexExtendedCardPayment payment = extendedPayment(VISA);
        // Clearing the bundle means the card data checked below can only come from what was typed.
        payment.setCardBundle(null);
        EvlabexCardFormFragment form = show(new EvlabexCardFormFragment.Builder(payment).build());

        type(R.id.paymentsdk_cc_form_cc, VISA);
        assertTrue(states.contains(11));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.paymentsdk_cc_exp_date_wrapper).getVisibility());
        // Month 7 and year 31 turn into the bundle date 07/2031 checked below; with no security
        // code yet, the card is still not valid.
        type(R.id.paymentsdk_cc_form_mm, "7");
        type(R.id.paymentsdk_cc_form_yy, "31");
        assertFalse(form.isCardValid());
        type(R.id.paymentsdk_cc_form_sec_code, "123");
        assertEquals(Integer.valueOf(19), states.get(states.size() - 1));
        assertTrue(form.isCardValid());
        assertEquals("visa", form.getCardBrand());

        CardBundle bundle = form.getEvlabexExtendedCardPayment().getCardBundle();
        assertEquals(VISA, bundle.getCardNumber());
        assertEquals("07/2031", bundle.getCardDate());
        assertEquals("123", bundle.getCardSecurityCode());
        // The payment object now carries the typed bundle and is sent through a new client, so the
        // form's data reaches the gateway.
        EvlabexClientBuilder.newInstance(screen, ENVIRONMENT).build().makePayment(payment, null, listener);
        assertEquals("failed", awaitResult(EvlabexPaymentResponse.class).getTransactionState());
    }

    @Test
    public void unknownNumberIsReportedAndNotValid() {
        EvlabexCardFormFragment form = show(new EvlabexCardFormFragment.Builder(extendedPayment(VISA)).build());

        // A six-digit number is enough for the form to report state 8 and keep the card invalid.
        type(R.id.paymentsdk_cc_form_cc, "999999");
        assertTrue(states.contains(8));
        assertFalse(form.isCardValid());
    }

    /**
     * The qualifier sets a 411dp by 800dp screen, on which the checks below need the security code
     * field to end within the display width and the expiry wrapper to have a width.
     */
    @Test
    @Config(qualifiers = "w411dp-h800dp")
    public void storedCardFormAsksForTheSecurityCodeOnly() {
        EvlabexExtendedCardPayment payment = extendedPayment(VISA);
        payment.setCardBundle(null);
        // With a token and no masked number, the label in this case reads ends with 4711, the end
        // of the token id. The builder's expiration 0731 fills the month field with 07.
        payment.setCardToken(new CardToken("token-4711", null));
        EvlabexCardFormFragment form = show(new EvlabexCardFormFragment.Builder(payment)
                .setCardBrand(CardBrand.VISA).setExpirationDate("0731").build());

        assertEquals("ends with 4711", ((TextView) screen.findViewById(R.id.paymentsdk_cc_form_cc_label)).getText().toString());
        assertEquals("07", ((TextView) screen.findViewById(R.id.paymentsdk_cc_form_mm)).getText().toString());
        // The looper is idled so that layout has run before positions and widths are read.
        shadowOf(Looper.getMainLooper()).idle();
        View securityCode = screen.findViewById(R.id.paymentsdk_cc_form_sec_code);
        int[] at = new int[2];
        securityCode.getLocationOnScreen(at);
        assertTrue(at[0] + securityCode.getWidth() <= screen.getResources().getDisplayMetrics().widthPixels);
        assertTrue(screen.findViewById(R.id.paymentsdk_cc_exp_date_wrapper).getWidth() > 0);
        type(R.id.paymentsdk_cc_form_sec_code, "123");
        assertTrue(form.isCardValid());
        for (int state : states) {
            assertTrue("state " + state, state == 3 || state == 7 || state == 17 || state == 18);
        }

        CardBundle bundle = form.getEvlabexExtendedCardPayment().getCardBundle();
        assertEquals("123", bundle.getCardSecurityCode());
        // Only the security code was typed, and the bundle has no card number.
        assertNull(bundle.getCardNumber());

        ((EditText) screen.findViewById(R.id.paymentsdk_cc_form_sec_code)).getText().delete(2, 3);
        assertFalse(form.isCardValid());
    }

    private void typeValidCard() {
        type(R.id.paymentsdk_cc_form_cc, VISA);
        type(R.id.paymentsdk_cc_form_mm, "7");
        type(R.id.paymentsdk_cc_form_yy, "31");
        type(R.id.paymentsdk_cc_form_sec_code, "123");
    }

    @Test
    public void formMadeWithNewInstanceGivesTheTypedCard() {
        int unset = EvlabexCardFormFragment.INPUT_UNSPECIFIED;
        // INPUT_UNSPECIFIED is passed for all three arguments and no payment is passed in, yet the
        // form still gives a payment object whose bundle holds the typed card.
        EvlabexCardFormFragment form = show(EvlabexCardFormFragment.newInstance(unset, unset, unset));
        typeValidCard();

        assertEquals(VISA, form.getEvlabexExtendedCardPayment().getCardBundle().getCardNumber());
    }

    @Test
    public void formsInflatedFromALayoutWork() {
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        // Built only to show that the constructor accepts an attribute set; the instance is
        // dropped.
        new CardForm(screen, attrs);
        CardFormComponent component = new CardFormComponent(screen, attrs);
        // Set as the content view so that typeValidCard finds the component's fields by id in the
        // activity.
        screen.setContentView(component);
        typeValidCard();

        assertTrue(component.areCardDataValid());
    }
}
