/*
 * Handles the chat SDK's one-time setup and keeps the signed-in chat account; the most recently
 * constructed helper becomes the static instance. onInit stores the application context,
 * initializes EMChat and builds the notifier. Until onInit runs, appContext is null, so the
 * setters only cache values in memory and the getters find nothing stored. The account id and
 * password are cached in fields and mirrored in a private SharedPreferences file, which is read
 * lazily on the first get.
 */
package com.example.administrator.vipguser.app.HXcontroller;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

/**
 * 环信 SDK 帮助类：初始化 SDK，保存当前登录的环信帐号 / 密码，登出，提供新消息提醒器。
 * 唯一实例由子类 DemoHXSDKHelper 在 AppConfig 中创建。
 */
public class HXSDKHelper {

    private static final String PREF_NAME = "hx_sdk_helper";
    private static final String KEY_HX_ID = "hx_id";
    private static final String KEY_PASSWORD = "hx_password";

    /**
     * Overwritten by every constructor call, and null until the first helper is created.
     */
    private static HXSDKHelper me = null;

    protected Context appContext = null;
    private HXNotifier notifier = null;
    private boolean sdkInited = false;
    private String hxId = null;
    private String password = null;

    public HXSDKHelper() {
        me = this;
    }

    /** 获取唯一实例（AppConfig.hxSDKHelper） */
    public static HXSDKHelper getInstance() {
        return me;
    }

    /**
     * 初始化环信 SDK，只做一次。
     *
     * @return 是否已初始化
     */
    public synchronized boolean onInit(Context context) {
        // Later calls return early, so each helper sets up the SDK and its notifier only once.
        if (sdkInited) {
            return true;
        }
        // Prefers the application context, so the stored context is not tied to whichever activity
        // was passed in.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        EMChat.getInstance().init(appContext);
        notifier = createNotifier();
        notifier.init(appContext);
        sdkInited = true;
        return true;
    }

    protected HXNotifier createNotifier() {
        return new HXNotifier();
    }

    /** 新消息提醒器 */
    public HXNotifier getNotifier() {
        // Lazy path for callers that reach the notifier before onInit. If appContext is still
        // null, the notifier stays uninitialised and its alerts return without doing anything.
        if (notifier == null) {
            notifier = createNotifier();
            if (appContext != null) {
                notifier.init(appContext);
            }
        }
        return notifier;
    }

    public void setHXId(String hxId) {
        this.hxId = hxId;
        putPref(KEY_HX_ID, hxId);
    }

    public String getHXId() {
        // A null field triggers a preference read. Once the key has been removed, the stored value
        // is null, so every call reads the preferences again.
        if (hxId == null) {
            hxId = getPref(KEY_HX_ID);
        }
        return hxId;
    }

    public void setPassword(String password) {
        this.password = password;
        putPref(KEY_PASSWORD, password);
    }

    public String getPassword() {
        if (password == null) {
            password = getPref(KEY_PASSWORD);
        }
        return password;
    }

    /** 保存过环信帐号和密码即视为已登录 */
    public boolean isLogined() {
        // Both values must be present. After logout the password is gone, so this returns false
        // even though the id is still stored.
        return getHXId() != null && getPassword() != null;
    }

    /** 登出环信：清除保存的密码，再登出 SDK */
    public void logout(EMCallBack callback) {
        // The password is cleared before the SDK call, so the app already counts as logged out
        // even if the SDK logout fails.
        setPassword(null);
        EMChatManager.getInstance().logout(callback);
    }

    private SharedPreferences prefs() {
        // Null before onInit; putPref then does nothing and getPref returns null.
        return appContext == null ? null : appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void putPref(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        // A null value removes the key instead of storing it, so getPref later falls back to its
        // null default.
        if (value == null) {
            sp.edit().remove(key).apply();
        } else {
            sp.edit().putString(key, value).apply();
        }
    }

    private String getPref(String key) {
        SharedPreferences sp = prefs();
        return sp == null ? null : sp.getString(key, null);
    }
}
