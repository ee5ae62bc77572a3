/*
 * Checks a payment before it is sent, and the fields the user filled in on the card and SEPA
 * pages. validate stops at the first failure and returns a result with a string resource. The two
 * page checks run every test instead, putting an error on each wrong field. Card checks use
 * CardType for brand, length and Luhn.
 */
package de.evlabex.paymentsdk.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import de.evlabex.paymentsdk.EvlabexPaymentType;
import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.api.models.CardBundle;
import de.evlabex.paymentsdk.models.EvlabexExtendedCardPayment;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.models.PaymentPageStyle;

import java.math.BigInteger;
import java.util.Calendar;

/**
 * Checks payment data before they are sent, and the user's input on the payment pages.
 */
public class InputValidator {

    /**
     * Mandatory parameters first, then their lengths, then the card data of a card payment that
     * brings its own.
     */
    public InputValidatorResult validate(EvlabexPaymentType paymentType, EvlabexPayment payment) {
        // Checked in this order, so when several values are null only the first in the list is
        // reported; each row is name, then value.
        Object[][] mandatory = {
                {"merchantAccountID", payment.getMerchantAccountID()},
                {"requestID", payment.getRequestID()},
                {"amount", payment.getAmount()},
                {"currency", payment.getCurrency()},
                {"transactionType", payment.getTransactionType()},
                {"requestSignature", payment.getRequestSignature()},
                {"requestTimeStamp", payment.getRequestTimeStamp()}};
        for (Object[] parameter : mandatory) {
            if (parameter[1] == null) {
                return new InputValidatorResult(false, R.string.paymentsdk_msg_mandatory_param_null, (String) parameter[0]);
            }
        }

        Object[][] maxLengths = {
                {"merchantAccountID", payment.getMerchantAccountID(), 36},
                {"requestID", payment.getRequestID(), 64},
                {"currency", payment.getCurrency(), 3},
                {"parentTransactionID", payment.getParentTransactionID(), 36}};
        for (Object[] parameter : maxLengths) {
            // A null value passes, which keeps parentTransactionID optional. The values are cast
            // to String, so a four-letter currency such as "EURO" fails with "currency".
            if (parameter[1] != null && ((String) parameter[1]).length() > (Integer) parameter[2]) {
                return new InputValidatorResult(false, R.string.paymentsdk_msg_length_exceeded, (String) parameter[0]);
            }
        }

        // Only an extended card payment whose bundle holds a number gets these checks; a bundle
        // without a number skips the number and expiry checks alike.
        if (paymentType == EvlabexPaymentType.CARD && payment instanceof EvlabexExtendedCardPayment) {
            CardBundle bundle = ((EvlabexExtendedCardPayment) payment).getCardBundle();
            if (bundle != null && bundle.getCardNumber() != null) {
                // isValid accepts digits only, so a spaced number fails here. 4111111111111111
                // passes: it passes Luhn, its 16 digits miss the default long Visa pattern of 17
                // or more, and VISA allows 13 to 16.
                if (!CardType.isValid(bundle.getCardNumber()) || CardType.cardNumberComplete(bundle.getCardNumber()) == null) {
                    return new InputValidatorResult(false, R.string.paymentsdk_msg_card_number_invalid, null);
                }
                if (!isExpiryDateValid(bundle.getCardDate())) {
                    return new InputValidatorResult(false, R.string.paymentsdk_msg_card_expiry_invalid, null);
                }
            }
        }
        return new InputValidatorResult(true, 0, null);
    }

