/*
 * Shows an incoming chat message that recommends a product. The image, name, price, id and the
 * like, stock and order counts are read from attributes of the card's EMMessage. The see button
 * and the product image both open WebActivity on the same HTML5 product page built from pid. The
 * buy button opens WXPayEntryActivity with pid as a string extra. The avatar opens the current
 * user's counselor profile, as in the other left-side cards.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.OtherPersonDataActivity;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.community.OtherPersonDate;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftProductCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.wxapi.WXPayEntryActivity;
import com.facebook.drawee.view.SimpleDraweeView;

public class ChatLeftProductCardView extends CardItemView<ChatLeftProductCard> {

    /**
     * Context kept from construction; all four listeners use it to start activities.
     */
    private Context mContext;
    private TextView tv_time_left;
    private SimpleDraweeView iv_product;
    private TextView tv_product_name;
    private TextView tv_product_price;

    private TextView tv_like_num;
    private TextView tv_stock_num;
    private TextView tv_order_num;
    private Button btn_see;
    private SimpleDraweeView iv_left_head;
    private TextView tv_name_left;
    private Button btn_buy;

    public ChatLeftProductCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ChatLeftProductCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ChatLeftProductCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(ChatLeftProductCard card) {
        super.build(card);
        // Every value below comes from this message; string attributes fall back to empty strings
        // and int attributes to 0.
        EMMessage message = card.getMessage();
        iv_left_head = (SimpleDraweeView) findViewById(R.id.iv_left_head);
        tv_name_left = (TextView) findViewById(R.id.tv_name_left);
        tv_time_left = (TextView) findViewById(R.id.tv_time_left);
        iv_product = (SimpleDraweeView) findViewById(R.id.iv_product);
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_product_price = (TextView) findViewById(R.id.tv_product_price);
        tv_like_num = (TextView) findViewById(R.id.tv_like_num);
        tv_stock_num = (TextView) findViewById(R.id.tv_stock_num);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        btn_see = (Button) findViewById(R.id.btn_see);
        btn_buy = (Button) findViewById(R.id.btn_buy);
        //属性解析
        String headUrl=message.getStringAttribute("head","");
        String pimg=message.getStringAttribute("pimg","");
        String pname=message.getStringAttribute("pname","");
        // The price is shown as the raw attribute string, with no number formatting or currency
        // added.
        String pprice=message.getStringAttribute("pprice","");
        // Declared final because three listeners capture it; a missing "pid" gives 0, and that
        // value then goes into both the page URL and the buy extra.
        final int pid=message.getIntAttribute("pid", 0);
        String nick=message.getStringAttribute("nick","");
        // The counts are ints defaulting to 0, so a message without them shows "0人喜欢" and so on
        // rather than blank text.
        int plike=message.getIntAttribute("plike", 0);
        int pstock=message.getIntAttribute("pstock", 0);
        int porder=message.getIntAttribute("porder", 0);
        //加载图片
        AppConfig.displayImageHttpOrFile(headUrl,iv_left_head);
        AppConfig.displayImageHttpOrFile(pimg, iv_product);
        //基本数据
        if (!TextUtils.isEmpty(card.getTiemDesc()))
            tv_time_left.setText(card.getTiemDesc());
        else
            tv_time_left.setText("");
        tv_product_name.setText(pname);
        tv_name_left.setText(nick);
        tv_product_price.setText(pprice);
        // Each count is joined with a unit suffix; for example, plike 12 displays "12人喜欢".
        tv_like_num.setText(plike+"人喜欢");
        tv_stock_num.setText(pstock+"件库存");
        tv_order_num.setText(porder+"件订单");
        //设置监听
        iv_left_head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored when the current user has no counselor; the profile comes
                // from AppConfig, not from the message sender.
                if (AppConfig.getUser_2().getCounselor() == null) return;
                Intent intent=new Intent(mContext, OtherPersonDataActivity.class);
                OtherPersonDate personDate=new OtherPersonDate();
                personDate.setUserId(AppConfig.getUser_2().getCounselor().getUserId());
                personDate.setHeadImg(AppConfig.getUser_2().getCounselor().getHeadImg());
                personDate.setName(AppConfig.getUser_2().getCounselor().getName());
                intent.putExtra(OtherPersonDataActivity.OTHERPERSON, personDate);
                mContext.startActivity(intent);
            }
        });
        btn_see.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, WebActivity.class);
                // The URL helper gets an empty first argument and pid as the second. For example,
                // pid 409 passes "409" with the path "/api/product/navPage?".
                intent.putExtra("WebUrl", Constant.HTML5.getHtml5UrlFotParameter("/api/product/navPage?", "", String.valueOf(pid)));
                mContext.startActivity(intent);
            }
        });
        // Tapping the image opens the same page as btn_see, so a change to one URL must be matched
        // in the other.
        iv_product.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, WebActivity.class);
                intent.putExtra("WebUrl", Constant.HTML5.getHtml5UrlFotParameter("/api/product/navPage?", "", String.valueOf(pid)));
                mContext.startActivity(intent);
            }
        });
        btn_buy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, WXPayEntryActivity.class);
                // The product id is sent as a String under "productId"; for example, pid 409
                // becomes "409".
                intent.putExtra("productId", String.valueOf(pid));
                mContext.startActivity(intent);
            }
        });
    }

}
