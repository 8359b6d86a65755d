// Stand-in for ActivityOptionsICS (com.kale.activityoptions.ActivityCompatICS): a small real replacement that starts
// the activity with a plain fade and hands the recorded rectangle (from ActivityOptionsCompatICS.toBundle()) to the
// started screen, through its intent extras and TransitionCompat's state.
package com.kale.activityoptions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kale.activityoptions.transition.TransitionCompat;

public class ActivityCompatICS {

    public static void startActivity(Activity activity, Intent intent, Bundle options) {
        if (options != null) {
            intent.putExtras(options);
            TransitionCompat.setmStartX(options.getInt(ActivityOptionsCompatICS.KEY_START_X));
            TransitionCompat.setmStartY(options.getInt(ActivityOptionsCompatICS.KEY_START_Y));
            TransitionCompat.setmWidth(options.getInt(ActivityOptionsCompatICS.KEY_WIDTH));
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
