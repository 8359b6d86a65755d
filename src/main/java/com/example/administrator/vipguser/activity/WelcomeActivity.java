/*
 * Shows a full-screen splash image, then, after one second on a background thread, picks the next
 * screen from the user record that AppConfig.getUser_2 loads from shared preferences. A user
 * counts as logged in when it has a counselor and a non-empty user id. Such a user goes to the
 * chat screen unless the version stored under "version_code" is missing or differs from
 * AppConfig.getProjectVersion(); in that case the login screen opens and the current version is
 * stored. Users who are not logged in also get the version stored and go to login. Every branch
 * ends with finish().
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ab.util.AbSharedUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WelcomeActivity extends GBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        getTopBar().setVisibility(View.GONE);
        ImageView imageview_welcome = ((ImageView) findViewById(R.id.imageview_welcome));
        imageview_welcome.setImageResource(R.drawable.welcome);

        // A plain thread holds the one-second delay, so the splash stays visible without blocking
        // the UI thread.
        new Thread() {
            public void run() {
                try {
                    sleep(1000);
                    if ((AppConfig.getUser_2().getCounselor() != null && !TextUtils.isEmpty(AppConfig.getUser_2().getUserInfo().getId()))) {

                        String savedVersion = AbSharedUtil.getString(WelcomeActivity.this.getApplicationContext(), "version_code");
                        // An empty saved version means first launch. A saved "1.0" against a
                        // current "1.1" also counts as an update. Either case forces login once,
                        // and storing the version afterwards makes the next launch go to chat.
                        if (TextUtils.isEmpty(savedVersion) || !savedVersion.equals(AppConfig.getProjectVersion())) {
                            WelcomeActivity.this.gotoActivity(LoginVipUserActivity.class, null);
                            AbSharedUtil.putString(WelcomeActivity.this.getApplicationContext(), "version_code", AppConfig.getProjectVersion());
                        } else {
                                Intent intent = new Intent(getActivity(), ChatActivity.class);
                                // Without a group id the toast shows and the login screen opens
                                // instead.
                                if (!TextUtils.isEmpty(AppConfig.getUser_2().getUserInfo().getQunId())) {
                                    // The group id is what ChatActivity receives under
                                    // TagtoChatUsername.
                                    intent.putExtra(ChatActivity.TagtoChatUsername, AppConfig.getUser_2().getUserInfo().getQunId());
                                    startActivity(intent);
                                } else {
                                    // The toast must be made on the UI thread; this runs on the splash thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppConfig.showToast(getActivity(), "获取聊天信息失败！");
                                        }
                                    });
                                    startActivity(new Intent(WelcomeActivity.this, LoginVipUserActivity.class));
                                }
                        }
                    } else {
                        // The version is stored here too, so after this login the next launch does
                        // not force login again for the same version.
                        AbSharedUtil.putString(WelcomeActivity.this.getApplicationContext(), "version_code", AppConfig.getProjectVersion());
                        startActivity(new Intent(WelcomeActivity.this, LoginVipUserActivity.class));
                    }
                    // Finishing removes the splash from the back stack, so pressing back on the
                    // next screen does not return here.
                    finish();
                } catch (InterruptedException e) {
                    // An interrupted sleep skips all navigation and finish(), leaving the splash
                    // on screen.
                    e.printStackTrace();
                }

            }
        }.start();
    }

    //注册微信
    private void regisWeiXin() {
        final String APP_ID = "YOUR_WECHAT_APP_ID";
        // The WeChat API is created with the activity and then registers the app id.
        WXAPIFactory.createWXAPI(getActivity(), null).registerApp(APP_ID);
    }
}
