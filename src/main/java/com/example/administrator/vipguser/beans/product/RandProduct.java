/*
 * A randomly recommended product as shown in a list: product id and name, price text, the owning
 * store's name and logo, and the product image. All values are strings with no defaults, so any
 * field absent from the data stays null.
 */
package com.example.administrator.vipguser.beans.product;

/**
 * 随机推荐的商品。
 */
public class RandProduct {

    private String productId;
    private String productName;
    /**
     * Price kept as text exactly as received; no parsing or rounding happens here.
     */
    private String price;
    private String storeName;
    /**
     * Address of the store's logo, distinct from productAttachUrl, which holds the product
     * picture.
     */
    private String logoAttachUrl;
    private String productAttachUrl;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getLogoAttachUrl() {
        return logoAttachUrl;
    }

    public void setLogoAttachUrl(String logoAttachUrl) {
        this.logoAttachUrl = logoAttachUrl;
    }

    public String getProductAttachUrl() {
        return productAttachUrl;
    }

    public void setProductAttachUrl(String productAttachUrl) {
        this.productAttachUrl = productAttachUrl;
    }
}
