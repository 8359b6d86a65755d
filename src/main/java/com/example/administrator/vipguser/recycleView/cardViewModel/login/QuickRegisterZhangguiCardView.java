/*
 * Lets a user register under a superior through a quick form of phone, password and confirmation.
 * build looks up the views and fills the phone number from the device line number or, failing
 * that, from the current user's stored mobile phone. It locks the field once it is filled. The
 * agreement row opens a web page. The register row checks the three fields and calls
 * taskQuickRegister, which posts to /vcm/user/addByVIP and, on success, opens
 * QuickRegisterSuccessActivity with the superior's name and id.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.login;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.QuickRegisterSuccessActivity;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.global.GBaseToastUtil;
import com.example.administrator.vipguser.recycleView.cardModel.login.QuickRegisterZhangguiCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

public class QuickRegisterZhangguiCardView extends CardItemView<QuickRegisterZhangguiCard>{
    private EditText ed_phone;
    private EditText password;
    private EditText confim_password;
    private RelativeLayout rl_read_xuzhi;
    private RelativeLayout rl_register;

    private Context mContext;

    public QuickRegisterZhangguiCardView(Context context) {
        super(context);
        mContext = context;
    }

    public QuickRegisterZhangguiCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public QuickRegisterZhangguiCardView(Context context, AttributeSet attrs,
                                         int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    public void build(final QuickRegisterZhangguiCard card) {
        super.build(card);

        ed_phone = (EditText) findViewById(R.id.ed_phone);
        password = (EditText) findViewById(R.id.password);
        confim_password = (EditText) findViewById(R.id.confim_password);
        rl_register = (RelativeLayout) findViewById(R.id.rl_register);
        rl_read_xuzhi = (RelativeLayout) findViewById(R.id.rl_read_xuzhi);

        //读取用户的手机号码，输入框不可编辑
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number needs phone-state permission, and the platform throws a SecurityException
        // without it; it can also return null or empty, which sends control to the stored-profile
        // branch.
        String line1Number = tm.getLine1Number();
        if (TextUtils.isEmpty(line1Number)) {
            // The fallback reads the global user filled in by a prior login, so a null user info
            // throws here. If neither source has a number, the field stays empty and editable.
            String mobilephone = AppConfig.getUser_2().getUserInfo().getMobilephone();
            if (!TextUtils.isEmpty(mobilephone)) {
                ed_phone.setText(mobilephone);
                ed_phone.setEnabled(false);
            }
        } else {
            ed_phone.setText(line1Number);
            ed_phone.setEnabled(false);
        }

        rl_read_xuzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("Title", "掌柜须知");
                // The agreement path is appended to the root URL and passed through
                // getHtml5UrlFotParameter before being sent as "WebUrl", together with a fixed
                // title.
                intent.putExtra("WebUrl", Constant.HTML5.getHtml5UrlFotParameter(Constant.SystemContext.ROOT_URL_VALUE + "/recruit/agreement.html"));
                mContext.startActivity(intent);
            }
        });
        rl_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields must be non-empty before the equality check. For example, "abc"
                // and "abd" produce the mismatch toast and nothing is sent.
                if (!TextUtils.isEmpty(ed_phone.getText().toString()) && !TextUtils.isEmpty(password.getText().toString()) && !TextUtils.isEmpty(confim_password.getText().toString())) {
                    if (!password.getText().toString().equals(confim_password.getText().toString())) {
                        GBaseToastUtil.showToast(mContext, "两次填写的密码不相同");
                        return;
                    } else {
                        // The superior id becomes a string by concatenation with an empty string,
                        // and the cast requires the card's context to be a GBaseActivity.
                        taskQuickRegister((GBaseActivity) mContext, ed_phone.getText().toString(), password.getText().toString(), ""+card.getSuperId(), card.getName());
                    }
                } else {
                    GBaseToastUtil.showToast(mContext, "帐号或者密码不能为空！");
                }
            }
        });
    }

    /**
     * Only phone, password and superiorId are sent as request parameters; name is kept solely to
     * pass on to the success screen.
     */
    private void taskQuickRegister(GBaseActivity context, final String phone, final String password, final String superiorId, final String name) {
        RequestServerManager.getInstance()
                .handleMethod(context,null,null,false, Constant.getRootUrl() + "/vcm/user/addByVIP",
                RequestServerManager.getInstance().getRequestParams("/vcm/user/addByVIP", phone, password, superiorId),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>(){
                            @Override
                            public void onSuccess(BaseResponse result) {
                                // The extras "name" and "id" carry the superior's name and id to
                                // the success screen.
                                Intent intent = new Intent(mContext, QuickRegisterSuccessActivity.class);
                                intent.putExtra("name", name);
                                intent.putExtra("id", superiorId);
                                mContext.startActivity(intent);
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
}
