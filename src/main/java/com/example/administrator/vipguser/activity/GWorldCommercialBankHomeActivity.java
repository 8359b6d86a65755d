/*
 * Two-pane product library: the left list shows industry categories and the right list shows the
 * items of the selected category, with pull-to-refresh and load-more on the right. onCreate
 * requests the categories; fillArrayInListViewLeft builds the left cards, checks the first one and
 * starts the first right-side load. Tapping a left card moves the check mark and reloads the right
 * list only when the category name changes. fillArrayInListViewRight clears the list for fresh
 * loads and appends for load-more. The FROM_PAGE extra sets the title, the share button, the grid
 * layout and whether right cards open H5 or pass the selection back; a List event on EventBus
 * closes the screen.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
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
import com.example.administrator.vipguser.beans.Product;
import com.example.administrator.vipguser.beans.product.CommercialBankDataBean;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.product.CommercialBankIndustryCodeBean;
import com.example.administrator.vipguser.recycleView.cardModel.product.GWorldCommercialBankLeftListCard;
import com.example.administrator.vipguser.recycleView.cardModel.product.GWorldCommercialBankRightListCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListAdapter;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.example.administrator.vipguser.widget.share.ShareBean;
import com.example.administrator.vipguser.widget.share.ShareDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 商品列表
 */
public class GWorldCommercialBankHomeActivity extends GBaseActivity implements SuperSwipeRefresh.OnLoadMoreListener, SuperSwipeRefresh.OnRefreshReceyerListener, View.OnClickListener {

    /**
     * Intent extra key whose value is compared with the three FROM_* constants. A missing or
     * unmatched value gets the defaults: title 商品库, share button shown, default layout manager,
     * and H5 behaviour taken from the click2showH5 extra.
     */
    public static final String FROM_PAGE = "from_page";
    public static final String FROM_BUSINESS_AllIANCE_SHOP = "from_business_alliance_shop";//关联商家
    public static final String FROM_BUSINESS_AllIANCE_PRODUCT = "from_business_alliance_product";//关联产品
    public static final String FROM_CHAT_ACTIVITY = "from_ChatActivity";//聊天页面
    private SuperSwipeRefresh swipeRefresh;
    private MaterialListView listview_left;
    private MaterialListView listview_right;
    private TextView text_title;
    private ImageView iv_left, iv_share, iv_search;
    private ShareDialog shareDialog;

    /**
     * Sent as the parent category id in the category request made from onCreate.
     */
    private String parentId = "35";
    /**
     * Business name of the selected left category. Refresh and loadMore use it, and a left tap
     * compares against it to skip reloading the same category. It stays empty until the categories
     * arrive.
     */
    private String currentLeftType = "";
    /**
     * When true, refresh and load-more send ZHEKOULEI as the search text. Every left-card tap
     * resets it to false.
     */
    private boolean isZheKou = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first: the base onCreate creates the content area that the next call fills.
        super.onCreate(savedInstanceState);

