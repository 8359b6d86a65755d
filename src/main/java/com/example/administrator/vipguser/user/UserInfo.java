/*
 * Plain bean of profile fields, every one held as a String, including coded values such as state
 * and gender. Each field has a getter and setter, and none of them validates or converts.
 */
package com.example.administrator.vipguser.user;

/**
 * 用户资料（登录返回的 data.personal，fastjson 解析）。
 */
public class UserInfo {
    /** 用户 id */
    private String id;
    /** 聊天群 id */
    private String qunId;
    /** 昵称 */
    private String name;
    /** 头像 */
    private String headImg;
    /** 状态：0 正常，3 需完善资料，4 需绑定顾问 */
    private String state;
    /** 性别：1 男，其他 女 */
    private String gender;
    /** 地区 "省,市" */
    private String comefrom;
    /** 手机号 */
    private String mobilephone;
    /** 生日 */
    private String birthday;
    /** 职业 */
    private String industry;
    /** 情感状态 */
    private String emotion;
    /** 星座 */
    private String constellation;
    /** 环信登录名（客户端生成） */
    private String huangXinId;
    /** 环信密码（客户端生成） */
    private String huangXinPassword;

    /**
     * Public no-argument constructor; every field starts as null.
     */
    public UserInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returned as stored; null when the value was never set.
     */
    public String getQunId() {
        return qunId;
    }

    public void setQunId(String qunId) {
        this.qunId = qunId;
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

    /**
     * Returns the raw string, so checks must compare text such as "3", not numbers.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * By the field rule any value other than "1", including null, counts as female.
     */
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Callers that split on "," get the province at index 0 and the city at index 1.
     */
    public String getComefrom() {
        return comefrom;
    }

    public void setComefrom(String comefrom) {
        this.comefrom = comefrom;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    /**
     * Free text; ConstellationUtil.calculateConstellation accepts such strings and reads the digit
     * groups from them.
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getEmotion() {
        return emotion;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    /**
     * Stored on its own; setting birthday does not update it.
     */
    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    /**
     * Set by the client rather than taken from the login response, per the field comment.
     */
    public String getHuangXinId() {
        return huangXinId;
    }

    public void setHuangXinId(String huangXinId) {
        this.huangXinId = huangXinId;
    }

    public String getHuangXinPassword() {
        return huangXinPassword;
    }

    public void setHuangXinPassword(String huangXinPassword) {
        this.huangXinPassword = huangXinPassword;
    }
}
