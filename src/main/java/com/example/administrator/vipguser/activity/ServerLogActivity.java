/*
 * Reads and writes two debug log files in the app's files directory. onCreate picks the crash log
 * when the "crash" extra equals "crash" and the request log otherwise. It reads the chosen file
 * whole as UTF-8 and shows it, or a placeholder when the text is empty. The static save methods
 * build a timestamped block and pass it to append, which adds it to the request log. append needs
 * AppConfig.applicationContext to be set and drops the entry when it is null.
 */
package com.example.administrator.vipguser.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.global.CrashHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 调试用：显示请求/返回日志（files/server.log），带 extra "crash"="crash" 时显示崩溃日志
 * （files/crash.log，由 global.CrashHandler 写入）。
 * 静态的 save* 方法在每次请求、返回和环信事件时调用，只往日志文件末尾追加，不需要页面实例。
 */
public class ServerLogActivity extends GBaseActivity {

    /**
     * 请求日志文件名（位于 Context.getFilesDir() 下）
     */
    public static final String SERVER_LOG_FILE_NAME = "server.log";
    private TextView tv_log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_log);
        setLeftImg(0, R.drawable.selector_back);
        tv_log = (TextView) findViewById(R.id.tv_log);

        File file;
        // equals is called on the constant, so a missing extra selects the request log.
        if ("crash".equals(getIntent().getStringExtra("crash"))) {
            setTopTitle("崩溃日志");
            file = CrashHandler.getCrashLogFile(this);
        } else {
            setTopTitle("请求日志");
            file = getServerLogFile(this);
        }
        String text = readFile(file);
        // A missing or unreadable file reads as empty and shows the placeholder.
        tv_log.setText(text.length() == 0 ? "暂无日志" : text);
    }

    public static File getServerLogFile(Context context) {
        return new File(context.getFilesDir(), SERVER_LOG_FILE_NAME);
    }

    /**
     * 记录一次请求：地址和参数
     */
    public static void saveRequest2File(RequestParams params, String url) {
        // A null params gives an empty line after the url.
        append("请求", url + "\n" + (params == null ? "" : params.toString()));
    }

    /**
     * 记录一次返回的内容
     */
    public static void saveResponse2File(String content) {
        append("返回", content);
    }

    /**
     * 记录其它需要查看的内容（如环信消息）
     */
    public static void saveSpecialString2File(String title, String content) {
        append(title, content);
    }

    /**
     * Synchronized on the class, so two threads going through append never mix their blocks. Each
     * entry is a header line of the form ---- time title ----, followed by the content and a
     * newline, all written as UTF-8.
     */
    private static synchronized void append(String title, String content) {
        Context context = AppConfig.applicationContext;
        // With no application context there is no files directory to write to, so the entry is
        // dropped without any message.
        if (context == null) {
            return;
        }
        OutputStream out = null;
        try {
            File file = getServerLogFile(context);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            String text = "---- " + time + " " + title + " ----\n" + content + "\n";
            // The second argument opens the file in append mode, so earlier entries stay.
            out = new FileOutputStream(file, true);
            out.write(text.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the whole file into memory in 4096-byte chunks and decodes it as UTF-8, the same
     * encoding append writes. Returns an empty string when the file is absent or a read fails.
     */
    private static String readFile(File file) {
        if (!file.exists()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
