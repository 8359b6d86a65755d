// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.EMChat): SDK entry; init keeps the application context
// (the SDK's file folders go under it, see PathUtil).
package com.easemob.chat;

import android.content.Context;

import com.easemob.util.PathUtil;

public class EMChat {

    private static final EMChat instance = new EMChat();

    private EMChat() {
    }

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PathUtil.getInstance().init(appContext);
    }

    /** Tells the SDK the app's UI is ready for events; nothing is held back in this stand-in. */
    public void setAppInited() {
    }
}
