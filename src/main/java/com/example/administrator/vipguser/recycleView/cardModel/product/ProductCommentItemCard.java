/*
 * Card model for one recommended product on the product comment page, holding a RandProduct for
 * its layout.
 */
package com.example.administrator.vipguser.recycleView.cardModel.product;

import android.content.Context;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.product.RandProduct;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 商品评论页里推荐的一个商品（card_product_comment_item）。
 */
public class ProductCommentItemCard extends ExtendedCard {
    /**
     * Null until setProduct runs; the reference is stored as given, with no copy made here.
     */
    private RandProduct product;

    public ProductCommentItemCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_product_comment_item;
    }

    public RandProduct getProduct() {
        return product;
    }

    public void setProduct(RandProduct product) {
        this.product = product;
    }
}
