// Stand-in for ActivityOptionsICS (com.kale.activityoptions.ActivityOptionsCompatICS): a small real replacement.
// Records the on-screen rectangle the next screen scales up from; toBundle() carries it to ActivityCompatICS.
package com.kale.activityoptions;

import android.os.Bundle;
import android.view.View;

public class ActivityOptionsCompatICS {

    static final String KEY_START_X = "kale:activityoptions:startX";
    static final String KEY_START_Y = "kale:activityoptions:startY";
    static final String KEY_WIDTH = "kale:activityoptions:width";
    static final String KEY_HEIGHT = "kale:activityoptions:height";

    private int startX;
    private int startY;
    private int width;
    private int height;

    private ActivityOptionsCompatICS() {
    }

    /**
     * startX/startY are offsets from the source view's top-left corner; the recorded rectangle is in screen
     * coordinates.
     */
    public static ActivityOptionsCompatICS makeScaleUpAnimation(View source, int startX, int startY, int width, int height) {
        ActivityOptionsCompatICS options = new ActivityOptionsCompatICS();
        int[] location = new int[2];
        source.getLocationOnScreen(location);
        options.startX = location[0] + startX;
        options.startY = location[1] + startY;
        options.width = width;
        options.height = height;
        return options;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_START_X, startX);
        bundle.putInt(KEY_START_Y, startY);
        bundle.putInt(KEY_WIDTH, width);
        bundle.putInt(KEY_HEIGHT, height);
        return bundle;
    }
}
