/*
 * Splits an Alipay result string into resultStatus, memo and result using one regex. Unknown keys
 * are skipped, and absent keys stay empty.
 */
package com.welvaNex.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Result string of an Alipay payment, e.g. "resultStatus={9000};memo={};result={...}".
 */
public class PayResult {
    /**
     * The lazy .*? and the lookahead end a value only at a } followed by ;key={ or by the end, so
     * braces inside a value survive; e.g. result={{"a":1}} yields {"a":1}.
     */
    private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)");

    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    public PayResult(String rawResult) {
        // A null string leaves all three fields empty.
        if (rawResult == null) return;
        Matcher matcher = FIELD.matcher(rawResult);
        while (matcher.find()) {
            String key = matcher.group(1);
            if (key.equals("resultStatus")) {
                resultStatus = matcher.group(2);
            } else if (key.equals("result")) {
                result = matcher.group(2);
            } else if (key.equals("memo")) {
                memo = matcher.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
