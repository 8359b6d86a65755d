/*
 * Installs itself as the process's default uncaught-exception handler. When a crash happens, it
 * appends a timestamped block (thread name, device model, stack trace) to a UTF-8 text file in the
 * app's files directory, then passes the exception to whatever handler was installed before init.
 * init must run before any crash is caught; until then mContext is null and nothing is written.
 */
package com.example.administrator.vipguser.global;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局未捕获异常处理：把崩溃信息追加写到 app 的 files 目录下的 crash.log
 * （ServerLogActivity 带 extra "crash" 打开时显示），再交给系统原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    /** 崩溃日志文件名（位于 Context.getFilesDir() 下） */
    public static final String CRASH_FILE_NAME = "crash.log";

    /**
     * Lazily created, single process-wide instance.
     */
    private static CrashHandler instance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    /**
     * synchronized so that two threads calling this at the same moment cannot each create an
     * instance.
     */
    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /** 记下 context 并把自己设为默认的未捕获异常处理器 */
    public void init(Context context) {
        // Prefers the application context, so this handler, which lives as long as the process,
        // does not keep an Activity in memory.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Calling init a second time would otherwise store this handler as its own delegate, and
        // uncaughtException would then recurse forever.
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /** 崩溃日志文件 */
    public static File getCrashLogFile(Context context) {
        return new File(context.getFilesDir(), CRASH_FILE_NAME);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The log is written first, because the delegated handler usually ends the process.
        saveCrashInfo2File(thread, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo2File(Thread thread, Throwable ex) {
        // Before init, or with a null throwable, nothing is written, but the exception still goes
        // to the earlier handler.
        if (mContext == null || ex == null) {
            return;
        }
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        pw.println("==== " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
                + " ====");
        pw.println("thread: " + (thread != null ? thread.getName() : ""));
        pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (SDK " + Build.VERSION.SDK_INT + ")");
        ex.printStackTrace(pw);
        pw.println();
        // Closing flushes the PrintWriter into the StringWriter, so the text is complete before
        // toString.
        pw.close();
        FileOutputStream out = null;
        try {
            // true opens the file in append mode, so each crash adds a block and the file grows
            // across runs.
            out = new FileOutputStream(getCrashLogFile(mContext), true);
            out.write(writer.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            // A write failure only goes to logcat; it never blocks the delegation that follows.
            Log.e(TAG, "write crash log failed", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
