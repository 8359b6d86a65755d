/*
 * Holds one comment under an activity entry: its own id, the activity id, a type code, the text,
 * and the author's id, name, avatar and colour code. Every field is a string stored exactly as
 * set. The code values appear only in the field comments, and nothing here checks them.
 */
package com.example.administrator.vipguser.beans;

/**
 * G世界首页活动下的评论（GWorldHuoDongHomeBean.questionsList 的元素）。
 */
public class GWorldComment {

    private String id; // 评论id
    private String entryId; // 活动id
    private String type; // "2" = 评论
    private String content;
    private String userId;
    private String userName;
    private String headImg;
    private String userType; // "0" 蓝色 / "1" 粉色 发送者

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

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

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
