/*
 * Drives the app's launch, login and registration screens through Robolectric against a
 * StubServer, then checks toasts, started-activity intents and the user state kept in AppConfig.
 * Each test begins at the login screen through startToLogin from AppTestBase. It then types or
 * clicks, and polls with waitFor wherever the reply comes back asynchronously. nextStart pops one
 * started intent per call, so a later poll only sees starts that came after it. The inherited
 * server field and the root URL constant are replaced in one test, so later requests from that
 * test reach the new server.
 */
package com.example.administrator.vipguser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.example.administrator.vipguser.activity.ChatActivity;
import com.example.administrator.vipguser.activity.LoginNoPwdActivity;
import com.example.administrator.vipguser.activity.LoginVipUserActivity;
import com.example.administrator.vipguser.activity.RegisterUserCounselorActivity;
import com.example.administrator.vipguser.activity.RegisterUserDetailsActivity;
import com.example.administrator.vipguser.activity.RegisterUserActivity;
import com.example.administrator.vipguser.activity.WelcomeActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.register.RegisterCounselor;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.widget.cropperimage.cropwindow.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import vipserver.StubServer;

/** The start, logging in and registering (issues 2 and 3), from the launcher against the server stand-in. */
public class LoginTest extends AppTestBase {

    @Test
    public void startWithoutStoredUserOrItsGroupShowsLoginCard() {
        LoginVipUserActivity login = startToLogin();
        assertNotNull(login.findViewById(R.id.username));
        assertNotNull(login.findViewById(R.id.password));
        assertTrue(login.findViewById(R.id.username).isShown());

        // a stored user of this version with a counselor but no chat group
        AppConfig.getUser_2().getUserInfo().setId("1101");
        // A stored user with an id and a counselor but no chat group is relaunched from
        // WelcomeActivity, and the toast asserted below shows it is sent back to login instead of
        // into chat.
        AppConfig.getUser_2().setCounselor(new RegisterCounselor());
        AppConfig.setUser(AppConfig.getUser_2());
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        follow(LoginVipUserActivity.class);
        assertEquals("获取聊天信息失败！", lastToast());
    }

    @Test
    public void passwordLoginOpensChatWithItsGroupOnce() {
        LoginVipUserActivity login = startToLogin();
        typeLogin(login, "13800000000", "123456");
        // ChatActivity is reached straight from login because this phone belongs to the StubServer
        // account that already has a counselor and a group.
        Intent chat = nextStart();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The expected extra is the group name the StubServer returns for this account; it ends in
        // the same 1101 as the user id asserted below.
        assertEquals("1400000001101", chat.getStringExtra("TagtoChatUsername"));
        // nextStart has already popped the chat intent, so any second intent still queued means
        // the login flow started ChatActivity twice.
        assertNull("ChatActivity started a second time", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("1101", AppConfig.getUser_2().getUserInfo().getId());
        assertNotNull(AppConfig.getInstance().getToken());
    }

    @Test
    public void loginRoutesByStateAndRefusesBadInput() {
        LoginVipUserActivity login = startToLogin();
        // The empty password is rejected before any request, so the toast is read at once; the
        // wrong password needs a server reply, hence the polling wait.
        typeLogin(login, "13800000000", "");
        assertEquals("帐号或者密码不能为空！", lastToast());
        typeLogin(login, "13800000000", "wrong");
        waitFor("refusal", toastContains("帐号或密码错误"));

        // The same password on the next two phone numbers reaches accounts whose state sends login
        // to the profile step and then to the counselor step, instead of to chat.
        typeLogin(login, "13800000001", "123456");
        assertEquals(RegisterUserDetailsActivity.class.getName(), nextStart().getComponent().getClassName());
        typeLogin(login, "13800000002", "123456");
        assertEquals(RegisterUserCounselorActivity.class.getName(), nextStart().getComponent().getClassName());
    }

    @Test
    public void smsLoginChecksPhoneAndCode() {
        LoginVipUserActivity login = startToLogin();
        login.findViewById(R.id.tv_login_nopwd).performClick();
        LoginNoPwdActivity sms = follow(LoginNoPwdActivity.class);
        EditText phone = (EditText) sms.findViewById(R.id.ed_phone);
        EditText code = (EditText) sms.findViewById(R.id.ed_checking_code);

        // A five-digit number must not reach the server: the assertion right after the click
        // expects no code recorded for it.
        phone.setText("12345");
        sms.findViewById(R.id.tv_send_code).performClick();
        assertNull(server.lastSmsCode("12345"));

        phone.setText("13800000003");
        sms.findViewById(R.id.tv_send_code).performClick();
        waitFor("SMS code", new Callable<Boolean>() {
            public Boolean call() {
                return server.lastSmsCode("13800000003") != null;
            }
        });
        String sent = server.lastSmsCode("13800000003");
        // Picks a code sure to differ from the sent one: if the server sent 0000 this types 1111,
        // otherwise 0000.
        code.setText(sent.equals("0000") ? "1111" : "0000");
        sms.findViewById(R.id.relativeLayout_login).performClick();
        waitFor("refused code", toastContains("验证码错误"));

        code.setText(sent);
        sms.findViewById(R.id.relativeLayout_login).performClick();
        Intent chat = nextStart();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // This phone maps to a different account than password login did, so the chat target
        // differs from the one in the password test.
        assertEquals("1400000001104", chat.getStringExtra("TagtoChatUsername"));
    }

    @Test
    public void registerThenProfileThenCounselorEndsInChat() throws Exception {
        LoginVipUserActivity login = startToLogin();
        login.findViewById(R.id.tv_register).performClick();
        RegisterUserActivity register = follow(RegisterUserActivity.class);
        ((EditText) register.findViewById(R.id.ed_phone)).setText("13700000009");
        register.findViewById(R.id.tv_send_code).performClick();
        waitFor("SMS code", new Callable<Boolean>() {
            public Boolean call() {
                return server.lastSmsCode("13700000009") != null;
            }
        });
        ((EditText) register.findViewById(R.id.ed_checking_code)).setText(server.lastSmsCode("13700000009"));
        ((EditText) register.findViewById(R.id.ed_password)).setText("secret1");
        // Submitting phone, received code and password moves on to the profile screen.
        register.findViewById(R.id.rl_register).performClick();

        // profile: name, gender, region and a head picture from the crop screen
        RegisterUserDetailsActivity details = follow(RegisterUserDetailsActivity.class);
        ((EditText) details.findViewById(R.id.ed_nick_name)).setText("新顾客");
        details.findViewById(R.id.radio_women).performClick();
        details.findViewById(R.id.tv_adrress).performClick();
        // The region dialog is confirmed through its button text, which accepts whatever it
        // currently holds.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        details.findViewById(R.id.rl_head).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择");
        // The album request intent is kept only so receiveResult can match the returned picture to
        // that request.
        Intent album = nextStart();
        java.io.File head = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        // A real PNG is written so the crop screen has an image it can decode from the file URI
        // handed back below.
        StartApp.writePng(head);
        shadowOf(details).receiveResult(album, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(head)));
        Intent cropIntent = nextStart();
        // Robolectric does not launch started activities by itself, so the crop intent is built
        // into a live CropImageActivity here.
        CropImageActivity crop = org.robolectric.Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.Button_crop).performClick();
        // Idling the main looper lets the work posted by the crop click finish before the result
        // code is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Returning the cropped result under the crop request is what sets the head picture; the
        // next-step button is expected to be enabled only after that.
        shadowOf(details).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertTrue(details.findViewById(R.id.rl_next_step).isEnabled());
        details.findViewById(R.id.rl_next_step).performClick();

