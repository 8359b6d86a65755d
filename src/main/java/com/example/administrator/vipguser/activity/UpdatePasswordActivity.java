/*
 * Change-password screen. The title bar's right text acts as the save button: it checks the three
 * fields and sends the old and new passwords to the server. On success it replaces the remembered
 * login password if one is stored, shows a toast and closes. On failure it only shows the server's
 * message.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.ab.util.AbSharedUtil;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.global.GBaseToastUtil;

/**
 * 修改密码：旧密码、新密码、确认新密码，提交到 /vcm/user/updatePassword。
 */
public class UpdatePasswordActivity extends GBaseActivity {
    private EditText ed_old_password;
    private EditText ed_new_password;
    private EditText ed_confirm_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_update_password);
        initTitle();
        initView();
    }

    private void initTitle() {
        setTopTitle("修改密码");
        setLeftImg(0, R.drawable.selector_back);
        // This right text is the save button; its taps arrive in doClickRightText.
        setRightText(0, "保存");
        setRightTextColor(getResources().getColor(R.color.blue_light));
    }

    private void initView() {
        ed_old_password = (EditText) findViewById(R.id.ed_old_password);
        ed_new_password = (EditText) findViewById(R.id.ed_new_password);
        ed_confirm_password = (EditText) findViewById(R.id.ed_confirm_password);
    }

    @Override
    public void doClickRightText() {
        super.doClickRightText();
        String oldPassword = ed_old_password.getText().toString();
        String newPassword = ed_new_password.getText().toString();
        String confirmPassword = ed_confirm_password.getText().toString();
        // Checks run in order and show only the first problem. An empty confirmation fails the
        // equality check because the new password is already known to be non-empty. Nothing is
        // trimmed, so spaces count.
        if (TextUtils.isEmpty(oldPassword)) {
            GBaseToastUtil.showToast(this, "请输入旧密码");
        } else if (TextUtils.isEmpty(newPassword)) {
            GBaseToastUtil.showToast(this, "请输入新密码");
        } else if (!newPassword.equals(confirmPassword)) {
            GBaseToastUtil.showToast(this, "两次输入的新密码不一致");
        } else {
            taskUpdatePassword(oldPassword, newPassword);
        }
    }

    private void taskUpdatePassword(String oldPassword, final String newPassword) {
        String action = "/vcm/user/updatePassword";
        RequestServerManager.getInstance().handleMethod(this, null, null, false, Constant.getRootUrl() + action,
                RequestServerManager.getInstance().getRequestParams(action, oldPassword, newPassword),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // 记住的登录密码也换成新密码（登录页和 token 失效后的重新登录会用到）
                        if (!TextUtils.isEmpty(AbSharedUtil.getString(getActivity(), "LoginPassWord"))) {
                            // Overwritten only when a password is already remembered, so a user
                            // who never saved one does not get one saved now.
                            AbSharedUtil.putString(getActivity(), "LoginPassWord", newPassword);
                        }
                        AppConfig.showToast(getActivity(), "密码修改成功");
                        // The screen closes only on success; after a failure the fields stay
                        // filled for another try.
                        finish();
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        AppConfig.showToast(getActivity(), "修改失败：" + errorMsg);
                    }
                });
    }
}
