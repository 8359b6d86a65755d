/*
 * Shows another user's profile page: a header card built from the OtherPersonDate passed in the
 * intent, followed by that user's activity cards, which are loaded page by page from the server.
 * onCreate reads the person, builds the views and list (first from a shared-preferences cache when
 * one exists), and asks the server for the person's store info. All list loading goes through
 * TaskGetCommentHisLis, whose addToEnd flag decides in fillArrayInListView whether the list is
 * rebuilt or appended to. EventBus events received while the page is open remove deleted cards,
 * reload the first page, redraw, or copy changes from a detail view back into a remembered card.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.example.administrator.vipguser.beans.UpdateHuoDong;
import com.example.administrator.vipguser.beans.community.CommunityHuoDong;
import com.example.administrator.vipguser.beans.community.OtherPersonDate;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.community.OtherPersonHeaderCard;
import com.example.administrator.vipguser.recycleView.cardModel.community.OtherPersonItemCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.example.administrator.vipguser.recycleView.events.NullResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OtherPersonDataActivity extends GBaseActivity implements SuperSwipeRefresh.OnLoadMoreListener, SuperSwipeRefresh.OnRefreshReceyerListener, View.OnClickListener {
    /**
     * Intent extra key under which callers put the serialized OtherPersonDate that getIntentDate
     * reads.
     */
    public static String OTHERPERSON = "OTHERPERSON";
    MaterialListView material_listview;
    private SuperSwipeRefresh superSwipeRefresh;
    private OtherPersonDate otherPersonDate;
    private TextView tv_order, tv_account;
    private ImageView ic_create;
    /**
     * Last non-deleted card reported by an OtherPersonItemCard event; the CommunityHuoDong handler
     * patches only this card's activity.
     */
    private OtherPersonItemCard card_huodong;
    OtherPersonHeaderCard card_head;
    private LinearLayout ll_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_other_person);
        // Must run before initView and TaskGetInfoByType, since both read otherPersonDate; if the
        // extra is absent the cast yields null and the getName call in getIntentDate throws.
        getIntentDate();
        initView();
        TaskGetInfoByType();
        // Registered after initView, so every event handler that touches material_listview finds
        // it assigned.
        EventBus.getDefault().register(this);
    }

    private void getIntentDate() {
        otherPersonDate = (OtherPersonDate) getIntent().getSerializableExtra(OTHERPERSON);
        setTopTitle(otherPersonDate.getName() + "的世界");
        setLeftImg(0, R.drawable.selector_back);

    }

    @Override
    public void doClickRightText() {
        // The right text becomes visible only after TaskGetInfoByType stores a non-empty storeId,
        // so the URL is built with the store id set by that response plus the signed-in user's id.
        super.doClickRightText();
        Intent i = new Intent(getActivity(), WebActivity.class);
        i.putExtra("isNeedShare", "isNeedShare");
        String Html5Url = Constant.HTML5.getHtml5UrlFotParameter("/gmall/P/Gmall.jsp?",
                otherPersonDate.getStoreId(), AppConfig.getUser_2().getUserInfo().getId());
        i.putExtra("WebUrl", Html5Url);
        startActivity(i);
    }


    private void initView() {
        material_listview = (MaterialListView) findViewById(R.id.material_listview);

        superSwipeRefresh = (SuperSwipeRefresh) findViewById(R.id.superSwipeRefresh);
        superSwipeRefresh.setEnableLoadMore(true);
        // Binds the refresh widget to the list; pull-down then reaches Refresh and reaching the
        // bottom reaches loadMore, and the widget also keeps the page counters read in
        // TaskGetCommentHisLis.
        superSwipeRefresh.setView(getActivity(), material_listview);
        superSwipeRefresh.setOnRefreshReceyerListener(this);
        superSwipeRefresh.setOnLoadMoreListener(this);

        tv_order = (TextView) findViewById(R.id.tv_order);
        ic_create = (ImageView) findViewById(R.id.ic_create);
        tv_account = (TextView) findViewById(R.id.tv_account);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_order.setOnClickListener(this);
        ic_create.setOnClickListener(this);
        tv_account.setOnClickListener(this);
        // The bottom bar with the orders, create and account buttons is made visible only when the
        // profile belongs to the signed-in user.
        if (otherPersonDate.getUserId().equals(AppConfig.getUser_2().getUserInfo().getId())) {
            ll_bottom.setVisibility(View.VISIBLE);
        }
        // The cache key joins the endpoint path, the user id and the current super type, e.g. user
        // "12" with type "3" gives ".../getVipActivityList123"; TaskGetCommentHisLis writes the
        // same key.
        String jsonCache = AbSharedUtil.getString(AppConfig.getInstance(), "/vcm/vipActivityList/getVipActivityList" +
                otherPersonDate.getUserId() + otherPersonDate.getCurrentSuperType());

        // Show the cached list first, then refresh from the server after a short delay
        if (!TextUtils.isEmpty(jsonCache)) {
            communityHuoDongList = JSON.parseArray(jsonCache, CommunityHuoDong.class);
            fillArrayInListView(communityHuoDongList, false);
            // The cached list stays on screen while this thread waits 2 seconds, then the
            // first-page request is started back on the UI thread, because the request touches
            // views.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        ((GBaseActivity) getActivity()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TaskGetCommentHisLis("65", otherPersonDate.getUserId(), "true", false);
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            // With no cache, the first page is requested straight away.
            TaskGetCommentHisLis("65", otherPersonDate.getUserId(), "true", false);
        }

    }

    /**
     * Holds only the list parsed from the cache; server results go straight to fillArrayInListView
     * and are not stored here.
     */
    private List<CommunityHuoDong> communityHuoDongList;

    /**
     * With addToEnd false the list is cleared and a new header card built from otherPersonDate
     * goes first, so a refresh with an empty result leaves only the header. Each activity then
     * becomes one card, and every card after the first in this batch also gets the activity above
     * it; e.g. three rows give header, card 0, card 1 (above: row 0), card 2 (above: row 1). When
     * appending, the first new card gets no above entry, even though older cards precede it.
     */
    private void fillArrayInListView(List<CommunityHuoDong> communityHuoDongList, boolean addToEnd) {
        if (!addToEnd) {
            material_listview.clear();
            card_head = new OtherPersonHeaderCard(getActivity());
            card_head.setItemDate(otherPersonDate);
            material_listview.add(card_head);
        }
        for (int i = 0; i < communityHuoDongList.size(); i++) {
            OtherPersonItemCard card = new OtherPersonItemCard(getActivity());
            card.setCommunityHuoDong(communityHuoDongList.get(i));
            if (i > 0) {
                card.setAboveCommunityHuoDong(communityHuoDongList.get(i - 1));
            }
            material_listview.add(card);

        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_order:
                gotoActivity(MyOrderActivity.class, null);
                break;
            case R.id.ic_create:
                gotoActivity(CreateActModeActivity_new.class, null);
                break;
            case R.id.tv_account:
                gotoActivity(AccountCenterActivity.class, null);
                break;
        }
    }

    /**
     * Passes no list or refresh widget, so this request does not drive paging. On success comeFrom
     * and storeId are read from the data object; a non-empty storeId is stored and shows the right
     * text, otherwise the right text is hidden. The adapter is then notified so the cards redraw.
     */
    private void TaskGetInfoByType() {
        RequestServerManager.getInstance().handleMethod(this, null, null,
                false, Constant.getRootUrl() + "/vcm/user/getInfoByType",
                RequestServerManager.getInstance().getRequestParams("/vcm/user/getInfoByType", otherPersonDate.getUserId()), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        String comeFrom = ((JSONObject) result.getData()).getString("comeFrom");
                        String storeId = ((JSONObject) result.getData()).getString("storeId");
                        otherPersonDate.setComeFrom(comeFrom);
                        if (!TextUtils.isEmpty(storeId)) {
                            otherPersonDate.setStoreId(storeId);
                            setRightText(0, "G店");
                        } else {
                            setRightText(View.GONE, "G店");
                        }
                        material_listview.getAdapter().notifyDataSetChanged();

                    }

                    @Override
                    public void onFail(int failType, String error_code, String json) {
                        AppConfig.showToast(AppConfig.getInstance(), "onFail--" + error_code);
                    }
                });
    }

    /**
     * Page size and page number come from superSwipeRefresh, which is passed along with addToEnd
     * to RequestServerManager. On success the rows are parsed from data, and null data yields an
     * empty list. Either way, the result goes to fillArrayInListView.
     */
    private void TaskGetCommentHisLis(final String showWhere, final String creator, final String isShowComment, final boolean addToEnd) {
        RequestServerManager.getInstance().handleMethod((GBaseActivity) getActivity(), material_listview, superSwipeRefresh,
                addToEnd, Constant.getRootUrl() + "/vcm/vipActivityList/getVipActivityList",
                RequestServerManager.getInstance().getRequestParams("/vcm/vipActivityList/getVipActivityList", superSwipeRefresh.getPageSize() + "", superSwipeRefresh.getPage() + "",
                        showWhere, creator, isShowComment, ""), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        JSONObject data = (JSONObject) result.getData();
                        List<CommunityHuoDong> holder = new ArrayList<>();
                        if (data != null) {
                            holder = JSON.parseObject(data.toString(),
                                    new TypeReference<DataIsRows<CommunityHuoDong>>() {
                                    }).getRows();
                            // Only first-page loads are cached, so the cache always holds the
                            // first page and never an appended page.
                            if (!addToEnd) {
                                AbSharedUtil.putString(getActivity(), "/vcm/vipActivityList/getVipActivityList" +
                                        otherPersonDate.getUserId() + otherPersonDate.getCurrentSuperType(), JSON.toJSONString(holder));
                            }
                        }
                        fillArrayInListView(holder, addToEnd);
                    }

                    @Override
                    public void onFail(int failType, String error_code, String json) {
                        AppConfig.showToast(AppConfig.getInstance(), "onFail--" + error_code);
                        // A failure still fills the list with nothing: a refresh clears it down to
                        // the header card, and a load-more adds no cards.
                        fillArrayInListView(new ArrayList<CommunityHuoDong>(), addToEnd);
                    }
                });

    }

    @Override
    public void Refresh(MaterialListView materialListView) {
        // Pull-down reloads the first page and replaces the list and the cache.
        TaskGetCommentHisLis("65", otherPersonDate.getUserId(), "true", false);
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // Appends the next page; the page number is taken from superSwipeRefresh when the request
        // is built.
        TaskGetCommentHisLis("65", otherPersonDate.getUserId(), "true", true);
    }

    /**
     * A deleted card is removed from the list; any other card is remembered as the target for a
     * later CommunityHuoDong event.
     */
    public void onEventMainThread(OtherPersonItemCard card) {
        if (card.isDelete()) {
            material_listview.remove(card);
        } else {
            card_huodong = card;
        }
    }

    public void onEventMainThread(NullResult result) {
        material_listview.getAdapter().notifyDataSetChanged();
    }

    public void onEventMainThread(UpdateHuoDong updateHuoDong) {
        // Any activity update reloads the first page.
        TaskGetCommentHisLis("65", otherPersonDate.getUserId(), "true", false);
    }

    /**
     * Copies at most the first five questions, plus the question and praise counts, into the
     * activity of the card last remembered by the OtherPersonItemCard event, when it shows the same
     * entry; a detail opened elsewhere changes nothing.
     */
    public void onEventMainThread(CommunityHuoDong huoDong) {
        if (card_huodong == null || !huoDong.getId().equals(card_huodong.getCommunityHuoDong().getId())) return;
        // Cleared before copying, so the question list is replaced, not merged; with eight
        // incoming questions, indices 0 to 4 are copied and the rest are skipped.
        card_huodong.getCommunityHuoDong().getQuestionsList().clear();
        for (int i = 0; i < huoDong.getQuestionsList().size(); i++) {
            if (i < 5) {
                card_huodong.getCommunityHuoDong().getQuestionsList().add(huoDong.getQuestionsList().get(i));
            }
        }
        card_huodong.getCommunityHuoDong().setQuestions(huoDong.getQuestions());
        card_huodong.getCommunityHuoDong().setPraise(huoDong.getPraise());

        material_listview.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus keeps delivering events to
        // this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
