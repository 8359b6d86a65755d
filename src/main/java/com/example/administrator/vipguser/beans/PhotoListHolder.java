/*
 * Mutable carrier for a picked-image result; its single public list has no default and may be
 * null.
 */
package com.example.administrator.vipguser.beans;

import java.util.List;

/**
 * EventBus：选图页返回的多张图片。
 */
public class PhotoListHolder {

    public List<PhotoModel> photoList; // 选中的图片
}
