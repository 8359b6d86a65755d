/*
 * Holds one image path string for the editor header, with a plain getter and setter.
 */
package com.example.administrator.vipguser.beans;

/**
 * 编辑页头部的一张图片。
 */
public class EditImage {

    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
