/*
 * Pairs a one-character job label with a color resource id so a view can show the tag text in its
 * color; resoure is 0 when unset.
 */
package com.example.administrator.vipguser.beans.community;

/**
 * 职业标签的文字和颜色。
 */
public class AccountJobstyle {

    private String jobType; // 职业简称(一个字)
    private int resoure; // 颜色资源id

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public int getResoure() {
        return resoure;
    }

    public void setResoure(int resoure) {
        this.resoure = resoure;
    }
}
