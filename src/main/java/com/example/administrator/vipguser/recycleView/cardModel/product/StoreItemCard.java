/*
 * Card model for one store category entry: the adapter inflates card_product_store_item for it,
 * and its view reads the StoreChild and the text color that callers set here through plain
 * setters.
 */
package com.example.administrator.vipguser.recycleView.cardModel.product;

import android.content.Context;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.ProductStore.StoreChild;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 店铺分类的一项（card_product_store_item），textColor 是颜色资源 id。
 */
public class StoreItemCard extends ExtendedCard {
    /**
     * Stays 0 until setTextColor is called, and 0 is not a valid Android resource id.
     */
    private int textColor;
    /**
     * Null until setChild is called.
     */
    private StoreChild child;

    public StoreItemCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_product_store_item;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public StoreChild getChild() {
        return child;
    }

    public void setChild(StoreChild child) {
        this.child = child;
    }
}
