/*
 * Card model for the header of the product comment page. It holds the product info, a list height
 * and a flag for automatic scrolling.
 */
package com.example.administrator.vipguser.recycleView.cardModel.product;

import android.content.Context;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.product.ProductRecommendInfo;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 商品评论页头部（card_product_comment_header）。listViewHeight 为 0 表示没设；autoScroll 是封面是否自动轮播。
 */
public class ProductCommentHeaderCard extends ExtendedCard {
    private ProductRecommendInfo info;
    /**
     * Defaults to 0, which counts as not set; a page that wants a fixed height must pass a
     * positive value.
     */
    private int listViewHeight;
    /**
     * False by default, so the cover only turns on its own once a page calls setAutoScroll(true).
     */
    private boolean autoScroll;

    public ProductCommentHeaderCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_product_comment_header;
    }

    public ProductRecommendInfo getInfo() {
        return info;
    }

    public void setInfo(ProductRecommendInfo info) {
        this.info = info;
    }

    public int getListViewHeight() {
        return listViewHeight;
    }

    public void setListViewHeight(int listViewHeight) {
        this.listViewHeight = listViewHeight;
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }
}
