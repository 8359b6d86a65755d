/*
 * Reports true for any call within 500 ms of the last accepted call. Only accepted calls move the
 * single static timer shared by all callers.
 */
package com.example.administrator.vipguser.util;

public class ClickUtil {
    private static long lastClickTime;
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
