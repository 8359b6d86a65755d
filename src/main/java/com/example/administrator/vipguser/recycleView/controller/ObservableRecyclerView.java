/*
 * Extends MaterialListView to report an estimated absolute scroll offset and touch phases to one
 * IObservableScrollViewCallbacks. dispatchTouchEvent marks the start of a drag on ACTION_DOWN; on
 * up or cancel it reports the direction that onScrolled recorded and resets it to STOP. onScrolled
 * recomputes scrollY from cached child heights, compares it with the previous value to choose UP
 * or DOWN, and passes along the firstScroll and dragging flags set by the touch handling. Without
 * a registered callback neither method updates any state.
 */
package com.example.administrator.vipguser.recycleView.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 能把绝对滚动距离报告给 IObservableScrollViewCallbacks 的 MaterialListView（社区页用它移动头部）。
 */
public class ObservableRecyclerView extends MaterialListView {
    private IObservableScrollViewCallbacks mCallbacks;
    private ViewGroup mTouchInterceptionViewGroup;

    /** 见过的每个位置的项高度，用来算出第一个可见项之前的总高度 */
    private final SparseIntArray mChildrenHeights = new SparseIntArray();
    private int mScrollY;
    /**
     * Value from the previous onScrolled, used only to decide the direction.
     */
    private int mPrevScrollY;
    /**
     * True from ACTION_DOWN until the first scroll report of that gesture.
     */
    private boolean mFirstScroll;
    private boolean mDragging;
    /**
     * Keeps the last direction seen until up or cancel reports and resets it.
     */
    private ScrollState mScrollState = ScrollState.STOP;

    public ObservableRecyclerView(Context context) {
        super(context);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewCallbacks(IObservableScrollViewCallbacks callbacks) {
        this.mCallbacks = callbacks;
    }

    /**
     * 记下页面里拦截触摸的容器（社区页的 rl_container）。
     */
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        this.mTouchInterceptionViewGroup = viewGroup;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Offsets are not tracked before a callback is set.
        if (mCallbacks == null) {
            return;
        }
        mScrollY = computeScrollY();
        // Equal values leave the previous direction in place.
        if (mPrevScrollY < mScrollY) {
            mScrollState = ScrollState.UP;
        } else if (mScrollY < mPrevScrollY) {
            mScrollState = ScrollState.DOWN;
        }
        mPrevScrollY = mScrollY;
        mCallbacks.onScrollChanged(mScrollY, mFirstScroll, mDragging);
        // Cleared after the first report, so only one onScrollChanged per gesture carries
        // firstScroll = true.
        if (mFirstScroll) {
            mFirstScroll = false;
        }
    }

    /**
     * 第一个可见项之前各项高度之和，减去第一个可见项顶部已经滚出的部分。
     * 没见过的位置按第一个可见项的高度估算。
     */
    private int computeScrollY() {
        // An empty list counts as scrolled to the top.
        if (getChildCount() == 0) {
            return 0;
        }
        // Heights of all attached children are cached first, so the sum below uses real heights
        // wherever they are known.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getChildAdapterPosition(child);
            if (position != NO_POSITION) {
                mChildrenHeights.put(position, child.getHeight());
            }
        }
        View first = getChildAt(0);
        int firstPosition = getChildAdapterPosition(first);
        // A first child without an adapter position gives no basis for a new value, so the last
        // one is kept.
        if (firstPosition == NO_POSITION) {
            return mScrollY;
        }
        int skipped = 0;
        // Example: first visible position 3, cached heights 100 and 120 for positions 0 and 1,
        // none for 2, first child 80 high: skipped = 100 + 120 + 80 = 300.
        for (int i = 0; i < firstPosition; i++) {
            skipped += mChildrenHeights.get(i, first.getHeight());
        }
        // With skipped 300, first.getTop() = -30 and padding 0, the result is 330. Adding
        // paddingTop makes an unscrolled list give 0, since its first child then sits at the top
        // padding.
        return skipped - first.getTop() + getPaddingTop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mCallbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Set on dispatch, so the scrolls of this gesture see them.
                    mFirstScroll = true;
                    mDragging = true;
                    mCallbacks.onDownMotionEvent();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mDragging = false;
                    mFirstScroll = false;
                    mCallbacks.onUpOrCancelMotionEvent(mScrollState);
                    // Reset after the report so the next gesture starts with no direction.
                    mScrollState = ScrollState.STOP;
                    break;
            }
        }
        // The event always reaches the normal RecyclerView handling.
        return super.dispatchTouchEvent(ev);
    }
}
