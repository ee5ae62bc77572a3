/*
 * Shows a SEPA direct-debit form, or skips it, and then submits the payment through the hosting
 * PaymentActivity. On creation, initPaymentData copies the mandate ID, creditor ID and formatted
 * dates from the activity's EvlabexSepaPayment. The form is shown only when the payment has no
 * parent transaction ID; otherwise the payment is submitted at once with an empty SepaBundle. In
 * the form, the pay button stays disabled until the agreement switch is on. A click then runs the
 * activity's validator, fills a SepaBundle from the fields and stored values, and passes the
 * converted object to activity.makeTransaction. Styling comes from activity.getStyle(), with
 * library colours or default-style strings used where a value is -999.
 */
package de.evlabex.paymentsdk.ui.fragment;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.EvlabexResponseError;
import de.evlabex.paymentsdk.EvlabexSequenceType;
import de.evlabex.paymentsdk.api.models.SepaBundle;
import de.evlabex.paymentsdk.helpers.EvlabexPaymentConverter;
import de.evlabex.paymentsdk.models.Periodic;
import de.evlabex.paymentsdk.models.EvlabexSepaPayment;
import de.evlabex.paymentsdk.ui.activity.PaymentActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SepaFragment extends UIFragment {
    EditText firstNameField;
    EditText lastNameField;
    private EditText ibanField;
    private TextView ibanLabel;
    TextView nameLabel;
    /**
     * Filled once by initPaymentData before any view is built. The two dates are "yyyy-MM-dd"
     * strings and stay null when the payment supplies no value for them.
     */
    private String mandateId;
    private String creditorId;
    private String dueDate;
    private String signedDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity and progress dialog must exist before initPaymentData and needsUserInput,
        // because both read the payment from the activity.
        activity = (PaymentActivity) getActivity();
        progressDialog = new ProgressDialog(activity);
        initPaymentData();
        // Data is loaded before the branch because bindViews displays signedDate and fillBundle
        // reads all four stored values.
        if (needsUserInput()) {
            View view = inflater.inflate(R.layout.paymentsdk_f_sepa, container, false);
            setupViews(view);
            return view;
        }
        // In this path bindViews never runs, so payButton is not bound by this class;
        // submitPayment therefore null-checks it. The bundle is left empty (skipBundleCreation is
        // true).
        submitPayment(true);
        showLoadingDialog(activity.getStyle().loadingDialogMessageText);
        // No SEPA layout is inflated here; only the loading dialog is shown while the transaction
        // runs.
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    /**
     * signedDate rules. A mandate signed date on the payment always wins. Without one, a periodic
     * payment whose sequence type is FIRST uses today. Any other sequence type leaves signedDate
     * null. A payment with no periodic data, or with a null sequence type, also uses today. For
     * example, no signed date and sequence type FIRST gives today's date as "2024-05-01"-style
     * text.
     */
    private void initPaymentData() {
        mandateId = ((EvlabexSepaPayment) activity.getEvlabexPayment()).getMandateId();
        creditorId = ((EvlabexSepaPayment) activity.getEvlabexPayment()).getCreditorId();
        Periodic periodic = ((EvlabexSepaPayment) activity.getEvlabexPayment()).getPeriodic();
        EvlabexSequenceType sequenceType = null;
        if(periodic!=null){
            sequenceType = periodic.getSequenceType();
        }
        // The fixed locale keeps the pattern's output independent of the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // This local variable shadows the field, which is why the assignments below write through
        // this.signedDate.
        Date signedDate = ((EvlabexSepaPayment) activity.getEvlabexPayment()).getMandateSignedDate();
        if (signedDate != null) {
            this.signedDate = dateFormat.format(signedDate);
        } else if(sequenceType!=null){
            if(sequenceType.equals(EvlabexSequenceType.FIRST)) {
                this.signedDate = dateFormat.format(new Date());
            }
        }else{
            this.signedDate = dateFormat.format(new Date());
        }
        // dueDate stays null when the payment has none, and fillBundle passes that null on as-is.
        if (((EvlabexSepaPayment) activity.getEvlabexPayment()).getDueDate() != null) {
            dueDate = dateFormat.format(((EvlabexSepaPayment) activity.getEvlabexPayment()).getDueDate());
        }

    }

    @Override
    protected boolean needsUserInput() {
        return TextUtils.isEmpty(activity.getEvlabexPayment().getParentTransactionID());
    }

    @Override
    protected void setupViews(View view) {
        // Views must be bound before applyLabelStyles, which dereferences the fields and labels
        // assigned in bindViews.
        bindViews(view);
        applyLabelStyles(view);
    }

    /**
     * bind all layout items
     */
    private void bindViews(View view) {
        firstNameField = view.findViewById(R.id.paymentsdk_first_name);
        lastNameField = view.findViewById(R.id.paymentsdk_last_name);
        ibanField = view.findViewById(R.id.paymentsdk_iban);
        payButton = view.findViewById(R.id.paymentsdk_pay);
        payButtonWrapper = view.findViewById(R.id.paymentsdk_pay_wrapper);
        nameLabel = view.findViewById(R.id.paymentsdk_lbl_name);
        // The switch is kept only as a local because setupListeners attaches the listener that
        // gates the pay button.
        Switch switchAgree = view.findViewById(R.id.paymentsdk_sepa_switch);
        firstNameLabel = view.findViewById(R.id.paymentsdk_first_name_label);
        lastNameLabel = view.findViewById(R.id.paymentsdk_last_name_label);
        ibanLabel = view.findViewById(R.id.paymentsdk_iban_label);
        String merchantName = ((EvlabexSepaPayment) activity.getEvlabexPayment()).getMerchantName();
        // A missing merchant name finishes the activity with error code -2, and binding still
        // continues after that call. Otherwise the "{0}" placeholder in the legal text is replaced
        // by the name; for example, "{0} may debit" with name "ACME" becomes "ACME may debit".
        if (merchantName == null) {
            activity.finishActivity(null, new EvlabexResponseError(-2, getString(R.string.paymentsdk_msg_sepa_merchant_name_null)));
        } else {
            String legalInfoText = getString(R.string.paymentsdk_sepa_legal_info_text).replace("{0}", merchantName);
            TextView legalInfo = view.findViewById(R.id.paymentsdk_agreement);
            legalInfo.setText(legalInfoText);
        }
        TextView tvSignedDate = view.findViewById(R.id.paymentsdk_signed_date);
        tvSignedDate.setText(signedDate);
        // The toolbar views must be bound before applyLabelStyles calls applyBackArrowIcon and
        // applyBackgroundStyles, which use toolbarBackImage and orderTotalWrapper.
        bindToolbarViews(view);

        // Each filter replaces any filters set in the layout, so typed letters in the three fields
        // become upper case.
        firstNameField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        lastNameField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        ibanField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        setupListeners(switchAgree);
        showAmount(view);
    }





    /**
     * Set listeners for all texts changes, pay button click and agree and submit switch.
     */

    private void setupListeners(Switch switchAgree) {
        final EditText firstName = firstNameField;
        firstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                firstName.removeTextChangedListener(this);
                firstName.addTextChangedListener(this);
            }
        });

        final EditText lastName = lastNameField;
        lastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                lastName.removeTextChangedListener(this);
                lastName.addTextChangedListener(this);
            }
        });

        TextWatcher ibanWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                ibanField.removeTextChangedListener(this);
                ibanField.addTextChangedListener(this);
            }
        };
        ibanField.addTextChangedListener(ibanWatcher);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is submitted unless the activity's validator accepts the three fields.
                // The loading dialog appears only after submission has started.
                if (activity.getInputValidator().validateSepaUserInput(activity, firstNameField, lastNameField, ibanField, activity.getStyle())) {
                    submitPayment(false);
                    showLoadingDialog(activity.getStyle().loadingDialogMessageText);
                }
            }
        });
        // The button starts disabled because the agreement switch is expected to begin unchecked,
        // so the user must turn it on before paying.
        disablePayButton();

        switchAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    enablePayButton();
                } else {
                    disablePayButton();
                }
            }
        });
    }

    private void disablePayButton() {
        payButton.setEnabled(false);
        applyDisabledPayButtonStyle();
    }

    private void enablePayButton() {
        payButton.setEnabled(true);
        applyEnabledPayButtonStyle();
    }


    private void applyDisabledPayButtonStyle() {
        // -999 means no custom style was set. In that case the dark grey library colour is used as
        // the background and medium grey as the text colour.
        if (activity.getStyle().payButtonDisabledBackgroundResourceId != -999) {
            payButtonWrapper.setBackgroundResource(activity.getStyle().payButtonDisabledBackgroundResourceId);
        } else {
            payButtonWrapper.setBackgroundResource(R.color.paymentsdk_color_grey_dark);
        }
        if (activity.getStyle().payButtonDisabledTextColor != -999) {
            applyTextColors(payButton,activity.getStyle().payButtonDisabledTextColor,-999);
        } else {
            applyTextColors(payButton,getResources().getColor(R.color.paymentsdk_color_grey_medium),-999);
        }
    }

    private void applyEnabledPayButtonStyle() {
        // Unlike the disabled style, the background goes through setBackgroundSafe, which ends the
        // activity with error -1 if the resource cannot be applied.
        if (activity.getStyle().payButtonBackgroundResourceId != -999) {
            setBackgroundSafe(payButtonWrapper, activity.getStyle().payButtonBackgroundResourceId);
        } else {
            setBackgroundSafe(payButtonWrapper, R.color.paymentsdk_color_primary);
        }
        if (activity.getStyle().payButtonTextColor != -999) {
            applyTextColors(payButton,activity.getStyle().payButtonTextColor,-999);
        } else {
            applyTextColors(payButton,getResources().getColor(R.color.paymentsdk_color_white),-999);
        }
    }

    private void submitPayment(boolean skipBundleCreation) {
        // payButton is null when the form was never inflated, in the direct-submit path from
        // onCreateView.
        if (payButton != null) {
            disablePayButton();
        }
        SepaBundle sepaBundle = new SepaBundle();
        // When bundle creation is skipped, an empty SepaBundle is still passed to the converter
        // together with the payment.
        if (!skipBundleCreation) {
            sepaBundle = fillBundle(sepaBundle);
        }
        EvlabexSepaPayment evlabexSepaPayment = (EvlabexSepaPayment) activity.getEvlabexPayment();
        // The same payment object is passed both inside the converted SEPA object and on its own
        // to makeTransaction.
        activity.makeTransaction(EvlabexPaymentConverter.convertToSepaObject(evlabexSepaPayment, sepaBundle), evlabexSepaPayment);
    }

    /**
     * fills bundle with data from layout
     */
    private SepaBundle fillBundle(SepaBundle bundle) {
        bundle.setFirstName(firstNameField.getText().toString());
        bundle.setLastName(lastNameField.getText().toString());
        bundle.setCreditorId(creditorId);
        bundle.setDueDate(dueDate);
        // Spaces are removed from the IBAN, so "AB12 3456 78" is sent as "AB12345678".
        // Upper-casing was already done by the input filter.
        bundle.setIban(ibanField.getText().toString().replaceAll(" ", ""));
        bundle.setMandateId(mandateId);
        // signedDate and dueDate may be null here, according to the rules in initPaymentData.
        bundle.setSignedDate(signedDate);

        return bundle;
    }

    /**
     * Set background styles of layout items like header, text label colors, text, etc.
     */
    @Override
    protected void applyLabelStyles(View view) {
        // Any Resources.NotFoundException that escapes a helper finishes the activity with error
        // -1. That includes a failed default-string lookup inside setTextWithFallback.
        try {
            setHintWithFallback(firstNameField, activity.getStyle().firstNameLabel, activity.getDefaultStyle().firstNameLabel);
            setHintWithFallback(lastNameField, activity.getStyle().lastNameLabel, activity.getDefaultStyle().lastNameLabel);
            // The IBAN hint has no default, so when the custom hint is unset or missing, the
            // layout's own hint stays.
            setHintWithFallback(ibanField, activity.getStyle().ibanHint, -999);

            // The labels get their text through setHint, so they show the upper-cased style string
            // as hint text.
            setHintWithFallback(firstNameLabel, activity.getStyle().firstNameLabel, activity.getDefaultStyle().firstNameLabel);
            setHintWithFallback(lastNameLabel, activity.getStyle().lastNameLabel, activity.getDefaultStyle().lastNameLabel);
            setHintWithFallback(ibanLabel, activity.getStyle().ibanLabel, activity.getDefaultStyle().ibanLabel);

            setTextWithFallback(payButton, activity.getStyle().payButtonText, activity.getDefaultStyle().payButtonText);

            applyBackArrowIcon();
            applyBackgroundStyles();
            applyColorStyles(view);
            // This runs last so the button looks disabled, matching the disabled state set during
            // binding.
            applyDisabledPayButtonStyle();
        } catch (Resources.NotFoundException ex) {
            activity.finishActivity(null, new EvlabexResponseError(-1, getString(R.string.paymentsdk_msg_custom_style_error)));
        }
    }

    @Override
    protected void applyColorStyles(View view) {
        applyTextColors(orderTotalLabel, activity.getStyle().toolbarTextColor,-999);
        applyTextColors(amountLabel,activity.getStyle().toolbarTextColor,-999);

        applyTextColors(ibanField,activity.getStyle().inputTextColor,activity.getStyle().inputHintTextColor);

        applyTextColors(firstNameField,activity.getStyle().inputTextColor,activity.getStyle().inputHintTextColor);
        applyTextColors(lastNameField,activity.getStyle().inputTextColor,activity.getStyle().inputHintTextColor);
        applyTextColors(nameLabel,activity.getStyle().agreementTextColor,activity.getStyle().inputHintTextColor);

        // For the switch, the third argument is the agreement checkbox resource ID, not a hint
        // colour as for the text fields.
        applyTextColors(view.findViewById(R.id.paymentsdk_sepa_switch), activity.getStyle().agreementTextColor, activity.getStyle().agreementCheckboxResourceId);
        applyTextColors(view.findViewById(R.id.paymentsdk_signed_date),activity.getStyle().agreementTextColor,activity.getStyle().inputHintTextColor);
        applyTextColors(view.findViewById(R.id.paymentsdk_agreement),activity.getStyle().agreementTextColor,activity.getStyle().inputHintTextColor);
        // Labels pass the same label colour for both colour arguments.
        applyTextColors(firstNameLabel,activity.getStyle().inputLabelTextColor,activity.getStyle().inputLabelTextColor);
        applyTextColors(lastNameLabel,activity.getStyle().inputLabelTextColor,activity.getStyle().inputLabelTextColor);
        applyTextColors(ibanLabel,activity.getStyle().inputLabelTextColor,activity.getStyle().inputLabelTextColor);
    }

    @Override
    protected void applyBackgroundStyles() {
        if (firstNameField != null) {
            // The style background is set on the root of the view hierarchy that contains the
            // form, so it covers the whole screen and not just the fragment layout.
            setBackgroundSafe(firstNameField.getRootView().getRootView(), activity.getStyle().backgroundResourceId);
        }
        tintEditTextUnderline(firstNameField);
        tintEditTextUnderline(lastNameField);
        tintEditTextUnderline(ibanField);

        setBackgroundSafe(orderTotalWrapper, activity.getStyle().toolbarResourceId);
    }

}
