/*
 * Searches stores by the typed keyword and shows each result as a card in a MaterialListView
 * inside a SuperSwipeRefresh. A search click with non-empty text requests the first page, and a
 * successful response is parsed into rows that replace the list. The "from_page" extra decides
 * whether a card opens the H5 page or keeps its own pick mode. Load-more and pull-to-refresh only
 * end their indicators, so no request follows from them.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.DataIsRows;
import com.example.administrator.vipguser.beans.product.CommercialBankDataBean;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.product.GWorldCommercialBankRightListCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.example.administrator.vipguser.recycleView.events.NullResult;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SearchCommercialActivity extends GBaseActivity implements SuperSwipeRefresh.OnLoadMoreListener, SuperSwipeRefresh.OnRefreshReceyerListener {
    private MaterialListView material_listview;
    private SuperSwipeRefresh swipeRefresh;
    private TextView textview_search;
    private View view_onclick;
    private ImageView iv_leftimg_search;
    private EditText edittext_search_content;
    /**
     * Can be null when the extra is absent. The equals checks then fail, and the cards use the
     * default H5 behaviour.
     */
    String fromPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_search_commercical);
        initTitle();
        EventBus.getDefault().register(this);
        initView();

    }

    private void initView() {
        fromPage = getIntent().getStringExtra("from_page");
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        textview_search = (TextView) findViewById(R.id.textview_search);
        view_onclick = findViewById(R.id.view_onclick);
        iv_leftimg_search = (ImageView) findViewById(R.id.iv_leftimg_search);
        edittext_search_content = (EditText) findViewById(R.id.edittext_search_content);
        swipeRefresh = (SuperSwipeRefresh) findViewById(R.id.superSwipeRefresh);
        // Binds the list to the refresh container, which also tracks the page size and the current
        // page for requests.
        swipeRefresh.setView(getActivity(), material_listview);
        swipeRefresh.setEnableLoadMore(true);
        swipeRefresh.setOnLoadMoreListener(this);
        swipeRefresh.setOnRefreshReceyerListener(this);
        textview_search.setOnClickListener(this);
        iv_leftimg_search.setOnClickListener(this);
        // The overlay view acts as a back action until a non-empty first page hides it.
        view_onclick.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_leftimg_search:
                doClickLeftImg();
                break;
            case R.id.textview_search:
                if (TextUtils.isEmpty(edittext_search_content.getText().toString())) {
                    AppConfig.showToast(getActivity(), "请输入搜索条件！");
                } else {
                    // A search always asks for page 1 with empty business type, sub-type and order
                    // fields, so the keyword alone filters the results.
                    TaskGetCommercialBankList(false, "/api/store/get/storelist", "", "", "");

                }
                break;
            case R.id.view_onclick:
                doClickLeftImg();
                break;
        }

    }

    /**
     * Receives NullResult but takes no action, so this screen stays open when registration screens
     * close.
     */
    public void onEventMainThread(NullResult nullResult) {

    }

    private void initTitle() {
        getTopBar().setVisibility(View.GONE);
    }

    private void fillArrayInListViewRight(List<CommercialBankDataBean> rows, boolean isLoadMore) {
        material_listview.setBackgroundColor(getResources().getColor(R.color.white));
        GWorldCommercialBankRightListCard listCard;
        // A first-page result clears the old cards. If it is empty, the overlay stays visible and
        // a toast says nothing was found, while load-more results are appended instead.
        if (isLoadMore == false) {
            material_listview.clear();
            if (rows.size() != 0) {
                view_onclick.setVisibility(View.GONE);
            } else {
                AppConfig.showToast(getActivity(), "没有搜索到结果");
            }
        }

        // As on the home list: cards open the H5 page unless the caller passes click2showH5 =
        // false or comes in a mode that picks a store instead.
        boolean click2showH5 = getIntent().getBooleanExtra("click2showH5", true);
        for (CommercialBankDataBean one : rows) {
            listCard = new GWorldCommercialBankRightListCard(SearchCommercialActivity.this);
            // For example, with fromPage null neither constant matches, so the card takes
            // click2showH5 from the intent, which defaults to true.
            if (!GWorldCommercialBankHomeActivity.FROM_BUSINESS_AllIANCE_PRODUCT.equals(fromPage) && !GWorldCommercialBankHomeActivity.FROM_CHAT_ACTIVITY.equals(fromPage)) {
                listCard.setClick2showH5(click2showH5);
            } else {
                listCard.setClick2showH5(false);
                listCard.setFromPage(fromPage);
            }
            listCard.setItemData(one);
            material_listview.add(listCard);
        }
    }

    /**
     * The action path is both appended to the root URL and passed to getRequestParams. The list
     * and the refresh view are handed to the request manager along with the load-more flag.
     */
    private void TaskGetCommercialBankList(final boolean isLoadMore, final String action, String busiType, String subBusiType, String orderType) {
        RequestServerManager.getInstance().handleMethod(SearchCommercialActivity.this,
                material_listview
                , swipeRefresh
                , isLoadMore,
                Constant.getRootUrl() + action,
                RequestServerManager.getInstance().getRequestParams(action, busiType, subBusiType, orderType,
                        edittext_search_content.getText().toString()
                        , swipeRefresh.getPageSize() + "",
                        (isLoadMore ? swipeRefresh.getPage() : 1) + ""),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // The data is treated as a fastjson JSONObject, turned back into a string
                        // and parsed as DataIsRows to get the typed rows.
                        JSONObject jsonObject = (JSONObject) result.getData();
                        List<CommercialBankDataBean> rows = JSON.parseObject(jsonObject.toJSONString(), new TypeReference<DataIsRows<CommercialBankDataBean>>() {
                        }).getRows();
                        fillArrayInListViewRight(rows, isLoadMore);
                    }


                    @Override
                    public void onFail(int type, String errorMsg,String json) {
                        // Lets the refresh view reset its indicator for the mode that failed. The
                        // list keeps its current cards.
                        swipeRefresh.updateSwipeRefreshFail(isLoadMore);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }


    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // Ends the load-more indicator at once without requesting another page.
        swipeRefresh.setLoadMoreFinish();

    }

    @Override
    public void Refresh(MaterialListView recyclerView) {
        // Stops the refresh spinner and leaves the current results as they are.
        swipeRefresh.setRefreshing(false);

    }
}
