/*
 * Serializable draft shared by the note and article editors, and its two emptiness checks read
 * different sets of fields. The getters for music, illustration and the two lists create an empty
 * object on first access and keep it, so they never return null. This also means a check can write
 * that empty object into the draft. isEmptyWenzhang skips content and the top illustration and
 * instead scans every paragraph.
 */
package com.example.administrator.vipguser.beans;

import android.text.TextUtils;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 笔记 / 文章草稿。
 */
public class ArticleBiJiAndWenZhang implements Serializable {

    private String title;
    private String content;
    private String sayto; // 写给
    private String linkId; // 关联商品id
    private String linkType; // 关联类型
    private String musicName;
    private MusicPath musicPath; // 背景音乐
    private PhotoModel chaTuUrl; // 插图
    private List<PhotoModel> titleImgList; // 头部图片
    private List<PartDuangLuo> partDuangLuoList; // 文章段落

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public MusicPath getMusicPath() {
        // An unset music field reads as an empty MusicPath whose attach URL is null.
        if (musicPath == null) {
            musicPath = new MusicPath();
        }
        return musicPath;
    }

    public void setMusicPath(MusicPath musicPath) {
        this.musicPath = musicPath;
    }

    public PhotoModel getChaTuUrl() {
        if (chaTuUrl == null) {
            // An unset illustration likewise reads as a PhotoModel with a null URL.
            chaTuUrl = new PhotoModel();
        }
        return chaTuUrl;
    }

    public void setChaTuUrl(PhotoModel chaTuUrl) {
        this.chaTuUrl = chaTuUrl;
    }

    public List<PhotoModel> getTitleImgList() {
        // The list created here is kept, so items added to the returned list stay in the draft.
        if (titleImgList == null) {
            titleImgList = new ArrayList<PhotoModel>();
        }
        return titleImgList;
    }

    public void setTitleImgList(List<PhotoModel> titleImgList) {
        this.titleImgList = titleImgList;
    }

    public List<PartDuangLuo> getPartDuangLuoList() {
        // Created on demand and kept, like the header images, so isEmptyWenzhang can iterate it
        // without a null check.
        if (partDuangLuoList == null) {
            partDuangLuoList = new ArrayList<PartDuangLuo>();
        }
        return partDuangLuoList;
    }

    public void setPartDuangLuoList(List<PartDuangLuo> partDuangLuoList) {
        this.partDuangLuoList = partDuangLuoList;
    }

    /**
     * 笔记是否什么都没填（返回时不用提示）
     */
    public boolean isEmptyBiji() {
        // TextUtils.isEmpty treats null and "" the same way. linkType, musicName and the header
        // images are not checked, so a note whose only content is header images still reports
        // empty.
        return TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && TextUtils.isEmpty(sayto)
                && TextUtils.isEmpty(linkId) && TextUtils.isEmpty(getChaTuUrl().getAttachUrl())
                && TextUtils.isEmpty(getMusicPath().getAttachUrl());
    }

    /**
     * 文章是否什么都没填（返回时不用提示）
     */
    public boolean isEmptyWenzhang() {
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(sayto) || !TextUtils.isEmpty(linkId)
                || !TextUtils.isEmpty(getMusicPath().getAttachUrl())) {
            return false;
        }
        // A paragraph counts as filled if it has a title, body text or any illustration object,
        // even one with no URL; null entries are skipped. Example: a single paragraph holding only
        // an empty PhotoModel makes the result false.
        for (PartDuangLuo part : getPartDuangLuoList()) {
            if (part != null && (!TextUtils.isEmpty(part.getTitleDuangLuo()) || !TextUtils.isEmpty(part.getContentDuangLuo())
                    || part.getChaTuPhotoModel() != null)) {
                return false;
            }
        }
        return true;
    }
}
