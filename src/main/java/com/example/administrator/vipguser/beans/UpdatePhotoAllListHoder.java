/*
 * Event payload carrying the whole list of picked PhotoModel entries; the list reference is stored
 * and returned as is, not copied.
 */
package com.example.administrator.vipguser.beans;

import java.util.List;

/**
 * EventBus：G.mall 图库当前选中的全部图片；photos_all 为 null 表示清空重来。
 */
public class UpdatePhotoAllListHoder {

    private List<PhotoModel> photos_all; // null = 重置

    public List<PhotoModel> getPhotos_all() {
        return photos_all;
    }

    public void setPhotos_all(List<PhotoModel> photos_all) {
        this.photos_all = photos_all;
    }
}
