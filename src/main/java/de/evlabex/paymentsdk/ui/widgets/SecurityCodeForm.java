/*
 * Holds the card security code field and shows, hides and reports it through the shared
 * CardComponentPresenter. A text watcher compares the typed length with the code length of the
 * card type in the shared CardFormComponentState, reports numbered states and toggles the security
 * code icon. A focus listener reports focus changes and passes focus to the card number while the
 * field is not visible. Listeners are attached only by the setup methods, and
 * prepareSecurityCodeLabel needs a card type in the state.
 */
package de.evlabex.paymentsdk.ui.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.helpers.AnimationHelper;
import de.evlabex.paymentsdk.helpers.CardFormComponentState;
import de.evlabex.paymentsdk.helpers.CardType;
import de.evlabex.paymentsdk.helpers.DeletePressedListener;
import de.evlabex.paymentsdk.ui.presenter.CardComponentPresenter;

public class SecurityCodeForm extends RelativeLayout {

    private CatchDeleteEditText securityCodeField;
    private ViewGroup securityCodeWrapper;

    private CardFormComponentState cardFormState;
    private CardComponentPresenter presenter;

    public SecurityCodeForm(Context context) {
        super(context);
        setupView(null);
    }

    public SecurityCodeForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(attrs);
    }

    public SecurityCodeForm(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(attrs);
    }

    public SecurityCodeForm(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView(attrs);
    }

    /**
     * The only constructor that sets cardFormState and presenter; the other constructors leave
     * both null.
     */
    public SecurityCodeForm(Context context, CardFormComponentState cardFormState, CardComponentPresenter presenter) {
        super(context);
        this.cardFormState = cardFormState;
        this.presenter = presenter;
        setupView(null);
    }

    private void setupView(AttributeSet attrs) {
        inflate(getContext(), R.layout.paymentsdk_widget_security_code_form, this);
        findViews();
    }

    public void setCatchDeleteListener(DeletePressedListener deletePressedListener) {
        securityCodeField.setOnCatchDeleteListener(deletePressedListener);
    }

    private void findViews() {
        securityCodeField = findViewById(R.id.paymentsdk_cc_form_sec_code);
        securityCodeWrapper = findViewById(R.id.paymentsdk_cc_form_sec_code_wrapper);
        securityCodeWrapper.setLayoutTransition(AnimationHelper.getLayoutTransitionWithSlowerAppearing());
    }

    public void showAllFields() {
        securityCodeField.setVisibility(VISIBLE);
    }

    public void setupOnTouchListener(OnTouchListener onTouchListener) {
        securityCodeField.setOnTouchListener(onTouchListener);
    }

    public void setupTextChangedListener() {
        securityCodeField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typed text brings a non-visible field into view without moving focus.
                if (editable.length() > 0) {
                    if (securityCodeField.getVisibility() != VISIBLE) {
                        showSecurityCodeForm(false);
                    }
                }
                // With a known card type, a complete code reports 18 and hides the icon, and a
                // partial one shows the icon and reports 17. For a three-digit type, "12" gives 17
                // and "123" gives 18. Without a card type, state 18 is never reported.
                if (cardFormState.getCardType() != null) {
                    if (editable.length() == cardFormState.getCardType().getSecurityCodeLength()) {
                        presenter.onStateChanged(18);
                        presenter.hideSecurityCodeIcon();
                    } else if (editable.length() == 0) {
                        // Emptied text reports 17 only while the field is visible, so clearing a
                        // hidden field stays silent.
                        if (securityCodeField.getVisibility() == VISIBLE)
                            presenter.onStateChanged(17);
                    } else {
                        if (presenter.isCardSecurityCodeIconHidden()) {
                            presenter.showSecurityCodeIcon();
                        }
                        presenter.onStateChanged(17);
                    }
                } else {
                    if (editable.length() == 0) {
                        if (securityCodeField.getVisibility() == VISIBLE)
                            presenter.onStateChanged(17);
                    } else {
                        if (presenter.isCardSecurityCodeIconHidden()) {
                            presenter.showSecurityCodeIcon();
                        }
                        presenter.onStateChanged(17);
                    }
                }
            }
        });
    }

    public void setupFocusListener() {
        securityCodeField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                // Focus changes on a field that is not VISIBLE send focus to the card number. A
                // visible field shows the icon and keyboard on focus and hides the icon when focus
                // is lost.
                if (securityCodeField.getVisibility() == VISIBLE) {
                    if (focused) {
                        presenter.showSecurityCodeIcon();
                        presenter.showKeyboard(securityCodeField, 0);
                        presenter.onStateChanged(3);
                    } else {
                        presenter.hideSecurityCodeIcon();
                        presenter.onStateChanged(7);
                    }
                } else {
                    presenter.cardNumberRequestFocus();
                }
            }

        });
    }

    /**
     * When the date wrapper is visible, the date fields are re-shown with their hints, without any
     * focus change, before the code field appears.
     */
    public void showSecurityCodeForm(boolean requestFocus) {
        if (presenter.isExpirationDateWrapperVisible()) {
            presenter.showExpirationDateForm(false, false);
        }
        securityCodeField.setVisibility(VISIBLE);
        securityCodeWrapper.setVisibility(VISIBLE);
        if (requestFocus) {
            securityCodeField.requestFocus();
        }
    }

    /**
     * Hides the field before clearing it, so the watcher sees an invisible field and reports
     * nothing for the empty text.
     */
    public void clearAllFields() {
        if (securityCodeField != null) {
            securityCodeField.setVisibility(INVISIBLE);
        }
        if (securityCodeField != null) {
            securityCodeField.setText("");
        }
    }

    public void setCustomTextSize(int customTextSize) {
        securityCodeField.setTextSize(TypedValue.COMPLEX_UNIT_SP, customTextSize);
    }

    /**
     * Colour arguments here and in setCustomHintColor are resource ids resolved through
     * Resources.getColor.
     */
    public void setCustomTextColor(int customTextColor) {
        securityCodeField.setTextColor(getResources().getColor(customTextColor));
    }

    public void setCustomHintColor(int customHintColor) {
        securityCodeField.setHintTextColor(getResources().getColor(customHintColor));
    }

    public String getCardSecurityCode() {
        return securityCodeField.getText().toString();
    }

    /**
     * Making the wrapper focusable, also in touch mode, lets it take focus away from the code
     * field; without focusable-in-touch-mode, requestFocus fails while the device is in touch
     * mode.
     */
    public void securityCodeWrapperRequestFocus() {
        securityCodeWrapper.setFocusable(true);
        securityCodeWrapper.setFocusableInTouchMode(true);
        securityCodeWrapper.requestFocus();
    }

    public void securityCodeClearFocus() {
        securityCodeField.clearFocus();
    }

    /**
     * Needs a card type in the shared state. The length limit and the hint both come from that
     * type.
     */
    public void prepareSecurityCodeLabel() {
        applyLengthFilter();
        securityCodeField.setHint(CardType.getHintForSecurityCodeLabel(cardFormState.getCardType().getName()));
    }

    /**
     * setFilters replaces every filter the field had with this one length limit, so for a code
     * length of 4 a fifth character is dropped.
     */
    private void applyLengthFilter() {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(cardFormState.getCardType().getSecurityCodeLength());
        securityCodeField.setFilters(filterArray);
    }

    public void clearSecurityCodeForm() {
        // Reports 17 only when text was present and the field is visible.
        if (securityCodeField.length() > 0) {
            securityCodeField.setText("");
            if (securityCodeField.getVisibility() == VISIBLE)
                presenter.onStateChanged(17);
        }
    }

    /**
     * Clears before hiding, so if the field was visible the watcher still sees it visible and
     * reports 17 for the empty text. clearAllFields runs these steps in the other order.
     */
    public void hideSecurityCodeForm() {
        if (securityCodeField.length() > 0) {
            securityCodeField.setText("");
        }
        securityCodeField.setVisibility(INVISIBLE);
    }

    public boolean isCardSecurityCodeVisible() {
        return securityCodeField.getVisibility() == VISIBLE;
    }

    /**
     * GONE counts as neither hidden here nor visible in isCardSecurityCodeVisible.
     */
    public boolean isCardSecurityCodeHidden() {
        return securityCodeField.getVisibility() == INVISIBLE;
    }

    public void securityCodeRequestFocus() {
        securityCodeField.requestFocus();
    }

    public void selectCardSecurityCode() {
        securityCodeField.requestFocus();
        securityCodeField.setSelection(0, securityCodeField.length());
    }

    public CatchDeleteEditText getCardSecurityCodeView() {
        return securityCodeField;
    }
}
