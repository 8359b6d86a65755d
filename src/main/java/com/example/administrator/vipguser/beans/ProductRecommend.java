/*
 * Holds one recommended-product row, with each value stored as set and no parsing. praisedCount is
 * an int, while price and the view and question counts are strings, so only the like count can be
 * used in arithmetic directly. praise is a "0"/"1" flag separate from the count.
 */
package com.example.administrator.vipguser.beans;

/**
 * 会员推荐商品（/vcm/vipProduct/getVipProductList 的 rows 元素）。
 */
public class ProductRecommend {

    private String productId;
    private String productName;
    private String userName; // 推荐人
    private String content; // 推荐理由
    /**
     * The price is text; comparing or summing prices requires parsing first, since comparing them
     * as strings puts "12.50" before "9.99".
     */
    private String price;
    private String cdate;
    private String coverImageUrl;
    private String headImg;
    /**
     * A like toggle touches both this flag and praisedCount, e.g. "0" with 4 becomes "1" with 5;
     * nothing in this class keeps the two in step.
     */
    private String praise; // "0" 未点赞 / "1" 已点赞
    /**
     * An int field starts at 0, while an unset string field stays null.
     */
    private int praisedCount; // 点赞人数
    private String productRecommendCount; // 浏览人数
    private String questionCount; // 咨询人数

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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public int getPraisedCount() {
        return praisedCount;
    }

    public void setPraisedCount(int praisedCount) {
        this.praisedCount = praisedCount;
    }

    public String getProductRecommendCount() {
        return productRecommendCount;
    }

    public void setProductRecommendCount(String productRecommendCount) {
        this.productRecommendCount = productRecommendCount;
    }

    public String getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(String questionCount) {
        this.questionCount = questionCount;
    }
}
