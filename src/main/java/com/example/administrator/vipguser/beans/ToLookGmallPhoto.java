/*
 * Event payload naming a gallery type and a picture address, so a receiver can open that gallery
 * and locate the picture; both fields start null.
 */
package com.example.administrator.vipguser.beans;

/**
 * EventBus：在图库中查看/定位某张图片。
 */
public class ToLookGmallPhoto {

    private String type; // 图库类型
    private String positonUrl; // 图片地址

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPositonUrl() {
        return positonUrl;
    }

    public void setPositonUrl(String positonUrl) {
        this.positonUrl = positonUrl;
    }
}
