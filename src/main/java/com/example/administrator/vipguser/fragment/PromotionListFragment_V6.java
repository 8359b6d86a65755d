/*
 * Shows recommended products in a swipe-refresh list, filling it first from a per-user JSON cache
 * in shared preferences and then from the server. When a cache exists, onCreateView draws it at
 * once, and a worker thread waits one second before posting message 0 to taskHandler, which runs
 * the fetch on the main thread; with no cache the fetch starts at once. Each fetch parses the
 * response rows into ProductRecommend objects, caches them only when not loading more, and turns
 * each row into a card. EventBus delivers the last tapped ProductRecommendCard and UpdateUi
 * events, which raise that card's praise count and redraw the list.
 */
package com.example.administrator.vipguser.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ab.util.AbSharedUtil;
import com.ab.util.AbViewUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.DataIsRows;
import com.example.administrator.vipguser.beans.ProductRecommend;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductRecommendCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.example.administrator.vipguser.recycleView.events.UpdateUi;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 促销推介
 */
public class PromotionListFragment_V6 extends Fragment implements SuperSwipeRefresh.OnLoadMoreListener, SuperSwipeRefresh.OnRefreshReceyerListener {
    private RelativeLayout mContentLayout;//最外层布局
    private MaterialListView material_listview;//推介装备报告的列表
    /**
     * Holds the latest rows, from the cache or the last response; a load-more response replaces
     * this field, while the list view keeps the earlier cards.
     */
    private List<ProductRecommend> products;//商品装备集合
    private SuperSwipeRefresh swipeRefresh;
    private boolean hasScaled = false;//防止contentView 多次调用scale
    private boolean isNeedToScale = false;//是否需要修正（避免重复setContentView引起的修正bug）
    private Handler taskHandler;
    /**
     * Set by the ProductRecommendCard event and read by the UpdateUi handler; while it is still
     * null, UpdateUi events change nothing.
     */
    private ProductRecommendCard card_change;
    private int currentIndex = 0;//当前的index

    /**
     * The system calls this no-argument constructor on re-creation, so all state must come back
     * from the arguments Bundle in onCreateView.
     */
    public PromotionListFragment_V6() {

    }

