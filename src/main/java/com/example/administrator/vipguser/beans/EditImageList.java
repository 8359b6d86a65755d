/*
 * Holds the editor header's images. getImageList creates and keeps an empty list when the field is
 * null, so it never returns null and items added to its result persist.
 */
package com.example.administrator.vipguser.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑页头部的图片列表。
 */
public class EditImageList {

    private List<EditImage> imageList;

    public List<EditImage> getImageList() {
        if (imageList == null) {
            imageList = new ArrayList<EditImage>();
        }
        return imageList;
    }

    public void setImageList(List<EditImage> imageList) {
        this.imageList = imageList;
    }
}
