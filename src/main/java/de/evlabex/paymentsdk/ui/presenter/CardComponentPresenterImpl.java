/*
 * Tracks whether a card form's fields are valid by reading numeric state codes, and forwards view
 * commands to a CardFormComponent. Each code given to onStateChanged passes through a listener.
 * The listener may filter the code out; otherwise it broadcasts the code locally, updates
 * per-field flags, and then derives the expiration-date and overall card validity. When everything
 * is valid it broadcasts an extra code. Most other methods delegate directly to the form. The
 * padding methods also depend on a width comparison made in onUIInitialized, so that call should
 * come after the form has its final size.
 */
package de.evlabex.paymentsdk.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.evlabex.paymentsdk.EvlabexInputFormsStateChangedListener;
import de.evlabex.paymentsdk.EvlabexInputFormsStateManager;
import de.evlabex.paymentsdk.helpers.CardFormComponentState;
import de.evlabex.paymentsdk.helpers.CardType;
import de.evlabex.paymentsdk.ui.widgets.CardFormComponent;

import java.io.Serializable;

public class CardComponentPresenterImpl implements CardComponentPresenter, Serializable {

    /**
     * The form whose state, child forms and context the methods read; it is set in the constructor
     * and no method here replaces it.
     */
    private CardFormComponent cardForm;
    private EvlabexInputFormsStateChangedListener stateChangedListener;
    /**
     * Per-field flags start false until a matching code sets them, and each keeps its last value
     * across codes that do not touch it.
     */
    private boolean cardNumberValid;
    private boolean expirationMonthValid;
    private boolean expirationYearValid;
    /**
     * Derived on each accepted code from the month and year flags plus the form's date check; no
     * code sets it directly.
     */
    private boolean expirationDateValid;
    private boolean securityCodeValid;
    /**
     * Returned by areCardDataValid; it stays false until some accepted code makes it true.
     */
    private boolean cardDataValid;
    /**
     * True when the form's full width exceeds its component width; it stays false until
     * onUIInitialized runs.
     */
    private boolean fullWidthExceeded;

    public CardComponentPresenterImpl(CardFormComponent cardForm) {
        this.cardForm = cardForm;
        initStateListener();
    }

    private void initStateListener() {
        stateChangedListener = new EvlabexInputFormsStateChangedListener() {
            @Override
            public void onStateChanged(int state) {
                // in security-code-only mode only a few states are handled
                if (!cardForm.getState().isSecurityCodeOnly()
                    || cardForm.getState().isSecurityCodeOnly() && (
                    state == 3
                        || state == 7
                        || state == 17
                        || state == 18)) {

                    // The code is broadcast before any flag changes, so receivers get it even when
                    // validity does not change; codes rejected by the filter are neither broadcast
                    // nor applied.
                    sendStateBroadcast(state);
                    // Codes without a case here, such as 3 or 7, are only broadcast and then
                    // trigger the recalculation below.
                    switch (state) {
                        case 8:
                            cardNumberValid = false;
                            break;
                        case 9:
                            cardNumberValid = false;
                            break;
                        case 10:
                            cardNumberValid = false;
                            break;
                        case 11:
                            cardNumberValid = true;
                            break;
                        case 12:
                            expirationMonthValid = false;
                            break;
                        case 13:
                            expirationMonthValid = true;
                            break;
                        case 14:
                            expirationYearValid = false;
                            break;
                        case 15:
                            expirationYearValid = true;
                            break;
                        case 17:
                            securityCodeValid = false;
                            cardDataValid = false;
                            break;
                        case 18:
                            securityCodeValid = true;
                            // Because true & x equals x, this is true only in security-code-only
                            // mode; outside that mode the combined check below overwrites it
                            // anyway.
                            cardDataValid = true & cardForm.getState().isSecurityCodeOnly();
                            break;
                    }
                    // Short-circuiting means the form's date check runs only once both month and
                    // year flags are true, and it is repeated on each accepted code, including
                    // security-code ones.
                    expirationDateValid = expirationMonthValid && expirationYearValid && isExpirationDateValid(true);

                    // In security-code-only mode, cardDataValid changes only through codes 17 and
                    // 18 above, and this combined check is skipped.
                    if (!cardForm.getState().isSecurityCodeOnly()) {
                        if (cardNumberValid
                            && expirationDateValid
                            && securityCodeValid) {
                            // Code 19 goes out on each accepted code while all three flags hold,
                            // not only when the form first becomes valid; code 18 arriving twice
                            // with number and date valid sends 18, 19, 18, 19.
                            sendStateBroadcast(19);
                            cardDataValid = true;
                        } else {
                            cardDataValid = false;
                        }
                    }
                }
            }
        };
    }

    /**
     * Routes the expiration check through the form's expiration date child form, passing the flag
     * on unchanged.
     */
    private boolean isExpirationDateValid(boolean checkIfDateIsInPast) {
        return cardForm.getExpirationDateForm().checkExpirationDateValidity(checkIfDateIsInPast);
    }

