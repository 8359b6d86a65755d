/*
 * Holds a short-post draft: the text, the addressee, the linked product id and type, and a picture
 * list. Unlike the note draft, it is not Serializable and has no emptiness check. Only the picture
 * getter supplies a value: it creates and keeps an empty list on first access, so callers can add
 * to the result directly.
 */
package com.example.administrator.vipguser.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * 微言草稿。
 */
public class ArticleWeiYan {

    private String idea; // 想法(标题)
    private String sayto; // 写给
    private String linkId; // 关联商品id
    private String linkType; // 关联类型
    private List<PhotoModel> titleImgList; // 图片

    public String getIdea() {
        return idea;
    }

    public void setIdea(String idea) {
        this.idea = idea;
    }

    public String getSayto() {
        return sayto;
    }

    public void setSayto(String sayto) {
        this.sayto = sayto;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public List<PhotoModel> getTitleImgList() {
        if (titleImgList == null) {
            titleImgList = new ArrayList<PhotoModel>();
        }
        return titleImgList;
    }

    public void setTitleImgList(List<PhotoModel> titleImgList) {
        this.titleImgList = titleImgList;
    }
}
