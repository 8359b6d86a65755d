/*
 * Signs a user in with a phone number and an SMS code instead of a password. The phone field is
 * prefilled with the login name saved by the last successful login. Tapping send-code checks the
 * phone, disables the button and asks the server for a code; on success a one-second Handler loop
 * counts down and then re-enables the button, and on failure the button is restored at once.
 * Tapping login checks the phone and a non-empty code, then posts them. A successful login stores
 * the user's data on AppConfig and opens a screen chosen by the returned state.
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

public class LoginNoPwdActivity extends GBaseActivity implements View.OnClickListener {
    private EditText ed_phone;
    private EditText ed_checking_code;
    private TextView tv_send_code;

    private Handler handler = new Handler();
    /**
     * Seconds left before another code can be requested. TimeCount decrements it before showing
     * it, so the first text shown is "59s"; it is set back to 60 when the countdown ends so the
     * next countdown starts over.
     */
    private int time = 60;

    private RelativeLayout relativeLayout_login;
    private String username;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_login_nopwd);
        initView();
    }

    private void initView() {

        // Read from the same "LoginName" key that a successful login writes, so the field shows
        // the last phone number that logged in.
        username = AbSharedUtil.getString(getActivity(), "LoginName");

        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_checking_code = (EditText) findViewById(R.id.ed_checking_code);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        relativeLayout_login = (RelativeLayout) findViewById(R.id.relativeLayout_login);
        tv_send_code.setOnClickListener(this);
        relativeLayout_login.setOnClickListener(this);

        ed_phone.setText(username);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_send_code :
                boolean isCan = GBaseToastUtil.checkPhoneIsLegal(getActivity(), ed_phone.getText().toString());
                if(isCan){
                    // Disabled before the request so repeated taps cannot send a second request
                    // while one is pending; the failure callback or the end of the countdown
                    // enables it again.
                    tv_send_code.setEnabled(false);
                    tv_send_code.setBackgroundResource(R.drawable.round_all_gray_light_16);
                    taskSendYanZhengMa("/sms/user/get/loginRandomCode", ed_phone.getText().toString().trim());
                }
                break;
                case R.id.relativeLayout_login :
                    // Reuses the isCan variable declared in the first case, since both cases share
                    // the switch block's scope.
                    isCan = GBaseToastUtil.checkPhoneIsLegal(getActivity(), ed_phone.getText().toString());
                    if(isCan){
                        // The code is checked only after the phone passes, and only for emptiness;
                        // its format is left to the server.
                        if(TextUtils.isEmpty(ed_checking_code.getText().toString())){
                            GBaseToastUtil.showToast(getActivity(), "验证码不能为空！");
                        } else {
                            // The third argument "1" is passed through as needToken to the request
                            // parameters.
                            TaskLogin(ed_phone.getText().toString(), ed_checking_code.getText().toString(), "1");
                        }
                    }
                    break;
        }
    }

    /**
     * 登陆
     */
    private void TaskLogin(final String name, String random, String needToken) {
        String action = "/sms/vcm/smslogin";
        RequestServerManager.getInstance().handleMethod(this, null, null, false, Constant.SystemContext.ROOT_URL_VALUE + action, RequestServerManager.getInstance().getRequestParams(action, name, random, needToken), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                // The name is saved only after the server accepts the login, so a failed attempt
                // does not replace the prefilled number.
                AbSharedUtil.putString(getActivity(), "LoginName", name);
                // The data is expected to hold a "personal" object, which is parsed into UserInfo,
                // and an "authority" string.
                JSONObject jsonObject = (JSONObject) result.getData();

                UserInfo info = JSON.parseObject(jsonObject.get("personal").toString(), UserInfo.class);
                String authority = jsonObject.getString("authority");

                // Both chat credentials are derived from the user id through Des3Util before the
                // info is stored.
                info.setHuangXinId(Des3Util.encode(info.getId()));
                info.setHuangXinPassword(Des3Util.encode(info.getId() + "legacy"));

                // Authority and info are set on the shared user object before it is passed to
                // setUser, so the stored user is complete.
                AppConfig.getUser_2().setAuthority(authority);
                AppConfig.getUser_2().setUserInfo(info);
                AppConfig.setUser(AppConfig.getUser_2());

                // The screen opened depends on the state: "0" opens the group chat, "3" opens
                // RegisterUserDetailsActivity and "4" opens RegisterUserCounselorActivity. Any
                // other state opens nothing and leaves this screen showing.
                if(AppConfig.getUser_2().getUserInfo().getState().equals("0")){
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    // Without a group id there is no chat to open, so only a toast is shown.
                    if (!TextUtils.isEmpty(info.getQunId())) {
                        //传入群组id
                        intent.putExtra(ChatActivity.TagtoChatUsername, info.getQunId());
                        startActivity(intent);
                    } else {
                        AppConfig.showToast(getActivity(), "获取聊天信息失败！");
                    }
                } else if (AppConfig.getUser_2().getUserInfo().getState().equals("3")) {
                    Intent intent = new Intent(getActivity(), RegisterUserDetailsActivity.class);
                    startActivity(intent);
                } else if (AppConfig.getUser_2().getUserInfo().getState().equals("4")) {
                    Intent intent = new Intent(getActivity(), RegisterUserCounselorActivity.class);
                    startActivity(intent);

                }
            }

            @Override
            public void onFail(int type,String errorMsg, String msg) {
                // An empty error message shows nothing.
                if (!TextUtils.isEmpty(errorMsg)) {
                    AppConfig.showToast(getActivity(), "onFail:" + errorMsg);
                }
            }
        });
    }


    /**
     * 去服务器获取验证码
     */
    private void taskSendYanZhengMa(String action, String username) {
        showLoadingDialog();
        RequestServerManager.getInstance().handleMethod(this, null, null, false, Constant.getRootUrl() + action, RequestServerManager.getInstance().getRequestParams(action, username, "3"), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                AppConfig.showToast(getActivity(), "验证码将发送到你注册的手机号码上，请注意查收");
                // The countdown starts only after the server confirms that the code was sent.
                TimeCount();
            }

            @Override
            public void onFail(int type,String errorMsg, String msg) {
                AppConfig.showToast(getActivity(), "获取失败：" + errorMsg);
                // Puts the button back in the state the countdown leaves it in, so the user can
                // retry at once.
                tv_send_code.setText("获取验证码");
                tv_send_code.setEnabled(true);
                tv_send_code.setBackgroundResource(R.drawable.round_all_black_16);
            }
        });
    }

    /**
     * Each call lowers time, shows it and schedules one check a second later. Trace: the first
     * call shows "59s", and each later check calls TimeCount again until a call sets time to 0 and
     * shows "0s". The next check sees 0 and resets the button, about 60 seconds after the first
     * call.
     */
    private void TimeCount() {
        time--;
        tv_send_code.setText(time + "s后重新获取");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Zero is tested only after the delay, so "0s" stays on screen for one second
                // before the reset.
                if (time == 0) {
                    time = 60;
                    tv_send_code.setText("获取验证码");
                    tv_send_code.setEnabled(true);
                    tv_send_code.setBackgroundResource(R.drawable.round_all_black_16);
                } else {
                    TimeCount();
                }
            }
        }, 1000);
    }

}
