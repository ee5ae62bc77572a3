package de.evlabex.paymentsdk.helpers;

import android.widget.EditText;

/**
 * Card number grouping for the payment page's number field.
 */
public final class StringUtils {
    private static final int GROUP_SIZE = 4;

    private StringUtils() {
    }

    public static int countDigitsBeforeCursor(int position, CharSequence text) {
        int digits = 0;
        for (int i = 0; i < position && i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                digits++;
            }
        }
        return digits;
    }

    /**
     * Rewrites the field as its digits in groups of four, separated by single spaces. Returns the
     * shift that the selection needs beyond the digit position: 1 when the cursor's digit closes a
     * group that is followed by more digits, so the cursor stands after the space, otherwise 0.
     */
    public static int formatAsNumberGroups(EditText field) {
        String text = field.getText().toString();
        int digitsBeforeCursor = countDigitsBeforeCursor(field.getSelectionStart(), text);
        String digits = text.replaceAll("\\D", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % GROUP_SIZE == 0) {
                grouped.append(' ');
            }
            grouped.append(digits.charAt(i));
        }
        if (!grouped.toString().equals(text)) {
            field.setText(grouped.toString());
        }
        boolean closesGroup = digitsBeforeCursor > 0 && digitsBeforeCursor % GROUP_SIZE == 0;
        return closesGroup && digits.length() > digitsBeforeCursor ? 1 : 0;
    }

    /**
     * Index just after the given count of digits in the text; 0 for no digits.
     */
    public static int getCursorPosition(String text, int digitsBeforeCursor) {
        int digits = 0;
        for (int i = 0; i < text.length() && digits < digitsBeforeCursor; i++) {
            if (Character.isDigit(text.charAt(i))) {
                digits++;
                if (digits == digitsBeforeCursor) {
                    return i + 1;
                }
            }
        }
        return digits == 0 ? 0 : text.length();
    }
}
