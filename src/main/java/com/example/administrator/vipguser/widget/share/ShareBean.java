/*
 * Holds the content of one share: title, title link, body text and image address, each read and
 * written through a getter and setter with no checks, so any of them may be null.
 */
package com.example.administrator.vipguser.widget.share;

/**
 * 分享内容：标题、标题链接、正文、图片地址
 */
public class ShareBean {

    private String title;

    private String titleUrl;

    private String text;

    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
