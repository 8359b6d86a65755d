// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): every call is a silent no-op; nothing is collected or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void reportError(Context context, String error) {
    }
}
