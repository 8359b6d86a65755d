/*
 * Serializable result of a music or gallery pick, holding an attachment id, a URL or local path, a
 * file name and a flag for which kind was chosen. The flag is a primitive that defaults to false,
 * so a value built without setPhoto reads as music.
 */
package com.example.administrator.vipguser.beans;

import java.io.Serializable;

/**
 * 选择音乐（或图库图片）后通过 EventBus 发出的结果。
 */
public class MusicPath implements Serializable {

    private String attachId;
    private String attachUrl; // http 地址或本地路径
    private String fileName;
    private boolean photo; // true = 这次选中的是图片而不是音乐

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

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isPhoto() {
        return photo;
    }

    public void setPhoto(boolean photo) {
        this.photo = photo;
    }
}
