/*
 * A user's comment or recommendation on a product: user id, name, avatar address and text. All
 * four are plain strings that stay null until set, and the class holds no logic beyond its
 * accessors.
 */
package com.example.administrator.vipguser.beans.product;

/**
 * 商品评论/推荐者。
 */
public class ProductTalk {

    private String userId;
    private String userName;
    private String headImg;
    private String content;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
