/*
 * Card payment screen shown inside PaymentActivity; it either collects card data or starts the
 * transaction at once. onCreateView reads the security-code flag and any card token from the
 * activity's EvlabexCardPayment, then chooses a path. If no input is needed, it sends an empty
 * CardBundle and shows a loading dialog. For a new card, it builds a form whose number watcher
 * regroups digits, keeps the cursor in place, reveals the holder and expiry fields at 12 digits
 * and flags unsupported brands. For a referenced or token payment, it shows a read-only masked
 * number and asks only for the security code. The pay button validates through the activity's
 * input validator, then fills a CardBundle and hands it to makeTransaction. Styling reads the
 * activity's style and default style, using -999 for values that were not set.
 */
package de.evlabex.paymentsdk.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.EvlabexResponseError;
import de.evlabex.paymentsdk.EvlabexTransactionType;
import de.evlabex.paymentsdk.api.models.CardBundle;
import de.evlabex.paymentsdk.helpers.CardScannerHelper;
import de.evlabex.paymentsdk.helpers.CardType;
import de.evlabex.paymentsdk.helpers.KeyboardHelper;
import de.evlabex.paymentsdk.helpers.StringUtils;
import de.evlabex.paymentsdk.helpers.EvlabexPaymentConverter;
import de.evlabex.paymentsdk.models.EvlabexCardPayment;
import de.evlabex.paymentsdk.ui.activity.PaymentActivity;
import de.evlabex.paymentsdk.ui.widgets.BetterDatePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

/**
 * Fragment that represents card payment method
 */
public class CardFragment extends UIFragment {

    private View expiryDateWrapper;
    private View cardSeparator;
    /**
     * Brand names allowed by the style, filled by initCardBrands once the form is built; the
     * number watcher and fillCardBundle both check detected brands against it.
     */
    Set<String> supportedCardBrands;

    EditText cardNumberField;

    private ImageView scanCardIcon;
    private TextView cardNumberLabel;
    private TextView expiryDateLabel;
    private TextView securityCodeLabel;
    private TextView scanCardLabel;
    private TextView cardHolderLabel;
    private EditText cardHolderField;

    private EditText expiryDateField;
    private EditText securityCodeField;
    private View scanCardWrapper;
    /**
     * Copied from the payment in onCreateView; when true, the form is shown even for referenced or
     * token payments, so the security code can be entered.
     */
    private boolean requireSecurityCode;

    /**
     * Both come from the payment's card token, if one is set; they stay null otherwise and decide
     * whether the payment counts as standalone and how the number is prefilled.
     */
    private String cardTokenId;
    private String maskedCardNumber;
    /**
     * Set by whichever form is built: false for a new card and true for a referenced card. It is
     * passed unchanged to validateCardUserInput.
     */
    private boolean requiresCardInput;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        paymentActivity = (PaymentActivity) getActivity();

