package de.evlabex.paymentsdk.models;

import de.evlabex.paymentsdk.CardBrand;
import de.evlabex.paymentsdk.R;

import java.io.Serializable;
import java.util.Set;

/**
 * Look of the SDK's payment pages. -999 leaves a value unset, so the page keeps its own. Texts and
 * backgrounds are resource ids; colors are color values.
 */
public class PaymentPageStyle implements Serializable {
    // texts (string resource ids)
    public int loadingDialogMessageText = R.string.paymentsdk_loading;
    public int dateDialogPick = R.string.paymentsdk_date_dialog_pick;
    public int dateDialogCancel = R.string.paymentsdk_date_dialog_cancel;
    public int payButtonText = -999;
    public int scanButtonText = -999;
    public int cardNumberHint = -999;
    public int cardExpiryDateHint = -999;
    public int cardSecurityCodeHint = -999;
    public int cardHolderHint = -999;
    public int cardNumberLabel = -999;
    public int cardHolderLabel = -999;
    public int cardExpiryDateLabel = -999;
    public int cardSecurityCodeLabel = -999;
    public int firstNameLabel = -999;
    public int lastNameLabel = -999;
    public int ibanHint = -999;
    public int ibanLabel = -999;

    // colors (color values)
    public int inputTextColor = -999;
    public int inputHintTextColor = -999;
    public int inputLabelTextColor = -999;
    public int inputFieldColor = -999;
    public int payButtonTextColor = -999;
    public int payButtonDisabledTextColor = -999;
    public int scanButtonTextColor = -999;
    public int toolbarTextColor = -999;
    public int agreementTextColor = -999;

    // backgrounds (drawable or color resource ids)
    public int backgroundResourceId = -999;
    public int toolbarResourceId = -999;
    public int payButtonBackgroundResourceId = -999;
    public int payButtonDisabledBackgroundResourceId = -999;
    public int agreementCheckboxResourceId = -999;

    /**
     * Brands the card page accepts; null accepts all.
     */
    public Set<CardBrand> supportedCardBrands;
}
