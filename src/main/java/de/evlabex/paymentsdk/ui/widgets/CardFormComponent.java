/*
 * A card-entry widget that inflates its layout and builds three sub-forms: card number, expiration
 * date and security code. All three share one state object and one presenter, and they are stacked
 * in a parent layout. Initialization wires focus, touch, editor-action, text-change and delete
 * listeners into the forms, then tells the presenter once the first layout pass completes. The
 * component receives delete-key callbacks and moves focus back across fields, while most public
 * methods delegate to one sub-form so the presenter can drive visibility and focus. Bulk changes
 * switch off the shared state's animate flag so they apply instantly.
 */
package de.evlabex.paymentsdk.ui.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.helpers.AnimationHelper;
import de.evlabex.paymentsdk.helpers.CardFormComponentState;
import de.evlabex.paymentsdk.helpers.CardType;
import de.evlabex.paymentsdk.helpers.DeletePressedListener;
import de.evlabex.paymentsdk.ui.presenter.CardComponentPresenter;
import de.evlabex.paymentsdk.ui.presenter.CardComponentPresenterImpl;

import java.util.Locale;
import java.util.Set;

/**
 * UI component for inserting card data.
 * <br>
 * <br>
 * The Card Form Component offers:
 *
 * <ul>
 * <li>card number, expiration date and security code inputs</li>
 * <li>validation of input data</li>
 * </ul>
 */
public class CardFormComponent extends RelativeLayout implements DeletePressedListener {

    /**
     * Holds the three forms in order and animates their changes; its width is what
     * getComponentWidth reports.
     */
    private LinearLayout parentLayout;
    /**
     * Outer container; its width is what getFullWidth reports, which can differ from the parent
     * layout's width.
     */
    private LinearLayout containerLayout;
    private CardForm cardForm;
    private ExpirationDateForm expirationDateForm;
    private SecurityCodeForm securityCodeForm;
    private CardComponentPresenter presenter;
    /**
     * Shared by the presenter and every form, so a flag changed here, such as animateViews, is
     * seen by all of them; it must exist before initialize builds the forms.
     */
    private CardFormComponentState state;

    /**
     * The most recent icon flip, kept so that a flip in the opposite direction can finish it
     * before starting.
     */
    private FlipAnimation flipAnimation;
    /**
     * Card number wrapper inside the card form, which receives initial focus in the full form.
     */
    private View cardNumberWrapper;

    /**
     * Used for code or XML creation: state is still null here, so initialize builds the default
     * state and presenter.
     */
    public CardFormComponent(Context context) {
        super(context);
        initialize(null);
    }

