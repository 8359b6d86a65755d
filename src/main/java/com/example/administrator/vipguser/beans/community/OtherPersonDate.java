/*
 * Serializable profile data for another user's home page: id, name, avatar, origin and store id,
 * plus a suffix used in a cache key. Because it is Serializable, it can travel in an Intent extra
 * between screens.
 */
package com.example.administrator.vipguser.beans.community;

import java.io.Serializable;

/**
 * 他人主页的资料。
 */
public class OtherPersonDate implements Serializable {

    private String userId;
    private String name;
    private String headImg;
    private String comeFrom;
    private String storeId;
    /**
     * Starts as an empty string, so appending it to a base key adds nothing and never adds the
     * text null, unless setCurrentSuperType(null) is called.
     */
    private String currentSuperType = ""; // 缓存 key 后缀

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

    public String getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getCurrentSuperType() {
        return currentSuperType;
    }

    public void setCurrentSuperType(String currentSuperType) {
        this.currentSuperType = currentSuperType;
    }
}
