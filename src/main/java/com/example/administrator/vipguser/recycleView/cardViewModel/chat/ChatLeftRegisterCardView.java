/*
 * Binds a chat row that carries a team-join invitation. build reads the invitation fields from the
 * card's message attributes and fills the sender name, title, avatar, picture and a welcome tip.
 * It then wires four taps: the agreement link opens a web page, and the register link starts the
 * registration screen with the inviter's name and id. The avatar and the picture both open the
 * counselor's profile, which comes from AppConfig rather than from the inviter. Views are looked
 * up again on every build call, so each call rebinds whichever row instance it is given.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.OtherPersonDataActivity;
import com.example.administrator.vipguser.activity.QuickRegisterZhangguiActivity;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.community.OtherPersonDate;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftRegisterCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.facebook.drawee.view.SimpleDraweeView;

public class ChatLeftRegisterCardView extends CardItemView<ChatLeftRegisterCard> {
    public ChatLeftRegisterCardView(Context context) {
        super(context);
        mContext = context;
    }

    public ChatLeftRegisterCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ChatLeftRegisterCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Context saved by every constructor; each click handler below starts its activity from it.
     */
    private Context mContext;
    private SimpleDraweeView iv_left_head;
    private TextView tv_name_left, tv_time_left;
    private RelativeLayout rl_backGround;
    private TextView header_text;
    private ImageView iv_backGround;
    private SimpleDraweeView iv_iamge;
    private TextView tv_tip;
    private View divider;
    private TextView text_know;
    private TextView text_register;

    @Override
    public void build(ChatLeftRegisterCard card) {
        super.build(card);

        // The lookups run on each build, so the fields always point at the views of the row being
        // bound.
        iv_left_head = (SimpleDraweeView) findViewById(R.id.iv_left_head);
        tv_name_left = (TextView) findViewById(R.id.tv_name_left);
        tv_time_left = (TextView) findViewById(R.id.tv_time_left);
        rl_backGround = (RelativeLayout) findViewById(R.id.rl_backGround);
        header_text = (TextView) findViewById(R.id.header_text);
        iv_backGround = (ImageView) findViewById(R.id.iv_backGround);
        iv_iamge = (SimpleDraweeView) findViewById(R.id.iv_iamge);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        divider = findViewById(R.id.divider);
        text_know = (TextView) findViewById(R.id.text_know);
        text_register = (TextView) findViewById(R.id.text_register);

        final EMMessage message = card.getMessage();

        // With no message nothing below runs, so texts, images and listeners keep whatever an
        // earlier build set on this view.
        if (message != null) {
            // Each attribute falls back to a default when it is absent: the empty string for text
            // and URLs, and 0 for rid, which the register tap then passes on as the id.
            final String rTitle = message.getStringAttribute("rtitle", "");
            String rimg = message.getStringAttribute("rimg", "");
            final int rid = message.getIntAttribute("rid", 0);
            final String rNick = message.getStringAttribute("rname", "");
            String headUrl = message.getStringAttribute("head", "");
            tv_name_left.setText(rNick);
            header_text.setText(rTitle);
            AppConfig.displayImageHttpOrFile(headUrl, iv_left_head);
            AppConfig.displayImageHttpOrFile(rimg, iv_iamge);
            // The tip is the fixed welcome sentence with the inviter's nickname in the middle; an
            // empty rname leaves only the fixed text around the gap.
            tv_tip.setText("欢迎加入" + rNick + "的掌柜团队");

            text_know.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("Title", "掌柜须知");
                    // The address is the root URL plus the agreement path, passed through the
                    // HTML5 helper before WebActivity receives it as WebUrl.
                    intent.putExtra("WebUrl", Constant.HTML5.getHtml5UrlFotParameter(Constant.SystemContext.ROOT_URL_VALUE + "/recruit/agreement.html"));
                    mContext.startActivity(intent);
                }
            });

            text_register.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // rNick and rid are the finals captured when this row was bound, so the tap
                    // sends the inviter of the message shown at that time.
                    Intent intent = new Intent(mContext, QuickRegisterZhangguiActivity.class);
                    intent.putExtra("name", rNick);
                    intent.putExtra("id", rid);
                    mContext.startActivity(intent);
                }
            });

            iv_iamge.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Until AppConfig knows a counselor the tap does nothing; the profile opened
                    // belongs to the counselor, not to the rname sender.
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

            // Same behaviour as the picture tap, so either view leads to the counselor's profile.
            iv_left_head.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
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
        }
    }
}
