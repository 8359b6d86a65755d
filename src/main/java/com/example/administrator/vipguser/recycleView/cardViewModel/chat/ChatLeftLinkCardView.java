/*
 * Shows an incoming chat message that carries a link preview. The avatar, thumbnail, link URL,
 * text and nickname are all read from string attributes of the card's EMMessage. build looks up
 * the child views, fills them and installs two click handlers. Tapping the avatar opens
 * OtherPersonDataActivity for the current user's counselor. Tapping the card itself opens
 * WebActivity with the link, but only when isWebUrl accepts it. Each build call reassigns the view
 * fields and listeners, so a recycled view reflects only the latest card.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.OtherPersonDataActivity;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.community.OtherPersonDate;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftLinkCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.facebook.drawee.view.SimpleDraweeView;

public class ChatLeftLinkCardView extends CardItemView<ChatLeftLinkCard> {

    /**
     * Context kept from construction; the click handlers use it to start activities.
     */
    private Context mContext;
    private SimpleDraweeView iv_left_head;
    private TextView tv_name_left;
    private TextView tv_time_left;
    private LinearLayout ll_activity;
    private SimpleDraweeView iv_image;
    private TextView tv_content;
    public ChatLeftLinkCardView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ChatLeftLinkCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ChatLeftLinkCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(ChatLeftLinkCard card) {
        super.build(card);
        // Every value shown below comes from this message; each attribute lookup supplies an empty
        // string as its fallback.
        EMMessage message = card.getMessage();
        iv_left_head = (SimpleDraweeView) findViewById(R.id.iv_left_head);
        tv_name_left = (TextView) findViewById(R.id.tv_name_left);
        tv_time_left = (TextView) findViewById(R.id.tv_time_left);
        ll_activity = (LinearLayout) findViewById(R.id.ll_activity);
        iv_image = (SimpleDraweeView) findViewById(R.id.iv_image);
        tv_content = (TextView) findViewById(R.id.tv_content);
        //属性解析
        String headUrl=message.getStringAttribute("head","");
        String limg=message.getStringAttribute("limg","");
        // Declared final so the card's click listener can capture it after build returns.
        final String lurl=message.getStringAttribute("lurl","");
        String lcontent=message.getStringAttribute("lcontent","");
        String nick=message.getStringAttribute("nick","");
        //加载图片
        AppConfig.displayImageHttpOrFile(headUrl,iv_left_head);
        AppConfig.displayImageHttpOrFile(limg, iv_image);
        // An empty time description clears the text the view showed for an earlier message.
        if (!TextUtils.isEmpty(card.getTiemDesc()))
        tv_time_left.setText(card.getTiemDesc());
        else
        tv_time_left.setText("");
        tv_content.setText(lcontent);
        tv_name_left.setText(nick);
        //设置监听
        iv_left_head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile opened belongs to the counselor of AppConfig.getUser_2(), not to the
                // sender named in the message, and the tap is ignored when there is no counselor.
                if (AppConfig.getUser_2().getCounselor() == null) return;
                Intent intent=new Intent(mContext, OtherPersonDataActivity.class);
                OtherPersonDate personDate=new OtherPersonDate();
                personDate.setUserId(AppConfig.getUser_2().getCounselor().getUserId());
                personDate.setHeadImg(AppConfig.getUser_2().getCounselor().getHeadImg());
                personDate.setName(AppConfig.getUser_2().getCounselor().getName());
                // The profile travels as an extra under OtherPersonDataActivity.OTHERPERSON, so
                // the target activity reads it from that key.
                intent.putExtra(OtherPersonDataActivity.OTHERPERSON, personDate);
                mContext.startActivity(intent);
            }
        });
        // This listener is on the card view itself, so taps land here only where a child such as
        // the avatar does not handle them first.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or non-web link makes the tap do nothing instead of starting
                // WebActivity.
                if (!isWebUrl(lurl)) {
                    return;
                }
                Intent intent=new Intent(mContext, WebActivity.class);
                // The untrimmed attribute value is passed on, even though isWebUrl checked a
                // trimmed copy.
                intent.putExtra("WebUrl",lurl);
                mContext.startActivity(intent);
            }
        });
    }

    private static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Trimming first keeps leading spaces from hiding the scheme from Uri.parse.
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
