/*
 * Each parse first clears all three fields, then walks the raw string split on ';'. resultStatus
 * and memo each take their own part only. result takes everything from its part to the last '}' of
 * the whole string, so semicolons inside result do not cut it short. getPayedId searches that
 * result text with TRADE_NO.
 */
package com.selvavan.global.angelaeyes.viewer.cloud.download;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The string PayTask.pay returns, "resultStatus={9000};memo={...};result={...}". resultStatus
 * "9000" means paid; payedId is the Alipay trade number (trade_no) found in result.
 */
public class AlipayResult {
    /**
     * The lookbehind skips out_trade_no, and the optional backslashes and quotes allow plain or
     * escaped JSON as well as key=value. For example, "trade_no":"123" and \"trade_no\":\"123\"
     * both yield 123, and a value ends at the next quote or backslash.
     */
    private static final Pattern TRADE_NO = Pattern.compile("(?<!out_)trade_no\\\\?\"?\\s*[:=]\\s*\\\\?\"([^\"\\\\]+)");

    private String resultStatus;
    private String memo;
    private String result;

    public void parse(String rawResult) {
        resultStatus = null;
        memo = null;
        result = null;
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // This test must come before the "result" branch, because "resultStatus" also starts
            // with "result".
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("memo")) {
                memo = getValue(part, "memo");
            } else if (part.startsWith("result")) {
                // The substring runs from this part to the end of the raw string. The loop breaks
                // here, so later parts stay inside result.
                result = getValue(rawResult.substring(rawResult.indexOf(part)), "result");
                break;
            }
        }
    }

    private static String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        // A missing "key={" or a missing closing '}' after it yields null rather than an
        // exception.
        if (start < 0 || end < start + prefix.length()) {
            return null;
        }
        return content.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getPayedId() {
        if (result == null) {
            return null;
        }
        Matcher m = TRADE_NO.matcher(result);
        return m.find() ? m.group(1) : null;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
