/*
 * Builds the login card: on build it looks up the input views, fills in the saved account name and
 * password from shared preferences, and wires the login button and two links to other screens. The
 * login button calls the static TaskLogin, which posts the credentials to the /vcm/login endpoint.
 * On success it saves them, fills the global user held in AppConfig and opens a screen chosen by
 * the user's state. TaskAgainLogin repeats the same request with the saved credentials and only
 * reports the outcome. Both static methods read the static context set by whichever constructor
 * ran last, so a card must have been constructed before either is called.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import com.example.administrator.vipguser.activity.ChatActivity;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.LoginNoPwdActivity;
import com.example.administrator.vipguser.activity.RegisterUserActivity;
import com.example.administrator.vipguser.activity.RegisterUserCounselorActivity;
import com.example.administrator.vipguser.activity.RegisterUserDetailsActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.global.GBaseToastUtil;
import com.example.administrator.vipguser.recycleView.cardModel.login.LoginMainCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.user.UserInfo;
import com.example.administrator.vipguser.util.Des3Util;

public class LoginMainCardView extends CardItemView<LoginMainCard>{
    private TextView tv_register;
    private TextView tv_login_nopwd;
    private EditText username;
    private EditText password;
    /**
     * Static, so every instance and both static login methods share the context of the most
     * recently constructed card; TaskLogin casts it to GBaseActivity, so that context is expected
     * to be one.
     */
    private static Context mContext;
    private RelativeLayout relativeLayout_login;

    public LoginMainCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public LoginMainCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public LoginMainCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(LoginMainCard card) {
        super.build(card);
        // Views are looked up here rather than in the constructors, so these fields stay null
        // until build runs, and the click listeners below depend on them.
        relativeLayout_login = (RelativeLayout) findViewById(R.id.relativeLayout_login);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_login_nopwd = (TextView) findViewById(R.id.tv_login_nopwd);

        //自动读取用户名和密码
        if (!TextUtils.isEmpty(AbSharedUtil.getString(mContext, "LoginName"))) {
            username.setText(AbSharedUtil.getString(mContext, "LoginName"));
            password.setText(AbSharedUtil.getString(mContext, "LoginPassWord"));
        }


        relativeLayout_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty before a request is made; "1" is passed as
                // needToken, the same value TaskAgainLogin sends.
                if (!TextUtils.isEmpty(username.getText().toString()) && !TextUtils.isEmpty(password.getText().toString())) {
                    TaskLogin(username.getText().toString(), password.getText().toString(), "1");
                } else {
                    GBaseToastUtil.showToast(mContext,"帐号或者密码不能为空！");
                }

            }
        });

        // Registration and password-free login each open their own activity, started from the
        // card's context.
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RegisterUserActivity.class);
                mContext.startActivity(intent);
            }
        });

        tv_login_nopwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LoginNoPwdActivity.class);
                mContext.startActivity(intent);
            }
        });

    }

    private void taskLoginHuanXin(String currentUsername, String currentPassword) {

    }

    /**
     * Sends name, password and needToken to the login endpoint through RequestServerManager; the
     * outcome arrives in the callback, not as a return value.
     */
    public static void TaskLogin(final String name, final String password, final String needToken) {
            RequestServerManager.getInstance().handleMethod(
                    (GBaseActivity) mContext,null,null,false,Constant.getRootUrl() + "/vcm/login",
                    RequestServerManager.getInstance().getRequestParams("/vcm/login", name, password, needToken),
                    BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse result) {
                            // The credentials are saved before the response body is read, so a
                            // later parse failure still leaves them stored for prefill and for
                            // TaskAgainLogin.
                            AbSharedUtil.putString(mContext, "LoginName", name);
                            AbSharedUtil.putString(mContext, "LoginPassWord", password);
                            // The response data is expected to be a fastjson JSONObject holding a
                            // "personal" object and an "authority" string; a missing "personal"
                            // key makes get return null, and toString then throws.
                            JSONObject jsonObject = (JSONObject) result.getData();
                            UserInfo info = JSON.parseObject(jsonObject.get("personal").toString(), UserInfo.class);
                            String authority = jsonObject.getString("authority");

                            //对id用3des加密
                            info.setHuangXinId(Des3Util.encode(info.getId()));
                            // The password is derived from the same id plus a fixed suffix and
                            // encoded the same way, so both values follow from the id alone.
                            info.setHuangXinPassword(Des3Util.encode(info.getId() + "legacy"));

                            // Authority and user info go into the object returned by getUser_2,
                            // which is then also set as the current user through setUser.
                            AppConfig.getUser_2().setAuthority(authority);
                            AppConfig.getUser_2().setUserInfo(info);
                            AppConfig.setUser(AppConfig.getUser_2());
                            // The state picks the next screen: "0" opens the chat for the user's
                            // group id, "3" the details registration and "4" the counselor
                            // registration. Any other value opens nothing, and a null state throws
                            // here.
                            if (AppConfig.getUser_2().getUserInfo().getState().equals("0")) {
                                Intent intent= new Intent(mContext, ChatActivity.class);
                                // Without a group id the chat cannot be addressed, so a toast is
                                // shown instead of starting the activity.
                                if (!TextUtils.isEmpty(info.getQunId())) {
                                    intent.putExtra(ChatActivity.TagtoChatUsername,info.getQunId());
                                    mContext.startActivity(intent);
                                } else {
                                    AppConfig.showToast(mContext,"获取聊天信息失败！");
                                }
                            } else if (AppConfig.getUser_2().getUserInfo().getState().equals("3")) {
                                Intent intent = new Intent(mContext, RegisterUserDetailsActivity.class);
                                mContext.startActivity(intent);
                            } else if (AppConfig.getUser_2().getUserInfo().getState().equals("4")) {
                                Intent intent = new Intent(mContext, RegisterUserCounselorActivity.class);
                                mContext.startActivity(intent);
                            }
                        }
                        @Override
                        public void onFail(int type, String errorMsg, String json) {
                            // A failure with an empty message shows nothing.
                            if (!TextUtils.isEmpty(errorMsg)) {
                                AppConfig.showToast(mContext, "onFail:" + errorMsg);
                            }
                        }
                    }
            );
    }

    /**
     * Re-runs the login with the credentials stored by an earlier TaskLogin. It passes null where
     * TaskLogin passes the activity, and it always sends needToken "1".
     */
    public static void TaskAgainLogin() {
            final String name = AbSharedUtil.getString(mContext, "LoginName");
            final String password = AbSharedUtil.getString(mContext, "LoginPassWord");
            RequestServerManager.getInstance()
                    .handleMethod(null,null,null,false, Constant.getRootUrl() + "/vcm/login",
                    RequestServerManager.getInstance().getRequestParams("/vcm/login", name, password, "1"),
                    BaseResponse.class, new ICallBackForRequestServer<BaseResponse>(){
                                @Override
                                public void onSuccess(BaseResponse result) {
                                    // On success only a toast is shown; unlike TaskLogin, the
                                    // response is not parsed and the global user is not updated.
                                    AppConfig.showToast(mContext, "Token失效,已重新登录！");
                                }
                                @Override
                                public void onFail(int type, String errorMsg, String json) {
                                    if (!TextUtils.isEmpty(errorMsg)) {
                                        AppConfig.showToast(mContext, "onFail:" + errorMsg);
                                    }

                                }
                            }
                    );

    }
}
