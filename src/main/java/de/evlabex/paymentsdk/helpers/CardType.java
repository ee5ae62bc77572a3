package de.evlabex.paymentsdk.helpers;

import de.evlabex.paymentsdk.CardBrand;
import de.evlabex.paymentsdk.R;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Card types told apart by the leading digits of the number. Blocks are the digit counts after
 * which the number is spaced; UNKNOWN and UNSUPPORTED have none.
 */
public enum CardType {
    UNKNOWN("unknown", null, null, 0, 0, 3, R.drawable.paymentsdk_card_unknown),
    UNSUPPORTED("unsupported", null, null, 0, 0, 3, R.drawable.paymentsdk_card_unsupported),
    // Detected through longVisaPattern, which is checked before VISA.
    VISA_LONG("visa", null, new int[]{4, 8, 12, 16}, 13, 19, 3, R.drawable.paymentsdk_card_visa),
    VISA("visa", "4\\d*", new int[]{4, 8, 12}, 13, 16, 3, R.drawable.paymentsdk_card_visa),
    MASTERCARD("mastercard", "(5[1-5]|2[2-7])\\d*", new int[]{4, 8, 12}, 16, 16, 3, R.drawable.paymentsdk_card_mastercard),
    AMEX("amex", "3[47]\\d*", new int[]{4, 10}, 15, 15, 4, R.drawable.paymentsdk_card_amex),
    DINERS("diners", "3(0[0-5]|[689])\\d*", new int[]{4, 10}, 14, 14, 3, R.drawable.paymentsdk_card_diners),
    JCB("jcb", "35\\d*", new int[]{4, 8, 12}, 16, 16, 3, R.drawable.paymentsdk_card_jcb),
    DISCOVER("discover", "6(011|5)\\d*", new int[]{4, 8, 12}, 16, 16, 3, R.drawable.paymentsdk_card_discover),
    UPI("upi", "62\\d*", new int[]{4, 8, 12, 16}, 16, 19, 3, R.drawable.paymentsdk_card_upi),
    MAESTRO("maestro", "(5[06-9]|6\\d)\\d*", new int[]{4, 8, 12, 16}, 12, 19, 3, R.drawable.paymentsdk_card_maestro);

    /**
     * By default only Visa numbers longer than 16 digits are long Visa; once the user edits a
     * complete Visa number again, every Visa number is.
     */
    private static final Pattern DEFAULT_LONG_VISA_PATTERN = Pattern.compile("4\\d{16,}");
    private static final Pattern NEW_LONG_VISA_PATTERN = Pattern.compile("4\\d*");
    private static Pattern longVisaPattern = DEFAULT_LONG_VISA_PATTERN;

    private final String name;
    private final Pattern pattern;
    private final int[] blocks;
    private final int minLength;
    private final int maxLength;
    private final int securityCodeLength;
    private final int icon;

    CardType(String name, String pattern, int[] blocks, int minLength, int maxLength, int securityCodeLength, int icon) {
        this.name = name;
        this.pattern = pattern != null ? Pattern.compile(pattern) : null;
        this.blocks = blocks;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.securityCodeLength = securityCodeLength;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    /**
     * Brand icon of the payment page's number field.
     */
    public int getImage() {
        return icon;
    }

    /**
     * Brand icon of the card form; a raster drawable.
     */
    public int getIconId() {
        return icon;
    }

    public int[] getBlocks() {
        return blocks;
    }

    public int getMinLength() {
        return minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getSecurityCodeLength() {
        return securityCodeLength;
    }

    private Pattern getPattern() {
        return this == VISA_LONG ? longVisaPattern : pattern;
    }

    public static void setNewDetectPatternForLongVisa() {
        longVisaPattern = NEW_LONG_VISA_PATTERN;
    }

    public static void setDefaultDetectPatternForLongVisa() {
        longVisaPattern = DEFAULT_LONG_VISA_PATTERN;
    }

    /**
     * Type of a card number; spaces are ignored.
     */
    public static CardType detectCard(String number) {
        String digits = number.replace(" ", "");
        for (CardType type : values()) {
            if (type.getPattern() != null && type.getPattern().matcher(digits).matches()) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * Like {@link #detectCard(String)}, but UNSUPPORTED for a type missing from the supported
     * names. A null set supports every type.
     */
    public static CardType detectIfCardSupported(String number, Set<String> supportedCardBrands) {
        CardType type = detectCard(number);
        if (type != UNKNOWN && supportedCardBrands != null && !supportedCardBrands.contains(type.getName())) {
            return UNSUPPORTED;
        }
        return type;
    }

    public static Set<String> extractSupportedCardBrandsNames(Set<CardBrand> cardBrands) {
        if (cardBrands == null) {
            return null;
        }
        Set<String> names = new HashSet<>();
        for (CardBrand brand : cardBrands) {
            names.add(brand.getName());
        }
        return names;
    }

    /**
     * Type of a brand name; UNKNOWN for an unknown name.
     */
    public static CardType getCardType(String name) {
        for (CardType type : values()) {
            if (type != VISA_LONG && type.getName().equals(name)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * Amex prints its code on the front of the card, the others on the back.
     */
    public static int getSecurityCodeIcon(String name) {
        return AMEX.getName().equals(name) ? R.drawable.paymentsdk_sec_code_front : R.drawable.paymentsdk_sec_code_back;
    }

    public static int getHintForSecurityCodeLabel(String name) {
        return AMEX.getName().equals(name) ? R.string.paymentsdk_security_code_hint_amex : R.string.paymentsdk_security_code_hint;
    }

    /**
     * The number's type when the number has a length of that type, otherwise null.
     */
    public static CardType cardNumberComplete(String number) {
        String digits = number.replace(" ", "");
        CardType type = detectCard(digits);
        if (type.getBlocks() != null && digits.length() >= type.getMinLength() && digits.length() <= type.getMaxLength()) {
            return type;
        }
        return null;
    }

    /**
     * Luhn check of a card number of digits.
     */
    public static boolean isValid(String number) {
        if (number == null || !number.matches("\\d+")) {
            return false;
        }
        int sum = 0;
        boolean doubled = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }
}
