/*
 * Inserts thousands separators into the integer part of a plain decimal number string, leaving the
 * sign and fraction as they are and returning any other input as given.
 */
package com.example.administrator.vipguser.util;

import android.text.TextUtils;

/**
 * 数字格式化。
 */
public class NumberFormatUtil {

    /**
     * 整数部分每三位加逗号，如 "12345" -> "12,345"，"-1234567.5" -> "-1,234,567.5"。
     * 不是数字时原样返回。
     */
    public static String addComma(String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        String value = number.trim();
        // Only an optional sign, digits and an optional fraction pass; "1e5", ".5" or "1,000" come
        // back exactly as passed in, without trimming.
        if (!value.matches("^[+-]?\\d+(\\.\\d+)?$")) {
            return number;
        }
        String sign = "";
        if (value.startsWith("-") || value.startsWith("+")) {
            sign = value.substring(0, 1);
            value = value.substring(1);
        }
        String decimals = "";
        int dot = value.indexOf('.');
        if (dot >= 0) {
            decimals = value.substring(dot);
            value = value.substring(0, dot);
        }
        StringBuilder sb = new StringBuilder();
        int len = value.length();
        for (int i = 0; i < len; i++) {
            // A comma goes before each digit whose count of remaining digits is a multiple of
            // three: for "1234567" (len 7) that is i = 1 (6 left) and i = 4 (3 left), giving
            // 1,234,567.
            if (i > 0 && (len - i) % 3 == 0) {
                sb.append(',');
            }
            sb.append(value.charAt(i));
        }
        return sign + sb.toString() + decimals;
    }
}
