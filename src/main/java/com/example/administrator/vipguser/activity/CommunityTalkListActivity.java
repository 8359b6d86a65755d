/*
 * Shows the comments addressed to the current user as a paged list of cards. onCreate asks for
 * page 1. Every card shares one load-more listener that asks for page + 1, and both paths go
 * through taskGetCommentsToMe, whose isLoading flag drops a second request while one is still
 * pending. The page counter moves forward only after a successful parse. fillArrayInListView then
 * either replaces or appends cards and moves the "more" button onto the newest last card. A failed
 * request leaves page unchanged, so the next tap asks for the same page again.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.DataIsRows;
import com.example.administrator.vipguser.beans.community.CommunityItemTalk;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.OnButtonPressListener;
import com.example.administrator.vipguser.recycleView.cardModel.community.TalkListItemCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

import java.util.List;

/**
 * 给我的评论：每条评论一张 TalkListItemCard，点击打开对应的动态；
 * 最后一张卡片上的“更多”加载更早的评论。
 */
public class CommunityTalkListActivity extends GBaseActivity {
    /**
     * Page size sent to the server; fillArrayInListView also uses it to decide whether an older
     * page may still exist.
     */
    private static final int PAGE_SIZE = 10;

    private MaterialListView material_listview;
    /**
     * 已加载的页数
     */
    private int page = 0;
    /**
     * The card that currently shows the "more" button, or null before the first load and after a
     * refresh clears the list.
     */
    private TalkListItemCard lastCard;
    /**
     * True from sending a request until either callback runs; stops repeated taps on "more" from
     * sending overlapping requests.
     */
    private boolean isLoading;

    /**
     * One listener is shared by every card and ignores which card was pressed; a press always asks
     * for the page after the last one loaded.
     */
    private final OnButtonPressListener loadMoreListener = new OnButtonPressListener() {
        @Override
        public void onButtonPressedListener(View view, Card card) {
            taskGetCommentsToMe(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.template_materiallistview_layout);
        setTopTitle("评论");
        setLeftImg(0, R.drawable.selector_back);
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        taskGetCommentsToMe(false);
    }

    private void taskGetCommentsToMe(final boolean isLoadMore) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Example: with page 2 loaded, a load-more asks for page 3 and a refresh asks for page 1;
        // page itself changes only in onSuccess.
        final int requestPage = isLoadMore ? page + 1 : 1;
        String action = "/vcm/userQuestion/getCommentsToMe";
        RequestServerManager.getInstance().handleMethod(this, material_listview, null, isLoadMore,
                Constant.getRootUrl() + action,
                RequestServerManager.getInstance().getRequestParams(action, PAGE_SIZE + "", requestPage + ""),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        isLoading = false;
                        JSONObject jsonObject = (JSONObject) result.getData();
                        if (jsonObject == null) {
                            return;
                        }
                        // The data object is expected to hold a rows array, so it is serialized
                        // again and parsed into typed comment items.
                        List<CommunityItemTalk> list = JSON.parseObject(jsonObject.toJSONString(),
                                new TypeReference<DataIsRows<CommunityItemTalk>>() {
                                }).getRows();
                        // Set only after a parsed response, so a failed load-more retries the same
                        // page number.
                        page = requestPage;
                        fillArrayInListView(list, isLoadMore);
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        isLoading = false;
                        AppConfig.showToast(getActivity(), "获取评论失败：" + errorMsg);
                    }
                });
    }

    private void fillArrayInListView(List<CommunityItemTalk> list, boolean isLoadMore) {
        // A refresh removes every card and forgets lastCard, so the old card is never touched
        // after it has left the list.
        if (!isLoadMore) {
            material_listview.clear();
            lastCard = null;
        }
        // Null and empty rows are treated alike; a load-more also shows a toast, while a refresh
        // simply leaves the list empty.
        if (list == null || list.isEmpty()) {
            if (isLoadMore) {
                AppConfig.showToast(getActivity(), "没有更多评论了");
            }
            // 没有更早的评论了，去掉最后一张卡片上的“更多”
            if (lastCard != null) {
                lastCard.setIsLast(false);
                material_listview.getAdapter().notifyDataSetChanged();
            }
            return;
        }
        // The previous last card loses its "more" button before the new cards are appended below
        // it.
        if (lastCard != null) {
            lastCard.setIsLast(false);
        }
        // Each new card gets the shared listener and becomes lastCard in turn. Example: with
        // PAGE_SIZE 10, 10 rows leave "more" on the tenth card, and 7 rows hide it.
        for (int i = 0; i < list.size(); i++) {
            TalkListItemCard card = new TalkListItemCard(this);
            card.setTalk(list.get(i));
            card.setOnAddFreshUIPressedListener(loadMoreListener);
            material_listview.add(card);
            lastCard = card;
        }
        // 不满一页说明已经没有更早的评论
        lastCard.setIsLast(list.size() >= PAGE_SIZE);
        material_listview.getAdapter().notifyDataSetChanged();
    }
}
