/*
 * Holds a received registration invitation message and its time text for the
 * card_chat_left_register layout.
 */
package com.example.administrator.vipguser.recycleView.cardModel.chat;

import android.content.Context;
import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 收到的注册邀请消息（card_chat_left_register）。
 */
public class ChatLeftRegisterCard extends ExtendedCard {
    private EMMessage message;
    /**
     * Display text for the message time; null until it is set, so the view has to cope with a
     * missing value.
     */
    private String tiemDesc;

    public ChatLeftRegisterCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_chat_left_register;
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
