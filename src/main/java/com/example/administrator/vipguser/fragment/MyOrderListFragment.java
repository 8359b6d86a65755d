/*
 * Shows one of two pageable product lists on the order screen, with pull-to-refresh and load-more
 * driven by SuperSwipeRefresh. The index fixed at construction picks the endpoint in getAction.
 * taskGetList builds request parameters from the refresh view's page and page size, and on success
 * parses the data object's rows into ProductRecommend items, which fillArrayInListView turns into
 * PurchasedCard entries. A refresh resets the page to 1 and clears the list; a load-more sends
 * whatever page the refresh view holds and appends the results.
 */
package com.example.administrator.vipguser.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.MyOrderActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.DataIsRows;
import com.example.administrator.vipguser.beans.ProductRecommend;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.myorder.PurchasedCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;

import java.util.List;

/**
 * 订单页的列表：index 1 = 已购（getMyOrderList），2 = 我的关注（getMyAttentionList），
 * 每个商品一张 PurchasedCard，点击打开商品详情。
 */
public class MyOrderListFragment extends Fragment implements SuperSwipeRefresh.OnLoadMoreListener,
        SuperSwipeRefresh.OnRefreshReceyerListener {
    private MaterialListView mListview;
    private SuperSwipeRefresh swipeRefresh;
    /**
     * Defaults to INDEX_buy; only the one-argument constructor changes it.
     */
    private int index = MyOrderActivity.INDEX_buy;

    public MyOrderListFragment() {
    }

    /**
     * Passing MyOrderActivity.INDEX_like selects the attention list; any other value falls through
     * to the order list endpoint.
     */
    public MyOrderListFragment(int index) {
        this.index = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout params are not applied here;
        // the returned view is attached by the container.
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.template_superswiperefresh_materiallistview, null);
        swipeRefresh = (SuperSwipeRefresh) contentView.findViewById(R.id.superSwipeRefresh);
        mListview = (MaterialListView) swipeRefresh.findViewById(R.id.material_listview);
        // swipeRefresh is fully set up before taskGetList, because that method reads the page and
        // page size from it.
        swipeRefresh.setView(getActivity(), mListview);
        swipeRefresh.setEnableLoadMore(true);
        swipeRefresh.setOnLoadMoreListener(this);
        swipeRefresh.setOnRefreshReceyerListener(this);
        // The first load runs as a refresh: the page is reset to 1 and the list is cleared on
        // success.
        taskGetList(false);
        return contentView;
    }

    /**
     * The same path is used both in the URL and as the first argument of getRequestParams.
     */
    private String getAction() {
        return index == MyOrderActivity.INDEX_like ? "/vcm/consumerPersonInfo/getMyAttentionList"
                : "/vcm/consumerPersonInfo/getMyOrderList";
    }

    private void taskGetList(final boolean isLoadMore) {
        // Only a fresh load resets the page; for load-more, the page already held by swipeRefresh
        // is sent, and this method never increments it itself.
        if (!isLoadMore) {
            swipeRefresh.setPage(1);
        }
        String action = getAction();
        // The host activity is cast to GBaseActivity, so this fragment must sit in a GBaseActivity
        // subclass or the cast throws ClassCastException.
        RequestServerManager.getInstance().handleMethod((GBaseActivity) getActivity(), mListview, swipeRefresh,
                isLoadMore, Constant.getRootUrl() + action,
                RequestServerManager.getInstance().getRequestParams(action, swipeRefresh.getPageSize() + "",
                        swipeRefresh.getPage() + ""),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // A null data object skips fillArrayInListView entirely, so even a refresh
                        // then leaves the old cards in place.
                        JSONObject jsonObject = (JSONObject) result.getData();
                        if (jsonObject != null) {
                            // Re-serializes the object and parses it with a TypeReference so that
                            // ProductRecommend is kept as the rows element type; a plain class
                            // argument would lose that generic type.
                            List<ProductRecommend> list = JSON.parseObject(jsonObject.toJSONString(),
                                    new TypeReference<DataIsRows<ProductRecommend>>() {
                                    }).getRows();
                            fillArrayInListView(list, isLoadMore);
                        }
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        // The callback can arrive after the fragment has detached; getActivity()
                        // is then null and the toast is skipped.
                        if (getActivity() != null) {
                            AppConfig.showToast(getActivity(), "获取列表失败：" + errorMsg);
                        }
                    }
                });
    }

    private void fillArrayInListView(List<ProductRecommend> list, boolean isLoadMore) {
        // Same detach guard on the success path, returning before the list is touched.
        if (getActivity() == null) {
            return;
        }
        if (!isLoadMore) {
            // The clear happens before the null check, so a refresh whose rows are null still
            // empties the list, unlike the null-data case.
            mListview.clear();
        }
        if (list == null) {
            return;
        }
        // Cards are appended in response order: a refresh returning three rows leaves exactly
        // three cards, while a load-more with three rows adds three after the existing ones.
        for (int i = 0; i < list.size(); i++) {
            PurchasedCard card = new PurchasedCard(getActivity());
            card.setImagePath(list.get(i).getCoverImageUrl());
            card.setProductId(list.get(i).getProductId());
            mListview.add(card);
        }
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        taskGetList(true);
    }

    @Override
    public void Refresh(MaterialListView recyclerView) {
        taskGetList(false);
    }
}