    /**
     * Marks each wrong field with an error. With requiresCardInput the card is known already and
     * only the security code is checked.
     */
    public boolean validateCardUserInput(Context context, EditText cardHolderField, PaymentPageStyle style,
                                         EditText cardNumberField, EditText expiryDateField,
                                         EditText securityCodeField, boolean requiresCardInput) {
        boolean valid = true;
        int securityCodeLength = 0;

        // On the requiresCardInput path securityCodeLength stays 0, which lets the check below
        // accept 3 or 4 digits.
        if (!requiresCardInput) {
            String number = cardNumberField.getText().toString().replaceAll("\\s+", "");
            CardType type = CardType.detectIfCardSupported(number,
                    CardType.extractSupportedCardBrandsNames(style.supportedCardBrands));
            // UNKNOWN and UNSUPPORTED give 3 here and Amex gives 4.
            securityCodeLength = type.getSecurityCodeLength();

            // The number field gets one message only, chosen in this order: empty, unknown or
            // unsupported brand, then Luhn or length.
            if (number.isEmpty()) {
                valid = setError(context, cardNumberField, R.string.paymentsdk_msg_field_empty);
            } else if (type == CardType.UNKNOWN || type == CardType.UNSUPPORTED) {
                valid = setError(context, cardNumberField, R.string.paymentsdk_msg_error_unsupported_brand);
            } else if (!CardType.isValid(number) || CardType.cardNumberComplete(number) == null) {
                valid = setError(context, cardNumberField, R.string.paymentsdk_msg_card_number_invalid);
            }
            // The checks go on after an error: each failing field gets its own message, and valid
            // can only turn false.
            if (TextUtils.isEmpty(cardHolderField.getText().toString().trim())) {
                valid = setError(context, cardHolderField, R.string.paymentsdk_msg_field_empty);
            }
            if (!isExpiryDateValid(expiryDateField.getText().toString())) {
                valid = setError(context, expiryDateField, R.string.paymentsdk_msg_card_expiry_invalid);
            }
        }

        String securityCode = securityCodeField.getText().toString();
        // The code must be digits only. A known length must match exactly, so Amex rejects "123"
        // and accepts "1234"; a length of 0 accepts either 3 or 4 digits.
        boolean securityCodeValid = securityCode.matches("\\d+") && (securityCodeLength == 0
                ? securityCode.length() == 3 || securityCode.length() == 4
                : securityCode.length() == securityCodeLength);
        if (!securityCodeValid) {
            valid = setError(context, securityCodeField, R.string.paymentsdk_msg_security_code_invalid);
        }
        return valid;
    }

    public boolean validateSepaUserInput(Context context, EditText firstNameField, EditText lastNameField,
                                         EditText ibanField, PaymentPageStyle style) {
        boolean valid = true;
        if (TextUtils.isEmpty(firstNameField.getText().toString().trim())) {
            valid = setError(context, firstNameField, R.string.paymentsdk_msg_field_empty);
        }
        if (TextUtils.isEmpty(lastNameField.getText().toString().trim())) {
            valid = setError(context, lastNameField, R.string.paymentsdk_msg_field_empty);
        }
        if (!isIbanValid(ibanField.getText().toString())) {
            valid = setError(context, ibanField, R.string.paymentsdk_msg_iban_invalid);
        }
        return valid;
    }

    /**
     * Always returns false, so callers mark the field and clear valid in one assignment.
     */
    private boolean setError(Context context, EditText field, int messageId) {
        field.setError(context.getString(messageId));
        return false;
    }

    /**
     * "M/YYYY" or "MM/YYYY", not before the current month.
     */
    private static boolean isExpiryDateValid(String date) {
        // The pattern ensures both parts parse as ints; 13/2030 passes the pattern but fails the
        // month range below.
        if (date == null || !date.matches("\\d{1,2}/\\d{4}")) {
            return false;
        }
        String[] monthAndYear = date.split("/");
        int month = Integer.parseInt(monthAndYear[0]);
        int year = Integer.parseInt(monthAndYear[1]);
        Calendar now = Calendar.getInstance();
        // Both sides count months, and Calendar.MONTH is zero-based, hence the + 1. A card that
        // runs out in the current month is still valid; one that ran out the month before is not.
        return month >= 1 && month <= 12
                && year * 12 + month >= now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
    }

    /**
     * Country code, check digits and account; the check digits make the number mod 97 equal 1.
     */
    private static boolean isIbanValid(String iban) {
        String compact = iban.replaceAll("\\s+", "").toUpperCase();
        // Two letters, two check digits, then 11 to 30 letters or digits, so 15 to 34 characters
        // after spaces are removed and letters upper-cased.
        if (!compact.matches("[A-Z]{2}\\d{2}[A-Z0-9]{11,30}")) {
            return false;
        }
        StringBuilder digits = new StringBuilder();
        // The first four characters move to the end, and each letter becomes two digits, A as 10
        // up to Z as 35, so DE89 ends the string as 131489.
        for (char c : (compact.substring(4) + compact.substring(0, 4)).toCharArray()) {
            digits.append(Character.getNumericValue(c));
        }
        // BigInteger is used because this digit string is far longer than a long can hold.
        return new BigInteger(digits.toString()).mod(BigInteger.valueOf(97)).intValue() == 1;
    }

    /**
     * A passing result has message id 0 and no name; card number and expiry failures also carry no
     * name.
     */
    public static class InputValidatorResult {
        private final boolean valid;
        private final int errorMessageId;
        private final String exceededParameterName;

        InputValidatorResult(boolean valid, int errorMessageId, String exceededParameterName) {
            this.valid = valid;
            this.errorMessageId = errorMessageId;
            this.exceededParameterName = exceededParameterName;
        }

        public boolean isValid() {
            return valid;
        }

        /**
         * String resource of the failure.
         */
        public int getErrorMessageId() {
            return errorMessageId;
        }

        /**
         * Name of the missing or too long parameter.
         */
        public String getExceededParameterName() {
            return exceededParameterName;
        }
    }
}
