/*
 * Card model for one system message in a chat list. It holds the chat SDK's EMMessage and a text
 * string and supplies its layout. Both fields stay null until a page calls their setters.
 */
package com.example.administrator.vipguser.recycleView.cardModel.chat;

import android.content.Context;
import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 系统消息（card_chat_system_message）。
 */
public class ChatSystemMessageCard extends ExtendedCard {
    /**
     * Stored by reference and never read by this class; whatever binds the layout takes the
     * message from getEmMessage.
     */
    private EMMessage emMessage;
    private String tiemDesc;

    public ChatSystemMessageCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_chat_system_message;
    }

    public EMMessage getEmMessage() {
        return emMessage;
    }

    public void setEmMessage(EMMessage emMessage) {
        this.emMessage = emMessage;
    }

    public String getTiemDesc() {
        return tiemDesc;
    }

    public void setTiemDesc(String tiemDesc) {
        this.tiemDesc = tiemDesc;
    }
}
