/*
 * Model for a row in the card_read_and_buy_item layout. It pairs a GuideResult with a collect flag
 * that defaults to false.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.product.GuideResult;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class ReadAndBuyItemCard extends ExtendedCard{
	/**
	 * Null until setItemDate runs, and the setter keeps the given reference rather than a copy.
	 */
	private GuideResult itemDate;
	private boolean isCollect;

	public boolean isCollect() {
		return isCollect;
	}

	public void setIsCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public GuideResult getItemDate() {
		return itemDate;
	}

	public void setItemDate(GuideResult itemDate) {
		this.itemDate = itemDate;
	}

	public ReadAndBuyItemCard(Context context) {
		super(context);
	}

	@Override
	public int getLayout() {
		return R.layout.card_read_and_buy_item;
	}

}
