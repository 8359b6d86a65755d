/*
 * Keeps a process-wide stack of live activities behind a lazily created singleton, and every
 * instance method synchronizes on that one instance. getAppManager must run before any other call,
 * because it is also what creates the stack. finishAllActivity empties the stack first and then
 * finishes activities from a copy, so removals made while activities finish cannot disturb the
 * loop.
 */
package com.example.administrator.vipguser.app;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 栈管理：GBaseActivity 创建时入栈、销毁时出栈，退出应用时全部关闭。
 */
public class AppManager {

    /**
     * Static, and created together with the instance inside getAppManager; it is null until that
     * first call.
     */
    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
            activityStack = new Stack<Activity>();
        }
        return instance;
    }

    /** 添加 Activity 到栈 */
    public synchronized void addActivity(Activity activity) {
        // An activity already on the stack is ignored, so each activity appears at most once.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /** 从栈中移除并结束指定的 Activity */
    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // An activity that is already finishing is only removed from the stack, so finish is
            // not called on it a second time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** 结束所有 Activity */
    public synchronized void finishAllActivity() {
        Stack<Activity> copy = new Stack<Activity>();
        copy.addAll(activityStack);
        activityStack.clear();
        for (Activity activity : copy) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
