/*
 * Holds a received voice message and its time text, together with the list that contains it. The
 * list is passed in at construction and cannot be replaced afterwards, so a tap can refresh the
 * sibling voice rows.
 */
package com.example.administrator.vipguser.recycleView.cardModel.chat;

import android.content.Context;
import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

/**
 * 收到的语音消息（card_chat_left_voice）。保存所在列表，播放时用来刷新其它语音项。
 */
public class ChatLeftVoiceCard extends ExtendedCard {
    /**
     * Set only by the constructor; no setter exists, so the card stays tied to the list it was
     * created for.
     */
    private MaterialListView materialListView;
    private EMMessage message;
    /**
     * Display text for the message time; null until it is set.
     */
    private String tiemDesc;

    public ChatLeftVoiceCard(Context context, MaterialListView materialListView) {
        super(context);
        this.materialListView = materialListView;
    }

    @Override
    public int getLayout() {
        return R.layout.card_chat_left_voice;
    }

    public MaterialListView getMaterialListView() {
        return materialListView;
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