        // The 720x1280 variant sets isUsePx, so the content is scaled on attach and list items are
        // scaled through MaterialListAdapter.
        setContentViewFor720_1280(R.layout.activity_g_world_commercial_bank_home);
        initView();
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);

        showLoadingDialog();
        TaskGetIndustyCode("/vcm/business/getBusinessList", parentId);
    }

    private static final String ZHEKOULEI = "G.SALE";
    String fromPage;

    private void initView() {
        // The base top bar is hidden because this layout has its own header with iv_left, iv_share
        // and iv_search.
        getTopBar().setVisibility(View.GONE);
        text_title = (TextView) findViewById(R.id.text_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_left.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        swipeRefresh = (SuperSwipeRefresh) findViewById(R.id.superSwipeRefresh);
        listview_left = (MaterialListView) findViewById(R.id.listview_left);
        listview_right = (MaterialListView) findViewById(R.id.listview_right);
        // Binds pull-to-refresh and load-more to the right list only; the left list does not page.
        swipeRefresh.setView(getActivity(), listview_right);
        swipeRefresh.setEnableLoadMore(true);
        swipeRefresh.setOnLoadMoreListener(this);
        swipeRefresh.setOnRefreshReceyerListener(this);
        fromPage = getIntent().getStringExtra(FROM_PAGE);
        text_title.setText("商品库");
        if (FROM_BUSINESS_AllIANCE_PRODUCT.equals(fromPage)) {
            text_title.setText("选择关联产品");
            //隐藏按钮
            iv_share.setVisibility(View.GONE);
        } else if (FROM_BUSINESS_AllIANCE_SHOP.equals(fromPage)) {
            //3列
            listview_right.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            iv_share.setVisibility(View.GONE);
        } else if (FROM_CHAT_ACTIVITY.equals(fromPage)) {
            //隐藏按钮
            iv_share.setVisibility(View.GONE);
        }



    }

    /**
     * EventBus calls this on the main thread for posted List events. Because generic types are
     * erased, any posted List matches, not only lists of Product, and each one closes this screen.
     */
    public void onEventMainThread(List<Product> checkProList) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void doClickRightImg() {
        super.doClickRightImg();
        // Defaults to true when the extra is absent, and is passed on together with fromPage so
        // the search screen behaves the same way.
        boolean click2showH5 = getIntent().getBooleanExtra("click2showH5", true);
        Intent intent = new Intent(getActivity(), SearchCommercialActivity.class);
        intent.putExtra("click2showH5", click2showH5);
        intent.putExtra(FROM_PAGE, fromPage);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The base switch handles only top-bar ids and applies the fast-click filter to them
        // alone, so the three buttons below are not debounced.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left:
                doClickLeftImg();
                break;
            case R.id.iv_share:
                ShareBean sh = new ShareBean();
                sh.setTitle("G百货");
                // Share link is the root URL plus the current user's id as fromuid. The chained
                // getUserInfo().getId() needs a logged-in user object to avoid a
                // NullPointerException.
                sh.setTitleUrl(Constant.getRootUrl() + "/gmall/all.html?fromuid=" + AppConfig.getUser_2().getUserInfo().getId());
                ShareDialog shareDialog = ShareDialog.create(getActivity(), sh, false);
                shareDialog.show();
                break;
            case R.id.iv_search:
                // The search icon reuses the right-image hook, which opens
                // SearchCommercialActivity.
                doClickRightImg();
                break;
            default:
                break;
        }
    }


    private void fillArrayInListViewLeft(List<CommercialBankIndustryCodeBean> rows) {
        for (int i = 0; i < rows.size(); i++) {
            GWorldCommercialBankLeftListCard listCard = new GWorldCommercialBankLeftListCard(this);
            // Only card 0 starts checked. With 3 rows, cards 1 and 2 start unchecked, matching the
            // first load below.
            if (i == 0) {
                listCard.setChecked(true);
            } else {
                listCard.setChecked(false);
            }
            listCard.setItemClickListener(new GWorldCommercialBankLeftListCard.IonCardItemClick() {

                @Override
                public void onCardItemClick(GWorldCommercialBankLeftListCard card) {

                    // Unchecks every left card, checks the tapped one and redraws the list, so
                    // exactly one card stays marked.
                    isZheKou = false;
                    List<Card> leftCardList = ((MaterialListAdapter) listview_left.getAdapter()).getAllList();
                    for (Card item : leftCardList) {
                        GWorldCommercialBankLeftListCard cardItem = (GWorldCommercialBankLeftListCard) item;
                        cardItem.setChecked(false);
                    }
                    card.setChecked(true);
                    listview_left.getAdapter().notifyDataSetChanged();

                    // Tapping the already selected category only redraws; no request is sent and
                    // no dialog is shown.
                    if (!currentLeftType.equals(card.getItemData().getBusinessName())) {
                        showLoadingDialog();
                        TaskGetCommercialBankList(false, "/api/store/get/storelist", card.getItemData().getBusinessName(), "");
                    }
                    // Updated after the comparison, so the next tap compares against this
                    // selection.
                    currentLeftType = card.getItemData().getBusinessName();
                }
            });
            listCard.setItemData(rows.get(i));
            listview_left.add(listCard);
        }

        // 第一次加载数据
        if (rows != null && !rows.isEmpty()) {
            // The initial selection is the first category, which matches the checked card, and it
            // loads page 1 on the right.
            currentLeftType = rows.get(0).getBusinessName();
            TaskGetCommercialBankList(false, "/api/store/get/storelist", currentLeftType, "");
        }
    }

    private void fillArrayInListViewRight(List<CommercialBankDataBean> rows, boolean isLoadMore) {
        // Read again on each fill, so the value follows the intent extra, which defaults to true.
        boolean click2showH5 = getIntent().getBooleanExtra("click2showH5", true);
        if (!isLoadMore) {
            // A fresh load replaces the right list; load-more keeps the existing cards and
            // appends.
            listview_right.clear();
        }
        for (CommercialBankDataBean item : rows) {
            GWorldCommercialBankRightListCard listCard = new GWorldCommercialBankRightListCard(this);
            // For the alliance-product and chat origins, cards do not open H5 and carry fromPage
            // so a tap can report the choice back; other origins follow the extra.
            if (!FROM_BUSINESS_AllIANCE_PRODUCT.equals(fromPage) && !FROM_CHAT_ACTIVITY.equals(fromPage)) {
                listCard.setClick2showH5(click2showH5);
            } else {
                listCard.setClick2showH5(false);
                //用于点击时回传
                listCard.setFromPage(fromPage);
            }
            listCard.setItemData(item);
            listview_right.add(listCard);
        }
    }

    /**
     * 取得商家行业列表
     * @param action   请求的action
     * @param parentId 上级分类ID
     */
    private void TaskGetIndustyCode(String action, final String parentId) {
        RequestServerManager.getInstance().handleMethod(this, null, null, false, Constant.getRootUrl() + action,
                RequestServerManager.getInstance().getRequestParams(action, parentId, "50", "1"),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                // The response data is reserialised and parsed with a TypeReference, so the
                // generic DataIsRows keeps its element type and getRows returns typed beans.
                JSONObject jsonObject = (JSONObject) result.getData();
                List<CommercialBankIndustryCodeBean> rows = JSON.parseObject(
                        jsonObject.toJSONString(),
                        new TypeReference<DataIsRows<CommercialBankIndustryCodeBean>>() {
                        }).getRows();

                //填充左侧listview
                fillArrayInListViewLeft(rows);
            }

            @Override
            public void onFail(int type, String errorMsg, String json) {

            }
        });

    }

    /**
     * 取得所选行业的商家列表
     * @param isLoadMore 是否为加载更多
     * @param action     请求的action
     * @param busiType   一级分类名称
     * @param searchText 关键字
     */
    private void TaskGetCommercialBankList(final boolean isLoadMore, String action, String busiType, String searchText) {
        // Page size and the load-more page are read from swipeRefresh, so paging state lives
        // there. A fresh load (another industry, a refresh) asks for page 1.
        RequestServerManager.getInstance().handleMethod(this, listview_right, swipeRefresh, isLoadMore, Constant.getRootUrl() + action,
                RequestServerManager.getInstance().getRequestParams(action, busiType, "", "3", searchText, "" + swipeRefresh.getPageSize(), "" + (isLoadMore ? swipeRefresh.getPage() : 1)),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                JSONObject jsonObject = (JSONObject) result.getData();
                List<CommercialBankDataBean> rows = JSON.parseObject(
                        jsonObject.toJSONString(),
                        new TypeReference<DataIsRows<CommercialBankDataBean>>() {
                        }).getRows();
                // isLoadMore is the captured argument, so a load-more reply is appended even if
                // another request runs meanwhile.
                fillArrayInListViewRight(rows, isLoadMore);
            }

            @Override
            public void onFail(int type, String errorMsg, String json) {

            }
        });
    }

    @Override
    public void Refresh(MaterialListView recyclerView) {
        // A pull-down reloads page 1 of the current category, adding the ZHEKOULEI search text in
        // discount mode.
        if (isZheKou) {
            //折扣
            TaskGetCommercialBankList(false, "/api/store/get/storelist", currentLeftType, ZHEKOULEI);
        } else {
            //正常
            TaskGetCommercialBankList(false, "/api/store/get/storelist", currentLeftType, "");
        }
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // Passes isLoadMore as true, so the request uses swipeRefresh.getPage() and the results
        // are appended; itemsCount and maxLastVisiblePosition are not used.
        if (isZheKou) {
            //折扣
            TaskGetCommercialBankList(true, "/api/store/get/storelist", currentLeftType, ZHEKOULEI);
        } else {
            //正常
            TaskGetCommercialBankList(true, "/api/store/get/storelist", currentLeftType, "");
        }
    }
}
