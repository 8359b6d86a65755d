package com.example.administrator.vipguser.recycleView.controller;

/**
 * ObservableRecyclerView 的滚动回调。
 */
public interface IObservableScrollViewCallbacks {
    /**
     * @param scrollY     列表当前的绝对纵向滚动距离（像素）
     * @param firstScroll 是否是一次拖动中的第一次滚动
     * @param dragging    是否是手指拖动引起的滚动
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
