/*
 * Shows an incoming chat message that announces an order. build binds the avatar, nickname and
 * time, then a title line made of the order title followed by the amount and "元". It colours the
 * title part black and the amount part red. Tapping the see-order-detail text opens WebActivity on
 * an HTML5 order page built from the "ospid" and "oid" attributes. The avatar opens the current
 * user's counselor profile.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.OtherPersonDataActivity;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.community.OtherPersonDate;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftOrderCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.facebook.drawee.view.SimpleDraweeView;

public class ChatLeftOrderCardView extends CardItemView<ChatLeftOrderCard> {

    /**
     * Context kept from construction; the listeners use it to start activities and setTextColor
     * uses it for colour resources.
     */
    private Context mContext;
    private SimpleDraweeView iv_left_head;
    private TextView tv_name_left;
    private TextView tv_time_left;
    private TextView textview_title;
    private TextView textview_see_order_detail;

    public ChatLeftOrderCardView(Context context) {
        super(context);
        mContext = context;
    }

    public ChatLeftOrderCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ChatLeftOrderCardView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * 创建时的设置
     */
    @Override
    public void build(ChatLeftOrderCard card) {
        super.build(card);
        //获取控件id
        iv_left_head = (SimpleDraweeView) findViewById(R.id.iv_left_head);
        tv_name_left = (TextView) findViewById(R.id.tv_name_left);
        tv_time_left = (TextView) findViewById(R.id.tv_time_left);
        textview_title = (TextView) findViewById(R.id.textview_title);
        textview_see_order_detail = (TextView) findViewById(R.id.textview_see_order_detail);
        //设置监听
        iv_left_head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored when the current user has no counselor; the profile shown
                // comes from AppConfig, not from the message.
                if (AppConfig.getUser_2().getCounselor() == null) return;
                Intent intent = new Intent(mContext, OtherPersonDataActivity.class);
                OtherPersonDate date = new OtherPersonDate();
                date.setUserId(AppConfig.getUser_2().getCounselor().getUserId());
                date.setHeadImg(AppConfig.getUser_2().getCounselor().getHeadImg());
                date.setName(AppConfig.getUser_2().getCounselor().getName());
                intent.putExtra(OtherPersonDataActivity.OTHERPERSON, date);
                mContext.startActivity(intent);
            }
        });
        //属性数据
        if (!TextUtils.isEmpty(card.getTiemDesc()))
            tv_time_left.setText(card.getTiemDesc());
        else
            tv_time_left.setText("");
        EMMessage message = card.getMessage();
        String headUrl = message.getStringAttribute("head", "");
        String nick = message.getStringAttribute("nick", "");
        // Declared final so the detail listener can capture it; a missing "oid" gives 0.
        final int orderId = message.getIntAttribute("oid", 0);
        String orderTitle = message.getStringAttribute("otitle", "");
        // The amount stays a string with "元" appended. For example, "99.00" becomes "99.00元", and
        // a missing amount leaves just "元".
        String orderAmount = message.getStringAttribute("oamount", "") + "元";
        // Declared final so the detail listener can capture it; a missing "ospid" gives 0.
        final int superId=message.getIntAttribute("ospid", 0);
        //设置值
        AppConfig.displayImageHttpOrFile(headUrl, iv_left_head);
        tv_name_left.setText(nick);
        //设置textview区块颜色
        AppConfig.setTextColor(mContext, textview_title, orderTitle + orderAmount, orderTitle, R.color.black);
        AppConfig.setTextColor(mContext, textview_title, orderTitle + orderAmount, orderAmount, R.color.red);
        //设置监听
        textview_see_order_detail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到订单详情页
                Intent intent=new Intent(mContext, WebActivity.class);
                // The page title "订单查看" and an empty RightText are passed as WebActivity extras.
                intent.putExtra("Title","订单查看");
                // superId and orderId are turned into strings for the URL helper. For example,
                // ospid 12 and oid 345 pass "12" and "345" with the path "/wxpay/order.jsp?".
                intent.putExtra("WebUrl", Constant.HTML5.getHtml5UrlFotParameter("/wxpay/order.jsp?", superId + "", orderId + ""));
                intent.putExtra("RightText","");
                mContext.startActivity(intent);
            }
        });
    }
}