    public PromotionListFragment_V6(boolean isNeedtoScale, int currentIndex) {
        this.isNeedToScale = isNeedtoScale;
        this.currentIndex = currentIndex;
        // 也存进 arguments：系统重建时用无参构造，再从 arguments 取回
        Bundle args = new Bundle();
        args.putBoolean("isNeedToScale", isNeedtoScale);
        args.putInt("currentIndex", currentIndex);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The arguments overwrite the fields, so a re-created instance behaves like one built with
        // the two-argument constructor.
        if (getArguments() != null) {
            isNeedToScale = getArguments().getBoolean("isNeedToScale");
            currentIndex = getArguments().getInt("currentIndex");
        }
        mContentLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_promotion_list, null);
        swipeRefresh = (SuperSwipeRefresh) mContentLayout.findViewById(R.id.superSwipeRefresh);
        material_listview = (MaterialListView) mContentLayout.findViewById(R.id.material_listview);
        swipeRefresh.setView(getActivity(), material_listview);
        swipeRefresh.setEnableLoadMore(true);
        swipeRefresh.setOnLoadMoreListener(this);
        swipeRefresh.setOnRefreshReceyerListener(this);
        // hasScaled makes the scaling happen at most once per view; onDestroyView clears it, so a
        // view made again is scaled too.
        if (isNeedToScale && !hasScaled) {

            AbViewUtil.scaleContentView(mContentLayout);
            hasScaled = true;
        }
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        //缓存策略
        String jsonString = AbSharedUtil.getString(getActivity(), AppConfig.getUser_2().getUserInfo().getId() + "ProductRecommend");
        // The Handler is built on the main thread here, so handleMessage runs there and may touch
        // views even though the delayed message is sent from a worker thread.
        taskHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        //加载请求网络数据（页面已关闭则不再请求）
                        if (getActivity() != null) {
                            TaskGetVipProductList(false);
                        }
                        break;
                }
            }
        };
        // The cache key is the user id followed by "ProductRecommend", so each user keeps a
        // separate list; cached rows are drawn as a first page (clearing the list) before the
        // fresh request.
        if (!TextUtils.isEmpty(jsonString)) {
            //json 不为空刷新一下产品推荐
            products = JSON.parseArray(jsonString, ProductRecommend.class);
            fillArrayInListView(products, false);
            //缓存策略  delay  1s 读取
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        taskHandler.sendEmptyMessage(0);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            //json 为空
            TaskGetVipProductList(false);

        }
        return mContentLayout;
    }

    /**
     * Clears the list only for a first load or refresh, so load-more appends. Positions restart at
     * 1 for each batch passed in: a batch of 10 rows gets positions 1 to 10.
     */
    private void fillArrayInListView(List<ProductRecommend> product, boolean isLoadMore) {
        if (isLoadMore == false) {
            material_listview.clear();
        }

        for (int i = 0; i < product.size(); i++) {
            ProductRecommendCard card = new ProductRecommendCard(getActivity());
            card.setPosition(i + 1);
            card.setProductRecommend(product.get(i));
            material_listview.add(card);
        }
    }


    /**
     * 获取促销推荐列表
     */
    private void TaskGetVipProductList(final boolean isLoadMore) {

        ((GBaseActivity) getActivity()).showLoadingDialog();
        // Page size and page number come from swipeRefresh and are sent as strings; the same path
        // is joined to the root URL for the request below.
        RequestParams params = RequestServerManager.getInstance().getRequestParams("/vcm/vipProduct/getVipProductList", swipeRefresh.getPageSize() + "", swipeRefresh.getPage() + "");
        // The list, the refresh widget and isLoadMore are passed along with the request; the
        // callback is where parsed rows reach the list.
        RequestServerManager.getInstance().handleMethod((GBaseActivity) getActivity(), material_listview, swipeRefresh,
                isLoadMore,
                Constant.getRootUrl() + "/vcm/vipProduct/getVipProductList", params,
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // The data payload is cast to a fastjson JSONObject, turned back into text
                        // and parsed through DataIsRows to get a typed rows list.
                        JSONObject jsonObject = (JSONObject) result.getData();
                        products = JSON.parseObject(jsonObject.toString(), new TypeReference<DataIsRows<ProductRecommend>>() {
                        }).getRows();
                        // Only a first-page result is cached, so the cache always holds one page,
                        // the one drawn first on the next onCreateView.
                        if (isLoadMore == false) {
                            //只有首次加载的时候  缓存json
                            AbSharedUtil.putString(AppConfig.getInstance(), AppConfig.getUser_2().getUserInfo().getId() + "ProductRecommend", JSON.toJSONString(products));
                        }
                        fillArrayInListView(products, isLoadMore);
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {

                    }
                });

    }

    /**
     * Adds one to the praised count of the stored card and sets praise to "1" without waiting on
     * the server, then redraws the whole adapter; each further UpdateUi event with the recommend
     * flag adds one more.
     */
    public void onEventMainThread(UpdateUi ui) {
        if (ui.isUpdateRecommend() && card_change != null) {
            //刷新ListView
            card_change.getProductRecommend().setPraisedCount(card_change.getProductRecommend().getPraisedCount() + 1);
            card_change.getProductRecommend().setPraise("1");//假设点赞成功
            material_listview.getAdapter().notifyDataSetChanged();

        }
    }

    /**
     * Keeps the card so a later UpdateUi event knows which item to change; a newer card event
     * replaces it.
     */
    public void onEventMainThread(ProductRecommendCard card) {
        card_change = card;
    }

    /**
     * Fetches with isLoadMore true, so rows are appended and the cache is left as it is.
     */
    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        TaskGetVipProductList(true);
    }

    /**
     * Fetches as a first page: the list is cleared and the cache rewritten with the new rows.
     */
    @Override
    public void Refresh(MaterialListView recyclerView) {
        TaskGetVipProductList(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view lifetime thus holds exactly one EventBus registration, made in onCreateView.
        EventBus.getDefault().unregister(this);
        hasScaled = false;
    }
}
