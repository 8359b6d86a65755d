/*
 * Loads one product by the id in the ProductID extra and shows it as a header card followed by one
 * row card for each entry of getVipProducts. onCreate closes the screen at once when the id is
 * missing. Otherwise taskGetProductDetail fetches the details, lets a non-empty Praise extra
 * override the server's praise value, and hands the result to fillArrayInListView. headerCard is
 * kept in a field so that onDestroy can stop its auto scroll.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.product.ProductRecommendInfo;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductCommentHeaderCard;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductCommentTalkItemCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

/**
 * 商品详情：头部卡片（封面、价格、推荐/库存/订单数、最新评论、随机商品、最近评论者、查看详情），
 * 下面是评论行。ProductID 和 Praise 是 extra 的键（ProductID 也用来打开 CommunityDetailsActivity）。
 */
public class ProductCommentActivity extends GBaseActivity {
    /**
     * extra 键：商品 id（String）
     */
    public static final String ProductID = "ProductID";
    /**
     * extra 键：当前用户是否点过赞（"0"/"1"）
     */
    public static final String Praise = "Praise";

    private MaterialListView material_listview;
    /**
     * Kept only so onDestroy can switch off auto scroll; stays null if no successful response has
     * arrived.
     */
    private ProductCommentHeaderCard headerCard;
    private String productId;
    /**
     * Null or empty when the extra is absent, in which case the server's praise value is kept.
     */
    private String praise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.template_materiallistview_layout);
        setTopTitle("商品详情");
        setLeftImg(0, R.drawable.selector_back);

        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        productId = getIntent().getStringExtra(ProductID);
        praise = getIntent().getStringExtra(Praise);
        // finish() does not end onCreate, so the return is needed to skip the request.
        if (TextUtils.isEmpty(productId)) {
            AppConfig.showToast(this, "商品信息不存在");
            finish();
            return;
        }
        taskGetProductDetail();
    }

    private void taskGetProductDetail() {
        String action = "/vcm/vipProduct/getProductDetail";
        RequestServerManager.getInstance().handleMethod(this, null, null, false, Constant.getRootUrl() + action,
                RequestServerManager.getInstance().getRequestParams(action, productId), BaseResponse.class,
                new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        JSONObject jsonObject = (JSONObject) result.getData();
                        // A response without data draws nothing and shows no message.
                        if (jsonObject != null) {
                            ProductRecommendInfo info = JSON.parseObject(jsonObject.toJSONString(), ProductRecommendInfo.class);
                            // A non-empty Praise extra replaces the server's value before the
                            // header card is built.
                            if (!TextUtils.isEmpty(praise)) {
                                info.setPraise(praise);
                            }
                            fillArrayInListView(info);
                        }
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        AppConfig.showToast(getActivity(), "获取商品信息失败：" + errorMsg);
                    }
                });
    }

    private void fillArrayInListView(ProductRecommendInfo info) {
        // Clearing first makes a repeated call replace the cards rather than add duplicates.
        material_listview.clear();
        headerCard = new ProductCommentHeaderCard(this);
        headerCard.setInfo(info);
        material_listview.add(headerCard);

        // Example: 3 rows give cards 0 to 2, and only index 2 gets setIsLast(true).
        int size = info.getVipProducts().size();
        for (int i = 0; i < size; i++) {
            ProductCommentTalkItemCard talkCard = new ProductCommentTalkItemCard(this);
            talkCard.setTalk(info.getVipProducts().get(i));
            talkCard.setIsLast(i == size - 1);
            material_listview.add(talkCard);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止封面的自动翻页（下一次翻页时发现 autoScroll 为 false 就不再继续）
        if (headerCard != null) {
            headerCard.setAutoScroll(false);
        }
    }
}
