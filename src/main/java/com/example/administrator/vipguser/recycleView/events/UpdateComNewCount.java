/*
 * Holds one unread-count string, which stays null until a value is passed to setNoReadCount.
 */
package com.example.administrator.vipguser.recycleView.events;

public class UpdateComNewCount {

    private String noReadCount;

    public String getNoReadCount() {
        return noReadCount;
    }

    public void setNoReadCount(String noReadCount) {
        this.noReadCount = noReadCount;
    }
}