        // counselor: a wrong secret code, then the right one, then bind
        RegisterUserCounselorActivity counselor = follow(RegisterUserCounselorActivity.class);
        ((EditText) counselor.findViewById(R.id.ed_cipher)).setText("不对");
        counselor.findViewById(R.id.tv_verify).performClick();
        waitFor("not found", toastContains("没有找到接头人"));
        // A code that finds no counselor must leave the start button disabled.
        assertTrue(!counselor.findViewById(R.id.btn_start_gmall).isEnabled());
        ((EditText) counselor.findViewById(R.id.ed_cipher)).setText("vip888");
        counselor.findViewById(R.id.tv_verify).performClick();
        // The counselor lookup finishes asynchronously, so the button's enabled state is polled
        // instead of checked once.
        waitFor("counselor shown", new Callable<Boolean>() {
            public Boolean call() {
                return counselor.findViewById(R.id.btn_start_gmall).isEnabled();
            }
        });
        counselor.findViewById(R.id.btn_start_gmall).performClick();
        Intent chat = nextStart();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertNotNull(chat.getStringExtra("TagtoChatUsername"));
        // The name typed on the profile screen and state 0 are expected in AppConfig once the
        // whole flow ends in chat.
        assertEquals("新顾客", AppConfig.getUser_2().getUserInfo().getName());
        assertEquals("0", AppConfig.getUser_2().getUserInfo().getState());
    }

    @Test
    public void unknownTokenEndsTheSession() {
        LoginVipUserActivity login = startToLogin();
        typeLogin(login, "13800000002", "123456");
        RegisterUserCounselorActivity counselor = follow(RegisterUserCounselorActivity.class);
        // the server restarts and no longer knows the token
        server.stop();
        // start(0) lets the system pick a free port, so the new port is read back and written into
        // the root URL the app sends requests to.
        server = StubServer.start(0);
        Constant.SystemContext.ROOT_URL_VALUE = "http://127.0.0.1:" + server.port();
        // The restarted server holds no sessions, so this request carries a token it does not
        // know; the app must go back to login and clear both the token and the stored user id.
        counselor.findViewById(R.id.tv_recommend).performClick();
        follow(LoginVipUserActivity.class);
        assertNull(AppConfig.getInstance().getToken());
        assertNull(AppConfig.getUser_2().getUserInfo().getId());
    }

    /**
     * Each call consumes one intent from the application's started-activity queue. The one-element
     * array lets the anonymous Callable hand the intent out, since it can only capture final
     * locals.
     */
    private static Intent nextStart() {
        final Intent[] next = new Intent[1];
        waitFor("a started screen", new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        // Idling after the start runs work posted around it before the caller inspects views or
        // AppConfig.
        shadowOf(Looper.getMainLooper()).idle();
        return next[0];
    }

    /**
     * Builds a polling condition for waitFor. lastToast is null until a toast appears, so the null
     * check has to come before contains.
     */
    private static Callable<Boolean> toastContains(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return lastToast() != null && lastToast().contains(text);
            }
        };
    }
}
