/*
 * Declares what a card-entry form's presenter offers: numeric input state codes go in through
 * onStateChanged, the combined result comes back from areCardDataValid, and the remaining methods
 * show, hide, focus or select the card number, expiration date and security code fields and
 * control the keyboard and card number padding.
 */
package de.evlabex.paymentsdk.ui.presenter;

import android.view.View;

public interface CardComponentPresenter {

    boolean areCardDataValid();

    void onStateChanged(int state);

    void changeVisaIntoLongVisa();

    void showKeyboard(View view, int delay);

    void prepareSecurityCodeLabel();

    void showExpirationDateForm(boolean requestFocus, boolean yearRequestFocus);

    void hideSecurityCodeIcon();

    boolean isExpirationMonthShown();

    void clearSecurityCodeForm();

    void selectExpirationMonth();

    void hideExpirationDateForm();

    void hideSecurityCodeForm();

    void disableCardNumberPadding();

    void enableCardNumberPadding();

    int getCurrentTextColor();

    boolean isCardSecurityCodeVisible();

    boolean isCardSecurityCodeHidden();

    boolean isExpirationDateWrapperVisible();

    void showCardNumberForm(boolean requestFocus);

    void showSecurityCodeForm(boolean canJumpToSecurityCodeField);

    void securityCodeRequestFocus();

    void cardNumberRequestFocus();

    void selectCardSecurityCode();

    void showSecurityCodeIcon();

    boolean isCardSecurityCodeIconHidden();

    /**
     * In the implementation this measures the form's widths, and the padding methods depend on
     * that result, so it belongs after layout.
     */
    void onUIInitialized();
}
