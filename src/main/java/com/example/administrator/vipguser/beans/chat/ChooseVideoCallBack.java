/*
 * Event payload carrying a chosen local video's duration and file path, built either with the
 * two-argument constructor or with the no-argument one plus setters.
 */
package com.example.administrator.vipguser.beans.chat;

/**
 * EventBus：选好的本地视频。
 */
public class ChooseVideoCallBack {

    private int dur; // 视频时长（秒）
    private String path; // 视频路径

    public int getDur() {
        return dur;
    }

    public void setDur(int dur) {
        this.dur = dur;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Leaves dur at 0 and path null until the setters run.
     */
    public ChooseVideoCallBack() {
    }

    public ChooseVideoCallBack(int dur, String path) {
        this.dur = dur;
        this.path = path;
    }
}
