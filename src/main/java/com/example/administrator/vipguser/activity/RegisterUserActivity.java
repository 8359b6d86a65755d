/*
 * First registration step: checks the phone, SMS code and password fields, asks the server to send
 * a code, and submits the registration. Sending a code disables the send button. A success starts
 * a one-second countdown that enables the button again after about 60 seconds, while a failure
 * enables it at once. A successful registration saves the login name and password in shared
 * preferences and builds the user from the response's personal and authority fields. It then hands
 * that user to AppConfig.setUser and moves on to RegisterUserDetailsActivity. The shared handler
 * drives the countdown and is emptied in onDestroy.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.global.GBaseToastUtil;
import com.example.administrator.vipguser.user.UserInfo;
import com.example.administrator.vipguser.util.Des3Util;

/**
 * 注册第一步：手机号、短信验证码和密码。注册成功后像登录一样保存用户，
 * 然后和状态 "3" 的登录一样进入第二步 RegisterUserDetailsActivity。
 */
public class RegisterUserActivity extends GBaseActivity implements View.OnClickListener {
    private EditText ed_phone;
    private EditText ed_checking_code;
    private EditText ed_password;
    private TextView tv_send_code;
    private RelativeLayout rl_register;

    /**
     * Main-thread handler that runs the countdown ticks; onDestroy removes every pending tick.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left on the resend countdown; set back to 60 when it reaches 0.
     */
    private int time = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_register_user);
        initTitle();
        initView();
    }

    private void initTitle() {
        setTopTitle("注册");
        setLeftImg(0, R.drawable.selector_back);
    }

    private void initView() {
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_checking_code = (EditText) findViewById(R.id.ed_checking_code);
        ed_password = (EditText) findViewById(R.id.ed_password);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        rl_register = (RelativeLayout) findViewById(R.id.rl_register);
        tv_send_code.setOnClickListener(this);
        rl_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_send_code:
                // The phone check sees the raw text, while the request sends the trimmed number.
                if (GBaseToastUtil.checkPhoneIsLegal(getActivity(), ed_phone.getText().toString())) {
                    // Disabled before the request so extra taps cannot ask for another code;
                    // onFail or the end of the countdown enables it again.
                    tv_send_code.setEnabled(false);
                    taskSendYanZhengMa(ed_phone.getText().toString().trim());
                }
                break;
            case R.id.rl_register:
                if (GBaseToastUtil.checkPhoneIsLegal(getActivity(), ed_phone.getText().toString())) {
                    // Fields are checked in the order phone, code, password, and only the first
                    // problem is shown. The password is sent untrimmed, unlike the phone and the
                    // code.
                    if (TextUtils.isEmpty(ed_checking_code.getText().toString())) {
                        GBaseToastUtil.showToast(getActivity(), "验证码不能为空！");
                    } else if (TextUtils.isEmpty(ed_password.getText().toString())) {
                        GBaseToastUtil.showToast(getActivity(), "密码不能为空！");
                    } else {
                        taskRegister(ed_phone.getText().toString().trim(), ed_password.getText().toString(),
                                ed_checking_code.getText().toString().trim());
                    }
                }
                break;
        }
    }

    /**
     * 去服务器获取注册验证码（类型 "1"）
     */
    private void taskSendYanZhengMa(String phone) {
        String action = "/sms/user/get/loginRandomCode";
        RequestServerManager.getInstance().handleMethod(this, null, null, false, Constant.getRootUrl() + action,
                RequestServerManager.getInstance().getRequestParams(action, phone, "1"), BaseResponse.class,
                new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        AppConfig.showToast(getActivity(), "验证码将发送到你的手机上，请注意查收");
                        // The countdown starts only after the server accepts the request.
                        TimeCount();
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String msg) {
                        AppConfig.showToast(getActivity(), "获取失败：" + errorMsg);
                        tv_send_code.setText("获取验证码");
                        tv_send_code.setEnabled(true);
                    }
                });
    }

    /**
     * 注册，成功后保存用户并进入下一步
     */
    private void taskRegister(final String phone, final String password, String random) {
        // 新账号使用注册返回的 token，旧的 token 不再保留
        AppConfig.getInstance().setToken(null);
        String action = "/vcm/consumerLogin/register";
        RequestServerManager.getInstance().handleMethod(this, null, null, false, Constant.getRootUrl() + action,
                RequestServerManager.getInstance().getRequestParams(action, phone, password, random),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // These are the same preference keys that UpdatePasswordActivity reads and
                        // updates.
                        AbSharedUtil.putString(getActivity(), "LoginName", phone);
                        AbSharedUtil.putString(getActivity(), "LoginPassWord", password);
                        JSONObject jsonObject = (JSONObject) result.getData();
                        // The data is expected to be an object with a personal object and an
                        // authority string; the user and the authority are taken from those two
                        // fields.
                        UserInfo info = JSON.parseObject(jsonObject.get("personal").toString(), UserInfo.class);
                        String authority = jsonObject.getString("authority");

                        //对id用3des加密
                        info.setHuangXinId(Des3Util.encode(info.getId()));
                        info.setHuangXinPassword(Des3Util.encode(info.getId() + "legacy"));

                        // The shared user object from getUser_2 is filled in before it is passed
                        // to setUser.
                        AppConfig.getUser_2().setAuthority(authority);
                        AppConfig.getUser_2().setUserInfo(info);
                        AppConfig.setUser(AppConfig.getUser_2());

                        Intent intent = new Intent(getActivity(), RegisterUserDetailsActivity.class);
                        startActivity(intent);
                        // finish() drops this step, so going back from the details step does not
                        // return to the registration form.
                        finish();
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String msg) {
                        // An empty error message shows no toast at all.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            AppConfig.showToast(getActivity(), "注册失败：" + errorMsg);
                        }
                    }
                });
    }

    /**
     * Each call lowers time by one, shows it, and checks again a second later. Example: starting
     * from 60, the button reads 59s, 58s and so on down to 0s. The tick after 0s sets time back to
     * 60 and enables the button.
     */
    private void TimeCount() {
        time--;
        tv_send_code.setText(time + "s后重新获取");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (time == 0) {
                    time = 60;
                    tv_send_code.setText("获取验证码");
                    tv_send_code.setEnabled(true);
                } else {
                    TimeCount();
                }
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed so the countdown does not touch the views after the screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }
}
