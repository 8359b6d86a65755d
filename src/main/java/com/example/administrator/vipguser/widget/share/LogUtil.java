package com.example.administrator.vipguser.widget.share;

import android.util.Log;

/**
 * 分享模块用的日志工具
 */
public class LogUtil {

    /**
     * 打印错误级别日志；msg 为 null 时打印 "null"
     */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
