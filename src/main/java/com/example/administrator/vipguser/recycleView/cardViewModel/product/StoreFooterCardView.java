/*
 * View for the store page footer. It has no build override, so the inherited build only stores the
 * card and the layout shows its fixed content.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.product;

import android.content.Context;
import android.util.AttributeSet;

import com.example.administrator.vipguser.recycleView.cardModel.product.StoreFooterCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

/**
 * 店铺页的尾部，只有布局里的固定内容。
 */
public class StoreFooterCardView extends CardItemView<StoreFooterCard> {

    public StoreFooterCardView(Context context) {
        super(context);
    }

    public StoreFooterCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreFooterCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
