/*
 * Holds the detail data for a recommended product: counts, price and names as simple fields, plus
 * four lists of related items (recent commenters, cover pages, random products and VIP products).
 * Each list getter creates and stores an empty ArrayList when its field is null, so the getters
 * never return null and callers can add to the result directly. Counters are stored with mixed
 * types: orderCount, productStock and the other int counts default to 0, praise starts as the
 * String "0", and questionCount and price stay null Strings until set. Unlike GuideResult, this
 * class does not implement Serializable.
 */
package com.example.administrator.vipguser.beans.product;

import java.util.ArrayList;
import java.util.List;

public class ProductRecommendInfo {


    private List<ProductTalk> lastFiveCommentator;// 前五个评论者
	private int orderCount; // 购买量
	
	private int productStock;
	/**
	 * Initialised to "0" so getPraise gives a usable value before any data arrives;
	 * setPraise(null) can still make it null.
	 */
	private String praise = "0"; // 点赞
	private int productRecommendCount; // 浏览人数
	private int praisedAmount; // 点赞人数
	private String  productId; // 商品id
	/**
	 * questionCount and price are Strings, so any arithmetic needs parsing first, and both are
	 * null until set.
	 */
	private String questionCount; // 咨询人数
	private String  price; // 价格
	private String  storeName; // 店名
	private String  productName; // 商品名称
	private List<CoverPage> coverPageList;
	private List<RandProduct> randProductList;
	private List<ProductTalk> vipProducts;

    /**
     * Lazy creation: the list stored in the field is the one returned, so adding to it changes
     * this object. The other three list getters below follow the same rule.
     */
    public List<ProductTalk> getLastFiveCommentator() {
        if(lastFiveCommentator == null)lastFiveCommentator = new  ArrayList<>();
        return lastFiveCommentator;
    }

    /**
     * Stores the given reference as is; passing null makes the next get create a fresh empty list.
     */
    public void setLastFiveCommentator(List<ProductTalk> lastFiveCommentator) {
        this.lastFiveCommentator = lastFiveCommentator;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public int getProductStock() {
        return productStock;
    }

    public void setProductStock(int productStock) {
        this.productStock = productStock;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public int getProductRecommendCount() {
        return productRecommendCount;
    }

    public void setProductRecommendCount(int productRecommendCount) {
        this.productRecommendCount = productRecommendCount;
    }

    public int getPraisedAmount() {
        return praisedAmount;
    }

    public void setPraisedAmount(int praisedAmount) {
        this.praisedAmount = praisedAmount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(String questionCount) {
        this.questionCount = questionCount;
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

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public List<CoverPage> getCoverPageList() {
        if(coverPageList == null)coverPageList = new ArrayList<>();
        return coverPageList;
    }

    public void setCoverPageList(List<CoverPage> coverPageList) {
        this.coverPageList = coverPageList;
    }

    public List<RandProduct> getRandProductList() {
        if(randProductList == null)randProductList = new ArrayList<>();
        return randProductList;
    }

    public void setRandProductList(List<RandProduct> randProductList) {
        this.randProductList = randProductList;
    }

    public List<ProductTalk> getVipProducts() {
        if(vipProducts == null)vipProducts = new ArrayList<>();
        return vipProducts;
    }

    public void setVipProducts(List<ProductTalk> vipProducts) {
        this.vipProducts = vipProducts;
    }
}