        // A referenced transaction without a parent transaction id is reported with error code -2,
        // and nothing is sent.
        if (isReferencedTransaction() && paymentActivity.getParentTransactionId() == null) {
            paymentActivity.finishActivity(null, new EvlabexResponseError(
                    -2,
                    getString(R.string.paymentsdk_msg_error_parameter) + " parentTransactionID " + getString(R.string.paymentsdk_msg_mandatory_param_null)));
            // Returns the base view without inflating the form, because the activity is already
            // finishing with the error.
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        View view;

        progressDialog = new ProgressDialog(paymentActivity);

        // The payment held by the activity is expected to be a EvlabexCardPayment.
        requireSecurityCode = ((EvlabexCardPayment) paymentActivity.getEvlabexPayment()).isRequireSecurityCode();

        // The token fields must be read before needsUserInput, because isStandaloneCardPayment
        // depends on cardTokenId.
        if (((EvlabexCardPayment) paymentActivity.getEvlabexPayment()).getCardToken() != null) {
            cardTokenId = ((EvlabexCardPayment) paymentActivity.getEvlabexPayment()).getCardToken().getTokenId();
            maskedCardNumber = ((EvlabexCardPayment) paymentActivity.getEvlabexPayment()).getCardToken().getMaskedAccountNumber();
        }

        if (needsUserInput()) {
            view = inflater.inflate(R.layout.paymentsdk_f_card, container, false);
            setupViews(view);
            initCardBrands();
            return view;
        } else {
            // No form is needed: the transaction starts at once with an empty CardBundle, so only
            // the payment object and any token describe the card.
            startPayment(true);
            showLoadingDialog(paymentActivity.getStyle().loadingDialogMessageText);
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    private void initCardBrands() {
        supportedCardBrands = CardType.extractSupportedCardBrandsNames(paymentActivity.getStyle().supportedCardBrands);
    }

    @Override
    protected boolean needsUserInput() {
        // Input is needed for a brand-new card, or when the security code is required even though
        // a token or parent transaction is present.
        return isStandaloneCardPayment() || requireSecurityCode;
    }

    private boolean isStandaloneCardPayment() {
        // Standalone means a plain payment with no parent transaction id and no card token; each
        // of the three conditions alone switches to the referenced form.
        return !isReferencedTransaction() && paymentActivity.getParentTransactionId() == null && cardTokenId == null;
    }

    private boolean isReferencedTransaction() {
        // Referenced purchase, referenced authorization and capture of an authorization all count
        // as referenced transactions; every other type does not.
        return paymentActivity.getTransactionType().equals(EvlabexTransactionType.REFERENCED_PURCHASE) || paymentActivity.getTransactionType().equals(EvlabexTransactionType.REFERENCED_AUTHORIZATION)
                || paymentActivity.getTransactionType().equals(EvlabexTransactionType.CAPTURE_AUTHORIZATION);
    }

    @Override
    protected void setupViews(View view) {
        if (isStandaloneCardPayment()) {
            setupNewCardForm(view);
        } else {
            setupReferencedCardForm(view);
        }
        // Runs after either form is bound, because it styles fields that both forms bind.
        applyLabelStyles(view);
    }

    private void setupNewCardForm(View view) {
        // Only the new-card form gets the scan button, the number-formatting watcher and the
        // expiry picker.
        requiresCardInput = false;
        bindViews(view);
        setupClickListeners();
        setupTextWatchers();
        setupExpiryFocusListener();
    }

    /**
     * setup expiry date field picker
     */
    private void setupExpiryFocusListener() {
        expiryDateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The picker opens whenever the expiry field gains focus; the field takes no typed
                // input (see setupExpiryFocusListenerStyles).
                if (hasFocus) {
                    showExpiryDatePicker();
                }
            }
        });

    }

    private void setupReferencedCardForm(View view) {
        requiresCardInput = true;
        bindViews(view);
        // Holder, expiry and separator are always hidden and disabled here, and the number field
        // is disabled, because the parent transaction or token supplies them; only the security
        // code stays editable.
        hideCardFields(view);

        // When a masked number could be shown, focus moves straight to the security code, the only
        // field left to fill.
        if (fillCardNumber()) {
            cardNumberPrefilled = true;
            securityCodeField.requestFocus();
        }

        securityCodeField.addTextChangedListener(new BaseFragment.InputTextWatcher(securityCodeField));
        setupPayButton();
    }

    /**
     * True when the number field shows a masked token number; fillCardBundle then leaves the card
     * number and brand out, and the number watcher skips its work.
     */
    private boolean cardNumberPrefilled;

    /**
     * initialize relevant views
     */
    private void bindViews(View view) {
        cardHolderField = view.findViewById(R.id.paymentsdk_card_holder);
        cardNumberField = view.findViewById(R.id.paymentsdk_card_number);
        expiryDateField = view.findViewById(R.id.paymentsdk_card_year);
        securityCodeField = view.findViewById(R.id.paymentsdk_card_sc);
        payButton = view.findViewById(R.id.paymentsdk_pay);
        payButtonWrapper = view.findViewById(R.id.paymentsdk_pay_wrapper);
        cardHolderLabel = view.findViewById(R.id.paymentsdk_card_holder_label);
        cardNumberLabel = view.findViewById(R.id.paymentsdk_card_number_label);
        expiryDateLabel = view.findViewById(R.id.paymentsdk_card_year_label);
        securityCodeLabel = view.findViewById(R.id.paymentsdk_card_sc_label);
        scanCardLabel = view.findViewById(R.id.paymentsdk_scan_card_label);
        scanCardIcon = view.findViewById(R.id.paymentsdk_scan_card_icon);
        expiryDateWrapper = view.findViewById(R.id.paymentsdk_card_year_wrapper);
        cardSeparator = view.findViewById(R.id.paymentsdk_card_separator);
        // AllCaps upper-cases the holder name as it is typed or set.
        cardHolderField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        scanCardWrapper = view.findViewById(R.id.paymentsdk_scan_card_wrapper);
        // The scan wrapper is hidden whenever the scanner helper says so; its click listener is
        // still attached by the new-card form.
        if (CardScannerHelper.hideScanButton()) {
            view.findViewById(R.id.paymentsdk_scan_card_wrapper).setVisibility(View.GONE);
        }
        bindToolbarViews(view);
        showAmount(view);
        applyBackArrowIcon();
    }

    /**
     * applying click listeners
     */
    private void setupClickListeners() {
        setupPayButton();
        setupScanButton();
    }

    private void setupScanButton() {
        scanCardWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = CardScannerHelper.createCardScannerIntent(paymentActivity, paymentActivity.getLocale());
                // Request code 123 is matched in onActivityResult to pick up the scanner's data.
                startActivityForResult(intent, 123);
            }
        });
    }

    private void setupPayButton() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs over all four fields, even hidden ones, with requiresCardInput
                // passed through; on failure the click does nothing further and payment does not
                // start.
                if (!paymentActivity.getInputValidator().validateCardUserInput(
                        paymentActivity, cardHolderField,
                        paymentActivity.getStyle(), cardNumberField, expiryDateField,
                        securityCodeField, requiresCardInput)) {
                    return;
                }
                // Passing false makes startPayment copy the typed field values into the
                // CardBundle.
                startPayment(false);
                showLoadingDialog(paymentActivity.getStyle().loadingDialogMessageText);
            }
        });
    }

    private void setupTextWatchers() {
        cardHolderField.addTextChangedListener(new BaseFragment.InputTextWatcher(cardHolderField));
        cardNumberField.addTextChangedListener(new InputTextWatcher(cardNumberField) {
            @Override
            public void afterTextChanged(Editable s) {
                // Skipped while the field shows a masked token number, so that text is never
                // regrouped or brand-checked.
                if (!cardNumberPrefilled) {
                    cardNumberField.setError(null);
                    // Whitespace is stripped so length counts only the typed characters: "4111 1111
                    // 1111" gives 12.
                    String number = s.toString().replaceAll("\\s+", "");
                    int length = number.length();
                    int position = cardNumberField.getSelectionStart();
                    // Counted before regrouping, so the cursor can be put back after the same
                    // digit once spaces move.
                    int digitsBeforeCursor = StringUtils.countDigitsBeforeCursor(position, s);

                    // The label shows only while the field is empty; for example, deleting the
                    // last digit brings it back.
                    if (length == 0) {
                        cardNumberLabel.setVisibility(View.VISIBLE);
                    } else {
                        cardNumberLabel.setVisibility(View.GONE);
                    }

                    // From 1 to 11 digits the expiry label is hidden; at exactly 12 or 13 the
                    // expiry wrapper and label appear, and at 0 or 14 and more these two steps
                    // leave them as they are.
                    if (length > 0 && length < 12) {
                        expiryDateLabel.setVisibility(View.GONE);
                    }

                    if (length == 13 || length == 12) {
                        expiryDateWrapper.setVisibility(View.VISIBLE);
                        expiryDateLabel.setVisibility(View.VISIBLE);
                    }

                    // The listener is removed while formatting rewrites the text, because
                    // otherwise its own setText would call afterTextChanged again, recursively.
                    cardNumberField.removeTextChangedListener(this);

                    int selectionAdjustment = StringUtils.formatAsNumberGroups(cardNumberField);
                    int adjustedPosition = StringUtils.getCursorPosition(cardNumberField.getText().toString(), digitsBeforeCursor);
                    cardNumberField.addTextChangedListener(this);

                    // Kept within the text, which the length filter may have cut short.
                    int adjustedSelection = Math.min(adjustedPosition + selectionAdjustment, cardNumberField.length());

                    // The bound check keeps setSelection from throwing when the computed position
                    // falls outside the current text.
                    if (adjustedSelection >= 0 && adjustedSelection <= cardNumberField.getText().toString().length()) {
                        cardNumberField.setSelection(adjustedSelection);
                    }

                    // The brand is checked only once at least 6 digits are present; for example,
                    // "411111" is the first input that gets an icon or an unsupported-brand error.
                    if (length >= 6) {
                        CardType type = CardType.detectIfCardSupported(number, supportedCardBrands);

                        // An unknown or unsupported brand sets the error but leaves the other
                        // fields' visibility unchanged; a supported brand hides the holder, expiry
                        // and separator below 12 digits and shows them from 12.
                        if (type == CardType.UNKNOWN || type == CardType.UNSUPPORTED) {
                            cardNumberField.setError(getString(R.string.paymentsdk_msg_error_unsupported_brand));
                        } else if (number.length() < 12) {
                            cardHolderField.setVisibility(View.GONE);
                            cardHolderLabel.setVisibility(View.GONE);
                            expiryDateWrapper.setVisibility(View.GONE);
                            expiryDateLabel.setVisibility(View.GONE);
                            cardSeparator.setVisibility(View.GONE);
                        } else {
                            cardHolderField.setVisibility(View.VISIBLE);
                            cardHolderLabel.setVisibility(View.VISIBLE);
                            expiryDateWrapper.setVisibility(View.VISIBLE);
                            expiryDateLabel.setVisibility(View.VISIBLE);
                            cardSeparator.setVisibility(View.VISIBLE);
                        }

                        // The brand icon replaces the field background as a left compound
                        // drawable; setBackground exists only from Jelly Bean, so older versions
                        // use the deprecated setter.
                        Drawable icon = getResources().getDrawable(type.getImage());
                        if (icon != null) {
                            cardNumberField.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                            if (Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT) {
                                cardNumberField.setBackground(null);
                            } else {
                                cardNumberField.setBackgroundDrawable(null);
                            }
                            // The selection is set again after the drawable changes, so the cursor
                            // stays at the adjusted position.
                            cardNumberField.setSelection(adjustedSelection);
                        }

                    }
                }
            }
        });
        securityCodeField.addTextChangedListener(new BaseFragment.InputTextWatcher(securityCodeField));
    }

    /**
     * show expiry date pick dialog
     */
    private void showExpiryDatePicker() {
        expiryDateField.setError(null);
        AlertDialog.Builder builder = new AlertDialog.Builder(paymentActivity);
        final BetterDatePicker datePicker = (BetterDatePicker) View.inflate(paymentActivity, R.layout.paymentsdk_date_picker, null);

        Calendar calendar = Calendar.getInstance();
        // The field text is expected in the form the picker writes, month/year: for example
        // "3/2027" gives month index 3 - 1 = 2 and year 2027; any other shape keeps the current
        // month and year.
        String[] monthAndYear = expiryDateField.getText().toString().split("/");
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);

        if (monthAndYear.length == 2) {
            currentMonth = Integer.parseInt(monthAndYear[0]) - 1;
            currentYear = Integer.parseInt(monthAndYear[1]);
        }

        // The minimum is now minus one second, so the current month is still selectable and
        // earlier months are not.
        datePicker.setMinimumDate(calendar.getTimeInMillis() - 1000);
        datePicker.updateDate(currentYear, currentMonth, 1);
        // Only month and year are picked; the day is fixed at 1 and the day spinner is removed.
        datePicker.removeDaySpinner();
        builder.setView(datePicker);

        builder.setNegativeButton(paymentActivity.getStyle().dateDialogCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Both buttons move the user on by opening the keyboard on the security code
                // field.
                KeyboardHelper.show(securityCodeField);
            }
        });
        builder.setPositiveButton(paymentActivity.getStyle().dateDialogPick,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The picker month is 0-based, so index 2 and year 2027 are written as
                        // "3/2027", the form this method parses back on reopen.
                        expiryDateField.setText((datePicker.getMonth() + 1) + "/" + datePicker.getYear());
                        KeyboardHelper.show(securityCodeField);
                    }
                });
        builder.show();

    }

    /**
     * hide read-only fields
     */
    private void hideCardFields(View view) {
        cardHolderField.setEnabled(false);
        expiryDateField.setEnabled(false);
        cardNumberField.setEnabled(false);
        cardHolderField.setVisibility(View.GONE);
        cardHolderLabel.setVisibility(View.GONE);
        expiryDateWrapper.setVisibility(View.GONE);
        cardSeparator.setVisibility(View.GONE);

    }

    /**
     * fill card number from token where possible
     */
    private boolean fillCardNumber() {
        String tokenId = cardTokenId;

        // A masked number from the token is shown as it is and wins over building one from the
        // token id.
        if (!TextUtils.isEmpty(maskedCardNumber)) {
            cardNumberField.setVisibility(View.VISIBLE);
            cardNumberField.setText(maskedCardNumber);
            return true;
        }

        // From the token id, all but the last four characters become '*', then the text is split
        // into groups of four: a 10-character id ending "GHIJ" gives "******GHIJ", which becomes
        // "**** **GH IJ".
        if (!TextUtils.isEmpty(tokenId) && tokenId.length() >= 4) {
            cardNumberField.setVisibility(View.VISIBLE);
            String number = tokenId.substring(tokenId.length() - 4, tokenId.length());
            String masked = tokenId.replaceAll(".", "*");
            masked = masked.substring(0, masked.length() - 4) + number;
            List<String> groups = new ArrayList<>();

            for (int i = 0; i < masked.length(); i++) {
                // The loop limit shrinks as masked is cut, so some characters can remain; the
                // check after the loop appends any remainder as a final group.
                if (masked.length() > 3) {
                    groups.add(masked.substring(0, 4));
                    masked = masked.substring(4, masked.length());
                }
            }

            String result = "";

            for (int i = 0; i < groups.size(); i++) {
                result += " " + groups.get(i);
            }

            if (masked.length() > 0) {
                result += " " + masked;
            }

            cardNumberField.setText(result.trim());
            return true;
        } else {
            // With neither a masked number nor an id of at least four characters, the number field
            // and its label are hidden and false is returned, so focus is not moved.
            cardNumberField.setVisibility(View.GONE);
            cardNumberLabel.setVisibility(View.GONE);
        }

        return false;
    }

    /**
     * create payment object and send request to evlabex API through Payment Activity
     *
     * @param referencedTransaction indicates that this transaction is referenced to parent
     *                              transaction id
     */
    private void startPayment(boolean referencedTransaction) {
        EvlabexCardPayment evlabexCardPayment = (EvlabexCardPayment) paymentActivity.getEvlabexPayment();
        if (payButton != null) {
            // The button is disabled at once, so repeated taps cannot start a second transaction;
            // it is null on the no-input path.
            payButton.setEnabled(false);
        }

        if (isReferencedTransaction()) {
            // Every referenced type is sent with 3-D Secure off, whichever path started the
            // payment.
            evlabexCardPayment.setAttempt3d(false);
        }

        CardBundle cardBundle = new CardBundle();
        // true (no-input path) sends the bundle empty, while false (pay button) fills it from the
        // fields.
        cardBundle = referencedTransaction ? cardBundle : fillCardBundle(cardBundle);

        paymentActivity.makeTransaction(EvlabexPaymentConverter.convertToCardObject(evlabexCardPayment, cardBundle), evlabexCardPayment);

    }

    /**
     * fill entered card user input into card object
     *
     * @param cardBundle to fill with user input
     * @return card object with user data
     */
    private CardBundle fillCardBundle(CardBundle cardBundle) {
        // The whole holder text is stored as the last name; empty fields leave the matching bundle
        // values unset.
        String name = cardHolderField.getText().toString();
        String expirationDate = expiryDateField.getText().toString();
        String cardSecurityCode = securityCodeField.getText().toString();
        // All whitespace is removed, so "4111 1111 1111 1111" becomes "4111111111111111" before
        // the number and its detected brand name are stored.
        String cardNumber = cardNumberField.getText().toString().trim().replaceAll("\\s+", "");

        if (!TextUtils.isEmpty(name)) {
            cardBundle.setLastName(name);
        }

        if (!TextUtils.isEmpty(expirationDate)) {
            cardBundle.setCardDate(expirationDate);
        }

        if (!TextUtils.isEmpty(cardSecurityCode)) {
            cardBundle.setCardSecurityCode(cardSecurityCode);
        }

        if (!cardNumberPrefilled && !TextUtils.isEmpty(cardNumber)) {
            cardBundle.setCardNumber(cardNumber);
            cardBundle.setCardBrand(CardType.detectIfCardSupported(cardNumber, supportedCardBrands).getName());
        }

        return cardBundle;
    }

    /**
     * setting or overriding labels and applying styles
     *
     * @param view
     */
    @Override
    protected void applyLabelStyles(View view) {
        try {
            // Each call passes the style value and then a fallback; -999 is passed where the
            // default style gives no fallback.
            setHintWithFallback(cardNumberField, paymentActivity.getStyle().cardNumberHint, -999);
            setHintWithFallback(expiryDateField, paymentActivity.getStyle().cardExpiryDateHint,
                    paymentActivity.getDefaultStyle().cardExpiryDateHint);
            setHintWithFallback(securityCodeField, paymentActivity.getStyle().cardSecurityCodeHint, -999);
            setTextWithFallback(payButton, paymentActivity.getStyle().payButtonText,
                    paymentActivity.getDefaultStyle().payButtonText);
            setTextWithFallback(scanCardLabel, paymentActivity.getStyle().scanButtonText,
                    paymentActivity.getDefaultStyle().scanButtonText);

            applyHolderHint();

            setHintWithFallback(cardNumberLabel, paymentActivity.getStyle().cardNumberLabel,
                    paymentActivity.getDefaultStyle().cardNumberLabel);
            setHintWithFallback(cardHolderLabel, paymentActivity.getStyle().cardHolderLabel,
                    paymentActivity.getDefaultStyle().cardHolderLabel);
            setHintWithFallback(expiryDateLabel, paymentActivity.getStyle().cardExpiryDateLabel,
                    paymentActivity.getDefaultStyle().cardExpiryDateLabel);
            setHintWithFallback(securityCodeLabel, paymentActivity.getStyle().cardSecurityCodeLabel,
                    paymentActivity.getDefaultStyle().cardSecurityCodeLabel);

            applyBackgroundStyles();
            applyColorStyles(view);

        } catch (Resources.NotFoundException e) {
            // A missing custom resource ends the payment with error code -1 instead of crashing.
            paymentActivity.finishActivity(null, new EvlabexResponseError(
                    -1,
                    getString(R.string.paymentsdk_msg_custom_style_error)));
        }
    }

    /**
     * update placeholders
     */
    private void applyHolderHint() {
        if (paymentActivity.getStyle().cardHolderHint == -999) {
            // With no custom holder hint (-999), the hint is built from the default first-name and
            // last-name labels, upper-cased and joined by two spaces.
            cardHolderField.setHint(getResources().getString(paymentActivity.getDefaultStyle().firstNameLabel).toUpperCase() + "  " +
                    getResources().getString(paymentActivity.getDefaultStyle().lastNameLabel).toUpperCase());
        } else {
            setHintWithFallback(cardHolderField, paymentActivity.getStyle().cardHolderHint, R.string.paymentsdk_cardholder);
        }
    }

    /**
     * setting view colors (hint, background, text)
     *
     * @param view
     */
    @Override
    protected void applyColorStyles(View view) {
        applyTextColors(cardHolderField, paymentActivity.getStyle().inputTextColor, paymentActivity.getStyle().inputHintTextColor);
        applyTextColors(securityCodeField, paymentActivity.getStyle().inputTextColor, paymentActivity.getStyle().inputHintTextColor);
        applyTextColors(expiryDateField, paymentActivity.getStyle().inputTextColor, paymentActivity.getStyle().inputHintTextColor);
        applyTextColors(cardNumberField, paymentActivity.getStyle().inputTextColor, paymentActivity.getStyle().inputHintTextColor);

        // The pay button and the toolbar labels get -999 as their hint colour; the scan label and
        // the input labels pass the same colour twice.
        applyTextColors(payButton, paymentActivity.getStyle().payButtonTextColor, -999);
        applyTextColors(scanCardLabel, paymentActivity.getStyle().scanButtonTextColor, paymentActivity.getStyle().scanButtonTextColor);
        applyTextColors(orderTotalLabel, paymentActivity.getStyle().toolbarTextColor, -999);
        applyTextColors(amountLabel, paymentActivity.getStyle().toolbarTextColor, -999);

        applyTextColors(cardHolderLabel, paymentActivity.getStyle().inputLabelTextColor, paymentActivity.getStyle().inputLabelTextColor);
        applyTextColors(cardNumberLabel, paymentActivity.getStyle().inputLabelTextColor, paymentActivity.getStyle().inputLabelTextColor);
        applyTextColors(expiryDateLabel, paymentActivity.getStyle().inputLabelTextColor, paymentActivity.getStyle().inputLabelTextColor);
        applyTextColors(securityCodeLabel, paymentActivity.getStyle().inputLabelTextColor, paymentActivity.getStyle().inputLabelTextColor);
    }

    @Override
    protected void applyBackgroundStyles() {
        tintEditTextUnderline(cardHolderField);
        tintEditTextUnderline(cardNumberField);
        tintEditTextUnderline(expiryDateField);
        tintEditTextUnderline(securityCodeField);

        setupExpiryFocusListenerStyles();
        tintScanIcon();

        if (cardHolderField != null) {
            // The style background is applied to the whole screen's root view; the null check
            // covers a form that was never bound.
            setBackgroundSafe(cardHolderField.getRootView().getRootView(), paymentActivity.getStyle().backgroundResourceId);
        }

        setBackgroundSafe(payButtonWrapper, paymentActivity.getStyle().payButtonBackgroundResourceId);
        setBackgroundSafe(orderTotalWrapper, paymentActivity.getStyle().toolbarResourceId);
    }

    /**
     * The expiry is picked in a dialog, so its field takes focus without opening the keyboard.
     */
    private void setupExpiryFocusListenerStyles() {
        expiryDateField.setInputType(InputType.TYPE_NULL);
    }

    /**
     * injecting color to icon
     */
    private void tintScanIcon() {
        int color = paymentActivity.getStyle().scanButtonTextColor;
        // A scan colour left unset (-999) falls back to black.
        if (color == -999) {
            color = getResources().getColor(R.color.paymentsdk_color_black);
        }

        Drawable drawable = scanCardIcon.getBackground();

        if (drawable != null) {
            // SRC_ATOP paints the colour only over the icon's opaque pixels, keeping its shape.
            drawable.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 123) {
            if (data != null && CardScannerHelper.isCardScannerResult(data)) {
                CardScannerHelper.CardScannerDataBundle cardScanner = CardScannerHelper.getCardScannerData(data);

                // A month or year of 0 is treated as missing, so no expiry is written; otherwise,
                // for example, 4 and 2028 give "4/2028", the same form the picker writes.
                if (cardScanner.getExpMonth() != 0 && cardScanner.getExpYear() != 0) {
                    String expiryDate = cardScanner.getExpMonth() + "/" + cardScanner.getExpYear();
                    if (expiryDate.trim().length() > 1) {
                        expiryDateField.setText(expiryDate.trim());
                    }
                }

                String cardNumber = cardScanner.getCardNumber();
                if (cardNumber != null) {
                    // Spaces are removed before setText; this fires the number watcher, which
                    // regroups the digits and checks the brand, and the cursor then moves to the
                    // end.
                    cardNumberField.setText(cardNumber.replaceAll(" ", ""));
                    cardNumberField.setSelection(cardNumberField.length());
                }

                if (cardScanner.getCvc() != null) {
                    securityCodeField.setText(cardScanner.getCvc());
                }
            }
        } else {
            // Any other request code goes to the base fragment's handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
