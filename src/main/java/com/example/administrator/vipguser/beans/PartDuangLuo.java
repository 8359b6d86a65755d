/*
 * Serializable paragraph of an article draft, with a title, a body, a numeric position field and
 * an optional illustration. Unlike the draft's own picture fields, the illustration getter has no
 * lazy default and returns null until it is set. ArticleBiJiAndWenZhang.isEmptyWenzhang treats any
 * non-null illustration as content.
 */
package com.example.administrator.vipguser.beans;

import java.io.Serializable;

/**
 * 文章的一个段落。
 */
public class PartDuangLuo implements Serializable {

    private String titleDuangLuo; // 段落标题
    private String contentDuangLuo; // 段落内容
    private int positon; // 段落序号
    private PhotoModel chaTuPhotoModel; // 插图, 可为 null

    public String getTitleDuangLuo() {
        return titleDuangLuo;
    }

    public void setTitleDuangLuo(String titleDuangLuo) {
        this.titleDuangLuo = titleDuangLuo;
    }

    public String getContentDuangLuo() {
        return contentDuangLuo;
    }

    public void setContentDuangLuo(String contentDuangLuo) {
        this.contentDuangLuo = contentDuangLuo;
    }

    public int getPositon() {
        return positon;
    }

    public void setPositon(int positon) {
        this.positon = positon;
    }

    public PhotoModel getChaTuPhotoModel() {
        return chaTuPhotoModel;
    }

    public void setChaTuPhotoModel(PhotoModel chaTuPhotoModel) {
        this.chaTuPhotoModel = chaTuPhotoModel;
    }
}
