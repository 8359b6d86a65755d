/*
 * Group member record with user id, display name and avatar address, filled from a JSON response;
 * it has no logic beyond its accessors.
 */
package com.example.administrator.vipguser.beans.chat;

/**
 * 群成员（顾问）信息，/vcm/hx/getGroupMembers 的 data。
 */
public class ConversationUserInfo {

    /**
     * All three fields stay null until a parser or setter assigns them.
     */
    private String userId;
    private String name;
    private String headImg;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
