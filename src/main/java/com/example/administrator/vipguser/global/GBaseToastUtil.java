/*
 * Static helpers that show short toasts and check a phone number, reporting the reason for a
 * failed check through a toast.
 */
package com.example.administrator.vipguser.global;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 吐司与简单的输入校验。
 */
public class GBaseToastUtil {

    /**
     * A null context quietly shows nothing, and no exception is thrown.
     */
    public static void showToast(Context context, String text) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 检查手机号：中国大陆 11 位手机号（1 开头，第二位 3-9）。不合法时自己弹出原因。
     */
    public static boolean checkPhoneIsLegal(Context context, String phone) {
        // A null or blank number is treated as empty; surrounding spaces are trimmed before the
        // pattern is checked.
        String value = phone == null ? "" : phone.trim();
        if (TextUtils.isEmpty(value)) {
            showToast(context, "手机号不能为空！");
            return false;
        }
        // The whole trimmed string must match. For example "13812345678" passes, while
        // "12812345678" (second digit 2) and "1381234567" (10 digits) fail.
        if (!value.matches("^1[3-9]\\d{9}$")) {
            showToast(context, "请输入正确的手机号！");
            return false;
        }
        return true;
    }
}
