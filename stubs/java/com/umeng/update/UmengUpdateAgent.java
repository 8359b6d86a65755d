// Stand-in for Umeng app update (com.umeng.update.UmengUpdateAgent): silent no-ops; no update check, no UI.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }

    public static void update(Context context) {
    }
}
