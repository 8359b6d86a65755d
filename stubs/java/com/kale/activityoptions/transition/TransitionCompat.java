// Stand-in for ActivityOptionsICS (com.kale.activityoptions.transition.TransitionCompat): a small real replacement.
// Keeps the rectangle (screen px) the current photo screen was opened from; the screens themselves animate from it,
// and finishing uses a plain fade.
package com.kale.activityoptions.transition;

import android.app.Activity;
import android.content.Intent;

public class TransitionCompat {

    private static final String KEY_START_X = "kale:activityoptions:startX";
    private static final String KEY_START_Y = "kale:activityoptions:startY";
    private static final String KEY_WIDTH = "kale:activityoptions:width";

    private static int mStartX;
    private static int mStartY;
    private static int mWidth;

    /** Called at the end of the started screen's onCreate: takes the rectangle its intent carries, if any. */
    public static void startTransition(Activity activity, int layoutResId) {
        Intent intent = activity.getIntent();
        if (intent != null && intent.hasExtra(KEY_WIDTH)) {
            mStartX = intent.getIntExtra(KEY_START_X, 0);
            mStartY = intent.getIntExtra(KEY_START_Y, 0);
            mWidth = intent.getIntExtra(KEY_WIDTH, 0);
        }
    }

    /** Finishes the activity with a plain fade. */
    public static void finishAfterTransition(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static int getmStartX() {
        return mStartX;
    }

    public static void setmStartX(int startX) {
        mStartX = startX;
    }

    public static int getmStartY() {
        return mStartY;
    }

    public static void setmStartY(int startY) {
        mStartY = startY;
    }

    public static int getmWidth() {
        return mWidth;
    }

    public static void setmWidth(int width) {
        mWidth = width;
    }
}
