/*
 * Renders one outgoing voice chat message as a list card. build looks up the child views and shows
 * the name and head image from AppConfig.getUser_2(). It also shows the duration in seconds, the
 * optional time label and the send state. Playback taps go to a VoicePlayClickListener, which is
 * built from the message, both icon views, the card's MaterialListView and the hosting activity.
 * The speaker icon is animated only when ChatActivity.playMsgId matches this message and
 * VoicePlayClickListener.isPlaying is set, so a card rebuilt during playback still shows the
 * animation.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.ChatActivity;
import com.example.administrator.vipguser.activity.OtherPersonDataActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.community.OtherPersonDate;
import com.example.administrator.vipguser.listener.VoicePlayClickListener;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatRightVoiceCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 右侧语音消息
 *
 */
public class ChatRightVoiceCardView extends CardItemView<ChatRightVoiceCard> {
    /**
     * Taken from the card on each build and passed to VoicePlayClickListener.
     */
    private MaterialListView listView;
    private ImageView iv_unread_voice;
    //显示语音秒数
    private TextView textview_voice;
    //正在播放的语音
    private ImageView imageView_voice;
    //点击播放语音
    private RelativeLayout layout_voice;
    private TextView tv_time_right;
    //头像
    private SimpleDraweeView iv_right_head;
    private TextView tv_name_right;
    private ProgressBar pb_sending;

    /**
     * The context given to the constructor, used to start the profile screen.
     */
    private Context mContext;

    public ChatRightVoiceCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public ChatRightVoiceCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public ChatRightVoiceCardView(Context context) {
        super(context);
        this.mContext = context;
    }

    private ImageView msg_status;

    @Override
    public void build(ChatRightVoiceCard card) {
        super.build(card);
        final EMMessage message = card.getMessage();
        listView = card.getMaterialListView();
        tv_time_right = (TextView) findViewById(R.id.tv_time_right);
        layout_voice = (RelativeLayout) findViewById(R.id.layout_voice);
        imageView_voice = (ImageView) findViewById(R.id.imageView_voice);
        textview_voice = (TextView) findViewById(R.id.textview_voice);
        iv_right_head = (SimpleDraweeView) findViewById(R.id.iv_right_head);
        tv_name_right = (TextView) findViewById(R.id.tv_name_right);
        msg_status = (ImageView) findViewById(R.id.msg_status);
        pb_sending = (ProgressBar) findViewById(R.id.pb_sending);
        iv_unread_voice = (ImageView) findViewById(R.id.iv_unread_voice);

        tv_name_right.setText(AppConfig.getUser_2().getUserInfo().getName());
        AppConfig.displayImageHttpOrFile(AppConfig.getUser_2().getUserInfo().getHeadImg(), iv_right_head);
        final VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
        // A length of 5 shows 5" on the label. Zero or less hides the label with INVISIBLE, which
        // keeps its space in the layout, unlike GONE.
        int len = voiceBody.getLength();
        if (len > 0) {
            textview_voice.setText(voiceBody.getLength() + "\"");
            textview_voice.setVisibility(View.VISIBLE);
        } else {
            textview_voice.setVisibility(View.INVISIBLE);
        }

        iv_right_head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile of the user shown in the head image, using id, head image and
                // name read from AppConfig.getUser_2() at tap time.
                Intent intent = new Intent(mContext, OtherPersonDataActivity.class);
                OtherPersonDate otherPersonDate = new OtherPersonDate();
                otherPersonDate.setUserId(AppConfig.getUser_2().getUserInfo().getId());
                otherPersonDate.setHeadImg(AppConfig.getUser_2().getUserInfo().getHeadImg());
                otherPersonDate.setName(AppConfig.getUser_2().getUserInfo().getName());
                intent.putExtra(OtherPersonDataActivity.OTHERPERSON, otherPersonDate);
                mContext.startActivity(intent);
            }
        });

        // This cast and the ChatActivity casts below require the view's context to be a
        // ChatActivity; any other context throws ClassCastException.
        layout_voice.setOnClickListener(new VoicePlayClickListener(message, imageView_voice, iv_unread_voice, listView,
                (Activity) getContext()));

        // playMsgId is checked for null before equals is called on it. Both conditions must hold,
        // because isPlaying is static and is true whichever message is playing.
        if (((ChatActivity) getContext()).playMsgId != null
                && ((ChatActivity) getContext()).playMsgId.equals(message.getMsgId()) && VoicePlayClickListener.isPlaying) {
            // The direction selects the incoming or outgoing animation. getDrawable is then cast
            // to AnimationDrawable, so both resources must inflate to an animation list.
            if (message.direct == EMMessage.Direct.RECEIVE) {
                imageView_voice.setImageResource(R.anim.voice_from_icon);
            } else {
                imageView_voice.setImageResource(R.anim.voice_to_icon);
            }
            AnimationDrawable voiceAnimation = (AnimationDrawable) imageView_voice.getDrawable();
            voiceAnimation.start();
        } else {
            // When this message is not playing, the matching static icon replaces any animation
            // left from an earlier build.
            if (message.direct == EMMessage.Direct.RECEIVE) {
                imageView_voice.setImageResource(R.drawable.chatfrom_voice_playing);
            } else {
                imageView_voice.setImageResource(R.drawable.chatto_voice_playing);
            }
        }

        // The time label appears only for a non-empty description; GONE removes its space.
        if (!TextUtils.isEmpty(card.getTiemDesc())) {
            tv_time_right.setText(card.getTiemDesc());
            tv_time_right.setVisibility(View.VISIBLE);
        } else {
            tv_time_right.setVisibility(View.GONE);
        }

        // Unlike the video card, CREATE hides both indicators. An unrecognised status only shows a
        // toast and leaves both indicators as they were.
        if (message.status == EMMessage.Status.SUCCESS) { // 发送成功
            pb_sending.setVisibility(View.GONE);
            msg_status.setVisibility(View.GONE);
        }else if (message.status == EMMessage.Status.FAIL) { // 发送失败
            pb_sending.setVisibility(View.GONE);
            msg_status.setVisibility(View.VISIBLE);
        } else if (message.status == EMMessage.Status.INPROGRESS) { // 发送进度
            pb_sending.setVisibility(View.VISIBLE);
            msg_status.setVisibility(View.GONE);
        } else if(message.status == EMMessage.Status.CREATE) { // 未发送
            pb_sending.setVisibility(View.GONE);
            msg_status.setVisibility(View.GONE);
        }else { // 发送状态未知
            AbToastUtil.showToast(getContext(),"消息状态异常");
        }

    }
}
