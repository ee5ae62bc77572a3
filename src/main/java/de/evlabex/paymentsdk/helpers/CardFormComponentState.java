package de.evlabex.paymentsdk.helpers;

import de.evlabex.paymentsdk.R;

import java.util.Set;

/**
 * State of one card form, shared by its three forms and its presenter. A stored card (token) puts
 * the form into security-code-only mode, with the brand, masked number and expiry shown read-only.
 */
public class CardFormComponentState {
    private final boolean requestFocus;
    private final String cardTypeAsText;
    private final String maskedNumber;
    private final String token;
    private final String expDate;
    private final boolean securityCodeOnly;
    private final Set<String> supportedCardBrands;

    private CardType cardType;
    private boolean cardNumberValid;
    private boolean maxLengthReached;
    private boolean canJumpToExpirationDateField = true;
    private boolean spaceDeleted;
    private int defaultColorID = R.color.paymentsdk_color_black;
    private boolean animateViews = true;

    /**
     * @param cardTypeAsText      brand name of the stored card
     * @param expDate             expiry of the stored card as MMYY
     * @param supportedCardBrands brand names the form accepts; null accepts all
     */
    public CardFormComponentState(boolean requestFocus, String cardTypeAsText, String maskedNumber, String token,
                                  String expDate, boolean securityCodeOnly, Set<String> supportedCardBrands) {
        this.requestFocus = requestFocus;
        this.cardTypeAsText = cardTypeAsText;
        this.maskedNumber = maskedNumber;
        this.token = token;
        this.expDate = expDate;
        this.securityCodeOnly = securityCodeOnly;
        this.supportedCardBrands = supportedCardBrands;
    }

    public boolean isRequestFocus() {
        return requestFocus;
    }

    public String getCardTypeAsText() {
        return cardTypeAsText;
    }

    public String getMaskedNumber() {
        return maskedNumber;
    }

    public String getToken() {
        return token;
    }

    public String getExpDate() {
        return expDate;
    }

    public boolean isSecurityCodeOnly() {
        return securityCodeOnly;
    }

    public Set<String> getSupportedCardBrands() {
        return supportedCardBrands;
    }

    public CardType getCardType() {
        return cardType;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public boolean isCardNumberValid() {
        return cardNumberValid;
    }

    public void setCardNumberValid(boolean cardNumberValid) {
        this.cardNumberValid = cardNumberValid;
    }

    public boolean isMaxLengthReached() {
        return maxLengthReached;
    }

    public void setMaxLengthReached(boolean maxLengthReached) {
        this.maxLengthReached = maxLengthReached;
    }

    public boolean isCanJumpToExpirationDateField() {
        return canJumpToExpirationDateField;
    }

    public void setCanJumpToExpirationDateField(boolean canJumpToExpirationDateField) {
        this.canJumpToExpirationDateField = canJumpToExpirationDateField;
    }

    public boolean isSpaceDeleted() {
        return spaceDeleted;
    }

    public void setSpaceDeleted(boolean spaceDeleted) {
        this.spaceDeleted = spaceDeleted;
    }

    /**
     * Color resource of the number text when it is not marked invalid.
     */
    public int getDefaultColorID() {
        return defaultColorID;
    }

    public void setDefaultColorID(int defaultColorID) {
        this.defaultColorID = defaultColorID;
    }

    public boolean isAnimateViews() {
        return animateViews;
    }

    public void setAnimateViews(boolean animateViews) {
        this.animateViews = animateViews;
    }
}
