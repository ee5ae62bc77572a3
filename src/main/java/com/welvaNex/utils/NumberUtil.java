package com.welvaNex.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money formatting.
 */
public class NumberUtil {

    /**
     * The prefix shown before an amount: "¥ " for CNY, else the code and a space. A prefix that is
     * already formatted (ending with a space) is kept.
     */
    public static String getCurreny(String currency) {
        if (TextUtils.isEmpty(currency)) {
            return "";
        }
        if ("CNY".equals(currency)) {
            return "¥ ";
        }
        return currency.endsWith(" ") ? currency : currency + " ";
    }

    /**
     * The amount with two decimals when twoDecimals is true, else without trailing zeros.
     */
    public static String getNumber(double number, boolean twoDecimals) {
        BigDecimal value = BigDecimal.valueOf(number).setScale(2, RoundingMode.HALF_UP);
        return twoDecimals ? value.toPlainString() : value.stripTrailingZeros().toPlainString();
    }
}