    public CardFormComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public CardFormComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(attrs);
    }

    public CardFormComponent(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(attrs);
    }

    // Creates the component with an initial state built from the given values
    public CardFormComponent(
            Context context,
            Set<String> supportedCardBrands,
            boolean requestFocus,
            String token,
            String maskedNumber,
            String expDate,
            String cardTypeAsText) {
        super(context);
        // The sixth argument is true exactly when a token is given. The presenter is
        // created before initialize because every form is constructed with it.
        this.state = new CardFormComponentState(
                requestFocus,
                cardTypeAsText,
                maskedNumber,
                token,
                expDate,
                token != null,
                supportedCardBrands);
        this.presenter = new CardComponentPresenterImpl(this);
        initialize(null);
    }

    /**
     * Order matters: forms are built only after inflation and initContainers, because the card
     * form needs parentLayout, and listeners are attached only after all forms exist and have been
     * added.
     */
    private void initialize(AttributeSet attrs) {
        // Inflated from a layout, the component makes its own default state and presenter: a full
        // card form that accepts every brand.
        if (state == null) {
            state = new CardFormComponentState(false, null, null, null, null, false, null);
            presenter = new CardComponentPresenterImpl(this);
        }
        inflate(getContext(), R.layout.paymentsdk_widget_card_form_component, this);
        initContainers();
        cardForm = new CardForm(getContext(), state, presenter, parentLayout);
        cardNumberWrapper = cardForm.findViewById(R.id.paymentsdk_cc_form_cc_wrapper);
        expirationDateForm = new ExpirationDateForm(getContext(), state, presenter);
        securityCodeForm = new SecurityCodeForm(getContext(), state, presenter);

        cardForm.setLayoutTransition(AnimationHelper.getLayoutTransition());
        expirationDateForm.setLayoutTransition(AnimationHelper.getLayoutTransition());
        securityCodeForm.setLayoutTransition(AnimationHelper.getLayoutTransitionWithSlowerAppearing());

        parentLayout.addView(cardForm);
        parentLayout.addView(expirationDateForm);
        parentLayout.addView(securityCodeForm);

        // With the requestFocus flag false, focus goes to a wrapper rather than an input, and the
        // expiry and security code inputs drop any focus they took while being added.
        if (!state.isRequestFocus()) {
            if (state.isSecurityCodeOnly()) {
                securityCodeForm.securityCodeWrapperRequestFocus();
            } else {
                // The wrapper is made focusable, including in touch mode, so that requestFocus on
                // it can take effect.
                cardNumberWrapper.setFocusableInTouchMode(true);
                cardNumberWrapper.setFocusable(true);
                cardNumberWrapper.requestFocus();
            }
            expirationDateForm.clearFocus();
            securityCodeForm.securityCodeClearFocus();
        }

        setupFocusListeners();
        setupTouchListeners();
        setupEditorActionListeners();
        // In security-code-only mode only the security code gets a text-change listener; card
        // number and expiry text are not watched.
        setupTextChangedListeners(state.isSecurityCodeOnly());
        setupDeleteListeners();

        // Runs after every listener is attached, so the stored card data and revealed fields are
        // applied on fully wired forms.
        if (state.isSecurityCodeOnly()) {
            setupSecurityCodeOnlyUI();
        }

        // The listener removes itself on its first call, so onUIInitialized runs exactly once,
        // after the first layout pass when views have their sizes.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                presenter.onUIInitialized();
            }
        });
    }

    /**
     * The component itself is the delete listener for every form, so onDeletePressed and
     * onDeletePressedNonEmpty see focus across all fields.
     */
    private void setupDeleteListeners() {
        cardForm.setCatchDeleteListener(this);
        expirationDateForm.setCatchDeleteListeners(this);
        securityCodeForm.setCatchDeleteListener(this);
    }

    private void initContainers() {
        parentLayout = findViewById(R.id.paymentsdk_cc_form_parent);
        parentLayout.setLayoutTransition(AnimationHelper.getLayoutTransition());

        containerLayout = findViewById(R.id.paymentsdk_cc_form_container);
    }

    /**
     * Animation is off while the stored card state is applied and all fields are revealed, so they
     * appear at once; the flag is set back to true afterwards whatever it was before.
     */
    private void setupSecurityCodeOnlyUI() {
        state.setAnimateViews(false);
        cardForm.applyStoredCardState();
        expirationDateForm.setupSecurityCodeOnlyUI();
        prepareSecurityCodeLabel();
        showAllFields();
        state.setAnimateViews(true);
    }

    private void showAllFields() {
        cardForm.showAllFields();
        expirationDateForm.showAllFields();
        securityCodeForm.showAllFields();
    }

    private void setupTouchListeners() {

        // One listener is shared by the expiry and security code fields.
        OnTouchListener touchListener = new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // On finger lift in either field, the card number form collapses, but only once
                // the card number is valid; returning false lets the touched view still take focus
                // and place its cursor.
                if (MotionEvent.ACTION_UP == motionEvent.getAction() && state.isCardNumberValid()) {
                    hideCardNumberForm();
                }
                return false;
            }
        };
        expirationDateForm.setupOnTouchListeners(touchListener);
        securityCodeForm.setupOnTouchListener(touchListener);
    }

    /**
     * The argument is the state's security-code-only flag, passed in by initialize.
     */
    private void setupTextChangedListeners(boolean isOnlySecurityCode) {
        if (!isOnlySecurityCode) {
            cardForm.setupTextChangedListener();
            expirationDateForm.setupTextChangedListeners();
        }
        securityCodeForm.setupTextChangedListener();
    }

    private void setupFocusListeners() {
        cardForm.setupFocusListener();
        expirationDateForm.setupFocusListeners();
        securityCodeForm.setupFocusListener();
    }

    /**
     * The security code form gets no editor-action listener here.
     */
    private void setupEditorActionListeners() {
        cardForm.setupEditorActionListener();
        expirationDateForm.setupEditorActionListeners();
    }

    // #### Form visibility ####
    public void prepareSecurityCodeLabel() {
        securityCodeForm.prepareSecurityCodeLabel();
    }

    private void hideCardNumberForm() {
        cardForm.hideCardNumberForm();
    }

    public void showExpirationDateForm(boolean requestFocus, boolean yearRequestFocus) {
        expirationDateForm.showExpirationDateForm(requestFocus, yearRequestFocus);
    }

    @Override
    public void onDeletePressed() {
        // Steps focus back one field: from year to month, with the cursor placed after the month
        // text. The branches are checked in order, so only the first focused field found is
        // handled.
        if (expirationDateForm.getCardExpirationYearView().hasFocus()) {
            expirationDateForm.getCardExpirationMonthView().requestFocus();
            expirationDateForm.getCardExpirationMonthView().setSelection(
                    expirationDateForm.getCardExpirationMonthView().length()
            );
        } else if (expirationDateForm.getCardExpirationMonthView().hasFocus()) {
            presenter.changeVisaIntoLongVisa();
            showCardNumberForm(true);
            cardForm.getCardNumberView().setSelection(cardForm.getCardNumberView().length());
        } else if (securityCodeForm.getCardSecurityCodeView().hasFocus() && !state.isSecurityCodeOnly()) {
            showExpirationDateForm(true, true);
        }
    }

    @Override
    public void onDeletePressedNonEmpty() {
        // Records a delete that removes a trailing space at the cursor. For example, text "4111
        // 1111 " with the selection end at 10 sets spaceDeleted; the same text with the cursor at
        // 4 does not.
        if (cardForm.getCardNumberView().hasFocus()) {
            String cardNumber = cardForm.getCardNumberView().getText().toString();
            if (cardNumber.endsWith(" ") && cardNumber.length() == cardForm.getCardNumberView().getSelectionEnd()) {
                state.setSpaceDeleted(true);
            }
        }
    }

    /**
     * Flips from the card icon to the security code icon. An unfinished flip that started from the
     * security code icon (a hide) is finished first so two flips never run at once.
     */
    public void showSecurityCodeIcon() {
        final ImageView securityCodeIcon = cardForm.getSecurityCodeIcon();
        if (state.isAnimateViews()) {
            if (flipAnimation != null
                    && !flipAnimation.hasEnded()
                    && flipAnimation.getFromView().equals(securityCodeIcon)) {
                flipAnimation.finish();
            }
        }
        // Acts only while the icon is GONE, so repeated calls do nothing once it is shown; the
        // state must hold a card type here because its name selects the icon.
        if (securityCodeIcon.getVisibility() == GONE) {
            securityCodeIcon.setImageResource(
                    CardType.getSecurityCodeIcon(state.getCardType().getName()));
            // The tag holds the same icon resource value that was set as the image.
            securityCodeIcon.setTag(CardType.getSecurityCodeIcon(state.getCardType().getName()));

            // With animation off, the icons swap visibility directly instead of flipping.
            if (state.isAnimateViews()) {
                flipAnimation = new FlipAnimation(cardForm.getCardIcon(), securityCodeIcon);

                cardForm.getIconsWrapper().startAnimation(flipAnimation);
            } else {
                cardForm.getCardIcon().setVisibility(GONE);
                securityCodeIcon.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Mirror of showSecurityCodeIcon: any unfinished flip toward the security code icon is
     * finished, then, if that icon is VISIBLE, it flips back to the card icon or swaps visibility
     * without animation.
     */
    public void hideSecurityCodeIcon() {
        final ImageView securityCodeIcon = cardForm.getSecurityCodeIcon();

        if (state.isAnimateViews()) {
            if (flipAnimation != null
                    && !flipAnimation.hasEnded()
                    && !flipAnimation.getFromView().equals(securityCodeIcon)) {
                flipAnimation.finish();
            }
        }

        if (securityCodeIcon.getVisibility() == VISIBLE) {

            if (state.isAnimateViews()) {
                flipAnimation = new FlipAnimation(securityCodeIcon, cardForm.getCardIcon());

                cardForm.getIconsWrapper().startAnimation(flipAnimation);
            } else {
                cardForm.getCardIcon().setVisibility(VISIBLE);
                securityCodeIcon.setVisibility(GONE);
            }
        }
    }

    // #### FORM CONTENT RESET ####

    /**
     * Clear all input form fields.
     */
    public void clearAllFields() {
        // Animation is off during the reset so the fields clear and the card number form
        // reappears, focused, without transitions; the flag is then set to true.
        state.setAnimateViews(false);
        cardForm.clearAllFields();
        expirationDateForm.clearAllFields();
        securityCodeForm.clearAllFields();
        showCardNumberForm(true);
        state.setAnimateViews(true);
    }

    // #### FORM CUSTOM STYLE ####

    /**
     * Modify the text size used for inputs.
     *
     * @param dimens the new text size to be used for input fields
     */
    public void setCustomTextSize(int dimens) {
        // The value is applied to each form and, in sp units, to the full card number text view.
        cardForm.setCustomTextSize(dimens);
        expirationDateForm.setCustomTextSize(dimens);
        securityCodeForm.setCustomTextSize(dimens);
        ((TextView) findViewById(R.id.paymentsdk_cc_form_cc_number_full)).setTextSize(TypedValue.COMPLEX_UNIT_SP, dimens);
    }

    /**
     * Modify the color used by the text input fields.
     *
     * @param colorId the color id used to modify the input text color
     */
    public void setCustomTextColor(int colorId) {
        // Stored in the state as the default color so the forms can return to it later; colorId is
        // a color resource id, resolved through getResources.
        state.setDefaultColorID(colorId);
        cardForm.setCustomTextColor(colorId);
        securityCodeForm.setCustomTextColor(colorId);
        ((TextView) findViewById(R.id.paymentsdk_cc_form_cc_number_full)).setTextColor(getResources().getColor(colorId));
        // For text color, the expiry form's boolean is true in the full form; setCustomHintColor
        // passes the opposite value, true only in security-code-only mode.
        setExpirationDateColor(!state.isSecurityCodeOnly(), colorId);
    }

    /**
     * Modify the color for input hints.
     *
     * @param colorId the color id used as text hint color
     */
    public void setCustomHintColor(int colorId) {
        cardForm.setCustomHintColor(colorId);
        expirationDateForm.setCustomHintColor(colorId);
        securityCodeForm.setCustomHintColor(colorId);
        ((TextView) findViewById(R.id.paymentsdk_cc_form_cc_number_full)).setHintTextColor(getResources().getColor(colorId));
        setExpirationDateColor(state.isSecurityCodeOnly(), colorId);
    }

    /**
     * The boolean reaches the expiry form as its securityCodeIsVisible argument.
     */
    private void setExpirationDateColor(boolean securityCodeIsVisible, int colorId) {
        expirationDateForm.setExpirationDateCustomColor(securityCodeIsVisible, colorId);
    }

    // #### FORM GET DATA ####

    /**
     * Get the brand of the entered card.
     * Null if no card type is set.
     *
     * @return a string containing the brand of the entered card or null if no card type is set
     */
    public String getCardBrand() {
        // Null until the state holds a card type.
        return state.getCardType() != null ? state.getCardType().getName() : null;
    }
    // #### Locales ####

    /**
     * Set locale for component.
     *
     * @param lang Code for locale, e.g. for english <code>en</code>
     */
    public void setLocale(String lang) {
        // Temporarily switches the shared Resources configuration to the given language so the
        // card and expiry forms reload their texts, then restores the previous locale so the rest
        // of the app keeps its own. For example, "de" makes only these forms read German strings.
        Resources res = getResources();

        Configuration config = res.getConfiguration();
        Locale old = config.locale;

        config.locale = new Locale(lang);
        res.updateConfiguration(config, null);

        updateLocales(res);

        config.locale = old;
        res.updateConfiguration(config, null);
    }

    private void updateLocales(Resources res) {
        cardForm.updateLocales(res);
        expirationDateForm.updateLocales(res);
    }

    /**
     * Get the card number input.
     *
     * @return the card number input value
     */
    public String getCardNumber() {
        return cardForm.getCardNumber();
    }

    /**
     * Get the card expiration month input.
     *
     * @return the card expiration month input value
     */
    public String getCardExpirationMonth() {
        return expirationDateForm.getCardExpirationMonth();
    }

    /**
     * Get the card expiration year input.
     *
     * @return the card expiration year input value
     */
    public String getCardExpirationYear() {
        return expirationDateForm.getCardExpirationYear();
    }

    /**
     * Get the card's security code input.
     *
     * @return the security code value
     */
    public String getCardSecurityCode() {
        return securityCodeForm.getCardSecurityCode();
    }

    public boolean isSecurityCodeOnly() {
        return state.isSecurityCodeOnly();
    }

    /**
     * Validation is decided by the presenter, not by the forms.
     */
    public boolean areCardDataValid() {
        return presenter.areCardDataValid();
    }

    public CardFormComponentState getState() {
        return state;
    }

    public ExpirationDateForm getExpirationDateForm() {
        return expirationDateForm;
    }

    public SecurityCodeForm getSecurityCodeForm() {
        return securityCodeForm;
    }

    public CardForm getCardForm() {
        return cardForm;
    }

    public boolean isExpirationMonthShown() {
        return expirationDateForm.isExpirationMonthShown();
    }

    public void clearSecurityCodeForm() {
        securityCodeForm.clearSecurityCodeForm();
    }

    public void selectExpirationMonth() {
        expirationDateForm.selectExpirationMonth();
    }

    public void hideExpirationDateForm() {
        expirationDateForm.hideExpirationDateForm();
    }

    public void hideSecurityCodeForm() {
        securityCodeForm.hideSecurityCodeForm();
    }

    public int getCurrentTextColor() {
        return cardForm.getCurrentTextColor();
    }

    public boolean isCardSecurityCodeVisible() {
        return securityCodeForm.isCardSecurityCodeVisible();
    }

    public void showCardNumberForm(boolean setFocus) {
        cardForm.showCardNumberForm(setFocus);
    }

    public boolean isCardSecurityCodeHidden() {
        return securityCodeForm.isCardSecurityCodeHidden();
    }

    public void showSecurityCodeForm(boolean setFocus) {
        securityCodeForm.showSecurityCodeForm(setFocus);
    }

    public void securityCodeRequestFocus() {
        securityCodeForm.securityCodeRequestFocus();
    }

    public void cardNumberRequestFocus() {
        cardForm.cardNumberRequestFocus();
    }

    public void selectCardSecurityCode() {
        securityCodeForm.selectCardSecurityCode();
    }

    public boolean isCardSecurityCodeIconHidden() {
        return cardForm.isCardSecurityCodeIconHidden();
    }

    public boolean isExpirationDateWrapperVisible() {
        return expirationDateForm.isExpirationDateWrapperVisible();
    }

    public void disableCardNumberPadding() {
        cardForm.disableCardNumberPadding();
    }

    public void enableCardNumberPadding() {
        cardForm.enableCardNumberPadding();
    }

    /**
     * Like getFullWidth, this is 0 before the first layout pass, which is why the presenter is
     * notified only after layout.
     */
    public int getComponentWidth() {
        return parentLayout.getWidth();
    }

    public int getFullWidth() {
        return containerLayout.getWidth();
    }
}
