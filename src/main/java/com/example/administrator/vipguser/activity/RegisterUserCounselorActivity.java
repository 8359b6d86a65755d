/*
 * Lets the user find a shopping counselor and bind to them. A counselor is looked up either by
 * typing a code and tapping tv_verify, or by tapping tv_recommend to check for an existing
 * recommendation. A lookup that returns data stores the parsed RegisterCounselor in counselor,
 * shows its head image and name, and enables btn_start_gmall. Pressing that button binds the
 * current user to the counselor's user id, then posts NullResult and logs in again with the stored
 * credentials before closing. The button starts disabled because the bind step reads counselor.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.register.RegisterCounselor;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardViewModel.login.LoginMainCardView;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

public class RegisterUserCounselorActivity extends GBaseActivity implements View.OnClickListener {

    private ImageView iv_image;
    private SimpleDraweeView iv_head;
    private TextView tv_head;
    private TextView tv_recommend;
    private EditText ed_cipher;
    private TextView tv_verify;
    private Button btn_start_gmall;
    /**
     * Last counselor returned by either lookup; null until one returns data, and a later lookup
     * with no data does not clear it.
     */
    private RegisterCounselor counselor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_register_counselor_new);
        initTitle();
        initView();
    }

    private void initTitle() {
        setTopTitle("购物顾问");
        setLeftImg(0, R.drawable.selector_back);
    }

    private void initView() {
        iv_head = (SimpleDraweeView) findViewById(R.id.iv_head);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_head = (TextView) findViewById(R.id.tv_head);
        btn_start_gmall = (Button) findViewById(R.id.btn_start_gmall);
        ed_cipher = (EditText) findViewById(R.id.ed_cipher);
        tv_verify = (TextView) findViewById(R.id.tv_verify);
        tv_recommend = (TextView) findViewById(R.id.tv_recommend);
        btn_start_gmall.setOnClickListener(this);
        tv_recommend.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        tv_verify.setOnClickListener(this);
        // Stays disabled until a lookup sets counselor, because the bind click calls
        // counselor.getUserId().
        this.btn_start_gmall.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // iv_head is registered as a listener but has no case below, so its click reaches only
        // super.onClick.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_verify: {
                // An empty code shows a toast and sends no request.
                if (TextUtils.isEmpty(this.ed_cipher.getText().toString())) {
                    AppConfig.showToast(getActivity(), "请输入暗号！");
                    return;
                }
                taskSelectGuide(this.ed_cipher.getText().toString());
                break;
            }
            case R.id.btn_start_gmall: {
                taskBindingGuide(AppConfig.getUser_2().getUserInfo().getId(), counselor.getUserId());
                break;
            }
            case R.id.tv_recommend: {
                taskCheckConsumer(AppConfig.getUser_2().getUserInfo().getId());
                break;
            }
        }
    }

    /**
     * Green and enabled while a counselor is held, light gray and disabled while it is null.
     */
    private void setButtonState(RegisterCounselor counselor) {
        if (counselor == null) {
            this.btn_start_gmall.setEnabled(false);
            this.btn_start_gmall.setBackgroundResource(R.drawable.round_all_gray_light);
        } else {
            this.btn_start_gmall.setEnabled(true);
            this.btn_start_gmall.setBackgroundResource(R.drawable.round_all_green);
        }
    }

    /**
     * 校验是否有推荐
     */
    private void taskCheckConsumer(String userid) {
        showLoadingDialog();
        RequestServerManager.getInstance().
                handleMethod(this, null, null, false
                        , Constant.getRootUrl() + "/vcm/consumerLogin/checkConsumer"
                        , RequestServerManager.getInstance().getRequestParams("/vcm/consumerLogin/checkConsumer", userid)
                        , BaseResponse.class
                        , new ICallBackForRequestServer<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse result) {
                                JSONObject jsonObject = (JSONObject) result.getData();
                                // With no data no message is shown, and the button still follows
                                // whatever counselor is held, which may come from an earlier code
                                // lookup.
                                if (jsonObject != null) { // 服务器数据正确
                                    counselor = JSON.parseObject(jsonObject.toJSONString(), RegisterCounselor.class);
                                    AppConfig.displayImageHttpOrFile(counselor.getHeadImg(), iv_head);
                                    tv_head.setText(counselor.getName());
                                    iv_image.setVisibility(View.GONE);
                                }
                                setButtonState(counselor);
                            }

                            @Override
                            public void onFail(int type, String errorMsg, String json) {
                                // A failed lookup only shows the error; counselor and the button
                                // keep their previous state.
                                AppConfig.showToast(RegisterUserCounselorActivity.this, "onFail：" + errorMsg);
                            }
                        });

    }

    /**
     * 校验暗号
     */
    private void taskSelectGuide(String darkCode) {
        showLoadingDialog();
        RequestServerManager.getInstance().
                handleMethod(this, null, null, false
                        , Constant.getRootUrl() + "/vcm/consumerLogin/selectGuide"
                        , RequestServerManager.getInstance().getRequestParams("/vcm/consumerLogin/selectGuide", darkCode)
                        , BaseResponse.class
                        , new ICallBackForRequestServer<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse result) {
                                JSONObject jsonObject = (JSONObject) result.getData();
                                if (jsonObject != null) { // 服务器数据正确
                                    counselor = JSON.parseObject(jsonObject.toJSONString(), RegisterCounselor.class);
                                    AppConfig.displayImageHttpOrFile(counselor.getHeadImg(), iv_head);
                                    tv_head.setText(counselor.getName());
                                    iv_image.setVisibility(View.GONE);
                                } else {
                                    // Null data means the code matched no one; any counselor found
                                    // earlier is kept, so the button state does not change.
                                    AppConfig.showToast(getActivity(), "没有找到接头人，请确定暗号是否正确！");
                                }
                                setButtonState(counselor);
                            }

                            @Override
                            public void onFail(int type, String errorMsg, String json) {
                                AppConfig.showToast(RegisterUserCounselorActivity.this, "onFail：" + errorMsg);
                            }
                        });

    }

    /**
     * 接口名称:用户绑定推荐人
     */
    private void taskBindingGuide(String userId, String guideConsumer) {
        // The data of the bind response is not read; any success goes on to the re-login below.
        showLoadingDialog();
        RequestServerManager.getInstance().
                handleMethod(this, null, null, false
                        , Constant.getRootUrl() + "/vcm/consumerLogin/bindingGuide"
                        , RequestServerManager.getInstance().getRequestParams("/vcm/consumerLogin/bindingGuide",
                                userId, guideConsumer)
                        , BaseResponse.class
                        , new ICallBackForRequestServer<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse result) {
                                // Credentials saved under LoginName and LoginPassWord; both must
                                // be non-empty for the re-login to be attempted.
                                String username = AbSharedUtil.getString(getActivity(), "LoginName");
                                String password = AbSharedUtil.getString(getActivity(), "LoginPassWord");
                                // Posted before either branch runs, so subscribers such as
                                // ReadAndBuyActivity's onEventMainThread receive it even when
                                // re-login is skipped.
                                EventBus.getDefault().post(new NullResult());
                                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                                    // The counselor is attached to the current user before
                                    // TaskLogin is called, and the activity closes right after
                                    // that call.
                                    AppConfig.getUser_2().setCounselor(counselor);
                                    LoginMainCardView.TaskLogin(username, password, "1");
                                    finish();
                                } else {
                                    // Missing credentials: the user is told to log in again and
                                    // the screen still closes.
                                    AppConfig.showToast(getActivity(), "账号密码错误，请重新登录");
                                    finish();
                                }

                            }

                            @Override
                            public void onFail(int type, String errorMsg, String json) {
                                // A failed bind keeps the screen open with the button still
                                // enabled, so the user can press it again.
                                AppConfig.showToast(RegisterUserCounselorActivity.this, "onFail：" + errorMsg);
                            }
                        });

    }

}
