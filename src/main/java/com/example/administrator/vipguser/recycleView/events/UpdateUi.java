/*
 * Bundles two update flags and an index. Both flags default to false and currentIndex to 0, so a
 * fresh instance with no setter calls reports false, false and index 0.
 */
package com.example.administrator.vipguser.recycleView.events;

public class UpdateUi {

    boolean isUpdateRecommend;
    private int currentIndex=0;
    boolean  isUpdateNewComment;

    public boolean isUpdateRecommend() {
        return isUpdateRecommend;
    }

    public void setIsUpdateRecommend(boolean isUpdateRecommend) {
        this.isUpdateRecommend = isUpdateRecommend;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public boolean isUpdateNewComment() {
        return isUpdateNewComment;
    }

    public void setIsUpdateNewComment(boolean isUpdateNewComment) {
        this.isUpdateNewComment = isUpdateNewComment;
    }
}
