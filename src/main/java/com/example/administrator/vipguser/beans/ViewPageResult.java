/*
 * Event payload holding the index of the clicked page; the int defaults to 0 when unset.
 */
package com.example.administrator.vipguser.beans;

/**
 * EventBus：查看大图页点击了某页。
 */
public class ViewPageResult {

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
