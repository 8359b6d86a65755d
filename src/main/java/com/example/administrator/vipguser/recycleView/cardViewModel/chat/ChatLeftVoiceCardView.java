/*
 * Binds a left-side voice chat row. build shows the sender's avatar and nick from message
 * attributes, the clip length, an unread dot and an optional time label. Playback is handed to
 * VoicePlayClickListener, which receives the message, the voice and unread icons, the card's
 * MaterialListView and the hosting Activity. An avatar tap opens the counselor's profile from
 * AppConfig.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.OtherPersonDataActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.community.OtherPersonDate;
import com.example.administrator.vipguser.listener.VoicePlayClickListener;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftVoiceCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.facebook.drawee.view.SimpleDraweeView;

public class ChatLeftVoiceCardView extends CardItemView<ChatLeftVoiceCard> {
    public ChatLeftVoiceCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ChatLeftVoiceCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ChatLeftVoiceCardView(Context context) {
        super(context);
        mContext = context;
    }

    private Context mContext;
    private SimpleDraweeView iv_left_head;

    private TextView tv_name_left, tv_time_left, textview_voice;
    private RelativeLayout layout_voice;
    private ImageView imageView_voice,iv_unread_voice;
    /**
     * The list is taken from the card on each build and passed only to the play listener.
     */
    private MaterialListView listView;

    @Override
    public void build(ChatLeftVoiceCard card) {
        super.build(card);

        // The message is used without a null check, so a voice card must always carry one.
        EMMessage message=card.getMessage();
        listView=card.getMaterialListView();
        iv_left_head = (SimpleDraweeView) findViewById(R.id.iv_left_head);
        tv_name_left = (TextView) findViewById(R.id.tv_name_left);
        tv_time_left = (TextView) findViewById(R.id.tv_time_left);
        layout_voice = (RelativeLayout) findViewById(R.id.layout_voice);
        imageView_voice = (ImageView) findViewById(R.id.imageView_voice);
        iv_unread_voice = (ImageView) findViewById(R.id.iv_unread_voice);
        textview_voice = (TextView) findViewById(R.id.textview_voice);

        final String headUrl = message.getStringAttribute("head", "");
        final String nick = message.getStringAttribute("nick", "");

        AppConfig.displayImageHttpOrFile(headUrl,iv_left_head);
        tv_name_left.setText(nick);

        // The cast assumes a voice message; any other body type throws ClassCastException.
        VoiceMessageBody voiceBody = (VoiceMessageBody)message.getBody();
        int len = voiceBody.getLength();
        // A length of 5 shows as 5"; zero or less hides the label with INVISIBLE, which keeps its
        // space in the layout.
        if(len>0){
            textview_voice.setText(voiceBody.getLength() + "\"");
            textview_voice.setVisibility(View.VISIBLE);
        }else{
            textview_voice.setVisibility(View.INVISIBLE);
        }

        // getContext() is cast to Activity, so this view must be created with an Activity context
        // or the cast throws. A new listener replaces the old one on each build, so a reused row
        // plays its current message.
        layout_voice.setOnClickListener(new VoicePlayClickListener(message, imageView_voice,iv_unread_voice, listView, (Activity)getContext()));

        // The dot follows the message's listened flag, read again on each bind, so the next bind
        // after the flag is set hides it.
        if (message.isListened()) {
            // 播放过的消息去掉红点
            iv_unread_voice.setVisibility(View.INVISIBLE);
        } else {
            iv_unread_voice.setVisibility(View.VISIBLE);
        }

        // With an empty description the timestamp is hidden, so a reused row does not keep the
        // previous message's time.
        if (!TextUtils.isEmpty(card.getTiemDesc())){
            tv_time_left.setText(card.getTiemDesc());
            tv_time_left.setVisibility(View.VISIBLE);
        } else {
            tv_time_left.setVisibility(View.GONE);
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
