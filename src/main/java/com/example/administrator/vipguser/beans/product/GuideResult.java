/*
 * A serializable data holder for one guide or article entry: identifiers, text fields, counters, a
 * pattern code with its display name, and a list of cover image URLs. Every member is a plain
 * getter or setter except the cover list getter, which creates an empty list when none is set so
 * callers can iterate or add without a null check. Implementing Serializable lets whole instances
 * go through Java serialization, for example as an Intent or Bundle extra.
 */
package com.example.administrator.vipguser.beans.product;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GuideResult implements Serializable {
    
    private String description;
    
    /**
     * Boxed Long, so it stays null until set, unlike cdate, which defaults to 0.
     */
    private Long collectId;// 收藏id; 主键
    
    /**
     * Boxed like praise and questions, so these counts read null, not 0, when the data never set
     * them; unboxing them into an int would then throw.
     */
    private Integer visitCount;//访问量，浏览量
    
    private String storeName;// 店名
    
    private String id;
    
    private String activityName;// 这个字段表示为标题
    
    private String title;// 主题
    
    private String summary;// 简述
    
    /**
     * Primitive, so an entry that never had this set reports 0.
     */
    private long cdate; // 上传更新时间
    
    private String pattern;//模式，文章，美文
    
    private String patternDes;//模式名称，
    
    private List<String> coverUrlList;//图片列表
    
    private Integer praise;//点赞数量
    
    private Integer questions;//评论咨询数量
    
    /**
     * Kept as a String flag, so compare it with equals and not with ==.
     */
    private String isPraise; //1表示已点赞，0表示未点赞
    
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public Long getCollectId() {
        return collectId;
    }
    
    public void setCollectId(Long collectId) {
        this.collectId = collectId;
    }
    
    public String getStoreName() {
        return storeName;
    }
    
    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
    
    public Integer getVisitCount() {
        return visitCount;
    }
    
    public void setVisitCount(Integer visitCount) {
        this.visitCount = visitCount;
    }
    
    public String getId() {
        return id;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public String getActivityName() {
        return activityName;
    }
    
    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getSummary() {
        return summary;
    }
    
    public void setSummary(String summary) {
        this.summary = summary;
    }
    
    public long getCdate() {
        return cdate;
    }
    
    public void setCdate(long cdate) {
        this.cdate = cdate;
    }
    
    public String getPattern() {
        return pattern;
    }
    
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }
    
    public String getPatternDes() {
        return patternDes;
    }
    
    public void setPatternDes(String patternDes) {
        this.patternDes = patternDes;
    }
    
    /**
     * Lazily creates and stores the list, so the same instance is returned on later calls and
     * items added to it change this object. After setCoverUrlList(null) the next call creates a
     * fresh empty list.
     */
    public List<String> getCoverUrlList() {
        if (coverUrlList == null) {
            coverUrlList = new ArrayList<>();
        }
        return coverUrlList;
    }
    
    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list
     * show up here.
     */
    public void setCoverUrlList(List<String> coverUrlList) {
        this.coverUrlList = coverUrlList;
    }
    
    public Integer getPraise() {
        return praise;
    }
    
    public void setPraise(Integer praise) {
        this.praise = praise;
    }
    
    public Integer getQuestions() {
        return questions;
    }
    
    public void setQuestions(Integer questions) {
        this.questions = questions;
    }
    
    public String getIsPraise() {
        return isPraise;
    }
    
    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }
}
