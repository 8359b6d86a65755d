/*
 * Renders a system text message as a list card. build casts the card's EMMessage body to
 * TextMessageBody and writes its text and the card's time description into the two text views. It
 * then loads a fixed image URL into the head view.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatSystemMessageCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 系统消息
 *
 */
public class ChatSystemMessageCardView extends CardItemView<ChatSystemMessageCard> {
    private Context mContext;

    public ChatSystemMessageCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public ChatSystemMessageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public ChatSystemMessageCardView(Context context) {
        super(context);
        this.mContext = context;
    }

    //时间
    private TextView tv_time;
    private TextView tv_message;
    private SimpleDraweeView iv_head;

    @Override
    public void build(ChatSystemMessageCard card) {
        super.build(card);
        EMMessage message = card.getEmMessage();
        // The cast requires a text body; any other body type throws ClassCastException.
        TextMessageBody txtBody = (TextMessageBody) message.getBody();

        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_head = (SimpleDraweeView) findViewById(R.id.iv_head);
        tv_message = (TextView) findViewById(R.id.tv_message);
        // Concatenating with "" turns a null message into the literal text "null".
        tv_message.setText("" + txtBody.getMessage());
        // Unlike the chat cards, the time is always set with no visibility change, so an empty
        // description leaves an empty label in place.
        tv_time.setText(card.getTiemDesc());
        // The head always shows this one fixed image, whatever the message.
        AppConfig.displayImageHttpOrFile("http://h.hiphotos.baidu.com/image/h%3D360/sign=04c0f2a447a98226a7c12d21ba83b97a/54fbb2fb43166d22a04e6545422309f79052d222.jpg", iv_head);

    }
}
