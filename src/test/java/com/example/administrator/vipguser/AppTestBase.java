package com.example.administrator.vipguser;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.vipguser.activity.ChatActivity;
import com.example.administrator.vipguser.activity.LoginVipUserActivity;
import com.example.administrator.vipguser.activity.WelcomeActivity;

import com.example.administrator.vipguser.global.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import de.greenrobot.event.EventBus;
import java.util.List;
import java.util.concurrent.Callable;

import vipserver.StubServer;

/** Runs the real app under Robolectric against the server stand-in (one per JVM, fresh seed per test class). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    /** A fresh server per test; the app's process-wide statics start empty, as in a new process. */
    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        Constant.SystemContext.ROOT_URL_VALUE = "http://127.0.0.1:" + server.port();
        clearStatic(com.example.administrator.vipguser.app.AppConfig.class, "user");
        clearStatic(com.example.administrator.vipguser.Manager.RequestServer.class, "httpClient");
    }

    @After
    public void stopServer() {
        server.stop();
        ProxySelector.setDefault(proxies);
    }

    private ProxySelector proxies;

    /**
     * The chat SDK stand-in and the event bus are process-wide: each test starts them empty, as in a new process.
     * Card views show fixed outside pictures: connections to anything but this machine go nowhere.
     */
    @Before
    public void freshProcessState() throws Exception {
        EMChatManager.getInstance().logout();
        ((Map<?, ?>) field(EMChatManager.getInstance(), "conversations")).clear();
        ((List<?>) field(EMChatManager.getInstance(), "eventListeners")).clear();
        ((List<?>) field(EMChatManager.getInstance(), "connectionListeners")).clear();
        ((Map<?, ?>) field(EMGroupManager.getInstance(), "groups")).clear();
        clearStatic(EventBus.class, "defaultInstance");
        proxies = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                if ("127.0.0.1".equals(uri.getHost()) || "localhost".equals(uri.getHost())) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
    }

    protected static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void clearStatic(Class<?> c, String field) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Idles the main looper until the condition holds (network replies arrive from other threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the next activity that the app starts and creates it, as the system would. */
    protected static <T extends Activity> T follow(Class<T> expected) {
        final Intent[] next = new Intent[1];
        waitFor("start of " + expected.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertNotNull(next[0].getComponent());
        if (!expected.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " but started " + next[0].getComponent().getClassName());
        }
        T a = Robolectric.buildActivity(expected, next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Clicks the first visible view under root whose text is exactly the given one. */
    protected static void clickText(View root, String text) {
        View v = findText(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first visible view under v whose text is exactly the given one, or null. */
    protected static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first edit field under v, or null. */
    protected static EditText findEdit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** The launcher with nothing stored ends on the login screen. */
    protected static LoginVipUserActivity startToLogin() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        return follow(LoginVipUserActivity.class);
    }

    /** Logs in through the login card, as a person types and taps. */
    protected static void typeLogin(Activity login, String name, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.relativeLayout_login).performClick();
    }

    /** From the launcher, logs in the seed user 13800000000 (state "0") and opens the chat. */
    protected static ChatActivity loginToChat() {
        typeLogin(startToLogin(), "13800000000", "123456");
        return follow(ChatActivity.class);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every visible text under a view, in order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
