/*
 * Pulls the two kept fields out of the raw pay string at construction. A null or empty input
 * leaves both null, and so does a key that is missing.
 */
package com.example.administrator.vipguser.beans;

import android.text.TextUtils;

/**
 * 支付宝支付结果。
 * PayTask.pay() 返回的字符串形如 resultStatus={9000};memo={...};result={...}，
 * resultStatus: "9000" 成功, "8000" 处理中, 其它为失败。
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    /**
     * 取 key={value} 中的 value；value 以 "}" 结束，后面紧跟 ";" 或字符串结尾。
     */
    private static String getValue(String content, String key) {
        String prefix = key + "={";
        // The key counts only at the very start or right after ";", so "result" is not matched
        // inside "resultStatus={". Example: in "resultStatus={9000};memo={};result={ok}", the
        // ";result={" for result is found at index 27, so the value starts at index 36.
        int start = content.startsWith(prefix) ? 0 : content.indexOf(";" + prefix);
        if (start < 0) {
            return null;
        }
        if (start > 0) {
            start++; // 跳过 ";"
        }
        start += prefix.length();
        // The value ends at the first "};" after it, or, for the last field, at the final "}".
        // Continuing the example, no "};" follows, so end is 38 and the value is "ok". A value
        // that itself contains "};" is cut at that point.
        int end = content.indexOf("};", start);
        if (end < 0) {
            end = content.lastIndexOf("}");
        }
        // No closing brace at all gives end -1 and a null result, while "memo={}" gives end equal
        // to start and so returns "".
        if (end < start) {
            return null;
        }
        return content.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
