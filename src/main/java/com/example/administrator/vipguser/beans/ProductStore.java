/*
 * Plain data holders for theme-hall category data: ProductStore has no fields of its own and only
 * groups two nested classes. StoreParent holds a list of StoreChild entries, and each StoreChild
 * carries an id, a display name and an image address.
 */
package com.example.administrator.vipguser.beans;

import java.util.List;

/**
 * 主题馆 /vcm/scene/sceneForMall 的数据（data.childrens）。
 */
public class ProductStore {


    /**
     * 一组分类
     */
    public static class StoreParent {

        /**
         * Left null until set, so callers must null-check getChildrens() before iterating it.
         */
        private List<StoreChild> childrens;

        public List<StoreChild> getChildrens() {
            return childrens;
        }

        public void setChildrens(List<StoreChild> childrens) {
            this.childrens = childrens;
        }
    }

    /**
     * 一个分类
     */
    public static class StoreChild {

        private String id; // 分类id
        private String name;
        /**
         * Image address stored exactly as given, with no validation.
         */
        private String img;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
