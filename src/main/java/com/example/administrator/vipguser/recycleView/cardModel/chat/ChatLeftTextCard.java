/*
 * Holds a received text message and its time text; the message may be null for the welcome card,
 * so the view must check before reading it.
 */
package com.example.administrator.vipguser.recycleView.cardModel.chat;

import android.content.Context;
import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 收到的文字消息（card_chat_left_text）。message 可以为空：会话的第一张欢迎卡片没有消息。
 */
public class ChatLeftTextCard extends ExtendedCard {
    private EMMessage message;
    /**
     * Display text for the message time; null until it is set, so the view has to cope with a
     * missing value.
     */
    private String tiemDesc;

    public ChatLeftTextCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_chat_left_text;
    }

    public EMMessage getMessage() {
        return message;
    }

    public void setMessage(EMMessage message) {
        this.message = message;
    }

    public String getTiemDesc() {
        return tiemDesc;
    }

    public void setTiemDesc(String tiemDesc) {
        this.tiemDesc = tiemDesc;
    }
}
