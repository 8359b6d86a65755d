// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): no social network is reached. initSDK does nothing;
// getPlatform hands out a Platform whose share() sends nothing anywhere.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
