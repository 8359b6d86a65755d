/*
 * Holds a received activity or product recommendation message. Besides the message itself, it
 * holds display fields that the item view fills in from the message's extended attributes.
 */
package com.example.administrator.vipguser.recycleView.cardModel.chat;

import android.content.Context;
import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 收到的活动/商品推荐消息（card_chat_left_act）。除消息外的字段由 ChatLeftActCardView 按消息子类型从扩展属性填入。
 */
public class ChatLeftActCard extends ExtendedCard {
    private EMMessage message;
    /**
     * Display text for the message time; null until it is set.
     */
    private String tiemDesc;
    private String pimg;
    /**
     * Defaults to 0 when the attribute has not been filled in.
     */
    private int aid;
    /**
     * An int, while the keys of Constant.ArticleType.activitiesPatternMap are strings, so looking
     * up its name needs String.valueOf(pattern). Defaults to 0, which maps to the first type.
     */
    private int pattern;
    private String title;
    private String title1;
    private String content;
    /**
     * Stays null when the message carries no link.
     */
    private String link;

    public ChatLeftActCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_chat_left_act;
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

    public String getPimg() {
        return pimg;
    }

    public void setPimg(String pimg) {
        this.pimg = pimg;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
