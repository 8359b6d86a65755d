/*
 * Lists merchant activities for one business category in a swipe-refresh list, with a
 * shared-preferences cache keyed by the category's business name plus the request path.
 * onCreateView reads the category and scaling flag from arguments, draws any cached rows at once
 * and, after a one-second wait on a worker thread, refetches through a main-thread Handler;
 * without a cache it fetches at once. Refresh and loadMore send the same request, differing only
 * in isLoadMore, which decides whether the list is cleared and whether the response is cached. The
 * EventBus registration lasts for the fragment instance, from construction to onDestroy, not for
 * its view.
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

import com.ab.util.AbLogUtil;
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
import com.example.administrator.vipguser.beans.UpdateHuoDong;
import com.example.administrator.vipguser.beans.product.GuideResult;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.community.ReadAndBuyItemCard;
import com.example.administrator.vipguser.recycleView.cardModel.product.CommercialBankIndustryCodeBean;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 有奖激励
 */
public class ReadAndBuyListFragment extends Fragment implements SuperSwipeRefresh.OnLoadMoreListener, SuperSwipeRefresh.OnRefreshReceyerListener {
    private MaterialListView mListview;
    private SuperSwipeRefresh swipeRefresh;
    private boolean hasScaled = false;//防止contentView 多次调用scale
    private boolean isNeedToScale = false;//是否需要修正（避免重复setContentView引起的修正bug）
    /**
     * Starts as an empty list and is replaced only by cached rows in onCreateView; server rows go
     * straight to the list view and do not update this field.
     */
    private List<GuideResult> guideResults = new ArrayList<>();
    /**
     * Supplies the business name used both as the request filter and as the prefix of the cache
     * key.
     */
    private CommercialBankIndustryCodeBean codeBean;
    private boolean isHavedAddHead;

    /**
     * Registers on construction; onDestroy unregisters, so the registration outlives any single
     * view of this fragment.
     */
    public ReadAndBuyListFragment() {
        EventBus.getDefault().register(this);
    }

    public ReadAndBuyListFragment(boolean isNeedtoScale, CommercialBankIndustryCodeBean codeBean) {
        this.isNeedToScale = isNeedtoScale;
        this.codeBean = codeBean;
        // Kept in the arguments too: the system re-creates the fragment with the constructor above.
        Bundle args = new Bundle();
        args.putBoolean("isNeedToScale", isNeedtoScale);
        // putSerializable lets the category bean travel through the Bundle when the fragment is
        // re-created.
        args.putSerializable("codeBean", codeBean);
        setArguments(args);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.template_superswiperefresh_materiallistview, null);
        // Arguments override the fields, so an instance built with the no-argument constructor
        // gets the same category and flag.
        if (getArguments() != null) {
            isNeedToScale = getArguments().getBoolean("isNeedToScale");
            codeBean = (CommercialBankIndustryCodeBean) getArguments().getSerializable("codeBean");
        }

        swipeRefresh = (SuperSwipeRefresh) contentView.findViewById(R.id.superSwipeRefresh);
        mListview = (MaterialListView) swipeRefresh.findViewById(R.id.material_listview);
        swipeRefresh.setView(getActivity(), mListview);
        swipeRefresh.setEnableLoadMore(true);
        swipeRefresh.setOnLoadMoreListener(this);
        swipeRefresh.setOnRefreshReceyerListener(this);
        // hasScaled is set here and never cleared in this class, so scaling runs at most once per
        // fragment instance.
        if (isNeedToScale && !hasScaled) {
            hasScaled = true;
            AbViewUtil.scaleContentView(contentView);
        }
        // This key must match the one written in the success callback below; it is the business
        // name followed by the request path.
        final String jsonString = AbSharedUtil.getString(AppConfig.getInstance(), codeBean.getBusinessName() + "/vcm/merchantActivity/getMerchantActivityList");
        // Built on the main thread, so handleMessage runs there; it ignores msg.what and always
        // refetches the first page.
        final Handler myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                taskGetMerchantActivityList(codeBean.getBusinessName(), false);
            }
        };
        AbLogUtil.e("codeBean", codeBean.getBusinessName());
        // With a cache, the cached rows are drawn as a first page, clearing the list, and the
        // network fetch follows one second later.
        if (!TextUtils.isEmpty(jsonString)) {
            guideResults = JSON.parseArray(jsonString, GuideResult.class);
            fillArrayInListView(guideResults, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        myHandler.sendEmptyMessage(0);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            // Without a cache, the first page is fetched only when a category bean is present.
            if (codeBean != null) {
                taskGetMerchantActivityList(codeBean.getBusinessName(), false);
            }
        }

        return contentView;
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // Appends the next page for the same category; the cache is not touched.
        taskGetMerchantActivityList(codeBean.getBusinessName(), true);
    }

    @Override
    public void Refresh(MaterialListView recyclerView) {
        taskGetMerchantActivityList(codeBean.getBusinessName(), false);
    }

    /**
     * The body is empty, but this gives the class a subscriber method, which the EventBus register
     * calls in the constructors need to succeed.
     */
    public void onEventMainThread(UpdateHuoDong updateHuoDong) {

    }

    /**
     * Clears the list only for a first load or refresh; each row becomes one card, added in
     * response order.
     */
    private void fillArrayInListView(List<GuideResult> datalist, boolean isLoadMore) {
        if (!isLoadMore) {
            mListview.clear();
        }
        for (int i = 0; i < datalist.size(); i++) {
            GuideResult titleBean = datalist.get(i);
            ReadAndBuyItemCard mCard = new ReadAndBuyItemCard(getActivity());
            mCard.setItemDate(titleBean);
            mListview.add(mCard);
        }
    }

    private void taskGetMerchantActivityList(String busiType, final boolean isLoadMore) {
        // When the category name equals the literal in this check, an empty type is sent instead
        // of the name.
        if (busiType.equals("全部")) busiType = "";
        // Sends page size, page number and the type filter, with the first two read from
        // swipeRefresh at call time.
        RequestParams params = RequestServerManager.getInstance().getRequestParams("/vcm/merchantActivity/getMerchantActivityList", swipeRefresh.getPageSize() + "", swipeRefresh.getPage() + "", busiType);
        RequestServerManager.getInstance().handleMethod((GBaseActivity) getActivity(), mListview, swipeRefresh,
                isLoadMore,
                Constant.getRootUrl() + "/vcm/merchantActivity/getMerchantActivityList", params,
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        JSONObject jsonObject = (JSONObject) result.getData();
                        // A null data payload leaves the list as it is and only shows a toast.
                        if (jsonObject != null) {
                            List<GuideResult> datalist = JSON.parseObject(jsonObject.toJSONString(), new TypeReference<DataIsRows<GuideResult>>() {
                            }).getRows();

                            // Only the first page is cached, under the same key that onCreateView
                            // reads.
                            if (!isLoadMore) {
                                AbSharedUtil.putString(AppConfig.getInstance(), codeBean.getBusinessName() + "/vcm/merchantActivity/getMerchantActivityList", JSON.toJSONString(datalist));

                            }


                            fillArrayInListView(datalist, isLoadMore);
                        } else {
                            AppConfig.showToast(getActivity(), "暂无最新数据！");
                        }
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        // A failure is only logged, under a tag string; the list and cache keep
                        // their previous contents.
                        AbLogUtil.e("CommunityHomeListFragment", errorMsg);
                    }
                });
    }
}
