/*
 * Event payload telling activity lists what changed: an activity id, a state string compared
 * against the del and hide constants, and a separate needRefresh flag.
 */
package com.example.administrator.vipguser.beans;

/**
 * EventBus：活动发布/删除等之后通知列表刷新。
 * state 默认 ""（不是 del/hide），只 new 出来就发的事件表示"重新加载"。
 */
public class UpdateHuoDong {

    /** 活动被删除 */
    public static final String del = "del";
    /** 活动被隐藏 */
    public static final String hide = "hide";

    /**
     * Public, and also reachable through its accessors; defaults to false.
     */
    public boolean needRefresh; // true = 重新加载列表
    private String id; // 活动id
    /**
     * Starts as an empty string instead of null, so comparing it with del or hide needs no null
     * check unless setState(null) is called.
     */
    private String state = ""; // del / hide / 其它(重新加载第一页)

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
