/*
 * Event payload holding a reference to one EMMessage from the chat SDK; the message object is
 * stored as is, not copied.
 */
package com.example.administrator.vipguser.beans.chat;

import com.easemob.chat.EMMessage;

/**
 * EventBus：某条聊天消息需要刷新（如发送失败）。
 */
public class RefreshChat {

    private EMMessage message;

    public EMMessage getMessage() {
        return message;
    }

    public void setMessage(EMMessage message) {
        this.message = message;
    }
}
