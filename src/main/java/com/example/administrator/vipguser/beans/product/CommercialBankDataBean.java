/*
 * One store entry from a store list response: id, name, founder name, product count, and two
 * nested AttachStoreVO objects for the logo and cover images. Each image address sits inside its
 * wrapper, so callers must null-check the wrapper before calling getAttachUrl on it.
 */
package com.example.administrator.vipguser.beans.product;

/**
 * 商品库的一家店（/api/store/get/storelist 的 rows 元素）。
 */
public class CommercialBankDataBean {

    private String id; // 店铺id
    private String storeName;
    private String personalName; // 创始人
    /**
     * Count held as a string; arithmetic needs Integer.parseInt, which throws on null or
     * non-numeric text.
     */
    private String productCount;
    private AttachStoreVO logoAttachStoreVO; // logo
    private AttachStoreVO coverAttachStoreVO; // 封面

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getPersonalName() {
        return personalName;
    }

    public void setPersonalName(String personalName) {
        this.personalName = personalName;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public AttachStoreVO getLogoAttachStoreVO() {
        return logoAttachStoreVO;
    }

    public void setLogoAttachStoreVO(AttachStoreVO logoAttachStoreVO) {
        this.logoAttachStoreVO = logoAttachStoreVO;
    }

    public AttachStoreVO getCoverAttachStoreVO() {
        return coverAttachStoreVO;
    }

    public void setCoverAttachStoreVO(AttachStoreVO coverAttachStoreVO) {
        this.coverAttachStoreVO = coverAttachStoreVO;
    }

    /**
     * 店铺附件（图片）
     */
    public static class AttachStoreVO {

        /**
         * The only mapped attachment field; it is null until set.
         */
        private String attachUrl;

        public String getAttachUrl() {
            return attachUrl;
        }

        public void setAttachUrl(String attachUrl) {
            this.attachUrl = attachUrl;
        }
    }
}
