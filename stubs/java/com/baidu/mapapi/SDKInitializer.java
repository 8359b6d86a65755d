// Stand-in for the Baidu map SDK initialiser (com.baidu.mapapi.SDKInitializer): does nothing and never throws.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
