/*
 * Card model for the store page footer; it holds no data and only names the layout the adapter
 * inflates for it through getLayout.
 */
package com.example.administrator.vipguser.recycleView.cardModel.product;

import android.content.Context;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 店铺页的尾部（card_product_store_footer），没有数据。
 */
public class StoreFooterCard extends ExtendedCard {
    public StoreFooterCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_product_store_footer;
    }
}
