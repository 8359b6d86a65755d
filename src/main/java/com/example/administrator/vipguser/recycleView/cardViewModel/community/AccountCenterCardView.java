/*
 * Binds the account-center card: build() finds every row and label, registers this view as their
 * click listener, creates the edit dialogs, then fills the labels from the cached user info in
 * AppConfig.getUser_2().getUserInfo(). When a dialog choice is picked, the callback updates its
 * label and sends that one field through AccountCenterActivity.TaskUserInfoUpload. Other rows open
 * activities or show confirmation dialogs that end in logout. build() must run before any click,
 * because the views and dialogs are only assigned there. The Context is cast to GBaseActivity for
 * dialogs and requests, so the card has to be hosted in such an activity.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.AccountCenterActivity;
import com.example.administrator.vipguser.activity.AccountJobActivity;
import com.example.administrator.vipguser.activity.AddresManageActivity;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.UpdatePasswordActivity;
import com.example.administrator.vipguser.activity.UpdatePersonNameActivity;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.community.AccountJobstyle;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.community.AccountCenterCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.ConstellationUtil;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction_Time;
import com.facebook.drawee.view.SimpleDraweeView;

public class AccountCenterCardView extends CardItemView<AccountCenterCard> implements View.OnClickListener {
    private LinearLayout ll_head,ll_name,ll_sex,ll_birthday,ll_constellation,ll_emotion,ll_address,ll_receive_address,ll_password,ll_phone,ll_aboutUs,ll_setting,ll_job;
    private SimpleDraweeView iv_head;
    private TextView tv_name,tv_sex,tv_birthday,tv_constellation,tv_emotion,tv_address,tv_phone,tv_job,tv_job_type;
    private RelativeLayout rl_out_app,rl_out_account,rl_job;
    /**
     * The four dialog fields are created in initDialog and shown from onClick. They stay null
     * until build has run, and each build replaces them with new instances.
     */
    private EditDialog editAddressDialog;
    private EditDialog editDialog;
    private EditDialog editSexDialog;
    private EditDialog editEmotion;
    private EditDialog editBirthdayDialog;
    /**
     * Kept from construction so the dialogs, intents and requests can use it. onClick and
     * TaskRelieveGuide cast it to GBaseActivity.
     */
    private Context mContext;
    /**
     * Kept so a click on the head row can reach the card's button listener.
     */
    private AccountCenterCard card;

    public AccountCenterCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;

    }

    public AccountCenterCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public AccountCenterCardView(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void build(AccountCenterCard card) {
        super.build(card);
        // The views are looked up before the listeners are set, and the dialogs before initDate.
        // Every lookup expects these ids to exist in the inflated card layout.
        this.card=card;
        ll_head=(LinearLayout)findViewById(R.id.ll_head);
        iv_head=(SimpleDraweeView)findViewById(R.id.iv_head);
        ll_name=(LinearLayout)findViewById(R.id.ll_name);
        tv_name=(TextView)findViewById(R.id.tv_name);
        ll_sex=(LinearLayout)findViewById(R.id.ll_sex);
        tv_sex=(TextView)findViewById(R.id.tv_sex);
        ll_birthday=(LinearLayout)findViewById(R.id.ll_birthday);
        tv_birthday=(TextView)findViewById(R.id.tv_birthday);
        ll_constellation=(LinearLayout)findViewById(R.id.ll_constellation);
        tv_constellation=(TextView)findViewById(R.id.tv_constellation);
        ll_job=(LinearLayout)findViewById(R.id.ll_job);
        tv_job=(TextView)findViewById(R.id.tv_job);
        ll_emotion=(LinearLayout)findViewById(R.id.ll_emotion);
        tv_emotion=(TextView)findViewById(R.id.tv_emotion);
        ll_address=(LinearLayout)findViewById(R.id.ll_address);
        tv_address=(TextView)findViewById(R.id.tv_address);
        ll_phone=(LinearLayout)findViewById(R.id.ll_phone);
        tv_phone=(TextView)findViewById(R.id.tv_phone);
        ll_password=(LinearLayout)findViewById(R.id.ll_password);
        ll_receive_address=(LinearLayout)findViewById(R.id.ll_receive_address);
        ll_aboutUs=(LinearLayout)findViewById(R.id.ll_aboutUs);
        ll_setting=(LinearLayout)findViewById(R.id.ll_setting);
        rl_out_app=(RelativeLayout)findViewById(R.id.rl_out_app);
        rl_out_account=(RelativeLayout)findViewById(R.id.rl_out_account);
        rl_job=(RelativeLayout)findViewById(R.id.rl_job);
        tv_job_type=(TextView)findViewById(R.id.tv_job_type);
        ll_head.setOnClickListener(this);
        ll_name.setOnClickListener(this);
        ll_sex.setOnClickListener(this);
        ll_birthday.setOnClickListener(this);
        ll_job.setOnClickListener(this);
        ll_emotion.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        ll_password.setOnClickListener(this);
        ll_receive_address.setOnClickListener(this);
        ll_aboutUs.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        rl_out_app.setOnClickListener(this);
        rl_out_account.setOnClickListener(this);
        // Called on every build, so a rebuilt card gets fresh dialogs bound to its current labels.
        initDialog();
        initDate();
    }

    private void initDialog() {
        editAddressDialog=EditDialog.create(mContext, new EditDialogAction_Time() {
            @Override
            public void clickCancle() {
            }

            @Override
            public void clickOk(String address) {
                // Expects the picker string to have at least two '-'-separated parts. For example,
                // "A-B" is uploaded as "A,B" and shown as "A B". initDate splits on the same comma
                // when it reads the value back.
                String [] ad=address.split("-");
                String s=ad[0]+","+ad[1];
                tv_address.setText(ad[0]+" "+ad[1]);
                // TaskUserInfoUpload takes the user id and then seven string fields. The callbacks
                // here fill only one field each and pass empty strings for the rest: sex in the
                // third argument, origin in the fourth, birthday in the fifth, emotion in the
                // last.
                AccountCenterActivity.TaskUserInfoUpload(AppConfig.getUser_2().getUserInfo().getId(),"","",s,"","","","");
            }
        });
        editBirthdayDialog=EditDialog.create(mContext, false, "生日选择", new EditDialogAction_Time() {
            @Override
            public void clickOk(String time) {
                tv_birthday.setText(time);
                // The constellation is worked out from the picked date, shown, and written into
                // the cached user info. The birthday itself goes only to the label and the upload.
                tv_constellation.setText(ConstellationUtil.calculateConstellation(time));
                AppConfig.getUser_2().getUserInfo().setConstellation(ConstellationUtil.calculateConstellation(time));
                AccountCenterActivity.TaskUserInfoUpload(AppConfig.getUser_2().getUserInfo().getId(),"","","",time,"","","");
            }

            @Override
            public void clickCancle() {

            }

        });
        // The two items map to gender codes "1" and "2". initDate reverses this mapping, showing
        // "男" for "1" and "女" for any other non-empty code.
        editSexDialog=EditDialog.create(mContext,new String[]{"男","女"}, new EditDialogAction() {
            @Override
            public void clickItem3() {

            }

            @Override
            public void clickItem1() {
                tv_sex.setText("男");
                AccountCenterActivity.TaskUserInfoUpload(AppConfig.getUser_2().getUserInfo().getId(),"","1","","","","","");
            }

            @Override
            public void clickItem2() {
                tv_sex.setText("女");
                AccountCenterActivity.TaskUserInfoUpload(AppConfig.getUser_2().getUserInfo().getId(),"","2","","","","","");
            }

            @Override
            public void clickItem4() {

            }
        });
        // Unlike sex, the emotion label text itself is uploaded as the value, and initDate shows
        // the stored value unchanged.
        editEmotion=EditDialog.create(mContext,new String[]{"单身","恋爱中","已婚"}, new EditDialogAction() {
            @Override
            public void clickItem3() {
                tv_emotion.setText("已婚");
                AccountCenterActivity.TaskUserInfoUpload(AppConfig.getUser_2().getUserInfo().getId(),"","","","","","","已婚");
            }

            @Override
            public void clickItem1() {
                tv_emotion.setText("单身");
                AccountCenterActivity.TaskUserInfoUpload(AppConfig.getUser_2().getUserInfo().getId(),"","","","","","","单身");
            }

            @Override
            public void clickItem2() {
                tv_emotion.setText("恋爱中");
                AccountCenterActivity.TaskUserInfoUpload(AppConfig.getUser_2().getUserInfo().getId(),"","","","","","","恋爱中");
            }

            @Override
            public void clickItem4() {

            }
        });
    }

    /**
     * Fills the labels from the cached user info. Each field overwrites its label only when
     * non-empty, so the layout's defaults stay otherwise; the phone is the exception and shows
     * "---" when empty.
     */
    private void initDate() {
        AppConfig.displayImageHttpOrFile(AppConfig.getUser_2().getUserInfo().getHeadImg(),iv_head);

        if (!TextUtils.isEmpty(AppConfig.getUser_2().getUserInfo().getName())){
            tv_name.setText(AppConfig.getUser_2().getUserInfo().getName());
        }

        if (!TextUtils.isEmpty(AppConfig.getUser_2().getUserInfo().getGender())){
            if (AppConfig.getUser_2().getUserInfo().getGender().equals("1")){
                tv_sex.setText("男");
            }else{
                tv_sex.setText("女");
            }
        }

        if (!TextUtils.isEmpty(AppConfig.getUser_2().getUserInfo().getComefrom())){
            // A comma-joined origin shows its first two parts separated by a space ("A,B" becomes
            // "A B"); a value without a comma is shown as stored.
            if (AppConfig.getUser_2().getUserInfo().getComefrom().contains(",")){
                String []ad=AppConfig.getUser_2().getUserInfo().getComefrom().split(",");
                tv_address.setText(ad[0]+" "+ad[1]);
            }else{
                tv_address.setText(AppConfig.getUser_2().getUserInfo().getComefrom());
            }

        }

        if (!TextUtils.isEmpty(AppConfig.getUser_2().getUserInfo().getMobilephone())){
            String fomatPhone=AppConfig.getUser_2().getUserInfo().getMobilephone();
            // Numbers of 11 or more characters are split as 3-4-rest, for example "12345678901"
            // becomes "123-4567-8901". Shorter values are shown unformatted.
            if (fomatPhone.length()>=11){
                fomatPhone=fomatPhone.substring(0,3)+"-"+fomatPhone.substring(3,7)+"-"+fomatPhone.substring(7);
            }
            tv_phone.setText(fomatPhone);
        }else{
            tv_phone.setText("---");
        }

        if (!TextUtils.isEmpty(AppConfig.getUser_2().getUserInfo().getBirthday())){
            tv_birthday.setText(AppConfig.getUser_2().getUserInfo().getBirthday());
            // The constellation is derived from the label text just set, so it uses the same date
            // string format that the birthday picker produces.
            tv_constellation.setText(ConstellationUtil.calculateConstellation(tv_birthday.getText().toString()));
        }

        // The job row is made visible only when an industry is set; otherwise rl_job keeps its
        // visibility from the layout.
        if(!TextUtils.isEmpty(AppConfig.getUser_2().getUserInfo().getIndustry())){
            rl_job.setVisibility(View.VISIBLE);
            tv_job.setText(AppConfig.getUser_2().getUserInfo().getIndustry());
            // The industry lookup supplies the tag text and a colour resource id, which
            // getResources().getColor resolves to the actual colour.
            AccountJobstyle accountJobstyle=AppConfig.getAccountJobStyle(AppConfig.getUser_2().getUserInfo().getIndustry());
            tv_job_type.setText(accountJobstyle.getJobType());
            tv_job_type.setBackgroundColor(getResources().getColor(accountJobstyle.getResoure()));
        }

        if (!TextUtils.isEmpty(AppConfig.getUser_2().getUserInfo().getEmotion())){
            tv_emotion.setText(AppConfig.getUser_2().getUserInfo().getEmotion());
        }
        // The version label is looked up here rather than in build. If reading the package info
        // throws, the exception is swallowed and the label keeps its layout text.
        TextView textview_version=(TextView)findViewById(R.id.textview_version);
        try{ //获取当前版本的版本号
            PackageManager pm=mContext.getPackageManager();
            PackageInfo pi;
            pi=pm.getPackageInfo(mContext.getPackageName(),0);
            String versionName=pi.versionName;
            textview_version.setText("当前版本 ver "+versionName);
        }catch (Exception ex){

        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.ll_head:
                // The head click is handed to the card's listener with null arguments, so the
                // handling lives wherever the card was built.
                card.getOnNormalButtonPressedListener().onButtonPressedListener(null,null);
                break;
            case R.id.ll_receive_address:
                intent=new Intent(mContext,AddresManageActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.ll_name:
                intent=new Intent(mContext,UpdatePersonNameActivity.class);
                // Passes the name label's current text under the key "personalName".
                intent.putExtra("personalName",tv_name.getText().toString());
                mContext.startActivity(intent);
                break;
            case R.id.ll_sex:
                editSexDialog.show();
                break;
            case R.id.ll_birthday:
                editBirthdayDialog.show();
                break;
            case R.id.ll_job:
                intent=new Intent(mContext,AccountJobActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.ll_emotion:
                editEmotion.show();
                break;
            case R.id.ll_address:
                editAddressDialog.show();
                break;
            case R.id.ll_password:
                intent=new Intent(mContext,UpdatePasswordActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.ll_aboutUs:
                intent=new Intent(mContext,WebActivity.class);
                intent.putExtra("Title","关于我们");
                // Opens WebActivity with a title and a page from the app's assets folder.
                intent.putExtra("WebUrl","file:///android_asset/aboutas.html");
                mContext.startActivity(intent);
                break;
            case R.id.rl_out_app:
                // Shows a logout confirmation: the first listener only dismisses the dialog, the
                // second dismisses it and then calls taskLogout.
                SweetDialogManager.getInstance().showDialogByWarmTitleText((GBaseActivity)mContext, "你确定退出登录么？", "", false, false, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        AccountCenterActivity.taskLogout(mContext);
                    }
                });

                break;
            case R.id.rl_out_account:
                // Account cancellation uses the same confirmation pattern, but the confirm button
                // starts TaskRelieveGuide instead of logging out directly.
                SweetDialogManager.getInstance().showDialogByWarmTitleText((GBaseActivity)mContext, "账号注销的同时会解除当前顾问绑定，你确定要注销么", "", false, false, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        TaskRelieveGuide();
                    }
                });

                break;
        }

    }

    /**
     * Sends the relieveGuide request, with parameters built for the same path, through
     * RequestServerManager. The user is logged out only on success; on failure a toast prefixed
     * "onFail--" is shown and the session stays.
     */
    private void TaskRelieveGuide() {
        RequestServerManager.getInstance().handleMethod((GBaseActivity)mContext,null, null, false, Constant.getRootUrl() + "/vcm/consumerLogin/relieveGuide", RequestServerManager.getInstance().getRequestParams("/vcm/consumerLogin/relieveGuide"), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                AccountCenterActivity.taskLogout(mContext);
            }

            @Override
            public void onFail(int type, String errorMsg, String json) {
                AppConfig.showToast(mContext,"onFail--"+errorMsg);
            }
        });
    }

}
