/*
 * Subclass of HXSDKHelper that adds nothing; constructing it makes it the instance returned by
 * HXSDKHelper.getInstance.
 */
package com.example.administrator.vipguser.app.HXcontroller;

/**
 * 本应用的环信帮助类（AppConfig.hxSDKHelper）。
 */
public class DemoHXSDKHelper extends HXSDKHelper {

    public DemoHXSDKHelper() {
        super();
    }
}
