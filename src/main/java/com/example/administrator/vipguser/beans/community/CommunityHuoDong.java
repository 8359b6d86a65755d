/*
 * Serializable community activity record parsed from the server and passed between screens: author
 * details, title, summary, cover images, location, creation time, like and comment counts, and the
 * comments themselves. The two list getters put an empty ArrayList in place of a null field on
 * first call, so callers can iterate without null checks. The scalar string fields get no such
 * default and may be null.
 */
package com.example.administrator.vipguser.beans.community;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 社区活动。
 */
public class CommunityHuoDong implements Serializable {

    private String id;
    /**
     * Kept as a string, so compare it with "18".equals(pattern), which also works when pattern is
     * null.
     */
    private String pattern; // 模式, "18" = 随笔
    private String patternDes;
    private String title;
    private String summary;
    private String coverUrl;
    /**
     * Holds several cover addresses; coverUrl holds a single one separately, and nothing in this
     * class keeps the two in step.
     */
    private List<String> coverUrlList;
    private String city;
    private String province;
    private String creator; // 创建者用户id
    private String headImgUrl;
    private String personalName;
    private String tag; // 身份
    /**
     * Milliseconds as text; Long.parseLong turns it into a time value and throws
     * NumberFormatException if the text is null or not a number.
     */
    private String cdate; // 毫秒时间戳
    /**
     * praise and questions are plain counters kept apart from questionsList, so nothing here makes
     * questions equal the list's size.
     */
    private int praise; // 点赞数
    private int questions; // 评论数
    private List<CommunityItemTalk> questionsList; // 评论列表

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

    public String getPatternDes() {
        return patternDes;
    }

    public void setPatternDes(String patternDes) {
        this.patternDes = patternDes;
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

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * Lazily replaces a null list with a new empty ArrayList and stores it, so items added through
     * the returned list stay on this object.
     */
    public List<String> getCoverUrlList() {
        if (coverUrlList == null) {
            coverUrlList = new ArrayList<String>();
        }
        return coverUrlList;
    }

    /**
     * Accepts null; the next getCoverUrlList call then creates a fresh empty list.
     */
    public void setCoverUrlList(List<String> coverUrlList) {
        this.coverUrlList = coverUrlList;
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

    public String getPersonalName() {
        return personalName;
    }

    public void setPersonalName(String personalName) {
        this.personalName = personalName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getQuestions() {
        return questions;
    }

    public void setQuestions(int questions) {
        this.questions = questions;
    }

    /**
     * Same lazy default as getCoverUrlList; calling this getter changes the field, so anything
     * that reads through getters, such as a serializer, sees an empty list rather than null.
     */
    public List<CommunityItemTalk> getQuestionsList() {
        if (questionsList == null) {
            questionsList = new ArrayList<CommunityItemTalk>();
        }
        return questionsList;
    }

    public void setQuestionsList(List<CommunityItemTalk> questionsList) {
        this.questionsList = questionsList;
    }
}
