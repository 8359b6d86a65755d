/*
 * Binds a left-side text chat row. With a message, build shows the sender's avatar and nick from
 * its attributes and renders the body with emoji turned into a styled span. With no message, it
 * shows a fixed greeting from the counselor addressed to the signed-in user, plus the counselor's
 * name and avatar when AppConfig has a counselor. The time label and a tap that opens the
 * counselor's profile are set in both cases.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.OtherPersonDataActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.community.OtherPersonDate;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftTextCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.faceutil.EmojiParser;
import com.example.administrator.vipguser.util.faceutil.ParseEmojiMsgUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class ChatLeftTextCardView extends CardItemView<ChatLeftTextCard> {
    public ChatLeftTextCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ChatLeftTextCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ChatLeftTextCardView(Context context) {
        super(context);
        mContext = context;
    }

    private Context mContext;
    private SimpleDraweeView iv_left_head;
    private Button btn_secret;
    private TextView tv_name_left, tv_time_left, tv_content_left;

    @Override
    public void build(ChatLeftTextCard card) {
        super.build(card);

        EMMessage message = card.getMessage();

        iv_left_head = (SimpleDraweeView) findViewById(R.id.iv_left_head);
        tv_name_left = (TextView) findViewById(R.id.tv_name_left);
        tv_time_left = (TextView) findViewById(R.id.tv_time_left);
        tv_content_left = (TextView) findViewById(R.id.tv_content_left);
        btn_secret = (Button) findViewById(R.id.btn_secret);

        // The counselor header is filled only for the message-less greeting row; if there is no
        // counselor either, the name and avatar are left as they were.
        if (AppConfig.getUser_2().getCounselor() != null && message == null) {
            tv_name_left.setText(AppConfig.getUser_2().getCounselor().getName());
            AppConfig.displayImageHttpOrFile(AppConfig.getUser_2().getCounselor().getHeadImg(), iv_left_head);
        }
        if (message != null) {
            String headUrl = message.getStringAttribute("head", "");
            AppConfig.displayImageHttpOrFile(headUrl, iv_left_head);
            String nick = message.getStringAttribute("nick", "");
            // The cast assumes the card holds a text message; any other body type throws
            // ClassCastException here.
            final TextMessageBody txtBody = (TextMessageBody) message.getBody();

            // The app font is set in both branches, so the content uses it whichever path runs.
            tv_content_left.setTypeface(AppConfig.getFontFace(mContext));
            // Two passes: EmojiParser turns the raw text into its unicode form, then
            // ParseEmojiMsgUtil builds a SpannableString with the expression images that the
            // TextView shows.
            String unicode = EmojiParser.getInstance(mContext).parseEmoji(txtBody.getMessage());
            SpannableString expressionString = ParseEmojiMsgUtil.getExpressionString(mContext, unicode);
            tv_content_left.setText(expressionString);
            // The name comes from the message's nick attribute, so an absent attribute shows an
            // empty name rather than the counselor's.
            tv_name_left.setText(nick);
        } else {
            tv_content_left.setTypeface(AppConfig.getFontFace(mContext));
            // The greeting begins with the signed-in user's name from AppConfig, so that user info
            // must be loaded before a message-less row is built.
            tv_content_left.setText(AppConfig.getUser_2().getUserInfo().getName() + "，欢迎您，这里是Gmall VIP室，在这里，你可以购物，交友，我将随时与你分享有价值、有营养的资讯内容，以及精选的商品。同时，我作为你的专属顾问，如果你有什么需要帮助的，尽管开口，只要是我能办到的，我一定尽量为你代劳，千万不要客气，现在起，你可以随时召唤我。");
        }

        // With an empty description the time label is cleared, so a reused row does not keep the
        // previous message's time.
        if (!TextUtils.isEmpty(card.getTiemDesc())) {
            tv_time_left.setText(card.getTiemDesc());
        } else {
            tv_time_left.setText("");
        }

        // The tap opens the counselor's profile, once it is known, whoever sent the message.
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
