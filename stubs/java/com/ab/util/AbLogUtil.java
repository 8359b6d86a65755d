// Stand-in for Andbase's AbLogUtil (com.ab.util): android.util.Log wrappers that accept a null message.
package com.ab.util;

import android.content.Context;
import android.util.Log;

public class AbLogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** The tag is the simple class name of the context. */
    public static void e(Context context, String msg) {
        Log.e(tagOf(context), String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    private static String tagOf(Context context) {
        return context == null ? "AbLogUtil" : context.getClass().getSimpleName();
    }
}
