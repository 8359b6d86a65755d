/*
 * Lists the user's delivery addresses in pages through a SuperSwipeRefresh and MaterialListView,
 * and opens AddNewAddresActivity from the right title button. A refresh, a NullResult event after
 * an address is saved, or an AddressManageCard event after a default is set each reload page 1.
 * Load-more appends the next page instead. A delete removes only the one card, and it clears the
 * default address cached in shared preferences if that was the deleted address. The page is
 * registered on EventBus from onCreate until onDestroy.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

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
import com.example.administrator.vipguser.beans.account.AddressItem;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.OnButtonPressListener;
import com.example.administrator.vipguser.recycleView.cardModel.product.AddressManageCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.example.administrator.vipguser.recycleView.events.NullResult;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 收货地址管理：列出地址（AddressManageCard），右上角“新增”打开 AddNewAddresActivity。
 * 新增/编辑保存后（NullResult）和设置默认地址后（卡片自己被发出）重新加载；删除后从列表移除。
 */
public class AddresManageActivity extends GBaseActivity implements SuperSwipeRefresh.OnLoadMoreListener,
        SuperSwipeRefresh.OnRefreshReceyerListener {
    /**
     * Used both to look up the pageSize and page names in PARAM_NAMES and as the request URL.
     */
    private static final String ACTION = "/vcm/user/getConsignessAddressList";

    private MaterialListView mListview;
    private SuperSwipeRefresh swipeRefresh;

    /**
     * 删除成功后由卡片调用：把卡片从列表中去掉
     */
    private final OnButtonPressListener deleteListener = new OnButtonPressListener() {
        // Runs after a card's delete succeeds; other card types are ignored.
        @Override
        public void onButtonPressedListener(View view, Card card) {
            if (card instanceof AddressManageCard) {
                AddressItem item = ((AddressManageCard) card).getInfo();
                // 删掉的是缓存的默认地址时，清除缓存
                String key = AppConfig.getUser_2().getUserInfo().getId() + "AddressItem";
                String defaultAddress = AbSharedUtil.getString(getActivity(), key);
                // Clears the cache only when it holds JSON whose id matches the deleted address;
                // an empty cache is not parsed.
                if (item != null && !TextUtils.isEmpty(defaultAddress)
                        && TextUtils.equals(JSON.parseObject(defaultAddress, AddressItem.class).getId(), item.getId())) {
                    AbSharedUtil.putString(getActivity(), key, "");
                }
                mListview.remove(card);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.template_superswiperefresh_materiallistview);
        // Registered before the first load so save events from other pages are not missed;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initTitle();
        initView();
        taskGetAddressList(false);
    }

    private void initTitle() {
        setTopTitle("收货地址");
        setLeftImg(0, R.drawable.selector_back);
        setRightText(0, "新增");
    }

    private void initView() {
        swipeRefresh = (SuperSwipeRefresh) findViewById(R.id.superSwipeRefresh);
        mListview = (MaterialListView) swipeRefresh.findViewById(R.id.material_listview);
        swipeRefresh.setView(getActivity(), mListview);
        swipeRefresh.setEnableLoadMore(true);
        swipeRefresh.setOnLoadMoreListener(this);
        swipeRefresh.setOnRefreshReceyerListener(this);
    }

    @Override
    public void doClickRightText() {
        super.doClickRightText();
        startActivity(new Intent(getActivity(), AddNewAddresActivity.class));
    }

    private void taskGetAddressList(final boolean isLoadMore) {
        if (!isLoadMore) {
            // A first-page load resets the page to 1, while load-more sends the page swipeRefresh
            // currently holds.
            swipeRefresh.setPage(1);
        }
        RequestServerManager.getInstance().handleMethod(this, mListview, swipeRefresh, isLoadMore,
                Constant.getRootUrl() + ACTION,
                RequestServerManager.getInstance().getRequestParams(ACTION, swipeRefresh.getPageSize() + "",
                        swipeRefresh.getPage() + ""),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        JSONObject jsonObject = (JSONObject) result.getData();
                        // With no data the list is neither cleared nor filled, so the old cards
                        // stay on screen.
                        if (jsonObject != null) {
                            List<AddressItem> list = JSON.parseObject(jsonObject.toJSONString(),
                                    new TypeReference<DataIsRows<AddressItem>>() {
                                    }).getRows();
                            fillArrayInListView(list, isLoadMore);
                        }
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        AppConfig.showToast(getActivity(), "获取地址失败：" + errorMsg);
                    }
                });
    }

    private void fillArrayInListView(List<AddressItem> list, boolean isLoadMore) {
        if (!isLoadMore) {
            // Only a first-page load replaces the list; load-more appends to the cards already
            // shown.
            mListview.clear();
        }
        if (list == null) {
            return;
        }
        boolean hasDefault = false;
        for (int i = 0; i < list.size(); i++) {
            AddressManageCard card = new AddressManageCard(this);
            card.setInfo(list.get(i));
            card.setOnDeleteFreshUIPressedListener(deleteListener);
            mListview.add(card);
            // A commonset that is non-empty and not "0" counts as the default; for example, "1"
            // counts, but "" or "0" does not.
            if (!TextUtils.isEmpty(list.get(i).getCommonset()) && !"0".equals(list.get(i).getCommonset())) {
                hasDefault = true;
            }
        }
        // 第一页里没有默认地址时，清除缓存的默认地址（卡片显示默认地址时会重新缓存）
        if (!isLoadMore && !hasDefault) {
            AbSharedUtil.putString(getActivity(), AppConfig.getUser_2().getUserInfo().getId() + "AddressItem", "");
        }
    }

    /**
     * 新增或编辑地址保存后重新加载
     */
    public void onEventMainThread(NullResult nullResult) {
        // Reloads from page 1 so a new or edited address shows in server order.
        taskGetAddressList(false);
    }

    /**
     * 设置默认地址成功后卡片把自己发出来：重新加载
     */
    public void onEventMainThread(AddressManageCard card) {
        // Reloads so each card shows the new default state.
        taskGetAddressList(false);
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // Asks for the next page and adds its cards under the current ones.
        taskGetAddressList(true);
    }

    @Override
    public void Refresh(MaterialListView recyclerView) {
        taskGetAddressList(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
