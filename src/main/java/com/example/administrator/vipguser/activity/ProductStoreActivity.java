/*
 * Shows a curated collection screen. It asks the server for the current counselor's scene data and
 * renders it as a header card, then item cards grouped by parent, then a footer card. An intro
 * background overlay appears at most once per calendar day: initBackground hides it at once if the
 * date stored under the user-id key is today. Otherwise it hides the overlay after one second and
 * stores the current time under that key.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.ProductStore.StoreParent;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.product.StoreFooterCard;
import com.example.administrator.vipguser.recycleView.cardModel.product.StoreHeaderCard;
import com.example.administrator.vipguser.recycleView.cardModel.product.StoreItemCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.example.administrator.vipguser.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选集合
 */
public class ProductStoreActivity extends GBaseActivity implements SuperSwipeRefresh.OnLoadMoreListener, SuperSwipeRefresh.OnRefreshReceyerListener, View.OnClickListener {
    /**
     * Built anew on each successful response in fillArrayInListView.
     */
    StoreHeaderCard card_head;
    private MaterialListView material_listview;
    private ImageView iv_back;
    private TextView tv_title;
    private View view_bg;
    /**
     * Text colours cycle by parent group: group i uses resoureArray[i % 5], so group 6 gets index
     * 1 (red_light).
     */
    private int[] resoureArray = new int[]{R.color.gray_silver5,
            R.color.red_light, R.color.black, R.color.blue_light, R.color.bg_zise};

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentViewFor720_1280(R.layout.activity_product_store);
        // The top bar is hidden because the layout has its own back button and title.
        getTopBar().setVisibility(View.GONE);
        initView();

        initBackground();
        // The request uses the counselor's user id and not the user-info id that initBackground
        // keys on.
        TaskGetsceneForMall(AppConfig.getUser_2().getCounselor().getUserId());
    }

    /**
     * 初始化大图
     */
    private void initBackground() {

        // The key joins the user-info id with "todayDate", so each user gets a separate once-a-day
        // record; the stored value uses dateFormatYMDHMS.
        String date = AbSharedUtil.getString(getActivity(), AppConfig.getUser_2().getUserInfo().getId() + "todayDate");
        // An empty or missing value, or a date that is not today, takes the else branch, so the
        // overlay stays up for one second.
        if (!TextUtils.isEmpty(date) && DateUtil.isToday(date, DateUtil.dateFormatYMDHMS)) {
            //今天不是第一次进入
            view_bg.setVisibility(View.GONE);
        } else {
            view_bg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //隐藏入门文案背景
                    view_bg.setVisibility(View.GONE);
                    // Today's timestamp is saved only when the delayed hide runs, after the
                    // overlay has been shown.
                    String todayDate = DateUtil.getStringByFormat(System.currentTimeMillis(), DateUtil.dateFormatYMDHMS);
                    AbSharedUtil.putString(getActivity(), AppConfig.getUser_2().getUserInfo().getId() + "todayDate", todayDate);


                }
            }, 1 * 1 * 1000); // 延迟1s
        }


    }

    private void initView() {
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        view_bg = findViewById(R.id.view_bg);
        iv_back.setOnClickListener(this);

    }

    private void fillArrayInListView(List<StoreParent> childrens, List<String> listImage, String topImg) {
        // The header is added first, so it always sits above every item card.
        card_head = new StoreHeaderCard(getActivity());
        card_head.setImagePath(topImg);
        // When the server sends no winImgs, the top image is used as the only entry; note that
        // this changes the caller's list.
        if (listImage.size() == 0) {
            listImage.add(topImg);
        }
        card_head.setWinImgs(listImage);
        material_listview.add(card_head);
        // Adds one StoreItemCard per child of each parent. For example, parents with 2 and 3
        // children give 5 cards: the first two use colour index 0 and the next three use index 1.
        for (int i = 0; i < childrens.size(); i++) {


            for (int y = 0; y < childrens.get(i).getChildrens().size(); y++) {
                StoreItemCard card = new StoreItemCard(getActivity()); //绑定布局
                card.setTextColor(resoureArray[i % 5]);
                card.setChild(childrens.get(i).getChildrens().get(y));
                material_listview.add(card);
            }
        }
        // The footer is added after all item cards, so it is always last.
        StoreFooterCard card_foot = new StoreFooterCard(getActivity());
        material_listview.add(card_foot);

    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {

    }


    @Override
    public void Refresh(MaterialListView recyclerView) {
    }

    @Override
    public void onClick(View v) {

        // GBaseActivity's own handling runs first, then the back icon maps to the same action as
        // the base left image.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                doClickLeftImg();
                break;
            default:
                break;
        }

    }


    private void TaskGetsceneForMall(final String userID) {

        // The same path appears both in the full URL and in the key passed to getRequestParams,
        // which builds the request parameters together with the user id.
        RequestServerManager.getInstance().handleMethod(ProductStoreActivity.this,
                null, null, false, Constant.getRootUrl() + "/vcm/scene/sceneForMall", RequestServerManager.getInstance().getRequestParams("/vcm/scene/sceneForMall", userID),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {

                    @Override
                    public void onSuccess(final BaseResponse result) {
                        // The response data is cast straight to a fastjson JSONObject holding
                        // "childrens", "winImgs" and "topImg".
                        JSONObject object = (JSONObject) result.getData();
                        JSONArray array = object.getJSONArray("childrens");
                        JSONArray arrayImageList = object.getJSONArray("winImgs");
                        String topImgStr = object.getString("topImg");
                        List<String> obj_listImage = new ArrayList<String>();
                        // If "winImgs" is absent, the empty list stays, and fillArrayInListView
                        // then falls back to the top image.
                        if (arrayImageList != null) {
                            obj_listImage = JSONArray.parseArray(arrayImageList.toJSONString(), String.class);
                        }

                        // Each element is turned back into JSON and parsed into a StoreParent,
                        // whose getChildrens supplies the item cards.
                        List<StoreParent> obj_list = JSONArray.parseArray(array.toJSONString(), StoreParent.class);
                        fillArrayInListView(obj_list, obj_listImage, topImgStr);
                    }

                    @Override
                    public void onFail(int code, String message, String json) {
                        // Failures only show a toast with the server message, and the list stays
                        // empty.
                        AppConfig.showToast(getActivity(), "onFail--" + message);
                    }
                });
    }
}