    /**
     * Each broadcast uses the same action, with the code under TAG_RESULT and a fixed OK result
     * code, so receivers can tell codes apart only by that extra.
     */
    private void sendStateBroadcast(int stateChanged) {
        Intent broadcastIntent = new Intent("E_FORM_INPUT_STATE_CHANGED");
        broadcastIntent.putExtra("TAG_RESULT", stateChanged);
        broadcastIntent.putExtra("TAG_RESULT_CODE", EvlabexInputFormsStateManager.RESULT_OK);
        // LocalBroadcastManager delivers only to receivers registered within this app process; the
        // form's context selects its instance.
        LocalBroadcastManager.getInstance(cardForm.getContext()).sendBroadcast(broadcastIntent);
    }

    @Override
    public boolean areCardDataValid() {
        return cardDataValid;
    }

    @Override
    public void onStateChanged(int state) {
        // Calls from outside and from the form share one filtering and validation path through the
        // listener.
        stateChangedListener.onStateChanged(state);
    }

    @Override
    public void changeVisaIntoLongVisa() {
        // The state object is changed in place, so anything else holding the form's state sees the
        // updates below.
        CardFormComponentState state = cardForm.getState();
        if (state.getCardType() != null) {
            if (state.getCardType().equals(CardType.VISA)) {
                state.setCanJumpToExpirationDateField(false);
                state.setMaxLengthReached(false);
                // Done before the card type changes and the field refresh, so the refresh at the
                // end runs with both the new pattern and the new type.
                CardType.setNewDetectPatternForLongVisa();
                state.setCardType(CardType.VISA_LONG);
                cardForm.getCardForm().refreshCardNumberField();
            } else if (state.getCardType().equals((CardType.VISA_LONG))) {
                // A second call on a card that is already long only clears the jump flag, leaving
                // the type and pattern as they are.
                state.setCanJumpToExpirationDateField(false);
            }
        }
    }

    @Override
    public void showKeyboard(final View view, int delayMillis) {
        // Runs after delayMillis on the view's message queue; flags value 0 asks for the keyboard
        // without extra options.
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) cardForm.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
            }
        }, delayMillis);
    }

    @Override
    public void prepareSecurityCodeLabel() {
        cardForm.prepareSecurityCodeLabel();
    }

    @Override
    public void showExpirationDateForm(boolean requestFocus, boolean yearRequestFocus) {
        cardForm.showExpirationDateForm(requestFocus, yearRequestFocus);
    }

    @Override
    public void hideSecurityCodeIcon() {
        cardForm.hideSecurityCodeIcon();
    }

    @Override
    public boolean isExpirationMonthShown() {
        return cardForm.isExpirationMonthShown();
    }

    @Override
    public void clearSecurityCodeForm() {
        cardForm.clearSecurityCodeForm();
    }

    @Override
    public void selectExpirationMonth() {
        cardForm.selectExpirationMonth();
    }

    @Override
    public void hideExpirationDateForm() {
        cardForm.hideExpirationDateForm();
    }

    @Override
    public void hideSecurityCodeForm() {
        cardForm.hideSecurityCodeForm();
    }

    @Override
    public void disableCardNumberPadding() {
        // Before onUIInitialized the flag is false, so this call delegates; once the content is
        // wider than the component, padding can no longer be removed.
        if (!fullWidthExceeded) {
            cardForm.disableCardNumberPadding();
        }
    }

    @Override
    public void enableCardNumberPadding() {
        // Example: a full width of 400 against a component width of 320 sets the flag, so padding
        // is enabled even with the expiration wrapper hidden; at 300 it is enabled only while the
        // wrapper is visible.
        if (fullWidthExceeded || cardForm.isExpirationDateWrapperVisible()) {
            cardForm.enableCardNumberPadding();
        }
    }

    @Override
    public int getCurrentTextColor() {
        return cardForm.getCurrentTextColor();
    }

    @Override
    public boolean isCardSecurityCodeVisible() {
        return cardForm.isCardSecurityCodeVisible();
    }

    @Override
    public boolean isCardSecurityCodeHidden() {
        return cardForm.isCardSecurityCodeHidden();
    }

    @Override
    public void showCardNumberForm(boolean requestFocus) {
        cardForm.showCardNumberForm(requestFocus);
    }

    @Override
    public void showSecurityCodeForm(boolean canJumpToSecurityCode) {
        cardForm.showSecurityCodeForm(canJumpToSecurityCode);
    }

    @Override
    public void securityCodeRequestFocus() {
        cardForm.securityCodeRequestFocus();
    }

    @Override
    public void cardNumberRequestFocus() {
        cardForm.cardNumberRequestFocus();
    }

    @Override
    public void selectCardSecurityCode() {
        cardForm.selectCardSecurityCode();
    }

    @Override
    public void showSecurityCodeIcon() {
        cardForm.showSecurityCodeIcon();
    }

    @Override
    public boolean isCardSecurityCodeIconHidden() {
        return cardForm.isCardSecurityCodeIconHidden();
    }

    @Override
    public boolean isExpirationDateWrapperVisible() {
        return cardForm.isExpirationDateWrapperVisible();
    }

    @Override
    public void onUIInitialized() {
        // The comparison is strict, so equal widths leave the flag false; calling again after a
        // resize recomputes it.
        fullWidthExceeded = cardForm.getFullWidth() > cardForm.getComponentWidth();
    }
}
