/*
 * Wraps a single ProductTalk for a head item in the card_product_recommed_head_item layout.
 */
package com.example.administrator.vipguser.recycleView.cardModel.product;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.product.ProductTalk;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class ProductRecommedHeadItemCard extends ExtendedCard{
	/**
	 * Null until setTalk runs, and the setter keeps the caller's reference rather than a copy.
	 */
	private ProductTalk talk;

	public ProductTalk getTalk() {
		return talk;
	}


	public void setTalk(ProductTalk talk) {
		this.talk = talk;
	}
	

	public ProductRecommedHeadItemCard(Context context) {
		super(context);
	}

	@Override
	public int getLayout() {
		return R.layout.card_product_recommed_head_item;
	}

}
