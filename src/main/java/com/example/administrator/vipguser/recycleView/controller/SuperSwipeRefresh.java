/*
 * Adds paging state and load-more detection to SwipeRefreshLayout for one MaterialListView bound
 * with setView. A pull resets page to 1 and calls the refresh listener, or stops the spinner when
 * none is set. A scroll listener on the list calls checkLoadMore, which sets isLoading and calls
 * the load-more listener once the last adapter item is visible. The caller must end each round
 * with updateSwipeRefreshSuccess, updateSwipeRefreshFail or setLoadMoreFinish. Until then
 * isLoading blocks further load-more calls, and the spinner stays on after a refresh.
 */
package com.example.administrator.vipguser.recycleView.controller;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

/**
 * 下拉刷新 + 上拉加载更多，并保存分页的页码。
 * <p>
 * 页码 page 指向"下一次要请求的页"：初始为 1；下拉刷新在回调 Refresh 之前重置为 1；
 * 请求结束后 RequestServer 调 updateSwipeRefreshSuccess(新增行数, isLoadMore)，
 * 刷新后列表有数据则翻到第 2 页，加载更多新增了数据则再往后翻一页。
 * 加载更多：列表滚到最后一项时（已开启、不在加载、不在刷新）置为加载中并回调 loadMore。
 */
public class SuperSwipeRefresh extends SwipeRefreshLayout {

    public interface OnLoadMoreListener {
        /**
         * Receives the item count and the last visible position at the moment of triggering.
         */
        void loadMore(int itemsCount, int maxLastVisiblePosition);
    }

    public interface OnRefreshReceyerListener {
        /**
         * Receives the list given to setView, or null if setView was not called.
         */
        void Refresh(MaterialListView recyclerView);
    }

    private static final int FIRST_PAGE = 1;
    /**
     * Only returned by getPageSize; no setter changes pageSize.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    private int page = FIRST_PAGE;
    private int pageSize = DEFAULT_PAGE_SIZE;
    /**
     * Load-more stays off until setEnableLoadMore(true).
     */
    private boolean enableLoadMore = false;
    /**
     * Set by checkLoadMore and cleared by the finish methods; while true no further loadMore is
     * sent.
     */
    private boolean isLoading = false;

    private Activity mActivity;
    private MaterialListView mListView;
    private OnLoadMoreListener onLoadMoreListener;
    private OnRefreshReceyerListener onRefreshReceyerListener;

    public SuperSwipeRefresh(Context context) {
        super(context);
        init();
    }

    public SuperSwipeRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新总是从第一页开始
                setPage(FIRST_PAGE);
                if (onRefreshReceyerListener != null) {
                    onRefreshReceyerListener.Refresh(mListView);
                } else {
                    // With no listener the spinner is stopped at once, since nothing else would
                    // end the refresh.
                    setRefreshing(false);
                }
            }
        });
    }

    /**
     * 绑定要刷新/加载更多的列表，并在列表上监听滚动以触发加载更多。
     */
    public void setView(Activity activity, MaterialListView listView) {
        this.mActivity = activity;
        this.mListView = listView;
        // Each call adds another listener to the list; the old ones stay.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore(recyclerView);
            }
        });
    }

    private void checkLoadMore(RecyclerView recyclerView) {
        // No load-more while one is running or while the refresh spinner is on, so the two
        // requests do not overlap.
        if (!enableLoadMore || isLoading || isRefreshing() || onLoadMoreListener == null) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        int itemsCount = adapter.getItemCount();
        int lastVisiblePosition = findLastVisiblePosition(recyclerView.getLayoutManager());
        // Example: 10 items with position 9 visible triggers; an empty list never does. isLoading
        // then keeps further scrolling from triggering again.
        if (itemsCount > 0 && lastVisiblePosition >= itemsCount - 1) {
            setLoading(true);
            onLoadMoreListener.loadMore(itemsCount, lastVisiblePosition);
        }
    }

    /**
     * LinearLayoutManager subclasses such as GridLayoutManager take the first branch. Any other
     * manager gives NO_POSITION (-1), which never reaches the trigger.
     */
    private int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Passing null lets the manager allocate one slot per span. The largest is used: spans
            // ending at [7, 9] give 9.
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int max = RecyclerView.NO_POSITION;
            for (int position : positions) {
                if (position > max) {
                    max = position;
                }
            }
            return max;
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * 列表不是直接子 view 时（比如包在别的布局里），也按列表本身判断能否继续下拉。
     */
    @Override
    public boolean canChildScrollUp() {
        if (mListView != null) {
            // Uses the bound list even when it is not a direct child; while it can still scroll
            // toward the top, a downward drag scrolls it instead of starting a refresh.
            return mListView.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnRefreshReceyerListener(OnRefreshReceyerListener onRefreshReceyerListener) {
        this.onRefreshReceyerListener = onRefreshReceyerListener;
    }

    public void setLoading(boolean loading) {
        this.isLoading = loading;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * 一次请求结束（成功、服务器报错、网络失败都会调）：停止刷新/加载状态，按新增行数翻页。
     *
     * @param newRowCount 请求前后列表行数之差；加载更多时 RequestServer 先把结果加了 1
     * @param isLoadMore  是否是加载更多
     */
    public void updateSwipeRefreshSuccess(int newRowCount, boolean isLoadMore) {
        // Spinner and loading state end first, whatever the row count.
        setRefreshing(false);
        isLoading = false;
        if (isLoadMore) {
            // Since the count arrives already increased by 1, 11 (10 new rows) advances page and 1
            // (no rows) leaves it.
            if (newRowCount - 1 > 0) {
                page++;
            }
        } else {
            // 刷新/首次加载：列表里有数据，下一次加载更多请求第 2 页
            boolean hasRows = mListView != null && mListView.getAdapter() != null
                    ? mListView.getAdapter().getItemCount() > 0 : newRowCount > 0;
            // With rows the next page is 2; an empty result keeps 1 so the first page is asked for
            // again.
            page = hasRows ? FIRST_PAGE + 1 : FIRST_PAGE;
        }
    }

    /**
     * 请求失败时退出刷新/加载状态，不翻页。
     */
    public void updateSwipeRefreshFail(boolean isLoadMore) {
        setRefreshing(false);
        // page keeps its value, so the next attempt asks for the same page.
        isLoading = false;
    }

    /**
     * 结束一次加载更多（不发请求时用）。
     */
    public void setLoadMoreFinish() {
        // Leaves the refresh spinner alone.
        isLoading = false;
    }
}
