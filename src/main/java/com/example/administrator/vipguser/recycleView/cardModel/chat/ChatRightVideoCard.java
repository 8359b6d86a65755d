/*
 * Holds a sent video message with its thumbnail URL, mask image URL and display size, which the
 * item view reads to size and draw the bubble.
 */
package com.example.administrator.vipguser.recycleView.cardModel.chat;

import android.content.Context;
import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 发出的视频消息（card_chat_right_video），带缩略图、遮罩图和显示尺寸（像素）。
 */
public class ChatRightVideoCard extends ExtendedCard {
    private EMMessage message;
    /**
     * Display text for the message time; null until it is set.
     */
    private String tiemDesc;
    /**
     * URL of the mask image drawn over the thumbnail; null until it is set.
     */
    private String maskImageUrl;
    private String thumbImagUrl;
    /**
     * Width and height in pixels; both stay 0 until set, which leaves the bubble with no size to
     * use.
     */
    private int showWidth;
    private int showHeight;

    public ChatRightVideoCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_chat_right_video;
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

    public String getMaskImageUrl() {
        return maskImageUrl;
    }

    public void setMaskImageUrl(String maskImageUrl) {
        this.maskImageUrl = maskImageUrl;
    }

    public String getThumbImagUrl() {
        return thumbImagUrl;
    }

    public void setThumbImagUrl(String thumbImagUrl) {
        this.thumbImagUrl = thumbImagUrl;
    }

    public int getShowWidth() {
        return showWidth;
    }

    public void setShowWidth(int showWidth) {
        this.showWidth = showWidth;
    }

    public int getShowHeight() {
        return showHeight;
    }

    public void setShowHeight(int showHeight) {
        this.showHeight = showHeight;
    }
}
