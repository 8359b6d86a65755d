/*
 * Card with no data of its own: it only supplies the layout for the new-system-message hint, so
 * all instances differ only in their Context.
 */
package com.example.administrator.vipguser.recycleView.cardModel.chat;

import android.content.Context;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 系统新消息提示（card_chat_system_new），没有数据。
 */
public class ChatSystemNewCard extends ExtendedCard {
    public ChatSystemNewCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_chat_system_new;
    }
}
