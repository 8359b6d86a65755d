/*
 * Holds one finish flag, which stays false until setIsFinish is called.
 */
package com.example.administrator.vipguser.recycleView.events;

public class NullResult {

    private boolean isFinish;

    public boolean isFinish() {
        return isFinish;
    }

    public void setIsFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }
}
