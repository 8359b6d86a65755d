/*
 * One slide of the product detail header carousel, pairing a product id with the image address to
 * show; both fields are null until set.
 */
package com.example.administrator.vipguser.beans.product;

/**
 * 商品详情头部轮播的一页。
 */
public class CoverPage {

    private String productId;
    private String attachUrl; // 封面图片

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getAttachUrl() {
        return attachUrl;
    }

    public void setAttachUrl(String attachUrl) {
        this.attachUrl = attachUrl;
    }
}
