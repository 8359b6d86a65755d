/*
 * Shows one saved delivery address in an address list and runs the actions on it. build fills
 * name, phone, the joined address text and the default mark, and stores any address flagged as
 * default as JSON in shared preferences under a per-user key. Tapping the check area toggles the
 * default flag through an updateAddress request that also carries the stored default's id. Delete
 * asks for confirmation, sends a delete request and hands the card to its delete listener. Edit
 * opens AddNewAddresActivity with the address, and a row tap posts the address on EventBus and
 * finishes the host activity.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.product;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ab.util.AbSharedUtil;
import com.alibaba.fastjson.JSON;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.AddNewAddresActivity;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.account.AddressItem;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.product.AddressManageCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

public class AddressManageCardView extends CardItemView<AddressManageCard> {

    /**
     * Cast to GBaseActivity for dialogs, loading indicators, requests and finish(), so this view
     * must be created with a GBaseActivity context.
     */
    private Context mContext;

    private LinearLayout ll_main_address;
    private LinearLayout ll_check,ll_edit,ll_delete;
    private TextView tv_name, tv_phone, tv_adrress;
    private ImageView cb_default;

    /**
     * Holds the card from the latest build. The request callbacks keep the card the request was
     * sent for, so a rebuild before a response arrives does not change which card they report.
     */
    AddressManageCard card;
    public AddressManageCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public AddressManageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AddressManageCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(final AddressManageCard card) {
        super.build(card);
        this.card = card;
        final AddressItem info = card.getInfo();
        // With no AddressItem on the card, nothing is looked up, filled or wired in this build.
        if (info != null) {
            ll_main_address = (LinearLayout) findViewById(R.id.ll_main_address);
            ll_check = (LinearLayout) findViewById(R.id.ll_check);

            tv_name = (TextView) findViewById(R.id.tv_name);
            tv_phone = (TextView) findViewById(R.id.tv_phone);
            tv_adrress = (TextView) findViewById(R.id.tv_adrress);
            cb_default = (ImageView) findViewById(R.id.cb_default);
            ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
            ll_delete = (LinearLayout) findViewById(R.id.ll_delete);

            tv_name.setText(info.getConsignee());
            tv_phone.setText(info.getConsigneePhone());
            // The four parts are joined with no separator, so province "A", city "B", area "C" and
            // detail "D" show as "ABCD".
            tv_adrress.setText(info.getProvince() + info.getCity() + info.getArea() + info.getDeliveryAddr()); //详细地址
            // An empty or missing flag leaves the default icon as it is.
            if (!TextUtils.isEmpty(info.getCommonset())) {
                // Only the exact string "0" counts as not default; any other non-empty value shows
                // the red check and is saved.
                if (info.getCommonset().equals("0")) {
                    cb_default.setImageResource(R.drawable.ic_rb_uncheck);
                } else {
                    cb_default.setImageResource(R.drawable.ic_checked_red);
                    // The key is the current user's id followed by "AddressItem", so user id "42"
                    // gives "42AddressItem". This needs AppConfig.getUser_2() and its user info to
                    // be non-null, and the check handler reads the same key.
                    AbSharedUtil.putString(mContext, AppConfig.getUser_2().getUserInfo().getId()+"AddressItem", JSON.toJSONString(card.getInfo()));
                }
            }

            //默认地址按钮 单击事件
            ll_check.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The stored default may belong to this same card or to another address,
                    // whichever was the last default-flagged card to be built.
                    String defaultAddress = AbSharedUtil.getString(mContext, AppConfig.getUser_2().getUserInfo().getId()+"AddressItem");
                    String update="";
                    // Toggle rule: "0" (or no value, shown unchecked) becomes "1", and any other
                    // value becomes "0".
                    if(TextUtils.isEmpty(info.getCommonset()) || info.getCommonset().equals("0")){
                        //表明点击前状态为false ,要设为true
                        update = "1";
                    }else{
                        //表明点击前状态为true ,要设为false
                        update = "0";
                    }
                    // With no stored default, an empty string is sent as the old id.
                    if(TextUtils.isEmpty(defaultAddress)){
                        //没有已保存的默认地址
                        TaskUpdateAddress(card.getInfo().getId(), "", update); //card 的更新
                    }else{
                        // 已有默认地址
                        AddressItem  item = JSON.parseObject(defaultAddress,AddressItem.class);
                        // The stored JSON is parsed back into an AddressItem only to pass its id
                        // along as the old id.
                        TaskUpdateAddress(card.getInfo().getId(), item.getId(), update);// item的 更新
                    }
                }
            });


            //删除按钮
            ll_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first listener only dismisses the dialog, and the second dismisses it
                    // and then sends the delete request for this card's address id.
                    SweetDialogManager.getInstance().showDialogByWarmTitleText((GBaseActivity)mContext, "确定要删除该地址么！", "", false, false, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    }, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            TaskDeleteaConsignessAddress(card.getInfo().getId());
                        }
                    });
                }
            });
            //编辑按钮
            ll_edit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ///跳转到 添加送货地址页面
                    Intent intent = new Intent(mContext, AddNewAddresActivity.class);
                    // Passing the AddressItem as an extra needs it to be Serializable or
                    // Parcelable.
                    intent.putExtra(AddNewAddresActivity.AddressItem, card.getInfo());
                    mContext.startActivity(intent);
                }
            });

            // A row tap hands the whole AddressItem to EventBus subscribers and then closes the
            // host activity.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(card.getInfo());
                    ((GBaseActivity)mContext).finish();
                }
            });

        }
    }

    /**
     * 修改默认地址接口
     */
    private void TaskUpdateAddress(String id, final String oldId, final String commonset) {
        final AddressManageCard card = this.card;
        ((GBaseActivity)mContext).showLoadingDialog();
        // The parameters are built from the endpoint path and the values in the order id, oldId,
        // commonset.
        RequestParams params = RequestServerManager.getInstance().getRequestParams("/vcm/user/updateAddress", id, oldId,commonset);
        // The full URL is the root URL plus the same path, and the reply is parsed as a
        // BaseResponse.
        RequestServerManager.getInstance().handleMethod((GBaseActivity)mContext, null, null, false, Constant.getRootUrl() + "/vcm/user/updateAddress", params, BaseResponse.class,
                new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        //更新UI
                        EventBus.getDefault().post(card);
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        // An error is shown only when its message is non-empty, prefixed with
                        // "onFail:".
                        if (!TextUtils.isEmpty(errorMsg)) {
                            AppConfig.showToast(mContext, "onFail:" + errorMsg);
                        }
                    }
                }
        );
    }


    /**
     * 删除收货地址接口
     */
    private void TaskDeleteaConsignessAddress(String addressId) {
        final AddressManageCard card = this.card;
        ((GBaseActivity)mContext).showLoadingDialog();
        // The address id is the only value sent with the delete path.
        RequestParams params = RequestServerManager.getInstance().getRequestParams("/vcm/user/deleteaConsignessAddress", addressId);
        RequestServerManager.getInstance().handleMethod((GBaseActivity)mContext, null, null, false, Constant.getRootUrl() + "/vcm/user/deleteaConsignessAddress", params, BaseResponse.class,
                new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        AppConfig.showToast(mContext, "删除成功！");
                        // The card must have a delete listener set, because it is called without a
                        // null check, with a null view and the deleted card.
                        card.getOnDeleteFreshUIPressedListener().onButtonPressedListener(null,card);
                    }

                    // A failed delete is not reported to the user here.
                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                    }
                }
        );
    }

}
