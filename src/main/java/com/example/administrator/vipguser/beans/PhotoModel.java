/*
 * Serializable image entry used both for server gallery items and for local picks, told apart only
 * by whether attachUrl is an http address. checked records whether the image is selected in a
 * picker. The two-argument constructor sets only the address and the selection, leaving attachId
 * and type null.
 */
package com.example.administrator.vipguser.beans;

import java.io.Serializable;

/**
 * 一张图片（本地或服务器图库）。
 */
public class PhotoModel implements Serializable {

    private String attachId; // 服务器上的附件id
    private String attachUrl; // http 地址 = 已在服务器; 否则本地路径
    private String type; // 图库类型
    private boolean checked; // 是否选中

    public String getAttachId() {
        return attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public String getAttachUrl() {
        return attachUrl;
    }

    public void setAttachUrl(String attachUrl) {
        this.attachUrl = attachUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Kept explicit because declaring the two-argument constructor removes Java's implicit
     * no-argument one; this constructor leaves every field unset and checked false.
     */
    public PhotoModel() {
    }

    public PhotoModel(String attachUrl, boolean checked) {
        this.attachUrl = attachUrl;
        this.checked = checked;
    }
}
