/*
 * System notice record saved as a fastjson JSON list: the text fields and the read flag are
 * written out, while the live EMMessage is kept only in memory. The raw message is excluded both
 * by the transient keyword and by the JSONField annotations on its accessors, so a record read
 * back from storage has a null eMMessage.
 */
package com.example.administrator.vipguser.beans.chat;

import com.alibaba.fastjson.annotation.JSONField;
import com.easemob.chat.EMMessage;

/**
 * 系统通知消息，以 JSON 列表存在本地。
 */
public class UpdateNotifyMessage {

    private transient EMMessage eMMessage; // 原始消息, 不存入 JSON
    private String content;
    private String head;
    private String title;
    /**
     * Milliseconds held as text; Long.parseLong is needed before formatting, and it throws on null
     * or non-numeric text.
     */
    private String releaseTime; // 毫秒
    private String nick;
    private String type; // 发送者id
    private boolean isAcked; // 是否已读

    /**
     * Setting serialize and deserialize to false stops fastjson from going through these
     * accessors, because fastjson works through getters and setters rather than the field.
     */
    @JSONField(serialize = false, deserialize = false)
    public EMMessage geteMMessage() {
        return eMMessage;
    }

    @JSONField(serialize = false, deserialize = false)
    public void seteMMessage(EMMessage eMMessage) {
        this.eMMessage = eMMessage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Named getIsAcked rather than isAcked, so fastjson maps both this getter and setIsAcked to
     * the JSON key isAcked.
     */
    public boolean getIsAcked() {
        return isAcked;
    }

    public void setIsAcked(boolean isAcked) {
        this.isAcked = isAcked;
    }
}
