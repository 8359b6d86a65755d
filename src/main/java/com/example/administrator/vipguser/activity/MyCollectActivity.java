/*
 * Shows the user's collected items as cards in a swipe-refresh list that supports paging. A cached
 * JSON copy, stored under a key made from the request path and the user id, is shown first. A
 * fresh fetch then runs one second later on the UI thread; with no cache it runs at once. Refresh
 * and first-page results replace both the list and the cache, while load-more results are appended
 * and not cached. The activity registers on EventBus, but its handler for card events is empty.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.ab.util.AbSharedUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.DataIsRows;
import com.example.administrator.vipguser.beans.product.GuideResult;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.community.ReadAndBuyItemCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

//我的收藏
public class MyCollectActivity extends GBaseActivity implements SuperSwipeRefresh.OnLoadMoreListener, SuperSwipeRefresh.OnRefreshReceyerListener {

    private MaterialListView mListview;
    private SuperSwipeRefresh swipeRefresh;
    /**
     * Holds only the list parsed from the cache at startup; network results go straight to
     * fillArrayInListView and are not stored here.
     */
    private List<GuideResult> guideResults = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.template_superswiperefresh_materiallistview);
        EventBus.getDefault().register(this);

        initTitle();
        initView();
    }

    private void initTitle() {
        setTopTitle("我的收藏");
        setLeftImg(0, R.drawable.selector_back);
    }

    private void initView() {
        swipeRefresh = (SuperSwipeRefresh) findViewById(R.id.superSwipeRefresh);
        mListview = (MaterialListView) swipeRefresh.findViewById(R.id.material_listview);
        swipeRefresh.setView(getActivity(), mListview);
        swipeRefresh.setEnableLoadMore(true);
        swipeRefresh.setOnLoadMoreListener(this);
        swipeRefresh.setOnRefreshReceyerListener(this);

        // The key is the request path followed by the user id, so each user has a separate cache;
        // the same key is written after a non-paged fetch.
        String jsonString = AbSharedUtil.getString(AppConfig.getInstance(), "/vcm/userCollect/getMerchantActivityListByCreator" + AppConfig.getUser_2().getUserInfo().getId());
        if (!TextUtils.isEmpty(jsonString)) {
            guideResults = JSON.parseArray(jsonString, GuideResult.class);

            fillArrayInListView(guideResults, false);

            // The one-second wait runs on a background thread and the fetch is posted back with
            // runOnUiThread, so the cached cards show and the screen stays responsive meanwhile.
            // If the sleep is interrupted, no fetch is made.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TaskGetMerchantActivityListByCreator(false);
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } else {
            TaskGetMerchantActivityListByCreator(false);
        }

    }

    /**
     * When isLoadMore is false the list is cleared first, so an empty result leaves an empty list.
     * Otherwise cards are appended. Each item becomes one card marked as collected.
     */
    private void fillArrayInListView(List<GuideResult> datalist, boolean isLoadMore) {
        if (!isLoadMore) {
            mListview.clear();
        }
        for (int i = 0; i < datalist.size(); i++) {
            ReadAndBuyItemCard tempCard = new ReadAndBuyItemCard(getActivity());
            tempCard.setIsCollect(true);
            tempCard.setItemDate(datalist.get(i));
            mListview.add(tempCard);
        }
    }

    @Override
    public void doClickRightText() {
        super.doClickRightText();
    }

    /**
     * Receives ReadAndBuyItemCard events on the main thread after the registration in onCreate;
     * the body is empty, so these events change nothing here.
     */
    public void onEventMainThread(ReadAndBuyItemCard model) {

    }

    private void TaskGetMerchantActivityListByCreator(final boolean isLoadMore) {
        String action = "/vcm/userCollect/getMerchantActivityListByCreator";
        // The page size and page number are read from swipeRefresh and sent as strings. The list,
        // the refresh view and isLoadMore are handed to handleMethod along with them.
        RequestServerManager.getInstance().handleMethod(this, mListview, swipeRefresh, isLoadMore, Constant.getRootUrl() + action,
                RequestServerManager.getInstance().getRequestParams(action, swipeRefresh.getPageSize() + "",
                        swipeRefresh.getPage() + ""), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        JSONObject jsonObject = (JSONObject) result.getData();
                        // With no data, both the list and the cache are left unchanged.
                        if (jsonObject != null) {
                            // The response wraps the items in a DataIsRows object, and getRows
                            // takes the items out.
                            List<GuideResult> list = JSON.parseObject(jsonObject.toJSONString(), new TypeReference<DataIsRows<GuideResult>>() {
                            }).getRows();

                            // Only a non-paged result is cached, so the cache holds the latest
                            // refreshed page and never appended pages.
                            if (!isLoadMore) {
                                AbSharedUtil.putString(getActivity(), "/vcm/userCollect/getMerchantActivityListByCreator" + AppConfig.getUser_2().getUserInfo().getId(), JSON.toJSONString(list));
                            }

                            fillArrayInListView(list, isLoadMore);
                        }

                    }

                    // Failures are ignored here; the list keeps whatever it showed.
                    @Override
                    public void onFail(int type, String errorMsg, String msg) {
                    }
                });
    }

    @Override
    public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
        // Appends the next page, because isLoadMore is true.
        TaskGetMerchantActivityListByCreator(true);
    }

    @Override
    public void Refresh(MaterialListView recyclerView) {
        // Refetches and replaces the whole list and the cache.
        TaskGetMerchantActivityListByCreator(false);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(getActivity());
    }
}
