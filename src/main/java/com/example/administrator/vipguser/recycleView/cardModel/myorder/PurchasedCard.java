/*
 * Card model for one purchased product, holding its image path and product id as plain strings.
 * Both are null until set.
 */
package com.example.administrator.vipguser.recycleView.cardModel.myorder;

import android.content.Context;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 已购买的商品（card_purchased）。
 */
public class PurchasedCard extends ExtendedCard {
    private String imagePath;
    /**
     * Kept as a String, so the id is passed on exactly as received, with no parsing.
     */
    private String productId;

    public PurchasedCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_purchased;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
