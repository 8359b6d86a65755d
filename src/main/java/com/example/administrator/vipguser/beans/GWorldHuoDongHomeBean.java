/*
 * Holds one activity row of the home list, set field by field. Every scalar, including the
 * creation time, the price and the like and comment counts, is kept as a string, so callers must
 * parse a value before doing arithmetic or date formatting. points is an untyped list with no
 * default. questionsList is the only field with a default: its getter creates and keeps an empty
 * list, so a row without comments still gives a usable list.
 */
package com.example.administrator.vipguser.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * /api/activitylist/home 返回的活动（rows 元素）。
 */
public class GWorldHuoDongHomeBean {

    private String id;
    /**
     * Kept as the raw string; nothing here checks it against any known set of patterns.
     */
    private String pattern; // 模式, 见 Constant.ArticleType
    private String title;
    private String activityName; // 写给谁
    /**
     * The timestamp is text; it needs Long.parseLong before it can become a Date.
     */
    private String cdate; // 毫秒时间戳
    private String city;
    private String province;
    private String coverUrl;
    private String creator; // 创建者用户id
    private String headImgUrl;
    private String performance; // 价格
    private String personalName;
    /**
     * Like and comment counts are strings, so a change such as one more like means parsing, adding
     * and storing the text back, e.g. "12" becomes "13".
     */
    private String praise; // 点赞数
    private String questions; // 评论数
    private String storeId;
    /**
     * The elements are typed as Object, so whoever reads them must cast; the getter can return
     * null.
     */
    private List<Object> points; // G点
    private List<GWorldComment> questionsList; // 评论列表

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getPerformance() {
        return performance;
    }

    public void setPerformance(String performance) {
        this.performance = performance;
    }

    public String getPersonalName() {
        return personalName;
    }

    public void setPersonalName(String personalName) {
        this.personalName = personalName;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getQuestions() {
        return questions;
    }

    public void setQuestions(String questions) {
        this.questions = questions;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public List<Object> getPoints() {
        return points;
    }

    public void setPoints(List<Object> points) {
        this.points = points;
    }

    public List<GWorldComment> getQuestionsList() {
        // The lazy default spares callers a null check, and the list created here stays in the
        // bean.
        if (questionsList == null) {
            questionsList = new ArrayList<GWorldComment>();
        }
        return questionsList;
    }

    public void setQuestionsList(List<GWorldComment> questionsList) {
        this.questionsList = questionsList;
    }
}
