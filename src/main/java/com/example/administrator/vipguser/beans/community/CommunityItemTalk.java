/*
 * Serializable comment record under a community activity: who wrote it, its text and time, the
 * activity it belongs to, and, for a reply, the id and name of the user replied to. Every field is
 * a plain string with no default, so any field missing from the parsed data stays null.
 */
package com.example.administrator.vipguser.beans.community;

import java.io.Serializable;

/**
 * 社区活动下的一条评论。
 */
public class CommunityItemTalk implements Serializable {

    private String id; // 评论id
    private String entryId; // 活动id
    /**
     * Compare with "2".equals(type) so that a null type simply reads as not a comment instead of
     * throwing.
     */
    private String type; // "2" = 评论
    private String content;
    private String userId;
    private String userName;
    private String headImg;
    /**
     * Paired with sponsorName to show who a reply targets; both are independent strings and
     * nothing here keeps them consistent.
     */
    private String sponsor; // 回复对象id
    private String sponsorName; // 回复对象名字
    /**
     * Creation time as text; no format is enforced here.
     */
    private String cdate;
    private String coverImgUrl;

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

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public String getSponsorName() {
        return sponsorName;
    }

    public void setSponsorName(String sponsorName) {
        this.sponsorName = sponsorName;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }
}
